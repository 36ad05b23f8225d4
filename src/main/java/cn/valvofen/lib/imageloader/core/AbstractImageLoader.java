/*
 * Base image loader that concrete loaders extend. It shares request checks, URL resolution and
 * interceptor dispatch with them. A request is meant to pass isImageNameNull and isIllegal before
 * getImageUrl resolves its address. Resolution either keeps a direct path or URL as given, or
 * builds one with the pluggable URL generator and the stored Configuration. Because configuration
 * starts null and only reConfigure sets it, reConfigure should run before remote URLs are
 * generated or setConfiguration4Source is used.
 */
package cn.valvofen.lib.imageloader.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.res.ViewIds;

import cn.valvofen.lib.imageloader.model.Configuration;
import cn.valvofen.lib.imageloader.model.ImageResource;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 抽象图片加载适配器
 *
 */
public abstract class AbstractImageLoader implements IImageLoader, IImageLoader.Unsafe {
    /**
     * 图片请求的最大超时时间
     */
    protected static final int DOWNLOAD_TIMEOUT_SECONDS = 60;
    /**
     * getImageUrl tests these schemes with contains, while isLocalImage tests them with
     * startsWith.
     */
    private static final String SCHEME_HTTP = "http://";
    private static final String SCHEME_HTTPS = "https://";
    /**
     * 拦截器集合
     */
    private List<ImageloaderInterceptor> interceptors = new ArrayList<>();
    /**
     * 配置项
     */
    private Configuration configuration;
    /**
     * 图片URL生成器
     */
    private IImageUrlGenerator imageUrlGenerator = new AliOSSImageUrlGenerator();

    /**
     * Clears the target view before rejecting a request, so a stale bitmap does not stay on
     * screen. A finishing activity is rejected, and so is a fragment whose getActivity() is null;
     * every other case counts as valid.
     */
    private static boolean fragmentOrActivityIsValid(ImageResource source) {
        if (source.getActivity() != null && source.getActivity().isFinishing()) {
            if (source.getImageView() != null) {
                source.getImageView().setImageBitmap(null);
            }
            LOG.warning(Module.IMAGELOADER, String.format("activity [%s] isFinishing", source.getActivity()));
            return false;
        }
        if (source.getFragment() != null && source.getFragment().getActivity() == null) {
            if (source.getImageView() != null) {
                source.getImageView().setImageBitmap(null);
            }
            LOG.warning(Module.IMAGELOADER, "Fragment还未添加到Activity就执行了加载图片的逻辑");
            return false;
        }
        return true;
    }

    /**
     * Null interceptors are ignored. Duplicates are kept, so an interceptor added twice is
     * notified twice.
     */
    @Override
    public void addInterceptor(ImageloaderInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /**
     * 根据Context/Activity获取Context
     *
     * @param source source
     * @return 优先返回source的context, 否则返回activity
     */
    protected Context getContext(ImageResource source) {
        // The explicit context wins and the activity is the fallback. If both are null,
        // requireNonNull throws a NullPointerException with this message.
        Context context = source.getContext() != null ? source.getContext() :
                (source.getActivity() != null ? source.getActivity() : null);
        return Objects.requireNonNull(context, "context或activity不能为空");
    }

    /**
     * 获取加载链接
     *
     * @param imageView imageView
     * @return String
     */
    @Override
    public String getImageTagUrl(View imageView) {
        String url = null;

        //非空判断
        if (imageView != null) {
            // Only a String stored under this tag key is returned; a missing tag or any other type
            // gives null.
            Object tagObj = imageView.getTag(ViewIds.CACHE_UR_LTAG);
            if (tagObj != null && tagObj instanceof String) {
                url = (String) tagObj;
            }
        }

        return url;
    }


    /**
     * 获取图片URL
     * <p>
     * 如果是本地图片，则直接返回本地图片路径
     * 否则，根据配置动态生成url
     *
     * @param source source
     * @return String
     */
    protected String getImageUrl(ImageResource source) {
        String imageUrl;
        if (TextUtils.isEmpty(source.getImageName()) ||
                source.getImageName().startsWith("/") ||
                source.getImageName().contains(SCHEME_HTTP) ||
                source.getImageName().contains(SCHEME_HTTPS)) {
            imageUrl = source.getImageName();
        } else {
            imageUrl = imageUrlGenerator.getImageUrl(source, configuration);
        }
        return imageUrl;
    }


    /**
     * 是否非法
     *
     * @param source source
     * @return true : 如果长宽为0或者activity fragment 状态不正常则进入true表示不执行后续动作，反之false表示还可以做其他操作
     */
    protected boolean isIllegal(ImageResource source) {
        // The lifecycle check runs first, so a dead screen is reported before a size problem.
        // Either failure gives the listener the resolved URL and an InvalidParameterException.
        if (!fragmentOrActivityIsValid(source)) {
            if (source.getListener() != null) {
                String imageUrl = getImageUrl(source);
                source.getListener().onException(imageUrl,
                        new InvalidParameterException(String.format("Activity或Fragment状态不正常, imageUrl: [%s]",
                                source.getImageName())));
            }
            return true;
        } else if (source.getImageViewWidth() <= 0 || source.getImageViewHeight() <= 0) {
            if (source.getListener() != null) {
                String imageUrl = getImageUrl(source);
                source.getListener().onException(imageUrl,
                        new InvalidParameterException(String.format("宽高不能为0, imageUrl: [%s]",
                                source.getImageName())));
            }
            return true;
        }
        return false;
    }

    /**
     * 获取图片名为null
     *
     * @param source source
     * @return true为名为null 返回false表示图片名不为空 可以进行正常操作
     */
    protected boolean isImageNameNull(ImageResource source) {
        // The view shows the placeholder when its resource id is positive, and is cleared
        // otherwise. The listener then receives a null URL, because there is nothing to resolve.
        if (TextUtils.isEmpty(source.getImageName())) {
            if (source.getImageView() != null) {
                if (source.getPlaceHolderResId() > 0) {
                    source.getImageView().setImageResource(source.getPlaceHolderResId());
                } else {
                    source.getImageView().setImageBitmap(null);
                }
            }
            if (source.getListener() != null) {
                source.getListener().onException(null, new InvalidParameterException("url为空不合法"));
            }
            return true;
        }
        return false;
    }


    /**
     * 是否为本地图片
     *
     * @param source source
     * @return true为本地图url
     */
    protected boolean isLocalImage(ImageResource source) {
        // Only names starting with "/" are treated as local files.
        if (source.getImageName() == null) {
            return false;
        } else if (!source.getImageName().startsWith("/")) {
            return false;
        } else if (source.getImageName().startsWith(SCHEME_HTTP) || source.getImageName().startsWith(SCHEME_HTTPS)) {
            return false;
        }
        return true;
    }


    protected void onDidLoadImage(ImageView view, String imageUrl) {
        // Interceptors run in the order they were added.
        for (ImageloaderInterceptor interceptor : interceptors) {
            interceptor.onDidLoadImage(view, imageUrl);
        }
    }

    @Override
    public void reConfigure(Configuration configuration) {
        // A null configuration is ignored and the previous one is kept.
        if (configuration != null) {
            this.configuration = configuration;
        }
    }

    @Override
    public void setConfiguration4Source(ImageResource source) {
        // Passes the current configuration to the source, which is null if reConfigure has not
        // been called yet.
        source.configuration(configuration);
    }

    @Override
    public void setImageUrlGenerator(IImageUrlGenerator generator) {
        // A null generator is ignored and the current one is kept.
        if (generator != null) {
            this.imageUrlGenerator = generator;
        }
    }

    @Override
    public IImageLoader.Unsafe getUnsafe() {
        // The loader is its own Unsafe view.
        return this;
    }
}
