/*
 * Stands in for the Aliyun face SDK's settings centre (obfuscated package v4, not served): the UI
 * colours (DocConfig's), the OCR settings (a host app's own take-photo page, none here) and the
 * host app's message texts per code (none here).
 */
package v4;

import android.content.Context;

import com.veldavan.face.ocr.ui.custom.DocConfig;

public class ConfigCenter {
    public static class OcrConfig {
        public Class getTakePhotoFragmentClass() {
            return null;
        }
    }

    private static final OcrConfig OCR_CONFIG = new OcrConfig();

    public static DocConfig getUiConfig() {
        return OcrResources.getDocConfig();
    }

    public static OcrConfig getOcrConfig() {
        return OCR_CONFIG;
    }

    public static String getMessageText(Context context, String code) {
        return null;
    }
}
