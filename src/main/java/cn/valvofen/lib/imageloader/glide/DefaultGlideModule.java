/*
 * Configures Glide's disk, memory and bitmap caches and sends network image loads through an
 * OkHttp client that reports download progress. Callers register a UIProgressListener per URL with
 * expect. The interceptor wraps each response body so that every read reports cumulative bytes to
 * one DispatchingProgressListener. That listener looks the URL up in a shared static map and posts
 * throttled updates to the main thread. State for a URL is cleared on the final chunk or by
 * forget, and DISK_MAX_SIZE must be set through GlideImageLoader.reConfigure before Glide applies
 * this module's options.
 */
package cn.valvofen.lib.imageloader.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DefaultGlideModule implements GlideModule {
    // 由 GlideImageLoader.reConfigure 设置
    static int DISK_MAX_SIZE;

    /**
     * The key must equal the HttpUrl string form of the request URL, because update looks
     * listeners up by url.toString(); a listener stored under any other spelling is never called.
     */
    public static void expect(String url, UIProgressListener listener) {
        DispatchingProgressListener.expect(url, listener);
    }

    /**
     * Wraps each response so that its body counts bytes as Glide reads them; request.url() is
     * taken from the request this interceptor sees, and that is the key progress is reported
     * under.
     */
    private static Interceptor createInterceptor(final ResponseProgressListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new OkHttpProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    /**
     * Drops both the listener and the last dispatched step, so a later expect for the same URL
     * starts its throttling from scratch.
     */
    public static void forget(String url) {
        DispatchingProgressListener.forget(url);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置Tag
        ViewTarget.setTagId(ViewIds.lib_imageloader_glide_tag_id);

        File cacheLocation = SDcardUtils.getDataCachePath(context, "image");
        builder.setDiskCache(new DiskLruCacheFactory(cacheLocation.getAbsolutePath(), DISK_MAX_SIZE));
        LOG.info(Module.IMAGELOADER, "图片加载器配置, 磁盘缓存目录: [%s]", cacheLocation.getAbsolutePath());
        LOG.info(Module.IMAGELOADER, "图片加载器配置, 磁盘缓存大小: [%s]", FileUtils.convertToMb(DISK_MAX_SIZE));

        // The device-derived sizes feed both the log lines and the actual caches below, so the
        // logged values are the ones in effect.
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator(context);
        final int calculatedBitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();
        final int calculatedMemoryCacheSize = memorySizeCalculator.getMemoryCacheSize();
        double bitPoolSizeValue = FileUtils.convertToMb(calculatedBitmapPoolSize);
        double memoryCacheSizeValue = FileUtils.convertToMb(calculatedMemoryCacheSize);
        LOG.info(Module.IMAGELOADER, "图片加载器配置, bitPoolSizeValue: [%s]", bitPoolSizeValue);
        LOG.info(Module.IMAGELOADER, "图片加载器配置, memoryCacheSizeValue: [%s]", memoryCacheSizeValue);

        // 定义图片质量(图片呈现的格式)。8888质量最好，但内存开销最大；565相反。
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setMemoryCache(new LruResourceCache(calculatedMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(calculatedBitmapPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The factory is registered for GlideUrl to InputStream, so Glide fetches network models
        // with this client and every such load passes the progress interceptor.
        builder.interceptors().add(createInterceptor(new DispatchingProgressListener()));
        OkHttpClient client = builder.build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);
        glide.register(GlideUrl.class, InputStream.class, factory);
    }

    /**
     * Implementations are called on the main thread, because DispatchingProgressListener posts
     * through a main-looper Handler.
     */
    public interface UIProgressListener {

        /**
         * Control how often the listener needs an update. 0% and 100% will always be dispatched.
         *
         * @return in percentage (0.2 = call {@link #onProgress} around every 0.2 percent of progress)
         */
        float getGranualityPercentage();

        void onProgress(long bytesRead, long expectedLength);
    }

    private interface ResponseProgressListener {
        void update(HttpUrl url, long bytesRead, long contentLength);
    }

    /**
     * Delegates length and type to the wrapped body and only intercepts reads.
     */
    private static class OkHttpProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody responseBody;
        private final ResponseProgressListener progressListener;
        private BufferedSource bufferedSource;

        OkHttpProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgressListener progressListener) {
            this.url = url;
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        /**
         * The buffered source is created once and reused, so every caller reads through the same
         * counting wrapper; building a new one per call would restart the count at zero and wrap
         * the underlying source again.
         */
        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = responseBody.contentLength();
                    if (bytesRead == -1) { // this source is exhausted
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }
                    progressListener.update(url, totalBytesRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }

    private static class DispatchingProgressListener implements ResponseProgressListener {
        /**
         * Static synchronized maps let expect and forget on caller threads and updates on OkHttp
         * threads share one table keyed by URL string; PROGRESSES holds the last dispatched step
         * per URL.
         */
        private static final Map<String, UIProgressListener> LISTENERS = Collections.synchronizedMap(new HashMap<String, UIProgressListener>());
        private static final Map<String, Long> PROGRESSES = Collections.synchronizedMap(new HashMap<String, Long>());

        private final Handler handler;

        DispatchingProgressListener() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        static void forget(String url) {
            LISTENERS.remove(url);
            PROGRESSES.remove(url);
        }

        static void expect(String url, UIProgressListener listener) {
            LISTENERS.put(url, listener);
        }

        /**
         * Dispatches when granularity is 0, when the count is 0, or at completion, and otherwise
         * only when the step changes. The step is current*100/total/granularity, truncated. With
         * granularity 0.2 and a 2000-byte body, 500 bytes gives 25/0.2 = step 125 and 510 bytes
         * gives 127, so both dispatch, while 501 bytes still gives 125 and is skipped.
         */
        private boolean needsDispatch(String key, long current, long total, float granularity) {
            if (granularity == 0 || current == 0 || total == current) {
                return true;
            }
            long percent = (long) (current * 100.0F / total / granularity);
            Long lastPercent = PROGRESSES.get(key);
            if (lastPercent == null || percent != lastPercent) {
                PROGRESSES.put(key, percent);
                return true;
            }
            return false;
        }

        @Override
        public void update(HttpUrl url, final long bytesRead, final long contentLength) {
            final String key = url.toString();
            final UIProgressListener listener = LISTENERS.get(key);
            if (listener == null) {
                return;
            }
            // Clears state on the last chunk, where the count equals the length (-1 when unknown:
            // the source sets it so at the end). The listener is already held in a local, so the
            // final progress is still posted.
            if (bytesRead == contentLength) {
                forget(key);
            }
            if (needsDispatch(key, bytesRead, contentLength, listener.getGranualityPercentage())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(bytesRead, contentLength);
                    }
                });
            }
        }
    }
}
