/*
 * Loads images through Glide as a process-wide singleton behind the AbstractImageLoader API. build
 * turns an ImageResource into a bitmap request: it picks a fragment or activity request manager,
 * chooses between a local File or Uri model and a remote URL, wraps the caller's listener with
 * logging, and applies cache, size, encoder and scale settings. load, cache and the two sysLoad
 * methods each first call setConfiguration4Source on the resource. They then bind the request to
 * an ImageView, prefetch into a discarded target, or block for a Bitmap or File. reConfigure also
 * feeds the disk cache size that DefaultGlideModule reads.
 */
package cn.valvofen.lib.imageloader.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import app.res.ViewIds;

import cn.valvofen.lib.imageloader.core.AbstractImageLoader;
import cn.valvofen.lib.imageloader.core.IImageLoaderListener;
import cn.valvofen.lib.imageloader.model.Configuration;
import cn.valvofen.lib.imageloader.model.EnumCacheType;
import cn.valvofen.lib.imageloader.model.EnumImageFormat;
import cn.valvofen.lib.imageloader.model.EnumScaleType;
import cn.valvofen.lib.imageloader.model.ImageResource;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载器
 * 支持缓存策略
 */
public class GlideImageLoader extends AbstractImageLoader {

    private static GlideImageLoader imageloader = new GlideImageLoader();

    public static GlideImageLoader getInstance() {
        return imageloader;
    }

    /**
     * Returns null when isIllegal rejects the resource, and callers check for this before binding.
     * The fragment's request manager is preferred so that the request follows that fragment's
     * lifecycle; otherwise the activity's is used.
     */
    private BitmapRequestBuilder build(ImageResource resource) {
        if (isIllegal(resource)) {
            return null;
        }

        RequestManager requestManage;
        if(resource.getFragment() != null)
            requestManage = Glide.with(resource.getFragment());
        else
            requestManage = Glide.with(resource.getActivity());

        String imageName = resource.getImageName();
        boolean isLocalUri = isLocalUri(imageName);
        boolean isLocalFile = isAbsoluteFilePath(imageName);
        // 以"/"、"sdcard/"、"content://"或"file://"开头时，按本地资源加载。
        boolean isOpenLocalModel = (isLocalUri || isLocalFile);

        // Local names become a File or Uri; only remote URLs from getImageUrl are tagged on the
        // view under CACHE_UR_LTAG and later passed to onDidLoadImage.
        Object modelSrc; // 图片数据源model
        if (isOpenLocalModel) {
            modelSrc = toLocalModel(imageName);
        } else {
            modelSrc = getImageUrl(resource);
            if (resource.getImageView() != null) {
                resource.getImageView().setTag(ViewIds.CACHE_UR_LTAG, modelSrc);
            }
        }

        // The wrapper is attached even when the caller gave no listener, so every outcome is still
        // logged.
        RequestListener requestListener = getRequestListener(resource.getListener());
        requestListener = wrapWithLogListener(requestListener);
        DiskCacheStrategy cacheStrategy = getDiskCacheStrategy(resource.getCacheType());

        // The same resource id serves as both placeholder and error image.
        BitmapRequestBuilder requestBuilder = requestManage
                .load(modelSrc)
                .asBitmap()
                .dontAnimate() // 取消图片显示时的渐入渐出效果
                .listener(requestListener)
                .placeholder(resource.getPlaceHolderResId())
                .error(resource.getPlaceHolderResId())
                .diskCacheStrategy(cacheStrategy);

        int realWidth = resource.getImageViewWidth();
        int realHeight = resource.getImageViewHeight();
        // The size is overridden only when both dimensions are positive; otherwise Glide sizes the
        // request from its target, such as the view's measured size.
        if (realWidth > 0 && realHeight > 0) {
            requestBuilder = requestBuilder.override(realWidth, realHeight);
        }

        setEncoder(requestBuilder, resource.getFormat());
        setScaleType(requestBuilder, resource.getScaleType());

        // A cache type whose memory flag is off also bypasses Glide's memory cache, whatever disk
        // strategy it was mapped to.
        if (!resource.getCacheType().isMemoryEnable()) {
            requestBuilder.skipMemoryCache(true);
            LOG.warning(Module.IMAGELOADER, "注意此url没有缓存到内存, model: [%s]", String.valueOf(modelSrc));
        }

        if (!isOpenLocalModel && resource.getImageView() != null) {
            onDidLoadImage(resource.getImageView(), String.valueOf(modelSrc));
        }
        return requestBuilder;
    }

    /**
     * ONLY_MEMORY stores nothing on disk, the SOURCE types keep the downloaded original, and the
     * RESULT types keep the transformed result. Any other type falls back to ALL, which keeps
     * both.
     */
    private DiskCacheStrategy getDiskCacheStrategy(EnumCacheType enumCacheType) {
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
        switch (enumCacheType) {
            case ONLY_MEMORY:
                cacheStrategy = DiskCacheStrategy.NONE;
                break;
            case MEMORY_DISK_SOURCE:
            case ONLY_DISK_SOURCE:
                cacheStrategy = DiskCacheStrategy.SOURCE;
                break;
            case MEMORY_DISK_RESULT:
            case ONLY_DISK_RESULT:
                cacheStrategy = DiskCacheStrategy.RESULT;
                break;
            default:
                break;
        }
        return cacheStrategy;
    }

    /**
     * Returns null when there is no caller listener. Both callbacks return false so that Glide
     * still does its default handling, setting the bitmap or error drawable on the target; the
     * model reaches the caller as its string form.
     */
    private RequestListener getRequestListener(final IImageLoaderListener listener) {
        return listener != null ? new RequestListener<Object, Bitmap>() {
            @Override
            public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onException(String.valueOf(model), e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResourceReady(String.valueOf(model), resource, isFirstResource, isFromMemoryCache);
                }
                return false;
            }
        } : null;
    }

    private static boolean isAbsoluteFilePath(String imageName) {
        if (imageName == null)
            return false;

        imageName = imageName.trim().toLowerCase();
        // re1: 绝对地址
        boolean isAbsoluteSDPath = imageName.startsWith("/");

        // re2: 相对地址
        boolean isRelativeSDPath = imageName.startsWith("sdcard/");

        return isAbsoluteSDPath || isRelativeSDPath;
    }

    private static boolean isLocalUri(String imageName) {
        if (imageName == null)
            return false;

        imageName = imageName.trim().toLowerCase();
        // re1: Content Scheme
        boolean isContentScheme = imageName.startsWith(ContentResolver.SCHEME_CONTENT + "://");

        // re2: File Scheme
        boolean isFileScheme = imageName.startsWith(ContentResolver.SCHEME_FILE + "://");
        return isContentScheme || isFileScheme;
    }

    /**
     * Each listed format uses quality 100 for bitmaps Glide writes to its disk cache; any other
     * format leaves Glide's default encoder in place.
     */
    private void setEncoder(BitmapRequestBuilder requestBuilder, EnumImageFormat enumImageFormat) {
        switch (enumImageFormat) {
            case PNG:
                requestBuilder.encoder(new BitmapEncoder(Bitmap.CompressFormat.PNG, 100));
                break;
            case JPG:
                requestBuilder.encoder(new BitmapEncoder(Bitmap.CompressFormat.JPEG, 100));
                break;
            case WEBP:
                requestBuilder.encoder(new BitmapEncoder(Bitmap.CompressFormat.WEBP, 100));
                break;
            default:
                break;
        }
    }

    /**
     * Only FIT_CENTER and CENTER_CROP add a transformation; every other scale type leaves the
     * request as it is.
     */
    private void setScaleType(BitmapRequestBuilder requestBuilder, EnumScaleType enumScaleType) {
        switch (enumScaleType) {
            case FIT_CENTER:
                // 对齐图片(适应)
                requestBuilder.fitCenter();
                break;
            case CENTER_CROP:
                // 居中裁剪
                requestBuilder.centerCrop();
                break;
        }
    }

    /**
     * Uses the same scheme test as isLocalUri. Content and file names become a Uri parsed from the
     * original string; anything else, such as "/sdcard/a.jpg", becomes a File.
     */
    private static Object toLocalModel(String imageName) {
        if (imageName == null) {
            return null;
        }
        String lowerName = imageName.trim().toLowerCase();
        Object model;
        if (lowerName.startsWith(ContentResolver.SCHEME_CONTENT + "://") || lowerName.startsWith(ContentResolver.SCHEME_FILE + "://")) {
            model = Uri.parse(imageName);
        } else {
            model = new File(imageName);
        }
        return model;
    }

    /**
     * Logs every failure as a warning and every success at debug level, then defers to origin;
     * with no origin it returns false so that Glide handles the result itself.
     */
    private static RequestListener wrapWithLogListener(final RequestListener origin) {
        return new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                String errorMessage = e != null ? e.getMessage() : "null";
                LOG.warning(Module.IMAGELOADER,
                        String.format("Glide load fail. model=%s, first=%s, err=%s",
                                String.valueOf(model), isFirstResource, errorMessage), e);
                return origin != null && origin.onException(e, model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMem, boolean isFirstResource) {
                LOG.debug(Module.IMAGELOADER,
                        String.format("Glide loaded. model=%s, mem=%s, first=%s",
                                String.valueOf(model), isFromMem, isFirstResource));
                return origin != null && origin.onResourceReady(resource, model, target, isFromMem, isFirstResource);
            }
        };
    }

    @Override
    public void cache(final ImageResource resource) {
        getUnsafe().setConfiguration4Source(resource);
        // Nothing is loaded when build rejects the resource or no listener is set, since the
        // outcome reaches the caller only through the request listener.
        BitmapRequestBuilder requestBuilder = build(resource);
        if (requestBuilder == null || resource.getListener() == null) {
            return;
        }

        requestBuilder.priority(Priority.IMMEDIATE);
        // 预下载
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap collectedBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // The listener is already notified by the request listener attached in build.
            }
        });
    }

    @Override
    public void clearDiskCache(Context context) {
        // Glide requires this call on a background thread.
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void clearRequest(ImageView imageView) {
        Glide.clear(imageView);
    }

    @Override
    public void load(ImageResource resource) {
        getUnsafe().setConfiguration4Source(resource);
        if (isImageNameNull(resource)) {
            return;
        }
        // The name check and build must both pass, and the resource must carry an ImageView;
        // otherwise nothing is loaded and no placeholder is set.
        BitmapRequestBuilder requestBuilder = build(resource);
        if (requestBuilder == null || resource.getImageView() == null) {
            return;
        }
        requestBuilder.into(resource.getImageView());
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void reConfigure(Configuration configuration) {
        super.reConfigure(configuration);
        // Glide reads DISK_MAX_SIZE only while applying module options, so this must run before
        // Glide is first initialized for the new size to apply.
        DefaultGlideModule.DISK_MAX_SIZE = configuration.getDiskMaxSize();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public Bitmap sysLoad2Bitmap(ImageResource resource) {
        getUnsafe().setConfiguration4Source(resource);
        // Blocks the calling thread until Glide delivers the bitmap at the view's width and
        // height. The application context keeps the request unbound from any activity lifecycle.
        // An interrupt restores the thread's interrupt flag, and both failure paths return null.
        String imageUrl = getImageUrl(resource);
        try {
            return Glide.with(getContext(resource).getApplicationContext())
                        .load(imageUrl)
                        .asBitmap()
                        .priority(Priority.IMMEDIATE)
                        .into(resource.getImageViewWidth(), resource.getImageViewHeight())
                        .get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public File sysLoad2File(ImageResource resource) {
        getUnsafe().setConfiguration4Source(resource);
        String imageUrl = getImageUrl(resource);
        // Downloads the source at original size and waits at most 60 seconds; any failure,
        // including a timeout, yields null.
        FutureTarget<File> future = Glide.with(getContext(resource).getApplicationContext())
                .load(imageUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {    // this is great catch-all for the exceptions we can get (interrupts, timeouts, etc)
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }
}
