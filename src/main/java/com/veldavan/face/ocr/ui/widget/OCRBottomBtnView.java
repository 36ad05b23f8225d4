/*
 * A bottom "next" button whose colors follow its enabled state and whose taps are forwarded to one
 * stored listener. The constructor resolves the four colors once from DocConfig, each with a color
 * resource as fallback. setButton then applies the enabled or disabled pair to the button. The
 * overridden setOnClickListener stores the listener in clickListener instead of registering it on
 * the view, and the inner button's handler reads that field when tapped.
 */
package com.veldavan.face.ocr.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.veldavan.face.ocr.ui.custom.DocConfig;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import j4.SdkManager;

import elnedor.BaseOcrView;

import v4.OcrResources;

import w4.OCRUIView;

public class OCRBottomBtnView extends BaseOcrView implements OCRUIView.BottomBtnView {
    public final Button nextButton;
    /**
     * The -1 values are placeholders that the constructor overwrites.
     */
    public int nextBgColor = -1;
    public int nextTxtColor = -1;
    public int nextDisableBgColor = -1;
    public int nextDisableTxtColor = -1;

    public OCRBottomBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nextButton = (Button) findViewById(ViewIds.ocr_comm_next_button);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so a listener set after construction still
                    // applies; it is called with a null View argument.
                    View.OnClickListener listener = clickListener;
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }
            });
        }
        nextBgColor = OcrResources.getDocConfig().getNextBgColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_theme);
        DocConfig config = OcrResources.getDocConfig();
        nextTxtColor = config.getNextTxtColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_white);
        nextDisableBgColor = OcrResources.getDocConfig().getNextDisableBgColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_gray_line);
        nextDisableTxtColor = OcrResources.getDocConfig().getNextDisableTxtColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_white);
    }

    /**
     * Because setOnClickListener is overridden to fill this field, taps on the container outside
     * the button reach no listener.
     */
    public View.OnClickListener clickListener;

    @Override
    public void setButton(String nextButtonText, boolean enable) {
        if (nextButton != null) {
            // An empty or null text keeps the button's current label.
            if (!TextUtils.isEmpty(nextButtonText)) {
                nextButton.setText(nextButtonText);
            }
            Drawable drawable = nextButton.getBackground();
            // Only a ColorDrawable background is recolored; any other background stays unchanged,
            // while the enabled state and text color are still applied.
            if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColor(enable ? nextBgColor : nextDisableBgColor);
            }
            nextButton.setEnabled(enable);
            nextButton.setTextColor(enable ? nextTxtColor : nextDisableTxtColor);
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutRes.dtf_layout_bottom_btn;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }
}
