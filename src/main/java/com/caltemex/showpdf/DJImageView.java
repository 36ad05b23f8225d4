/*
 * Displays page bitmaps taken from a DJContentView and draws a vertical reference line into each
 * bitmap before showing it. freshPDF_gt pulls the content view's current bitmap and routes it
 * through setImageBitmap, which paints the line at baseLinePosition of the width. Every touch
 * event is forwarded to the content view's onTouchEvent_gt. The gesture codes, the finger-writing
 * flag and the tool-type flag are only stored here, with getters and setters for other classes to
 * read and change. setContentView must run before any touch or refresh, because both dereference
 * the content view.
 */
package com.caltemex.showpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DJImageView extends ImageView {
    private DJContentView  contentView;
    /**
     * Both gesture codes start at 4, and init resets them to 4. This class never reads them
     * itself; it only holds them for other code.
     */
    private int currAction = 4;// 当前手势
    private int oldAction  = 4;// 旧手势
    private boolean isUseFingerWrite;//是否使用手指签名
    private float baseLinePosition = 0.67f;//基准渲染线
    
    /**
     * 是否对TOOL_TYPE敏感
     */
    private boolean toolTypeSensitive = true;

    public DJImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public DJImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DJImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DJImageView(Context context) {
        super(context);
        init();
    }
    /**
     * 绘制整页
     */
    public void freshPDF_gt() {
        Bitmap bitmap_gt = contentView.getBitmap_gt();
        this.setImageBitmap(bitmap_gt);
    }

    public float getBaseLinePosition() {
        return baseLinePosition;
    }

    public DJContentView getContentView() {
        return contentView;
    }

    public int getCurrAction() {
        return currAction;
    }

    public int getOldAction() {
        return oldAction;
    }

    /**
     * Every constructor calls this. It leaves contentView null, so setContentView must follow
     * before touches or freshPDF_gt, and it makes the view fill its parent.
     */
    void init() {
        contentView = null;
        currAction = 4;
        oldAction = 4;
        //初始化默认为可以使用手指签名
        isUseFingerWrite = true;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 是否对TOOL_TYPE敏感
     * @return
     */
    public boolean isToolTypeSensitive() {
        return toolTypeSensitive;
    }

    public boolean isUseFingerWrite() {
        return isUseFingerWrite;
    }



    /**
     * The content view's result is returned as this view's answer to whether the event was
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return contentView.onTouchEvent_gt(event);
    }

    public void setBaseLinePosition(float baseLinePosition) {
        this.baseLinePosition = baseLinePosition;
    }

    public void setContentView(DJContentView view) {
        contentView = view;
    }

    public void setCurrAction(int currAction) {
        this.currAction = currAction;
    }
    /**
     * Draws onto the passed bitmap itself, so the bitmap must be mutable. The line is made of
     * 5-pixel segments at x = width times baseLinePosition, drawn while more than 5 rows remain
     * below j. For example, a 900x12 bitmap at 0.67 gets segments 0 to 5 and 5 to 10 at x = 603,
     * and the last 2 rows stay unmarked.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Canvas canvas1 = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setStrokeWidth(1);
        int bitmapHeight = bitmap.getHeight();
        for (int j = 0; bitmapHeight - j > 5;) {
            canvas1.drawLine(bitmap.getWidth() * this.baseLinePosition, j, bitmap.getWidth() * this.baseLinePosition,
                    j += 5, paint);
        }
        super.setImageBitmap(bitmap);
    }

    public void setOldAction(int oldAction) {
        this.oldAction = oldAction;
    }

    /**
     * 是否对TOOL_TYPE敏感
     * @param toolTypeSensitive
     */
    public void setToolTypeSensitive(boolean toolTypeSensitive) {
        this.toolTypeSensitive = toolTypeSensitive;
    }

    /**
     * 设置是否使用手指签名
     */
    public void setUseFingerWrite(boolean isUseFingerWrite) {
        this.isUseFingerWrite = isUseFingerWrite;
    }
}
