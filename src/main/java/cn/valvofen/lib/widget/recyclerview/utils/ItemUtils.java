/*
 * Sizes a grid item's view from the screen width. The margin is taken off the screen width, and
 * the rest is split evenly across the column count. The height then follows a width-to-height
 * ratio. The grid values come either from a ZZGridOption or from plain ints.
 */
package cn.valvofen.lib.widget.recyclerview.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.widget.recyclerview.entity.ZZGridOption;

public class ItemUtils {

    /**
     * rv 图片比例设置
     *
     * @param ratioWidth   宽长度比例
     * @param ratioHeight  高长度比例
     */
    public static ViewGroup.LayoutParams setImageParams(Activity activity, View image, int ratioWidth, int ratioHeight,
                                                        ZZGridOption params) {
        int width = DevicesUtils.getScreenResolution(activity).widthPixels;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        //计算图片宽度
        //图片宽度 = (屏幕宽度 - 图片所占位置的间隔) / 需要显示的列数
        width = (width - params.getHorizontalMargin()) / params.getMaxColumn();
        int height;
        if (ratioWidth == 0) {
            //宽度比例为0时，高度取宽度
            height = width;
        } else {
            // Integer math: a 4:3 ratio at width 255 gives 765 / 4 = 191, with the remainder
            // dropped.
            height = (width * ratioHeight) / ratioWidth;
        }

        // A view with no layout params is left unchanged, and null is returned.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            image.setLayoutParams(layoutParams);
        }

        return layoutParams;
    }


    public static ViewGroup.LayoutParams setImageWidth(Activity activity, View image, ZZGridOption params) {
        int width = DevicesUtils.getScreenResolution(activity).widthPixels;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        //计算图片宽度
        //图片宽度 = (屏幕宽度 - 图片所占位置的间隔) / 需要显示的列数
        width = (width - params.getHorizontalMargin()) / params.getMaxColumn();
        // Only the width is set, and setLayoutParams is not called here; the height keeps its old
        // value.
        if (layoutParams != null) {
            layoutParams.width = width;
        }

        return layoutParams;
    }


    /**
     * Same calculation as the ZZGridOption version, but the margin and column count are passed in
     * directly.
     */
    public static ViewGroup.LayoutParams setImageParams(Activity activity, View image, int ratioWidth, int ratioHeight, int marginPadding, int maxColum) {
        int width = DevicesUtils.getScreenResolution(activity).widthPixels;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        //计算图片宽度
        //图片宽度 = (屏幕宽度 - 图片所占位置的间隔) / 需要显示的列数
        width = (width - marginPadding) / maxColum;
        int height;
        if (ratioWidth == 0) {
            //宽度比例为0时，高度取宽度
            height = width;
        } else {
            height = (width * ratioHeight) / ratioWidth;
        }

        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            image.setLayoutParams(layoutParams);
        }

        return layoutParams;
    }

}
