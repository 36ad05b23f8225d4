/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress. writeTo routes the inner
 * body through a counting sink, and each chunk passed down adds to a running byte total. The
 * wrapper then calls onProgess if the file callback is still alive. Length and content type come
 * straight from the wrapped body.
 */
package cn.valvofen.lib.network.net.entity;

import cn.valvofen.lib.network.net.callback.NetFileCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 文件上传时的进度回调
 */
public class ProgressRequest extends RequestBody {
    private RequestBody requestBody;
    private WeakReference<NetFileCallback> weakFileCallback;
    /**
     * @param body OkHttp RequestBody
     * @param weakFileCallback
     */
    public ProgressRequest(RequestBody body, WeakReference<NetFileCallback> weakFileCallback) {
        this.requestBody = body;
        this.weakFileCallback = weakFileCallback;
    }
    /**
     * 通过返回自定义的ForwardingSink,在BufferedSink写入时拦截并计算上传的字节数
     *
     * @param sink
     * @return
     */
    private Sink getSinkWrapper(BufferedSink sink) {
        // A new wrapper is created on each writeTo, so the count restarts at zero every time the
        // body is written.
        return new ForwardingSink(sink) {
            // 已写入的字节长度
            private long bytesWritten = 0L;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (null != weakFileCallback) {
                    NetFileCallback fileCallback = weakFileCallback.get();
                    if (null != fileCallback) {
                        // Progress is cumulative and is reported on the thread doing the write.
                        // contentLength() is -1 when the wrapped body's length is unknown.
                        fileCallback.onProgess(bytesWritten, contentLength());
                    }
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(getSinkWrapper(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the buffered tail through the counting sink, so the last progress call
        // happens before writeTo returns.
        bufferedSink.flush();
    }
}
