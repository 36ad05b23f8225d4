/*
 * Stands in for the Aliyun face SDK's OCR answer (com.veldavan.face.network.model, not served):
 * its codes and the OCRInfo as JSON.
 */
package com.veldavan.face.network.model;

public class ZimOcrResponse {
    public String retCode;
    public String retCodeSub;
    public String ocrInfo;

    /** an answer without a sub code reports its code there */
    public void fixParams() {
        if (retCodeSub == null || retCodeSub.isEmpty()) {
            retCodeSub = retCode;
        }
    }
}
