/*
 * Builds a toast from the same bottom-toast layout but places it in the middle of the screen, or
 * at the top with no offset when the class-wide centre flag is cleared. All makeText and
 * makeTipText variants end in the three-argument factory, which creates the toast on the
 * application context and sets duration, gravity and text. Callers chain setCenter and setUseAnim
 * and then call show, which may hand the toast to ToastBugFix first and can slide the view
 * downward.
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
 * 居中显示
 */

public class ZZCenterToastView extends Toast implements View.OnClickListener, Animator.AnimatorListener {
    private View toastView;
    private LinearLayout mToastParentLayout;

    private TextView textView;

    private ViewPropertyAnimator mToBottomAnim;

    private boolean isUseAnim = false;
    private static int topMargin;
    /**
     * Starts true and is shared by every instance; setCenter changes it only for toasts built
     * afterwards, because gravity is fixed inside makeText.
     */
    private static boolean isCenter = true;

    protected ZZCenterToastView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        toastView = inflater.inflate(LayoutRes.lib_utils_bottom_toast_view,
                null);
        mToastParentLayout = (LinearLayout) toastView.findViewById(ViewIds.bottom_toast_parent_layout);
        textView = (TextView) toastView.findViewById(ViewIds.bottom_toast_text);
        setToastParentWidth(context);
        toastView.setOnClickListener(this);
        textView.setOnClickListener(this);

        topMargin = DevicesUtils.dip2px(context, 30);

        this.setView(toastView);
    }

    private void setToastParentWidth(Context context) {
    }

    public static ZZCenterToastView makeText(Context context,int msgRes, boolean success, int duration){
        return makeText(context, context.getString(msgRes), success, duration);
    }

    public static ZZCenterToastView makeText(Context context, CharSequence msg, boolean success, int duration) {
        return makeText(context,msg,duration);
    }

    public static ZZCenterToastView makeTipText(Context context,
                                                CharSequence msg, int duration) {

        return makeText(context,msg,duration);
    }

    public static ZZCenterToastView makeText(Context context, CharSequence msg, int duration) {
        // The toast is built on the application context, so its inflated view does not hold the
        // caller's context.
        Context context1 = context.getApplicationContext();
        ZZCenterToastView toast = new ZZCenterToastView(context1);
        toast.setDuration(duration);

        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.TOP, 0, 0);
        }
        toast.textView.setText(msg);
        return toast;
    }

    public boolean isCenter() {
        return isCenter;
    }


    /**
     * 是否居中显示
     */
    public ZZCenterToastView setCenter(boolean isCenter) {
        ZZCenterToastView.isCenter = isCenter;
        return this;
    }

    /**
     * 是否使用动画
     */
    public ZZCenterToastView setUseAnim(boolean isUseAnim) {
        this.isUseAnim = isUseAnim;
        return this;
    }

    @Override
    public void show() {
        // ToastBugFix is consulted before each display; its instance is created once per toast and
        // reused.
        if (ToastBugFix.checkIfNeedToHack()) {
            if (this.toastBugFix == null) {
                this.toastBugFix = new ToastBugFix();
            }

            this.toastBugFix.tryToHack(this);
        }
        super.show();
        // Cancelling first stops a slide left over from an earlier show of this same toast.
        if (mToBottomAnim != null) {
            mToBottomAnim.cancel();
        }
        // 需要动画才开启
        if (isUseAnim) {
            // Slides the view 100 px down over 500 ms after a 200 ms delay, decelerating; the
            // listener methods below are empty.
            mToBottomAnim = this.getView().animate().translationY(100).setStartDelay(200).setDuration(500)
                    .setInterpolator(new DecelerateInterpolator()).setListener(this);
            mToBottomAnim.start();
        }
    }

    /**
     * Created lazily by show and stays null until the first show that needs it.
     */
    private ToastBugFix toastBugFix;

    @Override
    public void onClick(View v) {
        LOG.debug("click.....");
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
