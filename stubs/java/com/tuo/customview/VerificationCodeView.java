/*
 * Stand-in for the VerificationCodeView widget library (not served by any registry), written from
 * the app's callers: a row of boxes over one hidden EditText that takes the digits; the listener
 * hears when every box is filled and when a digit is deleted. showBox is how a subclass (PinView)
 * draws each box.
 */
package com.tuo.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerificationCodeView extends FrameLayout {

    private static final int BOX_COUNT = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[BOX_COUNT];
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < BOX_COUNT; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.BLACK);
            row.addView(boxes[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        editText.setCursorVisible(false);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            private int lengthBefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showBoxes();
                if (inputCompleteListener == null) {
                    return;
                }
                if (s.length() < lengthBefore) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == BOX_COUNT) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        showBoxes();
    }

    private void showBoxes() {
        String content = getInputContent();
        for (int i = 0; i < BOX_COUNT; i++) {
            showBox(boxes[i], i < content.length() ? content.charAt(i) : null, i == content.length());
        }
    }

    /**
     * Shows one box: its digit (null when empty) and whether the next digit goes there.
     */
    protected void showBox(TextView box, Character digit, boolean current) {
        box.setText(digit == null ? "" : String.valueOf(digit));
    }

    /** Empties the boxes; the listener hears nothing of it. */
    public void clearInputContent() {
        InputCompleteListener listener = inputCompleteListener;
        inputCompleteListener = null;
        editText.setText("");
        inputCompleteListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {

        void inputComplete();

        void deleteContent();
    }
}
