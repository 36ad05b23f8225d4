/*
 * Stands in for the Baidu OCR SDK's OnResultListener (com.baidu.ocr.sdk, a vendor download, not
 * served): a recognition's answer or its error.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
