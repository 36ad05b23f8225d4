/*
 * A clickable frame layout that inflates a loading indicator; setBottomMargin moves the indicator
 * by writing its layout params directly.
 */
package cn.valvofen.lib.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * 加载窗口
 */
public class LoadingView extends FrameLayout {

    private View innerView;

    public LoadingView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        // Being clickable makes this view take the touches that land on it, so views beneath it
        // get no clicks while it shows.
        this.setClickable(true);
        this.innerView = View.inflate(context, LayoutRes.lib_widget_loading, this);
    }

    public void setBottomMargin(int bottomMargin) {
        if (this.innerView != null) {
            // The cast expects the indicator's parent to use FrameLayout params; the new margin is
            // written in place and applies when layout next runs.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) innerView.findViewById(ViewIds.lib_widget_loading_view).getLayoutParams();
            if (params != null) {
                params.bottomMargin = bottomMargin;
            }
        }
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context);
    }
}
