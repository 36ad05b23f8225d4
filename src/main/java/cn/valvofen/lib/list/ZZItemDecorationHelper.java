/*
 * Static helpers for item decorations that draw one line along an edge of a child view on a
 * canvas, using the child's position in its parent. Short overloads pass zero offsets into the
 * full forms. In those forms the offsets shift the start and end points, so a line slants when its
 * start and end offsets differ.
 */
package cn.valvofen.lib.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class ZZItemDecorationHelper {
    /**
     * 绘制Item底部的线
     */
    public static void drawBottomLine(Canvas c, View child, Paint paint) {
        drawBottomLine(c, child, paint, 0);
    }

    /**
     * The line sits below the bottom margin when the params carry one. Example: top 100, height 50
     * and bottom margin 8 draw at y 158.
     */
    public static void drawBottomLineWithMargin(Canvas c, View child, Paint paint) {
        int startX = child.getLeft();
        int startY = child.getTop() + child.getHeight();
        int endX = child.getLeft() + child.getWidth();
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int bottomMagin = 0;
        if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            bottomMagin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        c.drawLine(startX, startY + bottomMagin, endX, startY + bottomMagin, paint);
    }


    public static void drawLeftLine(Canvas c, View child, Paint paint) {
        drawLeftLine(c, child, paint, 0, 0);
    }

    public static void drawRightLine(Canvas c, View child, Paint paint) {
        drawRightLine(c, child, paint, 0, 0, 0, 0);
    }

    public static void drawTopLine(Canvas c, View child, Paint paint) {
        drawTopLine(c, child, paint, 0);
    }

    /**
     * 带有offset的边界计算
     */
    public static void drawBottomLine(Canvas c, View child, Paint paint, int bottomOffset) {
        drawBottomLine(c, child, paint,
                0, 0, 0, bottomOffset);
    }

    public static void drawLeftLine(Canvas c, View child, Paint paint,
                                    int leftOffset, int widthOffset,
                                    int topOffset, int bottomOffset) {
        // The +1 moves the left line one pixel inside the child's left edge; widthOffset shifts
        // only the end x.
        int startX = child.getLeft() + 1 + leftOffset;
        int startY = child.getTop() + topOffset;
        int endX = startX + widthOffset;
        // Length is the child height plus bottomOffset, measured from the offset start.
        int endY = child.getHeight() + startY + bottomOffset;
        c.drawLine(startX, startY, endX, endY, paint);
    }

    public static void drawRightLine(Canvas c, View child, Paint paint, int height) {
        drawRightLine(c, child, paint,
                0, 0, 0, 0, height);
    }

    public static void drawTopLine(Canvas c, View child, Paint paint,
                                   int topOffset) {

        int startX = child.getLeft();
        // Horizontal line across the child's width, moved down by topOffset.
        int startY = child.getTop() + topOffset;
        int endX = child.getLeft() + child.getWidth();
        c.drawLine(startX, startY, endX, startY, paint);

    }


    public static void drawBottomLine(Canvas c, View child, Paint paint,
                                      int leftOffset, int widthOffset,
                                      int topOffset, int bottomOffset) {
        int startX = child.getLeft() + leftOffset;
        // Example: top 100, height 50, topOffset 2 and bottomOffset 0 give a flat line at y 152; a
        // nonzero bottomOffset tilts it.
        int startY = child.getTop() + child.getHeight() + topOffset;
        int endX = child.getLeft() + child.getWidth() + widthOffset;
        int endY = startY + bottomOffset;
        c.drawLine(startX, startY, endX, endY, paint);
    }

    public static void drawRightLine(Canvas c, View child, Paint paint,
                                     int leftOffset, int widthOffset, int topOffset, int bottomOffset) {
        drawRightLine(c, child, paint,
                leftOffset, widthOffset, topOffset, bottomOffset, child.getHeight());
    }


    public static void drawRightLine(Canvas c, View child, Paint paint,
                                     int leftOffset, int widthOffset, int topOffset, int bottomOffset, int height) {
        // The -1 keeps the right line one pixel inside the child's right edge.
        int startX = child.getLeft() + child.getWidth() - 1 + leftOffset;
        int startY = child.getTop() + topOffset;
        int endX = startX + widthOffset;
        // height replaces the child height, so a caller can draw a line shorter or longer than the
        // child.
        int endY = height + startY + bottomOffset;
        c.drawLine(startX, startY, endX, endY, paint);

    }

    public static void drawLeftLine(Canvas c, View child, Paint paint, int topOffset, int bottomOffset) {
            drawLeftLine(c, child, paint, 0, 0, topOffset, bottomOffset);
    }
}
