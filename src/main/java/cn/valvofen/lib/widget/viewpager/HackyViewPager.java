/*
 * A ViewPager whose touch paging can be switched off with setDisable, and which swallows
 * IllegalArgumentException thrown while deciding whether to intercept a touch. When disabled, both
 * the intercept and touch handlers return false, so gestures go to child views and no paging
 * happens.
 */
package cn.valvofen.lib.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁用滑动的ViewPager，并忽略拦截触摸事件时的IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping works until setDisable(true) is called.
     */
    private boolean disable=false;

    public HackyViewPager(Context context) {
        super(context);
        init(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {

            return disable?false:super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The error is logged and the event is not intercepted, leaving it for child views.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
            return disable?false:super.onTouchEvent(ev);
    }
    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
