/*
 * Stands in for the Baidu OCR SDK's OcrResponseResult (a vendor download, not served): the
 * recogniser's JSON answer.
 */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private final String jsonRes;

    public OcrResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
