/*
 * Stands in for the Aliyun face SDK's alert overlay (com.veldavan.face.ui.overlay, not served): a
 * title, a message and one or two buttons, built in code; the buttons reach its listener. The
 * texts' clickable flag (set for texts the host app replaced) changes nothing here.
 */
package com.veldavan.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommAlertOverlay extends LinearLayout {
    public interface CommAlertOverlayListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView title;
    private final TextView message;
    private final Button cancel;
    private final Button confirm;
    private CommAlertOverlayListener listener;

    public CommAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        cancel = new Button(context);
        confirm = new Button(context);
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        addView(title);
        addView(message);
        addView(cancel);
        addView(confirm);
    }

    /** true: cancel and confirm; false: confirm alone */
    public void setButtonType(boolean twoButtons) {
        cancel.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
    }

    public void setCommAlertOverlayListener(CommAlertOverlayListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text, boolean clickable) {
        title.setText(text);
    }

    public void setMessageText(String text, boolean clickable) {
        message.setText(text);
    }

    public void setCancelText(String text, boolean clickable) {
        cancel.setText(text);
    }

    public void setConfirmText(String text, boolean clickable) {
        confirm.setText(text);
    }
}
