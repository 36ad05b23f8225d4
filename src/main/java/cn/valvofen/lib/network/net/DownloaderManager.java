/*
 * Starts file downloads through one shared instance. Each call builds a Net GET request in
 * download mode that writes to the given file. The request is kept in a list while it runs. When
 * it completes, it is removed from the list, success is judged from the response and whether the
 * file exists, and the outcome goes to the caller's callback as a flag and a message.
 */
package cn.valvofen.lib.network.net;

import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载队列管理器.
 */
public class DownloaderManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final DownloaderManager INSTANCE = new DownloaderManager();
    /**
     * Holds a strong reference to each Net from just before it is sent until onDidCompleted
     * removes it.
     */
    private final List<Net> netList = new ArrayList<>();

    private DownloaderManager() {

    }

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * 下载文件.
     */
    public void downloadFile(String url, File saveFile, DownloaderCallback callback) {
        Module module = Module.NETWORK;
        LOG.info(module, "Start download file, url: [%s], saveFile: [%s]", url, saveFile);
        // The request is an HTTPS GET in DownloadFile mode that writes the body into saveFile. The
        // anonymous callback below closes over url, saveFile, module and callback.
        Net net = new Net.Builder().url(url)
                                   .requestType(NetRequestType.HttpsGet)
                                   .requestModel(NetRequestModel.DownloadFile)
                                   .saveFile(saveFile)
                                   .enableStrongCallbak(true)
                                   .callback(new NetFileCallback() {
                                       @Override
                                       public boolean paramsForApi(Net net, Map<String, String> params) {
                                           // Returning true lets the request pass the
                                           // callback-level parameter check in
                                           // NetImpl.canSendRequest. Validators may still reject
                                           // it.
                                           return true;
                                       }

                                       @Override
                                       public void onWillStart(Net net) {

                                       }

                                       @Override
                                       public void onDidCompleted(Net net, NetResponse response) {
                                           // The request is removed first, so it leaves the list
                                           // whatever the outcome.
                                           netList.remove(net);
                                           // Success needs both a successful response and a file
                                           // on disk. For example, a response reporting success
                                           // with no saveFile present still counts as a failure.
                                           boolean fail = !(response.isSuccess() && saveFile.exists());
                                           boolean success = !fail;
                                           String errorMsg = null;
                                           if (success) {
                                               LOG.info(module, "Download file success, url: [%s], " + "saveFile: [%s], contentLength: [%s]", url, saveFile, response.getContentLength());
                                           } else {
                                               LOG.warning(cn.valvofen.lib.util.model.Module.NETWORK, "Download file fail, url: [%s], " + "saveFile: [%s], contentLength: [%s]", url, saveFile, response.getContentLength());
                                               success = false;
                                               // Only the failure path sets a message, so a
                                               // successful callback receives null.
                                               errorMsg = "文件下载失败";
                                           }

                                           // A null callback is allowed. The download still runs
                                           // and is logged, but nobody is notified.
                                           if (callback != null) {
                                               callback.onDownloadFileCompleted(success, errorMsg);
                                           }
                                       }

                                       @Override
                                       public void onProgess(long curr, long max) {

                                       }
                                   }).build();

        // The request is added before sendRequest, so it is already in the list even if validation
        // fails and onDidCompleted runs synchronously.
        netList.add(net);
        net.sendRequest();
    }

    /** 下载对象回调接口. */
    public interface DownloaderCallback {
        /** 文件下载完成. */
        void onDownloadFileCompleted(boolean success, String errorMsg);
    }
}
