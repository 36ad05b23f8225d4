/*
 * A frame layout that inflates an error page with an image, a title and an optional description,
 * each set by its own setter. Clicks anywhere on the page go to a listener that can be set at any
 * time, and a long press on the description copies its text to the clipboard.
 */
package cn.valvofen.lib.widget.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ToastUtils;

import app.res.ViewIds;
import app.res.LayoutRes;

/**
 * 错误页
 */
public class ErrorView extends FrameLayout {

    private ImageView imageIV;

    private TextView textTV;

    private TextView descTv;

    private OnClickListener clickListener;

    public ErrorView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor ends here, so the three child views are looked up however the view is
     * built; inflating with this as root attaches the layout and returns this view.
     */
    private void initView(Context context) {
        View rootView = View.inflate(context, LayoutRes.lib_widget_errorview, this);

        // The listener is read at click time, so setClickListener may be called before or after
        // this runs, and a null listener makes clicks do nothing.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        this.imageIV = (ImageView) rootView.findViewById(ViewIds.lib_widget_errorview_image_iv);
        this.textTV = (TextView) rootView.findViewById(ViewIds.lib_widget_errorview_text_tv);
        this.descTv = (TextView) rootView.findViewById(ViewIds.lib_widget_errorview_desc_tv);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDesc(String desc) {
        this.descTv.setText(desc);
        descTv.setVisibility(View.VISIBLE);
        // Each call installs a fresh long-press listener; it copies only non-empty text and
        // returns false, so the press is reported as not consumed.
        descTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (StringUtils.isNotEmpty(descTv.getText())) {
                    DevicesUtils.copy2Clipboard(getContext(), descTv.getText());
                    ToastUtils.showRawToast(getContext().getApplicationContext(), "内容已拷贝到剪贴板");
                }
                return false;
            }
        });

    }

    public void setImage(int image) {
        this.imageIV.setImageResource(image);
    }

    public void setText(String text) {
        this.textTV.setText(text);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
