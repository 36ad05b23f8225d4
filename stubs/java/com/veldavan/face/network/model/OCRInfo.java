/*
 * Stands in for the Aliyun face SDK's OCR result bean (com.veldavan.face.network.model, not
 * served): the side, the name and number read from the card, and those the user confirmed.
 */
package com.veldavan.face.network.model;

public class OCRInfo {
    public boolean isFront;
    public String name;
    public String num;
    public String certName;
    public String certNo;
}
