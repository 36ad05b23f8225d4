/*
 * Stands in for the Aliyun face SDK's OCR result listener (com.veldavan.face.verify, not served),
 * which the host side implements: its UI texts, OSS settings, the card's data and pictures, the
 * final code and the face verification screen that follows.
 */
package com.veldavan.face.verify;

import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.config.OSSConfig;

public interface IOcrResultCallback {
    IDTUIListener getUiCustomListener();

    OSSConfig getOSSConfig();

    boolean needUseOss();

    void updateOcrInfo(String certName, String certNo);

    void updateFrontBitmap(byte[] image);

    void updateBackBitmap(byte[] image);

    void sendResAndExit(String code);

    Class getFaceVerifyClazz();
}
