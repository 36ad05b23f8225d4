/*
 * Downloads a response body into Net's save file, with optional resume. On the request side it
 * adds the base headers and then, when resume applies, a RANGE header that starts at the file's
 * current length. On the response side it maps 416 to success and other failures to a server
 * error, then runs the app validator and the per-request validators. After that it streams the
 * body into the file, appending only for a 206 range reply. Progress goes to the file callback,
 * and cancellation is checked after every read.
 */
package cn.valvofen.lib.network.net.handler;

import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetValidator;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import app.res.StringIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载请求封装方法处理器,配合NetFileCallBack来反馈接口内容
 */
public final class NetDownloadProcessor extends NetDefaultProcessor {
    /**
     * 应用到数据流传输的Buffer大小
     */
    private final static int DEFAULT_BUFFER_SIZE = 1024 * 32;

    /**
     * @param net 用户传入的NetBuilder转换为此类,将用户传入的信息封装到此类中.
     */
    public NetDownloadProcessor(Net net) {
        super(net);
    }

    /**
     * 判断此次请求是否可以添加Range头
     */
    private boolean canAddRangeHeader() {
        File saveFile = net.getSaveFile();
        // Resume requires all of the following: resume enabled, the DownloadFile model, and a save
        // file that exists and already holds bytes.
        return net.isSupportResumeDownload() && net.getRequestModel() == NetRequestModel.DownloadFile && saveFile != null && saveFile.exists() && saveFile.length() > 0;
    }

    /**
     * 处理下载请求专用的请求头协议 RANGE 断点续传部分
     *
     * @param builder request builder
     */
    private void handleDownloadRequestParams(Request.Builder builder) {
        //支持断点续传,并且文件存在就需要添加range字段
        if (this.canAddRangeHeader()) {
            // A 1000-byte partial file gives "bytes=1000-", which asks for everything from offset
            // 1000 on. It is set after the user headers, so it replaces any header of the same
            // name.
            builder.header("RANGE", "bytes=" + this.net.getSaveFile().length() + "-");
        }
    }

    /**
     * 下载文件之时回调.
     * 如果请求已被取消,则返回false终止本次请求.
     *
     * @param increase 是否使用Range 断点续传
     * @param out      fileoutput
     * @param in       inputstream
     * @param size     数据大小
     * @return 是否完整写入(未被取消)
     *
     * @throws IOException IO Exception
     */
    public boolean copyStream(
            long size, InputStream in, OutputStream out, boolean increase)
            throws IOException {
        int len;
        long totalSize = 0;
        // An unknown length such as -1 falls back to in.available(), which counts only the bytes
        // readable without blocking at that moment.
        if (size <= 0) {
            size = in.available();
        }
        long totalLen = size;
        long count = 0;
        File file = net.getSaveFile();
        //原先已经下载的部分内容大小
        if (increase && file != null && file.exists() && file.length() > 0) {
            totalLen = totalLen + file.length();
            count = file.length();
        }
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            // Cancellation is checked after each read and before the write, and it returns false
            // with the data written so far left in the file.
            if (net.isCanceled()) {
                return false;
            }
            out.write(buffer, 0, len);
            totalSize += len;
            // Both the holder and the callback it returns may be null, so each chunk checks them
            // and skips progress when either is missing.
            if (net.getFileCallback() != null) {
                NetFileCallback callback = net.getFileCallback().get();
                if (callback != null) {
                    // The reported progress includes the bytes that were on disk before this
                    // transfer.
                    callback.onProgess(count + totalSize, totalLen);
                }
            }
        }
        return true;
    }

    /**
     * 创建Header
     *
     * @param builder okhttp request builder
     */
    @Override
    public void handleRequestParams(Request.Builder builder) {
        super.handleRequestParams(builder);
        handleDownloadRequestParams(builder);
    }

    /**
     * 根据HttpResponse结果,生成Response数据
     *
     * @param httpResponse okhttp Response
     * @param response     response
     */
    @Override
    public void handleResponse(Response httpResponse, NetResponse response) {
        // A null response becomes NoResponse and the file is not touched.
        if (httpResponse == null) {
            response.errorType = NetErrorType.NoResponse;
            response.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg6);
            return;
        }
        // 416 (range not satisfiable) is taken to mean the file is already complete, and it
        // reports success without writing anything.
        if (httpResponse.code() == 416) {
            if (net.isEnableLog()) {
                LOG.warning(net.getUrl(), "文件已经下载完毕，不需要再次下载，终止本次请求");
            }
            response.errorType = NetErrorType.Success;
            return;
        } else if (!httpResponse.isSuccessful()) {
            response.errorType = NetErrorType.ServerError;
            response.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg4);
            return;
        }
        // The validators run before writing, and their result does not stop the download;
        // errorType is overwritten below on success or cancel.
        NetValidator appValidator = net.getBuilder().getAppValidator();
        if (appValidator != null) {
            appValidator.isCorrectWithCallBackDataRunOnWorkThread(net, response);
        }
        for (NetValidator netValidator : net.getValidator()) {
            netValidator.isCorrectWithCallBackDataRunOnWorkThread(net, response);
        }
        boolean isSupportRange = isSupportRange(httpResponse);
        boolean append;
        boolean canceled = false;
        boolean completed = true;
        File saveFile = net.getSaveFile();
        // Appends only when the server returns partial content and data already exists on disk.
        // Otherwise the file is overwritten from the start.
        append = saveFile.length() > 0 && isSupportRange && httpResponse.code() == 206;
        //内容大小
        long contentLength = httpResponse.body().contentLength();
        // OkHttp reports -1 when the length is unknown, and that value is stored here as it is.
        response.setContentLength(contentLength);
        if (net.isEnableLog()) {
            LOG.info(Module.NETWORK, "Download url: %s, contentLength: %s, append: %s", net.getUrl(), contentLength, append);
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveFile, append);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        InputStream inputStream = httpResponse.body().byteStream();
        try {
            try {
                canceled = !copyStream(httpResponse.body().contentLength(), inputStream, outputStream, isSupportRange);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during copying leaves completed false, so errorType keeps whatever
                // the validators set.
                completed = false;
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //   本次请求是否已经被取消
        if (canceled) {
            // Cancellation takes priority over completion; when neither applies, errorType is left
            // unchanged.
            response.errorType = NetErrorType.Canceled;
        } else if (completed) {
            response.errorType = NetErrorType.Success;
        }
    }


    /**
     * 判断响应头是否支持断点续传
     *
     * @param response okhttp's Response
     * @return 是否支持
     */
    public boolean isSupportRange(Response response) {
        // With resume disabled, a response is never treated as range-capable, so the file is
        // always overwritten.
        if (response == null || !this.net.isSupportResumeDownload()) {
            return false;
        }
        // Either an exact "bytes" Accept-Ranges or a Content-Range such as "bytes 1000-1499/1500"
        // counts as range support.
        if ("bytes".equals(response.header("Accept-Ranges"))) {
            return true;
        }
        String contentRange = response.header("Content-Range");
        return contentRange != null && contentRange.startsWith("bytes");
    }
}
