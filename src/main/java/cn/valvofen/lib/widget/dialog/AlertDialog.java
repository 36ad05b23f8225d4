/*
 * Shows a general confirm dialog as a dialog fragment with an optional icon, title, two content
 * lines, confirm and cancel buttons, a top-right close icon and an underlined upload-log link. The
 * static newDialog factories put the texts, icon resource and close-icon flag into the arguments
 * Bundle and keep the callback in a field. onCreateDialog reads those arguments back, initView
 * looks up the views, and bindData shows or hides each part by whether its value is set. Every
 * click reports a label, a BUTTON_* type and a tag to the Callback, then dismisses the dialog.
 */
package cn.valvofen.lib.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.text.TextUtils;

import app.res.LayoutRes;
import res.StyleIds;
import app.res.ViewIds;

/**
 * 通用Confirm对话框
 */
public class AlertDialog extends SimpleDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * btnType values passed to Callback: cancel, confirm, close icon and upload-log each come from
     * their own view in onClick.
     */
    public static final int BUTTON_CANCEL = 0;

    public static final int BUTTON_CONFIRM = 1;

    public static final int BUTTON_CENTER = 2;

    public static final int BUTTON_RIGHTTOP_CLOSE = 3;

    public static final int BUTTON_UPLOAD_LOG = 4; // 上传日志按钮


    /***
     * 回调监听
     */
    private Callback callback;

    /***
     * 对话框标题
     */
    private String title = null;

    /***
     * 内容
     */
    private String content = null;

    /***
     * 第二行内容
     */
    private String content2 = null;

    /***
     * 确认按钮文本(若为空，则不显示确认按钮以及按钮间隔线)
     */
    private String confirmBtn = null;

    /***
     * 取消按钮(若为空，则不显示取消按钮以及按钮间隔线)
     */
    private String cancelBtn = null;

    /***
     * 图标资源
     */
    private int iconRes;

    /***
     * 内容文本颜色
     */
    private int contentTextColor;

    /***
     * 额外int类型标记值
     */
    private int intTag = -1;

    /**
     * 额外String类型标记值
     */
    private String stringTag;

    /**
     * Never assigned in this class.
     */
    protected View rootView;
    /***
     * 标题
     */
    private TextView libWidgetAlertdialogTvTitle;
    /***
     * 内容
     */
    private TextView libWidgetAlertdialogTvContent;

    /***
     * 第二行内容
     */
    private TextView libWidgetAlertdialogTvContent2;
    /***
     * 图标
     */
    protected ImageView libWidgetAlertdialogIvIcon;

    /***
     * 取消按钮LL
     */
    protected LinearLayout libWidgetAlertdialogTvCancelLl;

    /***
     * 取消按钮
     */
    private TextView libWidgetAlertdialogTvCancelbtn;

    /***
     * 确定按钮LL
     */
    protected LinearLayout libWidgetAlertdialogTvConfirmLl;

    /***
     * 确认按钮
     */
    private TextView libWidgetAlertdialogTvConfirmbtn;

    /***
     * 按钮间距线
     */
    protected View libWidgetAlertdialogViewBtnline;

    /*** 右上角关闭ICon */
    protected ImageView libWidgetAlertdialogrightCloseIcon;


    /**
     * 显示右上角icon
     */
    private boolean isShowRightTopClose;

    /***
     * 背景是否可点击退出(true为不可点击)
     */
    private boolean isBgNoClick;

    /**
     * 能否通过点击对话框外部区域取消对话框
     */
    private boolean cancelable = true;

    /*** 上传日志按钮 */
    private TextView libWidgetAlertdialogBtnUploadLog;

    /*** 是否显示上传日志按钮 */
    private boolean showUploadLog = false;


    /**
     * 绑定数据
     */
    @SuppressLint("ResourceType")
    private void bindData() {
        // Only a positive resource id counts as an icon, so the factories' default of 0 hides the
        // image.
        if (iconRes > 0) {
            libWidgetAlertdialogIvIcon.setImageResource(iconRes);
            libWidgetAlertdialogIvIcon.setVisibility(View.VISIBLE);
        } else {
            libWidgetAlertdialogIvIcon.setVisibility(View.GONE);
        }

        //标题
        libWidgetAlertdialogTvTitle.setText(title);
        // A visible title's top margin depends on the other parts: 10dp when a second content line
        // exists, 0 when there is only an icon, and otherwise the layout's own margin is kept.
        if (!TextUtils.isEmpty(title)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) libWidgetAlertdialogTvTitle.getLayoutParams();
            if (lp != null) {
                if (!TextUtils.isEmpty(content2)) {
                    lp.topMargin = DevicesUtils.dip2px(getFragmentActivity(), 10.0f); //有第二行内容时调整间距
                } else if (iconRes > 0) {
                    lp.topMargin = 0;//带图标时调整间距
                }
            }
            libWidgetAlertdialogTvTitle.setVisibility(View.VISIBLE);
        } else {
            libWidgetAlertdialogTvTitle.setVisibility(View.GONE);
        }

        //内容
        if (!TextUtils.isEmpty(content)) {
            //第二行内容
            if (!TextUtils.isEmpty(content2)) {
                // With a second line present, the first content line gets a 5dp top margin so the
                // two lines sit close but apart.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) libWidgetAlertdialogTvContent.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = DevicesUtils.dip2px(getFragmentActivity(), 5.0f);
                }
            }
            libWidgetAlertdialogTvContent.setVisibility(View.VISIBLE);
        } else {
            libWidgetAlertdialogTvContent.setVisibility(View.GONE);
        }

        //第二行内容
        if (!TextUtils.isEmpty(content2)) {
            libWidgetAlertdialogTvContent2.setVisibility(View.VISIBLE);
        } else {
            libWidgetAlertdialogTvContent2.setVisibility(View.GONE);
        }

        // 0 is the "not set" value, so a fully transparent color cannot be applied through
        // setContentTextColor.
        if (contentTextColor != 0) {
            libWidgetAlertdialogTvContent.setTextColor(contentTextColor);
        }


        //赋值
        libWidgetAlertdialogTvContent.setText(content);
        libWidgetAlertdialogTvContent2.setText(content2);
        libWidgetAlertdialogTvCancelbtn.setText(cancelBtn);
        libWidgetAlertdialogTvConfirmbtn.setText(confirmBtn);

        //注册
        libWidgetAlertdialogTvCancelbtn.setOnClickListener(this);
        libWidgetAlertdialogTvConfirmbtn.setOnClickListener(this);
        TextUtils.setVisibility(libWidgetAlertdialogrightCloseIcon, isShowRightTopClose);

        //构建
        if (StringUtils.isEmpty(confirmBtn)) {
            libWidgetAlertdialogTvConfirmLl.setVisibility(View.GONE);
            libWidgetAlertdialogViewBtnline.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(cancelBtn)) {
            libWidgetAlertdialogTvCancelLl.setVisibility(View.GONE);
            libWidgetAlertdialogViewBtnline.setVisibility(View.GONE);
        }
    }

    /**
     * 处理回调
     *
     * @param info 按钮文本
     * @param type 按钮类型 BUTTON_CANCEL/BUTTON_CONFIRM
     */
    private void handleCallback(String info, int type) {
        // The tag goes out as an Integer when intTag is 0 or more. For example, setIntTag(2) sends
        // 2, and the default -1 sends stringTag, which may be null.
        if (callback != null) {
            if (intTag >= 0) {
                callback.onAlertDialogButtonClick(info, type, intTag);
            } else {
                callback.onAlertDialogButtonClick(info, type, stringTag);
            }
        }

    }

    /**
     * 初始化
     *
     * @param dialog 对话框
     */
    private void initView(Dialog dialog) {
        libWidgetAlertdialogTvTitle = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_title);
        libWidgetAlertdialogTvContent = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_content);
        libWidgetAlertdialogTvContent2 = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_content2);
        libWidgetAlertdialogTvCancelbtn = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_cancel_btn);
        libWidgetAlertdialogTvConfirmbtn = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn);
        libWidgetAlertdialogIvIcon = dialog.findViewById(ViewIds.lib_widget_alertdialog_iv_icon);
        libWidgetAlertdialogrightCloseIcon = dialog.findViewById(ViewIds.lib_widget_alertdialog_right_close_img);
        // The close icon gets its listener even when hidden. bindData controls whether it can be
        // seen.
        libWidgetAlertdialogrightCloseIcon.setOnClickListener(this);
        libWidgetAlertdialogTvCancelLl = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_cancel_ll);
        libWidgetAlertdialogTvConfirmLl = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_ll);
        libWidgetAlertdialogViewBtnline = dialog.findViewById(ViewIds.lib_widget_alertdialog_view_btnline);
        libWidgetAlertdialogBtnUploadLog = dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_uploadlog);  //上传日志按钮
        // showUploadLog is read here, during onCreateDialog, so setShowUploadLog has effect only
        // if called before the dialog is created.
        if (showUploadLog) {
            libWidgetAlertdialogBtnUploadLog.setVisibility(View.VISIBLE);
            libWidgetAlertdialogBtnUploadLog.setOnClickListener(this);
            libWidgetAlertdialogBtnUploadLog.setPaintFlags(libWidgetAlertdialogBtnUploadLog.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//字体下滑线
        } else {
            libWidgetAlertdialogBtnUploadLog.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     *
     * @param v 事件View
     */
    @Override
    public void onClick(View v) {
        //取消按钮事件处理
        if (v.getId() == ViewIds.lib_widget_alertdialog_tv_cancel_btn) {
            if (callback != null) {
                handleCallback(cancelBtn, BUTTON_CANCEL);
            }
        }
        //确定按钮事件处理
        else if (v.getId() == ViewIds.lib_widget_alertdialog_tv_confirm_btn) {
            handleCallback(confirmBtn, BUTTON_CONFIRM);
        }
        //右上角关闭
        else if (v.getId() == ViewIds.lib_widget_alertdialog_right_close_img) {
            handleCallback(null, BUTTON_RIGHTTOP_CLOSE);
        }
        //上传日志按钮
        else if (v.getId() == ViewIds.lib_widget_alertdialog_tv_uploadlog) {
            handleCallback("上传日志", BUTTON_UPLOAD_LOG);
        }
        // Runs after every click, including clicks whose callback is null. The state-loss variant
        // lets the dismiss go through even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Dialog初始化
     *
     * @param savedInstanceState savedInstanceState
     * @return 对话框Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the two tags come back from saved state. The callback and the values from the other
        // setters live in plain fields and are not written to the Bundle.
        if (savedInstanceState != null) {
            intTag = savedInstanceState.getInt("intTag");
            stringTag = savedInstanceState.getString("stringTag");
        }
        // Arguments written by newDialog are copied into fields here, before initView and bindData
        // read them.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
            content2 = args.getString("content2");
            confirmBtn = args.getString("confirmBtn");
            cancelBtn = args.getString("cancelBtn");
            iconRes = args.getInt("iconRes");
            isShowRightTopClose = args.getBoolean("isShowRightTopClose");
        }

        final FragmentActivity activity = getFragmentActivity();
        // With no host activity no Dialog is built and null is returned.
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, StyleIds.AlertDialogRoundCircleStyle);
            dialog.setContentView(LayoutRes.lib_widget_alertdialog);

            // initView must run before bindData, because bindData uses the view fields it fills.
            initView(dialog);

            bindData();

            // isBgNoClick locks the dialog only if setBgNoClick(boolean) was called before the
            // dialog was created.
            if (isBgNoClick) { //背景不可点击，不可按返回键返回
                setBgNoClick(dialog);
            }
            return dialog;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // 对话框宽度为屏幕宽度减去两侧各35dp
        Window window = getDialog().getWindow();
        if (window != null) {
            FragmentActivity activity = getFragmentActivity();
            if (activity != null) {
                // Width is the screen width minus two 35dp side margins. If dip2px gives 105 for
                // 35dp on a 1080px-wide screen, the width is 1080 - 2 * 105 = 870, and the height
                // wraps the content.
                window.setLayout(DevicesUtils.getScreenResolution(activity).widthPixels - DevicesUtils.dip2px(activity, 35.0f) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        return v;
    }

    //region Key

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key is always consumed here. It closes the dialog only when isBgNoClick is
        // false, and every other key returns false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //不可点击，不可返回按键
            if (!isBgNoClick) {
                this.dismiss();
            }
            return true;
        }
        return false;
    }

    //endregion

    public int getIntTag() {
        return intTag;
    }

    public String getStringTag() {
        return stringTag;
    }

    /**
     * 点击外面是否可取消
     */
    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Reports the flag set through setCancelable.
        return cancelable;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreateDialog reads back when savedInstanceState is
        // non-null.
        outState.putInt("intTag", intTag);
        outState.putString("stringTag", stringTag);
    }

    /**
     * 设置背景不能点击退出
     */
    public void setBgNoClick(Dialog dialog) {
        // Turns off outside-touch and back-key cancelling, and routes keys to onKey, which
        // swallows back presses while isBgNoClick is set.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this); //添加点击监听
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Does not call super, so this only changes the value isCanceledOnTouchOutside returns.
        this.cancelable = cancelable;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    public void setIntTag(int intTag) {
        this.intTag = intTag;
    }

    public void setShowUploadLog(boolean showUploadLog) {
        this.showUploadLog = showUploadLog;
    }

    /**
     * 赋值额外String类型标记,用于区分多个Listener
     *
     * @param stringTag String
     */
    public void setStringTag(String stringTag) {
        this.stringTag = stringTag;
    }

    public void showDialog(FragmentActivity activity, String ID) {
        // ID is used as the fragment tag in the activity's support fragment manager.
        showAllowingStateLoss(activity.getSupportFragmentManager(), ID);
    }

    /**
     * 无图标
     */
    public static AlertDialog newDialog(String title, String content, String confirmBtn, String cancelBtn, Callback callback) {
        // Passing 0 as iconRes hides the icon in bindData.
        return newDialog(title, content, 0, confirmBtn, cancelBtn, callback);
    }

    /**
     * 右上角关闭
     */
    public static AlertDialog newDialog(String title, String content, String confirmBtn, String cancelBtn, boolean isShowRightTopClose, Callback callback) {
        AlertDialog dialog = newDialog(title, content, 0, confirmBtn, cancelBtn, callback);
        // The arguments are always set by the seven-argument factory, so the flag is added next to
        // the other values and read in onCreateDialog.
        Bundle args = dialog.getArguments();
        if (args != null) {
            args.putBoolean("isShowRightTopClose", isShowRightTopClose);
        }
        return dialog;
    }

    /*** 设置对话框区域背景不可点击，不可点返回键返回 */
    public void setBgNoClick(boolean isBgNoClick) {
        this.isBgNoClick = isBgNoClick;
    }

    /**
     * 有图标
     */
    public static AlertDialog newDialog(String title, String content, int iconRes, String confirmBtn, String cancelBtn, Callback callback) {
        return newDialog(title, content, null, iconRes, confirmBtn, cancelBtn, callback);
    }

    /**
     * The callback is set directly on the instance, and every text value travels in the arguments
     * Bundle. content2 is null from the shorter factories.
     */
    public static AlertDialog newDialog(String title, String content, String content2, int iconRes, String confirmBtn, String cancelBtn, Callback callback) {
        AlertDialog dialog = new AlertDialog();
        dialog.callback = callback;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("content2", content2);
        args.putString("confirmBtn", confirmBtn);
        args.putString("cancelBtn", cancelBtn);
        args.putInt("iconRes", iconRes);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * tag is an Integer when intTag is 0 or more, and otherwise the String tag, which may be null.
     */
    public interface Callback {
        /**
         * 按钮点击回调
         *
         * @param btnText 按钮文本(不存在时为空)
         * @param btnType BUTTON_CANCEL/BUTTON_CONFIRM//BUTTON_CENTER
         * @param tag     额外标记
         */
        void onAlertDialogButtonClick(String btnText, int btnType, Object tag);
    }
}
