/*
 * Stands in for the Baidu OCR SDK's OCRError (a vendor download, not served): an error code and
 * its message.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "OCRError{" + errorCode + ", " + getMessage() + "}";
    }
}
