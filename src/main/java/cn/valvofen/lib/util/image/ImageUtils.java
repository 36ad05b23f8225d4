/*
 * Static helpers for Android bitmaps and image views: converting between Base64 strings, files,
 * drawables and bitmaps, drawing onto bitmaps, and sizing view layout params from the screen
 * width. The main pipeline is compressImage. It reads a file's EXIF rotation and pixel size,
 * decodes it with subsampling, then passes the bitmap through rotatingAndScaleImage and saveImage
 * to write a rotated, width-limited JPEG into a cache directory. Both of those steps recycle the
 * bitmap they are given, so a bitmap handed along that path must not be used again. The layout
 * helpers all read the screen width, derive a width and height, and write them into the view's
 * existing LayoutParams.
 */
package cn.valvofen.lib.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.valvofen.lib.util.encry.MD5Utils;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.utils.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static members and no instance state; every method works on its arguments alone.
 */
public class ImageUtils {

    /**
     * Default upper bound, in pixels, on the upright width of images produced by the two-argument
     * compressImage.
     */
    private static final int IMAGE_WIDTH = 1440;

    /**
     * ************************************************
     * 功能: Base64字符串转Bitmap
     *
     * @param base64
     * @return android.graphics.Bitmap
     *         <p>
     *         <p>************************************************
     */
    public static Bitmap base64String2Bitmap(String base64) {

        Bitmap bitmap = null;

        try {
            // The input must contain a comma, and only the part after the first comma is decoded,
            // as in a prefixed Base64 image string. Without a comma, index 1 throws and the catch
            // below turns it into a null result; a null input ends the same way.
            byte[] bytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are not an image,
            // so callers must check for null in either failure case.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * ************************************************
     * 功能: Bitmap转Base64字符串
     *
     * @param bitmap
     * @return java.lang.String
     *         <p>
     *         <p>************************************************
     */
    public static String bitmap2Base64String(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output. The string
        // carries no prefix, so it decodes with directBase64String2Bitmap, not
        // base64String2Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        // The DEFAULT flag wraps the output into lines, unlike imageToBase64, which uses NO_WRAP.
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * ************************************************
     * 功能: 将缩略图拉伸绘制到原图上
     *
     * @param bm2         缩略图
     * @param oldBitmap   原图
     *                    <p>
     *                    <p>************************************************
     */
    public static Bitmap centerInBitmap(Bitmap bm2, Bitmap oldBitmap) {
        // The Canvas draws into oldBitmap itself, so oldBitmap must be mutable. The bitmap
        // returned is the same object, now changed.
        Canvas canvas = new Canvas(oldBitmap);
        Rect rectBg = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
        Rect rectGear = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
        // Mapping the whole source rect onto the whole target rect stretches bm2 to cover
        // oldBitmap fully, ignoring aspect ratio. For example, a 100x50 bm2 on a 400x400 bitmap is
        // scaled 4x wide and 8x tall.
        canvas.drawBitmap(bm2, rectGear, rectBg, null);
        return oldBitmap;
    }

    public static File compressImage(Context mContext, File file) {
        return compressImage(mContext, file, IMAGE_WIDTH);
    }

    /**
     * 压缩图片
     *
     * @param file     图片路径
     * @param maxWidth 图片最大的宽度
     */
    public static File compressImage(Context mContext, File file, int maxWidth) {
        // 如果文件不存在
        if (!file.exists()) {
            LOG.warning("文件不存在:" + file.getAbsolutePath());
            return null;
        }
        // The cache name is the MD5 of the source's absolute path plus "_thumb". The same source
        // path therefore always maps to the same target file in the "file_upload" cache directory.
        File directory = SDcardUtils.getCachePath(mContext, "file_upload");
        String targetString = String.format("%s_thumb", file.getAbsolutePath());
        File targetFile = new File(directory, MD5Utils.md5(targetString));

        // The cache is keyed only by path, so any file already at the target name is returned
        // as-is, without comparing it to the current source.
        if (targetFile.exists()) {
            LOG.info("缩略文件已经存在, 不重新生成", targetFile.getAbsolutePath());
            return targetFile;
        }

        String sourceFilePath = file.getAbsolutePath();
        String targetFilePath = targetFile.getAbsolutePath();

        // The EXIF angle decides below whether stored width and height are swapped, because a 90
        // or 270 degree image is stored sideways.
        int angle = getImageSpinAngle(sourceFilePath);
        int[] size = getImageSize(sourceFilePath);
        int width, height;
        // 如果图片竖向向上
        if (angle == 90 || angle == 270) {
            width = size[1];
            height = size[0];
        }
        // 如果图片横向向上
        else {
            width = size[0];
            height = size[1];
        }

        // 如果宽度小于设置宽度
        if (width <= maxWidth) {
            Bitmap result;
            // 如果图片方向不是正放
            if (angle != 0) {
                Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceFilePath);
                // 如果源图为空图片, 不处理
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    return null;
                }

                // A scale of 0 asks rotatingAndScaleImage to rotate without resizing.
                result = rotatingAndScaleImage(angle, sourceBitmap, 0);
                if (result == null || result.isRecycled()) {
                    return null;
                }
                saveImage(targetFilePath, result);
                LOG.info("图片宽高符合预期，只旋转图片", targetFilePath);

            } else {
                FileUtils.copyFile(sourceFilePath, targetFilePath);
                LOG.info("图片源文件符合预期，拷贝源文件到目标文件", targetFilePath);
            }

            // saveImage and copyFile failures are detected here by checking for the file, since
            // saveImage deletes it when compression fails.
            return targetFile.exists() ? targetFile : null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Integer division picks the decoder's subsampling factor, and BitmapFactory rounds it
        // down to a power of two. For a 4000-pixel upright width and maxWidth 1440, 4000/1440 = 2,
        // so the decode comes out 2000 wide. For 1600 pixels the factor is 1, a full decode.
        options.inSampleSize = width / maxWidth;

        Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceFilePath, options);
        // 解码失败, 不处理
        if (sourceBitmap == null) {
            return null;
        }
        // 因为了经过一次压缩, 重新查看当前宽高
        int currentWidth, currentHeight;
        // 如果图片竖向向上
        if (angle == 90 || angle == 270) {
            currentWidth = sourceBitmap.getHeight();
            currentHeight = sourceBitmap.getWidth();
        }
        // 如果图片横向向上
        else {
            currentWidth = sourceBitmap.getWidth();
            currentHeight = sourceBitmap.getHeight();
        }

        // 计算宽高比例
        float scale = maxWidth / (float) currentWidth;

        // 如果源图不为空
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            LOG.info(String.format("第一次压缩图片，原宽：%s，原高：%s", width, height), sourceFilePath);
            LOG.info(String.format("第一次压缩图片，现宽：%s，现高：%s", currentWidth, currentHeight), sourceFilePath);
            // 如果当前宽度不超过最大宽度1.2倍
            if (currentWidth < maxWidth * 1.2) {
                LOG.info("缩放后图片在最大宽度的1.2倍以内，不执行再次缩放", targetFilePath);
                // 如果图片方向不是正放
                if (angle != 0) {
                    // 旋转图片
                    Bitmap rotateBitmap = rotatingAndScaleImage(angle, sourceBitmap, 0);
                    if (rotateBitmap == null || rotateBitmap.isRecycled()) {
                        return null;
                    }
                    saveImage(targetFilePath, rotateBitmap);

                } else {
                    saveImage(targetFilePath, sourceBitmap);
                }

                return targetFile.exists() ? targetFile : null;
            }

            // Scale and rotation are applied in one createBitmap call. Only one extra full-size
            // bitmap is created, and the sampled one is recycled inside.
            Bitmap scaleBitmap = rotatingAndScaleImage(angle, sourceBitmap, scale);
            if (scaleBitmap == null || scaleBitmap.isRecycled()) {
                return null;
            }

            saveImage(targetFilePath, scaleBitmap);
            return targetFile.exists() ? targetFile : null;
        }

        return null;
    }

    /**
     *************************************************
     * 功能: 倒角图片
     * @param bitmap
     * @return android.graphics.Bitmap
     *
     *************************************************
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap){
        // ARGB_8888 is required because the corners must end up transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // A fixed corner radius in pixels, independent of the bitmap's size. On a bitmap smaller
        // than twice this value the corners meet and the shape becomes a capsule or ellipse.
        float roundPx = 106f;
        paint.setAntiAlias(true); // 设置画笔无锯齿
        canvas.drawARGB(0,0,0,0); // 填充整张图片（这里是透明色）
        // Only the alpha of this rectangle matters. It acts as a mask, and its red color never
        // appears in the result.
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF,roundPx,roundPx, paint); // 画出指定的圆角矩形
        // With SRC_IN, the bitmap drawn next keeps its pixels only where the rounded rectangle is
        // opaque, so everything outside the rounded corners stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置相交模式
        // 把图片画到矩形去
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     *************************************************
     * 功能: 直接Base64字符串转bitmap
     * @param directB64String
     * @return android.graphics.Bitmap
     *
     *************************************************
     */
    public static Bitmap directBase64String2Bitmap(String directB64String){

        Bitmap bitmap = null;

        try {
            // Unlike base64String2Bitmap, the whole string is decoded, so it must hold no prefix.
            // Invalid Base64 throws and yields null via the catch.
            byte[] b64Array = Base64.decode(directB64String, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b64Array, 0, b64Array.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     *************************************************
     * 功能: 图片文件转为base64字符串
     * @param imagePath
     * @return java.lang.String
     *
     *************************************************
     */
    public static String imageToBase64(String imagePath){

        String imgBase64Str = null;

        try {
                File imgFile = new File(imagePath);
                if (!imgFile.exists()){
                    return null;
                }
                FileInputStream is = new FileInputStream(imgFile);
                // The whole file is buffered in memory, and its length is cast to int, so the
                // method is meant for files that fit in a byte array.
                byte[] img = new byte[(int) imgFile.length()];
                try {
                    is.read(img);
                } finally {
                    is.close();
                }
                // NO_WRAP gives a single-line string, which suits embedding in JSON or URLs.
                imgBase64Str = Base64.encodeToString(img, Base64.NO_WRAP);

        }catch (Exception e){
            e.printStackTrace();
        }

        return imgBase64Str;
    }

    /**
     *************************************************
     * 功能: 给bitmap设置纯色背景（不会保存）
     * @param bgColor
     * @param sourceBm
     * @return
     *
     *************************************************
     */
    public static Bitmap drawBg4Bitmap(int bgColor, Bitmap sourceBm) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        // The new bitmap matches the source's size and config, and the source is left untouched.
        Bitmap bitmap = Bitmap.createBitmap(sourceBm.getWidth(), sourceBm.getHeight(), sourceBm.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, sourceBm.getWidth(), sourceBm.getHeight(), paint);
        // Drawing with the background paint keeps the source's alpha, so translucent pixels blend
        // over bgColor instead of replacing it.
        canvas.drawBitmap(sourceBm, 0, 0, paint);
        return bitmap;
    }

    /**
     *************************************************
     * 功能: 将Drawable转为Bitmap
     * @param drawable
     * @return
     *
     *************************************************
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // Drawables without an intrinsic size report -1 here. createBitmap rejects non-positive
        // sizes, so such drawables need the overload that takes an explicit width and height.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // setBounds changes the drawable's own bounds, which persists for any other user of the
        // same drawable instance.
        drawable.setBounds(0, 0, width, height);

        Bitmap bitmap;
        Bitmap.Config config;

        // Non-opaque drawables need an alpha channel. Opaque ones use RGB_565, which takes half
        // the memory per pixel.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            config = Bitmap.Config.RGB_565;
        }

        bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     *************************************************
     * 功能: 将Drawable转为Bitmap
     * @param drawable
     * @return
     *
     *************************************************
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {

        // The caller's width and height fix both the drawing bounds and the bitmap size, so the
        // drawable is stretched to fit.
        drawable.setBounds(0, 0, width, height);

        Bitmap bitmap;
        Bitmap.Config config;

        // Both branches choose RGB_565, so the result has no alpha channel whatever the drawable's
        // opacity.
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            config = Bitmap.Config.RGB_565;
        } else {
            config = Bitmap.Config.RGB_565;
        }

        bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     *************************************************
     * 功能: 从颜色值中取出RGB分量
     * @param color
     * @return
     *
     *************************************************
     */
    public static int[] getRGB(int color) {
        int[] rgb = new int[3];
        // Masking before shifting makes the sign of the int irrelevant, and alpha is dropped. For
        // example, 0xFF336699 gives {0x33, 0x66, 0x99}, which is {51, 102, 153}.
        rgb[0] = (color & 0xFF0000) >> 16;
        rgb[1] = (color & 0xFF00) >> 8;
        rgb[2] = (color & 0xFF);
        return rgb;
    }

    /**
     *************************************************
     * 功能: 获取到图片的旋转角度
     * @param filePath
     * @return
     *
     *************************************************
     */
    private static int getImageSpinAngle(String filePath) {

        int angle = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // A missing tag reads as ORIENTATION_NORMAL, so files without EXIF data get angle 0.
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                // Only the three pure rotations are mapped. Mirrored, transposed and undefined
                // orientations all fall here and are treated as upright.
                default:
                    angle = 0;
                    break;
            }

        } catch (IOException e) {
            // 这里的异常可以忽略
            e.printStackTrace();
        }

        return angle;
    }

    /**
     *************************************************
     * 功能: 根据图片路径获取图片的大小
     * @param sourcePath
     * @return
     *
     *************************************************
     */
    public static int[] getImageSize(String sourcePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
        // decodeFile returns no bitmap and the recycle below never runs in practice.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        Bitmap sourceBitmap = BitmapFactory.decodeFile(sourcePath, options);

        int[] size = new int[2];
        // Index 0 is the stored width and index 1 the stored height, before any EXIF rotation is
        // applied.
        size[0] = options.outWidth;
        size[1] = options.outHeight;

        //最后回收图片
        if(sourceBitmap != null && !sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
        }
        return size;
    }

    /**
     *************************************************
     * 功能: 计算图片的宽高比
     * @param overFigures
     * @param underFigure
     * @return
     *
     *************************************************
     */
    public static float getScale(int overFigures, int underFigure) {

        //不能为0，防止-infinite和infinite
        if (underFigure == 0 || overFigures == 0) {
            // A zero on either side returns 1, treated as a square ratio, instead of 0 or an
            // infinite value.
            return 1;
        }
        // For example, 16 and 9 give about 1.78.
        float scale = (float) overFigures / underFigure;

        return scale;
    }

    /**
     *************************************************
     * 功能: 保存图片
     * @param filePath
     * @param bitmap
     * @return
     *
     *************************************************
     */
    public static File saveImage(String filePath, Bitmap bitmap) {
        // Defaults to JPEG at quality 85. Like the full overload, this recycles the bitmap passed
        // in.
        return saveImage(filePath, bitmap, 85, Bitmap.CompressFormat.JPEG);
    }

    /**
     * **************************************************
     * 功能: 保存图片
     *
     * @param filePath
     * @param bitmap
     * @param quality     1-100, 清晰度
     * @param compress    压缩图片类型， 如: Bitmap.CompressFormat.JPEG/Bitmap.CompressFormat.PNG
     * @return java.io.File
     *         <p>
     *         <p>***************************************************
     */
    public static File saveImage(String filePath, Bitmap bitmap, int quality, Bitmap.CompressFormat compress) {

        File isFile = new File(filePath);
        FileOutputStream fos = null;
        boolean saved = false;

        try {
            fos = new FileOutputStream(isFile);
            // compress returns false rather than throwing when encoding fails. That flag, together
            // with any exception, decides below whether the file is kept.
            saved = bitmap.compress(compress, quality, fos);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
        }

        long targetFileSize = isFile.length();
        LOG.info(Module.COMMON, "压缩图片完成, width: %s, height: %s, size: %sKB", bitmap.getWidth(),
                                                                            bitmap.getHeight(), FileUtils.convertToKb(targetFileSize));

        // The bitmap is recycled even on failure, so the caller gives up ownership once it calls
        // this method.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // A failed save removes any partial file, but the File object is still returned. Callers
        // detect failure by checking exists(), as compressImage does.
        if (!saved) {
            isFile.delete();
        }

        return isFile;
    }

    /**
     *************************************************
     * 功能: 创建图片， 并进行旋转，
     * @param angle
     * @param bitmap
     * @return
     *
     *************************************************
     */
    private static Bitmap rotatingAndScaleImage(int angle, Bitmap bitmap, float scale) {

        Matrix matrix = new Matrix();

        // 只有比例在0和1之间才缩放， 否则保持原图大小
        if (scale > 0f && scale < 1f) {
            matrix.postScale(scale, scale);
        }

        // 拍摄的图片有方向
        if (angle > 0) {
            // postRotate runs after postScale, so the scale factor applies to the unrotated width.
            // compressImage has already swapped width and height to account for this.
            matrix.postRotate(angle);
        }

        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // 如果缩略位图对象变了, 释放缩略图
        if (newBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        LOG.info(String.format("旋转%s度图片", angle));
        return newBitmap;
    }

    /**
     * ************************************************
     * 功能: 生成纯色的bitmap
     *
     * @param rgb    颜色
     * @param width  宽度
     * @param height 高度
     * @return android.graphics.Bitmap
     *         <p>
     *         <p>************************************************
     */
    public static Bitmap rgb2Bitmap(int rgb, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // drawColor fills every pixel with rgb. On an RGB_565 bitmap alpha is not stored, so any
        // alpha in rgb has no effect.
        canvas.drawColor(rgb);
        int[] rgbArr = getRGB(rgb);
        // This drawARGB call uses alpha 0.
        canvas.drawARGB(0, rgbArr[0], rgbArr[1], rgbArr[2]);
        return bitmap;
    }

    /**
     * 设置全屏图片
     *
     * @param activity    宿主activity
     * @param relativeDyn 动画容器布局
     * @param overFigure  改变比例的宽高数字
     * @param underFigure 改变比例的宽高数字
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setFullScreenImageScale(Activity activity, View relativeDyn, int overFigure, int underFigure) {

        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;
        ViewGroup.LayoutParams para = relativeDyn.getLayoutParams();
        int hei = 0;
        if (overFigure == 0) {
            hei = screenWidth;
        } else {
            // Height keeps the ratio underFigure to overFigure against the full screen width. On a
            // 1080-pixel screen, 16 and 9 give 1080*9/16 = 607, after integer truncation. An
            // overFigure of 0 makes the view square.
            hei = (screenWidth * underFigure) / overFigure;
        }

        // The view's existing params object is changed in place and returned. A view that has no
        // params yet gets nothing set, and null is returned.
        if (para != null) {
            para.height = hei;
            para.width = screenWidth;
        }
        return para;
    }

    /**
     * 设置全屏图片（左右各留出margin间距）
     *
     * @param activity    宿主activity
     * @param relativeDyn 动画容器布局
     * @param overFigure  改变比例的宽高数字
     * @param underFigure 改变比例的宽高数字
     * @param margin      间距的dimen资源id
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setFullScreenImageScale(Activity activity, View relativeDyn, int overFigure, int underFigure, int margin) {

        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;
        ViewGroup.LayoutParams para = relativeDyn.getLayoutParams();

        // The incoming margin is a dimension resource id and is replaced here by its pixel value,
        // which is taken off both sides.
        margin = activity.getResources().getDimensionPixelOffset(margin);
        // For example, a 1080-pixel screen with a 20-pixel margin gives a width of 1040.
        int width = screenWidth - margin * 2;
        int hei = 0;
        if (overFigure == 0) {
            hei = width;
        } else {
            // 高度按整个屏幕宽度计算
            hei = (screenWidth * underFigure) / overFigure;
        }

        if (para != null) {
            para.height = hei;
            para.width = width;
        }
        return para;
    }


    /**
     * 设置不带间距的bitmap图片宽度为屏幕的1/columns
     *
     * @param activity
     * @param fragment
     * @param imgView
     * @param columns
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setColumnImageScaleNoMargin(Activity activity, Fragment fragment, View imgView, int columns) {

        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;

        ViewGroup.LayoutParams para = imgView.getLayoutParams();

        // Integer division drops the remainder. A 1080-pixel screen and 3 columns gives 360 by
        // 360, and 0 columns throws ArithmeticException.
        int width = screenWidth / columns;
        int height = width;

        if (para != null) {
            para.height = height;
            para.width = width;
        }
        return para;
    }


    /**
     * 设置不带间距的bitmap图片宽缩放
     *
     * @param activity
     * @param fragment
     * @param imgView
     * @param columns
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setColumnImageScaleNoMarginScale(Activity activity, Fragment fragment,
                                                                          View imgView, int columns, float scale) {

        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;

        ViewGroup.LayoutParams para = imgView.getLayoutParams();

        int width = screenWidth / columns;
        // scale is width divided by height, so a 360-pixel width with scale 1.5 gives a height of
        // 240.
        int height = (int) (width / scale);

        if (para != null) {
            para.height = height;
            para.width = width;
        }
        return para;
    }

    /**
     * 设置特定值的图片缩放
     *
     * @param imgView 图片
     * @param width   特定宽度
     * @param height  特定高度
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setCustomImageScale(View imgView, int width, int height) {

        // No screen or ratio math here: the given sizes, in pixels, are written directly.
        ViewGroup.LayoutParams para = imgView.getLayoutParams();

        if (para != null) {
            para.height = height;
            para.width = width;
        }
        return para;
    }

    /**
     * 设置带间距的bitmap图片宽度为屏幕的1/columns
     *
     * @param activity
     * @param fragment
     * @param imgView
     * @param columns
     * @param margin
     * @param scale    宽高比例，等宽等高传值为1
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setColumnImageScaleMargin(Activity activity, Fragment fragment, View imgView, int columns, int margin, float scale) {
        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;

        ViewGroup.LayoutParams para = imgView.getLayoutParams();

        // Here margin is already in pixels and is the total spacing, taken off once before
        // dividing. For example, (1080 - 30) / 3 = 350 wide, and with scale 1 the view is 350
        // tall.
        int width = (screenWidth - margin) / columns;
        int height = (int) (width / scale);

        if (para != null) {
            para.height = height;
            para.width = width;
        }
        return para;
    }

    /**
     * 设置等高等宽带间距的bitmap图片（与上一方法的区别是高度和宽度相等）
     *
     * @param activity
     * @param fragment
     * @param imgView
     * @param columns
     * @param margin
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setColumnImageScaleMargin(Activity activity, Fragment fragment, View imgView, int columns, int margin) {
        // A scale of 1 makes each cell square.
        return setColumnImageScaleMargin(activity, fragment, imgView, columns, margin, 1f);
    }

    /**
     * 设置带间距的等宽等高图片（宽为(屏幕宽度-间距)/列数）
     *
     * @param activity
     * @param imgView
     * @param overFigure  总间距
     * @param underFigure 列数
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setColumnImageScale(Activity activity, View imgView, int overFigure, int underFigure) {

        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;
        ViewGroup.LayoutParams para = imgView.getLayoutParams();


        // overFigure is the total spacing and underFigure the column count, so (1080 - 30) / 3
        // gives a 350-pixel square.
        int realWidth = (screenWidth - overFigure) / underFigure;
        int realHeight = realWidth;

        if (para != null) {
            para.height = realHeight;
            para.width = realWidth;
        }
        return para;
    }

    /**
     * 设置列表对不等高图片的适配（宽根据跨度占据屏幕，每个跨度扣除15dp间距）
     *
     * @param activity 宿主activity
     * @param relativeDyn 动画容器布局
     * @param overFigure  改变比例的宽高数字
     * @param underFigure 改变比例的宽高数字
     * @param span 占据屏幕
     * @return android.view.ViewGroup.LayoutParams
     *         <p>
     *         <p>************************************************
     */
    public static ViewGroup.LayoutParams setSpanImageScale(Activity activity, View relativeDyn, int overFigure, int underFigure,int span) {

        int screenWidth = DevicesUtils.getScreenResolution(activity).widthPixels;
        // 15dp is taken off once per span. On a screen where 15dp is 45 pixels, a 1080-pixel width
        // with span 2 becomes 990.
        screenWidth = screenWidth - DisplayUtils.dp2px(activity.getApplicationContext(),15) * span;
        ViewGroup.LayoutParams para = relativeDyn.getLayoutParams();
        int hei = 0;
        // The view's width is its share of the reduced screen width, so 990 / 2 = 495 in the
        // example above.
        int wei = screenWidth / span;
        if (overFigure == 0) {
            hei = wei;
        } else {
            // The height comes from the whole reduced width, not from the per-span width. With 4
            // and 3 the example gives 990 * 3 / 4 = 742.
            hei = (screenWidth * underFigure) / overFigure;
        }

        if (para != null) {
            para.height = hei;
            para.width = wei;
        }
        return para;
    }


}
