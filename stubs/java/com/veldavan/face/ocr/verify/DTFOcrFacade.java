/*
 * Stands in for the Aliyun face SDK's OCR entry (com.veldavan.face.ocr.verify, not served): the host
 * app's result listener for the running OCR, dropped on release.
 */
package com.veldavan.face.ocr.verify;

import com.veldavan.face.verify.IOcrResultCallback;

public class DTFOcrFacade {
    public static IOcrResultCallback ocrListener;

    public static void release() {
        ocrListener = null;
    }
}
