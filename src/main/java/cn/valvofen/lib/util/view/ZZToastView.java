/*
 * Builds a centred toast with an icon and a message from its own layout, with the panel width set
 * to three fifths of the app width at construction. The public factories pick the icon, a success
 * or error drawable from the boolean or a tips drawable, and pass it to the private makeText,
 * which creates the toast on the given context, centres it and fills in text and image.
 */
package cn.valvofen.lib.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.system.DevicesUtils;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.LayoutRes;

/**
 * <p> Description 自定义Toast显示的样式
 */

public class ZZToastView extends Toast implements View.OnClickListener {

    private View toastView;
    private LinearLayout mToastParentLayout;
    private TextView textView;
    private ImageView toastImg;

    protected ZZToastView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        toastView = inflater.inflate(LayoutRes.lib_utils_toast_view,
                null);
        mToastParentLayout = (LinearLayout) toastView.findViewById(ViewIds.toast_parent_layout);
        textView = (TextView) toastView.findViewById(ViewIds.toast_text);
        toastImg = (ImageView) toastView.findViewById(ViewIds.toast_img);
        setToastParentWidth(context);
        // Clicks on the panel, the text and the icon only log.
        toastView.setOnClickListener(this);
        textView.setOnClickListener(this);
        toastImg.setOnClickListener(this);
        this.setView(toastView);
    }


    public static ZZToastView makeText(Context context, int msgRes, boolean success, int duration){
        return makeText(context, context.getString(msgRes), success, duration);
    }

    public static ZZToastView makeText(Context context, CharSequence msg, boolean success, int duration) {
        int imgRes = success?DrawableIds.lib_utils_msg_ok:DrawableIds.lib_utils_msg_error;
        return makeText(context,msg,imgRes,duration);
    }

    public static ZZToastView makeTipText(Context context,
                                          CharSequence msg, int duration) {

        return makeText(context,msg, DrawableIds.lib_utils_msg_tips,duration);
    }


    /**
     * Unlike the other toast classes, this uses the caller's context directly, both for the view
     * and for loading the drawable.
     */
    private static ZZToastView makeText(Context context, CharSequence msg, int imgRes, int duration){
        ZZToastView toast = new ZZToastView(context);
        toast.setDuration(duration);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.textView.setText(msg);

        Drawable drawable = (ContextCompat.getDrawable(context, imgRes));
        toast.toastImg
                .setImageDrawable(drawable);
        return toast;
    }



    private void setToastParentWidth(Context context) {
        // An app width of 1080 px gives a 648 px wide panel; the cast truncates any fraction.
        int width = (int) (DevicesUtils.getAppWidth(context) * 3.0f / 5.0f);
        // The null check covers a layout without the parent id; the panel then keeps its layout
        // width.
        if (mToastParentLayout != null) {
            ViewGroup.LayoutParams lp = mToastParentLayout.getLayoutParams();
            lp.width = width;
            mToastParentLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        LOG.debug("click.....");
    }

}
