/*
 * Stands in for the Baidu face liveness UI module's FaceDistanceDetectRoundView (a vendor download,
 * not served): the ring the face is framed in, with the tips above it and the progress line on it
 * (none, or its two kinds in two colours). The SDK's ring animations, shade and liveness modes are
 * its own drawing; this ring keeps still.
 */
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FaceDistanceDetectRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipTopText = "";
    private String tipSecondText = "";
    private int progress;
    private int lineType;

    public FaceDistanceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCircleCenterY() {
        return getHeight() * 0.4f;
    }

    public void setTipTopText(String text) {
        tipTopText = text;
        invalidate();
    }

    public void setTipSecondText(String text) {
        tipSecondText = text;
        invalidate();
    }

    /** progress: the line's length in degrees; lineType 0 draws no line */
    public void setProgress(int progress, int lineType) {
        this.progress = progress;
        this.lineType = lineType;
        invalidate();
    }

    public void setIsActiveLive(boolean activeLive) {
    }

    public void setIsShowShade(boolean showShade) {
    }

    public void setCurrentDistanceType(int distanceType) {
    }

    public void startSmallAnimation() {
    }

    public void startBigAnimation() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getCircleCenterY(), r = getWidth() * 0.3f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        if (lineType != 0) {
            paint.setColor(lineType == 2 ? Color.GREEN : Color.BLUE);
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, progress, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 5);
        paint.setColor(Color.BLACK);
        canvas.drawText(tipTopText, cx, cy - r - paint.getTextSize() * 2, paint);
        canvas.drawText(tipSecondText, cx, cy - r - paint.getTextSize() * 0.8f, paint);
    }
}
