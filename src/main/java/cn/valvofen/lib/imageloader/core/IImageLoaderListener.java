package cn.valvofen.lib.imageloader.core;

import android.graphics.Bitmap;

/**
 * 图片加载监听
 *
 */
public interface IImageLoaderListener {

    /**
     * 成功
     * @param imageUrl imageUrl
     * @param resource Bitmap
     * @param isFirstResource 是否第一次加载
     * @param isDataFromCache 从缓存中加载
     * @return 是否需要处理UI
     */
    boolean onResourceReady(String imageUrl, Bitmap resource, boolean isFirstResource,
                            boolean isDataFromCache);

    /**
     * 发生了错误
     * @param imageUrl  imageUrl
     * @param e 异常
     */
    void onException(String imageUrl, Exception e);
}
