package cn.valvofen.lib.util.view;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.valvofen.lib.util.log.LOG;

/**
 * <p> Description Toast 显示工具类
 */

public class ToastUtils {

    /**
     * Text of the last bottom toast shown; reset to null 2500 ms after each show.
     */
    public static CharSequence lastToastText;

    private static long lastClickTime;
    private static long lastButtonClickTime;

    /**
     * With no looper argument, this handler is bound to the thread that first loads this class.
     */
    private static Handler mHandler = new Handler();


    /**
     * Returns true only when at least 2.5 s passed since the previous call. Every call resets the
     * timestamp, even when it returns false, so steady tapping keeps it false. The first call
     * returns true.
     */
    public static boolean isButtonMultiClick() {
        long nowTime = System.currentTimeMillis();
        double timeD = (nowTime - lastButtonClickTime);
        boolean isOk = timeD / 1000 >= 2.5;
        lastButtonClickTime  = nowTime;
        return isOk;
    }

    /**
     * 方法描述： 是否允许执行
     */
    public static boolean isMultiClick() {
        // Same rule with 0.5 s, e.g. calls at 0 ms and 400 ms: the second returns false. All
        // bottom toasts share this one timestamp.
        long nowTime = System.currentTimeMillis();
        double timeD = (nowTime - lastClickTime);
        boolean isOk = timeD / 1000 >= 0.5;
        lastClickTime  = nowTime;
        return isOk;
    }








    /**
     * <p> 方法名称: showBottomToast
     * <p> 方法描述: 特殊显示一个底部提示信息的Toast
     *
     * @param resId 需要显示的Toast的信息id
     */
    public static void showBottomToast(Context context, int resId, boolean isSuccView) {
        // A call within 0.5 s of any other bottom toast call is dropped and only logged.
        if (isMultiClick()) {
            String content = context.getString(resId);
            showBottomToast(context, content, isSuccView, false);
        } else {
            LOG.error("点击太频繁，请稍后点击");
        }
    }


    /**
     * Passes false for animation, exactly like showBottomToast with a resource id.
     */
    public static void showBottomToastNoAnim(Context context, int resId, boolean isSuccView) {
        if (isMultiClick()) {
            String content = context.getString(resId);
            showBottomToast(context, content, isSuccView, false);
        } else {
            LOG.error("点击太频繁，请稍后点击");
        }
    }

    /**
     * <p> 方法名称: showRawToast
     * <p> 方法描述: 显示一个普通的Toast
     */
    public static void showRawToast(Context context, int resId) {
        Context mContext = context;
        // Plain platform toast, long duration, never throttled.
        Toast toast = Toast.makeText(mContext, mContext.getString(resId),
                Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * <p> 方法名称: showTipToast
     * <p> 方法描述: 显示文字提示
     */
    public static void showTipToast(Context context, CharSequence msg) {
        ZZCenterToastView toast = ZZCenterToastView.makeTipText(context, msg,
                Toast.LENGTH_SHORT);
        toast.setUseAnim(false).setCenter(true);
        toast.show();
    }

    /**
     * <p> 方法名称: showToast
     * <p> 方法描述: 普通显示一个Toast信息
     */
    public static void showToast(Context context, int resId, boolean isSuccView) {
        showToast(context, context.getString(resId), isSuccView);
    }

    /**
     * <p> 方法名称: showRawToast
     * <p> 方法描述: 显示一个普通的Toast
     */
    public static void showRawToast(Context context, CharSequence msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 普通的显示Toast信息
     *
     * @param msgRes   显示的内容信息id
     * @param duration 显示的时间
     */
    public static void showToast(Context context, int msgRes,
                                 boolean isSuccView, int duration) {
        showToast(context, context.getString(msgRes), isSuccView, duration);
    }

    /**
     * <p> 方法名称: showToast
     * <p> 方法描述: 普通显示一个toast信息
     *
     * @param msg        显示的内容信息
     * @param isSuccView 是否是成功的消息
     */
    public static void showToast(Context context, CharSequence msg, boolean isSuccView) {
        // Centered, short, never animated.
        ZZCenterToastView toast = ZZCenterToastView.makeText(context, msg,
                isSuccView,
                Toast.LENGTH_SHORT);
        toast.setUseAnim(false).setCenter(true);
        toast.show();
    }

    /**
     * <p> 方法名称: showBottomToast
     * <p> 方法描述: 特殊显示一个底部提示信息的Toast
     *
     * @param msg  需要显示的Toast的信息内容
     */
    public static void showBottomToast(Context context, CharSequence msg,
                                       boolean isSuccView) {
        if (isMultiClick()) {
            showBottomToast(context, msg, isSuccView, false);
        }else{
            LOG.error("点击太频繁，请稍后点击");
        }
    }


    /**
     * 底部显示，相同内容在 2.5 秒内不重复显示
     */
    private static void showBottomToast(final Context context, CharSequence msg, boolean isSuccView, boolean isUseAnim) {
        boolean isShow = false;
        // A null message is never shown. A message equal to the last shown one is suppressed until
        // its reset runs; equals compares Strings by content.
        if (msg != null) {
            if(!msg.equals(lastToastText)){
                isShow = true;
            }
        }
        if(isShow){
            ZZBottomToastView toast = ZZBottomToastView.makeText(context, msg,
                    isSuccView,
                    Toast.LENGTH_SHORT);
            toast.setUseAnim(isUseAnim).setCenter(false);
            toast.show();
            lastToastText = msg;

            // Each shown toast posts its own reset; earlier pending resets are removed first so
            // only the newest one runs.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastToastText = null;
                    mHandler.removeCallbacks(null);
                }
            }, 2500);
        }else {
            LOG.error("点击太频繁，请稍后点击");
        }
    }


    /**
     * <p> 方法名称: showToast
     * <p> 方法描述: 普通显示一个toast信息
     *
     * @param msg        显示的内容信息
     * @param isSuccView 是否是成功的消息
     * @param duration   显示的时间
     */
    public static void showToast(Context context, CharSequence msg,
                                 boolean isSuccView, int duration) {
        ZZCenterToastView toast = ZZCenterToastView.makeText(context, msg,
                isSuccView,
                duration);
        toast.setUseAnim(false).setCenter(true);
        toast.show();
    }
}
