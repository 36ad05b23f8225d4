/*
 * Stands in for the Aliyun face SDK's loading overlay of its OCR pages
 * (com.veldavan.face.ocr.ui.overlay, not served): a text view that shows the loading text.
 */
package com.veldavan.face.ocr.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OcrLoadingOverlay extends TextView {
    public OcrLoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingText(String text) {
        setText(text);
    }
}
