package cn.valvofen.lib.imageloader.core;

import android.widget.ImageView;

/**
 * AbstractImageLoader calls every registered interceptor in registration order.
 */
public interface ImageloaderInterceptor {

    /**
     * 网络图片加载完毕,图片显示到界面上时回调
     *
     * @param view     要显示图片的View
     * @param imageUrl 网络图片url地址
     */
    void onDidLoadImage(ImageView view, String imageUrl);
}
