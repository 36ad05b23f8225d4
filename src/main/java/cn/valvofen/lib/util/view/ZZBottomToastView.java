/*
 * Builds a toast whose custom view is inflated from a layout and placed at the bottom of the
 * screen or, when the class-wide centre flag is set, in the middle. Every makeText and makeTipText
 * factory ends in the three-argument one, which creates the toast on the application context, sets
 * duration and gravity and fills in the text. Callers then chain setCenter and setUseAnim before
 * show. show may first pass the toast to ToastBugFix, then displays it and, if enabled, slides the
 * view down.
 */
package cn.valvofen.lib.util.view;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.system.DevicesUtils;

import app.res.ViewIds;
import app.res.LayoutRes;

/**
 * <p> Description 自定义Toast显示的样式
 */

public class ZZBottomToastView extends Toast implements View.OnClickListener, Animator.AnimatorListener {
    private View toastView;
    private LinearLayout mToastParentLayout;

    private TextView textView;

    private ViewPropertyAnimator mToBottomAnim;

    private ToastBugFix toastBugFix;

    private boolean isUseAnim = false;
    /**
     * Shared by all instances and refreshed from each new toast's context in the constructor: 100
     * dp converted to pixels, used as the bottom offset.
     */
    private static int bottomMargin;

    protected ZZBottomToastView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        toastView = inflater.inflate(LayoutRes.lib_utils_bottom_toast_view,
                null);
        mToastParentLayout = (LinearLayout) toastView.findViewById(ViewIds.bottom_toast_parent_layout);
        textView = (TextView) toastView.findViewById(ViewIds.bottom_toast_text);
        setToastParentWidth(context);
        toastView.setOnClickListener(this);
        textView.setOnClickListener(this);

        bottomMargin = DevicesUtils.dip2px(context, 100);

        this.setView(toastView);
    }

    private void setToastParentWidth(Context context) {
    }

    public static ZZBottomToastView makeText(Context context,int msgRes, boolean success, int duration){
        return makeText(context, context.getString(msgRes), success, duration);
    }

    public static ZZBottomToastView makeText(Context context, CharSequence msg, boolean success, int duration) {
        return makeText(context,msg,duration);
    }

    public static ZZBottomToastView makeText(Context context, CharSequence msg, int duration) {
        Context context1 = context.getApplicationContext();
        ZZBottomToastView toast = new ZZBottomToastView(context1);
        toast.setDuration(duration);

        // The constructor has just set bottomMargin, so the offset matches the density of this
        // toast's context.
        int margin = bottomMargin;
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, margin);
        }
        toast.textView.setText(msg);
        return toast;
    }

    public static ZZBottomToastView makeTipText(Context context,
                                                CharSequence msg, int duration) {

        return makeText(context,msg,duration);
    }

    /**
     * Class-wide: setCenter writes it and makeText reads it when the next toast is built, so
     * calling setCenter on an existing toast changes where later toasts appear, not where this one
     * does.
     */
    private static boolean isCenter;

    public boolean isCenter() {
        return isCenter;
    }


    /**
     * 是否居中显示
     */
    public ZZBottomToastView setCenter(boolean isCenter) {
        ZZBottomToastView.isCenter = isCenter;
        return this;
    }

    /**
     * 是否使用动画
     */
    public ZZBottomToastView setUseAnim(boolean isUseAnim) {
        this.isUseAnim = isUseAnim;
        return this;
    }

    @Override
    public void show() {
        // ToastBugFix decides whether this toast needs its treatment; one instance is created
        // lazily and reused on later shows of the same toast.
        if (ToastBugFix.checkIfNeedToHack()) {
            if (this.toastBugFix == null) {
                this.toastBugFix = new ToastBugFix();
            }

            this.toastBugFix.tryToHack(this);
        }
        super.show();
        // A toast shown again cancels its own running slide before starting a new one.
        if (mToBottomAnim != null) {
            mToBottomAnim.cancel();
        }
        // 需要动画才开启
        if (isUseAnim) {
            // After 200 ms the view moves 100 px down over 500 ms, slowing towards the end; this
            // listener only logs the end and cancel events.
            mToBottomAnim = this.getView().animate().translationY(100).setStartDelay(200).setDuration(500)
                    .setInterpolator(new DecelerateInterpolator()).setListener(this);
            mToBottomAnim.start();
        }
    }



    @Override
    public void onClick(View v) {
        LOG.debug("click.....");
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LOG.debug("anim end.....");
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LOG.error("anim cancel.....");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
