/*
 * Describes one image load: the host objects (activity, fragment or context), the target view and
 * its size, a listener, and per-image overrides of cache type, format, placeholder, quality and
 * scale type. Setters return this for chaining. Override getters return the per-image value when
 * it was set (non-null, or above 0 for ints) and otherwise fall back to the attached
 * Configuration, so a Configuration must be supplied before those getters are called.
 */
package cn.valvofen.lib.imageloader.model;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.valvofen.lib.imageloader.core.IImageLoaderListener;

import java.lang.ref.WeakReference;

/**
 * 创建一个图片资源
 */
public class ImageResource {

    private Activity activity;

    private EnumCacheType cacheType;

    private Configuration configuration;

    private Context context;

    private EnumImageFormat format;

    private Fragment fragment;

    private String imageName;

    /**
     * Held weakly so this request does not keep the view alive; getImageView returns null once the
     * view has been collected or if it was never set.
     */
    private WeakReference<ImageView> imageView;

    /**
     * Width and height are stored as given, with no default or fallback, and are 0 if never set.
     */
    private int imageViewHeight;

    private int imageViewWidth;

    private IImageLoaderListener listener;

    private int placeHolderResId;

    private int quality;

    private EnumScaleType scaleType;

    public ImageResource activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImageResource cacheType(EnumCacheType cacheType) {
        this.cacheType = cacheType;
        return this;
    }

    /**
     * 配置资源的基础信息
     */
    public ImageResource configuration(Configuration configuration) {

        // A null argument is ignored, which keeps any configuration set earlier instead of
        // clearing it.
        if (configuration != null) {
            this.configuration = configuration;
        }
        return this;
    }

    public ImageResource context(Context context) {
        this.context = context;
        return this;
    }

    public ImageResource format(EnumImageFormat format) {
        this.format = format;
        return this;
    }

    public ImageResource fragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public EnumCacheType getCacheType() {
        if (cacheType != null) {
            return cacheType;
        }
        // Reached only when no per-image cache type was set; the Configuration constructor ensures
        // this is non-null (ALL by default).
        return configuration.getCacheType();
    }

    public Context getContext() {
        return context;
    }

    public EnumImageFormat getFormat() {
        if (format != null) {
            return format;
        }
        return configuration.getImageFormat();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getImageName() {
        return imageName;
    }

    public ImageView getImageView() {
        if (imageView != null) {
            return imageView.get();
        }
        return null;
    }

    public int getImageViewHeight() {
        return imageViewHeight;
    }

    public int getImageViewWidth() {
        return imageViewWidth;
    }

    public IImageLoaderListener getListener() {
        return listener;
    }

    public int getPlaceHolderResId() {
        // Only positive ids override. A value of 0 or below falls back to the configuration, whose
        // own default is 0.
        if (placeHolderResId > 0) {
            return placeHolderResId;
        }
        return configuration.getPlaceHolderResid();
    }

    public int getQuality() {
        // For example, quality(0) with a configuration quality of 85 gives 85, while quality(60)
        // gives 60.
        if (quality > 0) {
            return quality;
        }
        return configuration.getQuality();
    }

    public EnumScaleType getScaleType() {
        if (scaleType != null) {
            return scaleType;
        }
        return configuration.getScaleType();
    }

    public ImageResource imageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public ImageResource imageView(ImageView imageView) {
        // A null view is wrapped as well, so getImageView then returns null through the reference.
        this.imageView = new WeakReference<>(imageView);
        return this;
    }

    public ImageResource imageViewHeight(int imageViewHeight) {
        this.imageViewHeight = imageViewHeight;
        return this;
    }

    public ImageResource imageViewWidth(int imageViewWidth) {
        this.imageViewWidth = imageViewWidth;
        return this;
    }

    /**
     * 加载时状态、错误的监听器
     */
    public ImageResource listener(IImageLoaderListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageResource placeHolderResId(int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
        return this;
    }

    public ImageResource quality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageResource scaleType(EnumScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }
}
