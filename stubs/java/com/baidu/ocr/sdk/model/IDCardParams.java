/*
 * Stands in for the Baidu OCR SDK's IDCardParams (a vendor download, not served): the picture and
 * the card's side ("front" or "back").
 */
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    private String idCardSide;

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }
}
