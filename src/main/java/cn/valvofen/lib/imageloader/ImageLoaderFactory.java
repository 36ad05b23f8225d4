/*
 * Hands out one GlideImageLoader created when the class loads, so every caller configures and uses
 * that same shared instance.
 */
package cn.valvofen.lib.imageloader;

import cn.valvofen.lib.imageloader.core.IImageLoader;
import cn.valvofen.lib.imageloader.glide.GlideImageLoader;

/**
 * ImageLoader工厂
 */
public class ImageLoaderFactory {
    private static final IImageLoader imageLoader = new GlideImageLoader();

    /**
     * 加载器
     *
     * @return {@link IImageLoader}
     */
    public static IImageLoader getLoader() {
        return imageLoader;
    }

}
