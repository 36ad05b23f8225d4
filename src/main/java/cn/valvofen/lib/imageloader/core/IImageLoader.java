package cn.valvofen.lib.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.valvofen.lib.imageloader.model.Configuration;
import cn.valvofen.lib.imageloader.model.ImageResource;

import java.io.File;

/**
 * 图片加载适配器
 *  IImageLoader 暴露给外部调用的方法
 *
 */
public interface IImageLoader {
    /**
     * 配置
     *
     * @param configuration configuration
     */
    void reConfigure(Configuration configuration);

    /**
     * 设置imageurl生成器
     *
     * @param generator 默认为阿里云裁剪 {@link AliOSSImageUrlGenerator}
     */
    void setImageUrlGenerator(IImageUrlGenerator generator);

    /**
     * 加载图片 加载完成后回调onResourceReady或者onException
     *
     * @param source source
     */
    void load(ImageResource source);

    /**
     * cache 源文件
     *
     * @param source source
     */
    void cache(ImageResource source);

    /**
     * 返回源文件(同步阻塞)
     *
     * @param source source
     * @return {@link File}
     */
    File sysLoad2File(ImageResource source);

    /**
     * 返回源Bitmap(同步阻塞)
     *
     * @param source source
     * @return {@link Bitmap}
     */
    Bitmap sysLoad2Bitmap(ImageResource source);


    /**
     * 暂停请求图片
     *
     * @param context context
     */
    void pauseRequests(Context context);

    /**
     * 重启请求图片
     *
     * @param context context
     */
    void resumeRequests(Context context);


    /**
     * 清除ImageView请求
     *
     * @param imageView imageView
     */
    void clearRequest(ImageView imageView);

    /**
     * 获取ImageView内的加载链接
     *
     * @param imageView imageView
     */
    String getImageTagUrl(View imageView);

    /**
     * trimMemory
     *
     * @param context    context
     * @param trimMemory trimMemory
     */
    void trimMemory(Context context, int trimMemory);

    /**
     * clearDiskCache
     *
     * @param context context
     */
    void clearDiskCache(Context context);

    /**
     * clearMemory
     *
     * @param context context
     */
    void clearMemory(Context context);

    /**
     * 添加拦截器
     *
     * @param interceptor 拦截器
     */
    void addInterceptor(ImageloaderInterceptor interceptor);

    /**
     * 不安全的操作 返回Unsafe对象进行
     *
     * @return IImageLoader.Unsafe
     */
    Unsafe getUnsafe();

    /**
     * Kept apart from the main interface; it only pushes the loader-wide configuration into one
     * source.
     */
    interface Unsafe {
        /**
         * 将已设置的config应用到source
         *
         * @param source source
         */
        void setConfiguration4Source(ImageResource source);
    }
}
