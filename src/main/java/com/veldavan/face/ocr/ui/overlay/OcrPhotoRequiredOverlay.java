/*
 * A panel inflated from a layout that shows either the photo-taking requirements or an
 * identity-error page with a retry button. Set the MessageBoxCallBack with the setOnClickListener
 * overload, then call showPhotoRequired. That method loads the texts for the chosen mode and hands
 * them, together with the stored callback, to fillContent. fillContent sets the images, title
 * color, error-section visibility and retry handler. The close button and the retry button hide
 * the panel, and only the retry button reports to the callback.
 */
package com.veldavan.face.ocr.ui.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.ocr.ui.custom.DocConfig;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import util.ResourceUtils;

import j4.SdkManager;

import v4.OcrResources;

public class OcrPhotoRequiredOverlay extends FrameLayout {
    /**
     * This is null when the layout has no close view, and every use checks for that.
     */
    public final ImageView closeView;
    /**
     * The callback is read when showPhotoRequired runs, so it must be set before that call to
     * reach the retry button.
     */
    public IDTUICallBack.MessageBoxCallBack callBack;

    public OcrPhotoRequiredOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Making the panel clickable lets it consume taps that would otherwise reach the views
        // beneath it.
        setClickable(true);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        closeView = (ImageView) findViewById(ViewIds.ocr_identity_error_page_close);
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing only hides the panel with INVISIBLE, which keeps its layout space,
                    // and the callback is not told.
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Requirements mode loads only the title; the other three texts stay "" because the error
     * section is hidden and never filled in that mode.
     */
    public void showPhotoRequired(boolean isErrorAlert) {
        String title = "";
        String errorTitle = "";
        String errorInfo = "";
        String tryAgain = "";
        IDTUICallBack.MessageBoxCallBack callback = null;
        if (isErrorAlert) {
            title = ResourceUtils.getString(getContext(),StringIds.dtf_ocr_idcard_identity_error,"dialogIdentityFailTitle");
            errorTitle = ResourceUtils.getString(getContext(),StringIds.dtf_ocr_idcard_photo_unsatisfied,"dialogIdentityFailRequireTitle");
            errorInfo = ResourceUtils.getString(getContext(),StringIds.dtf_ocr_idcard_photo_unsatisfied_tips,"dialogIdentityFailRequireMsg");
            tryAgain = ResourceUtils.getString(getContext(),StringIds.dtf_ocr_idcard_re_take_photo,"dialogIdentityFailRetry");
            // Both branches capture the current callBack, so a later setOnClickListener call has
            // no effect until showPhotoRequired runs again.
            callback = callBack;
        } else {
            title = ResourceUtils.getString(getContext(),StringIds.dtf_ocr_take_requirements,"takeRequireTitle");
            callback = callBack;
        }

        fillContent(isErrorAlert, title, errorTitle, errorInfo, tryAgain, callback);

    }

    public void fillContent(boolean isErrorAlert, String title, String errorTitle, String errorInfo, String tryAgain, final IDTUICallBack.MessageBoxCallBack callback) {
        ImageView imageView = (ImageView) findViewById(ViewIds.img_ocr_identity_take_photo_require);
        if (imageView != null) {
            // A null bitmap leaves whatever image the view already had.
            Bitmap bitmap = isErrorAlert ? OcrResources.getIdentityErrorImage() : OcrResources.getTakeRequireImage();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        if (closeView != null) {
            Bitmap bitmap = isErrorAlert ? OcrResources.getIdentityErrorCloseImage() : OcrResources.getTakeRequireCloseImage();
            if (bitmap != null) {
                closeView.setImageBitmap(bitmap);
            }
        }

        TextView textView = (TextView) findViewById(ViewIds.dtf_ocr_identity_error_title);
        if (textView != null) {
            textView.setText(title);
            DocConfig config = OcrResources.getDocConfig();
            Context appContext = SdkManager.getInstance().getContext();
            // The title color comes from DocConfig according to the mode, with a black text color
            // resource passed as the fallback.
            textView.setTextColor(isErrorAlert ? config.getDialogIdentifyFailTitleColor(appContext, ColorIds.dtf_ocr_black_text) : config.getTakeRequestTitleColor(appContext, ColorIds.dtf_ocr_black_text));
        }

        View contentView = findViewById(ViewIds.ll_identify_err);
        if (contentView != null) {
            // GONE removes the error section from the layout in requirements mode instead of only
            // hiding it.
            contentView.setVisibility(isErrorAlert ? VISIBLE : GONE);
        }

        // The error views are written only in error mode, so in requirements mode they keep any
        // earlier text while hidden.
        if (isErrorAlert) {
            TextView errorTitleTextView = (TextView) findViewById(ViewIds.dtf_ocr_identity_error_request_title);
            if (errorTitleTextView != null) {
                errorTitleTextView.setText(errorTitle);
                errorTitleTextView.setTextColor(OcrResources.getDocConfig().getDialogIdentifyFailTxtColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text));
            }

            TextView errorInfoTextView = (TextView) findViewById(ViewIds.dtf_ocr_identity_error_request_tips);
            if (errorInfoTextView != null) {
                errorInfoTextView.setText(errorInfo);
                errorInfoTextView.setTextColor(OcrResources.getDocConfig().getDialogIdentifyFailHintColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_gray_text));
            }

            TextView tryAgainTextView = (TextView) findViewById(ViewIds.ocr_identity_error_retry);
            if (tryAgainTextView != null) {
                tryAgainTextView.setText(tryAgain);
                Resources resources = getResources();
                tryAgainTextView.setTextColor(resources.getColor(ColorIds.dtf_ocr_theme));
                tryAgainTextView.setTextColor(OcrResources.getDocConfig().getDialogIdentifyFailConfirmColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_theme));

                // Each call replaces the retry listener. With a null callback the tap does nothing
                // and the panel stays visible; otherwise the panel is hidden before onOK runs.
                tryAgainTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            setVisibility(View.INVISIBLE);
                            callback.onOK();
                        }
                    }
                });
            }
        }
    }

    public int getLayoutId() {
        return LayoutRes.dtf_ocr_section_layout_photo_required;
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type, so it only stores
     * the callback and registers no tap handler on the view.
     */
    public void setOnClickListener(IDTUICallBack.MessageBoxCallBack callBack) {
        this.callBack = callBack;
    }
}
