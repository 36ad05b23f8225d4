/*
 * Shows an alert that sends its button taps to a MessageBoxCallBack and lets the OCR result
 * callback's UI custom listener replace each of its four texts. showAlert first picks the button
 * type and installs the tap listener. It then reads the custom listener from the static
 * DTFOcrFacade.ocrListener on every call and offers it the title, message, cancel and confirm
 * texts in that order. A non-empty answer replaces the text, and the setter is passed true as its
 * second argument only in that case.
 */
package com.veldavan.face.ocr.ui.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.ocr.verify.DTFOcrFacade;
import com.veldavan.face.ui.overlay.CommAlertOverlay;
import com.veldavan.face.verify.IOcrResultCallback;

import app.res.StringIds;

import util.ResourceUtils;

import j4.SdkManager;

/**
 * Alert overlay whose texts can be replaced through the OCR UI custom listener.
 */
public class OcrCommonOverlay extends CommAlertOverlay {


    public OcrCommonOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAlert(String title, String message, String confirm, String cancel, final IDTUICallBack.MessageBoxCallBack callback) {
        // A null cancel text passes false and an empty but non-null one passes true, and this is
        // decided from the caller's text before any custom replacement is applied.
        setButtonType(cancel != null);
        // Both taps are dropped when callback is null, so the alert can be shown with no handler.
        setCommAlertOverlayListener(new CommAlertOverlayListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onOK();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The listener is looked up on each call, so a listener attached to DTFOcrFacade later
        // affects the next alert but not one already shown.
        IDTUIListener customUiListener = null;
        IOcrResultCallback ocrListener = DTFOcrFacade.ocrListener;
        if (ocrListener != null) {
            customUiListener = ocrListener.getUiCustomListener();
        }
        // For example, if onAlertTitle returns "" or null, the caller's title is kept and false is
        // passed; if it returns a non-empty text, that text is shown and true is passed.
        boolean clickable = false;
        if (customUiListener != null) {
            String customTitle = customUiListener.onAlertTitle(title);
            if (!TextUtils.isEmpty(customTitle)) {
                title = customTitle;
                clickable = true;
            }
        }

        setTitleText(title, clickable);

        // The flag is reset before each text so that a replaced title does not mark the message,
        // or any later text, as replaced.
        clickable = false;
        if (customUiListener != null) {
            String customMessage = customUiListener.onAlertMessage(message);
            if (!TextUtils.isEmpty(customMessage)) {
                message = customMessage;
                clickable = true;
            }
        }
        setMessageText(message, clickable);

        clickable = false;
        if (customUiListener != null) {
            // The custom listener may receive a null cancel text here when the caller passed none.
            String customCancel = customUiListener.onAlertCancelButton(cancel);
            if (!TextUtils.isEmpty(customCancel)) {
                cancel = customCancel;
                clickable = true;
            }
        } setCancelText(cancel, clickable);

        clickable = false;
        if (customUiListener != null) {
            String customConfirm = customUiListener.onAlertOKButton(confirm);
            if (!TextUtils.isEmpty(customConfirm)) {
                confirm = customConfirm;
                clickable = true;
            }
        } setConfirmText(confirm, clickable);
    }
}
