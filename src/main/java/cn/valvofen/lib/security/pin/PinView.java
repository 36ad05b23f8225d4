/*
 * PIN entry view built on VerificationCodeView that masks each entered digit with a dot and
 * switches each box between focused and normal backgrounds.
 */
package cn.valvofen.lib.security.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.res.DrawableIds;

import com.tuo.customview.VerificationCodeView;

/**
 * 6位PIN码输入框，已输入的位显示圆点
 */
public class PinView extends VerificationCodeView {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showBox(TextView box, Character digit, boolean current) {
        // current picks the focus drawable for the box being typed into; every other box gets the
        // normal one.
        box.setBackgroundResource(current ? DrawableIds.lib_security_shape_input_pin_focus
                : DrawableIds.lib_security_shape_input_pin_normal);
        // Only whether a digit is present matters, so the digit itself is never written into the
        // box.
        box.setText(digit == null ? "" : "●");
    }
}
