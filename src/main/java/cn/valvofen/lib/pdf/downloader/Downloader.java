package cn.valvofen.lib.pdf.downloader;

import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAESModel;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.MD5Utils;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * 下载PDF文件类
 */
public class Downloader {

    /**
     * Key pattern for the recorded length of a stored file; the %s is the file name, so each file
     * has its own record, e.g. "pdf_<md5>_end".
     */
    private static final String KEY_FORMAT_PDF = "pdf_%s";
    private static final String PDF_DIR = "file";

    private static void decryptFile(String url, String encryptKey, EnumSymmetricEncryptAlgorithm encryptAlgorithm,
        File beforeDecryptFile, File endDecryptFile, DownloaderCallback callback) {
        // Maps the PDF algorithm enum to the AES mode that SecurityManager takes; the key is
        // passed through unchanged.
        EnumAESModel aesModel = null;
        switch (encryptAlgorithm) {
            case AES_ECB:
                aesModel = EnumAESModel.ECB;
                break;
            case AES_CBC:
                aesModel = EnumAESModel.CBC;
                break;
        }

        cn.valvofen.lib.security.SecurityManager.getInstance()
            .decryptFileWithAES(aesModel, encryptKey, beforeDecryptFile, endDecryptFile, new SimpleSecurityResultHandler() {
                @Override
                public void onDecryptFileWithAESComplete(boolean success, String errorMsg, File saveFile) {
                    super.onDecryptFileWithAESComplete(success, errorMsg, saveFile);

                    if (success) {
                        // Records the decrypted file's length so that isFileExisted can later
                        // serve it straight from disk without decrypting again.
                        KVManager.putLong(String.format(KEY_FORMAT_PDF, saveFile.getName()), saveFile.length());
                        LOG.info(Module.DOWNLOADER, "Decrypt file success, url: [%s], encryptAlgorithm: [%s], saveFile: [%s]", url,
                            encryptAlgorithm, saveFile);
                        callback.onDownloadFileCompleted(true, url, saveFile, null);
                    } else {
                        LOG.warning(Module.DOWNLOADER,
                            "Decrypt file failed, url: [%s], encryptAlgorithm: [%s], saveFile: [%s], errorMsg: [%s]",
                            url, encryptAlgorithm, saveFile, errorMsg);
                        // On decryption failure the callback gets a null file, whereas a failed
                        // download in the encrypted flow passes the "_pre" file path instead.
                        callback.onDownloadFileCompleted(false, url, null, errorMsg);
                    }
                }
            });
    }

    /**
     * Plain, unencrypted download. A "_normal" file whose size matches its record is returned
     * inside this call. Otherwise it is downloaded again to the same path, and the callback fires
     * from the network completion.
     */
    public static void downloadFile(String url, DownloaderCallback callback) {
        File saveFile = getNormalFile(url);
        if (isFileExisted(saveFile)) {
            LOG.info(Module.DOWNLOADER, "File already exists, url: [%s], saveFile: [%s]", url, saveFile);
            callback.onDownloadFileCompleted(true, url, saveFile, null);
        } else {
            downloadFile(url, saveFile, callback);
        }
    }

    private static File getBeforeDecryptFile(String url) {
        String fileName = getFileName(url, false);
        return new File(getDirFile(), fileName);
    }

    /**
     * Every path helper goes through here, so the folder exists before any file is written into
     * it.
     */
    public static File getDirFile() {
        File dirFile = new File(ContextFactory.getContext().getFilesDir(), PDF_DIR);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    private static File getEndDecryptFile(String url) {
        String fileName = getFileName(url, true);
        return new File(getDirFile(), fileName);
    }

    /**
     * The suffix keeps the two copies of one URL apart: md5(url)+"_pre" before decryption and
     * md5(url)+"_end" after it.
     */
    private static String getFileName(String url, boolean decrypt) {
        String urlMD5 = MD5Utils.md5(url);
        String fileName = null;
        if (decrypt) {
            fileName = StringUtils.append(urlMD5, "_end");
        } else {
            fileName = StringUtils.append(urlMD5, "_pre");
        }
        return fileName;
    }

    private static File getNormalFile(String url) {
        String fileName = StringUtils.append(MD5Utils.md5(url), "_normal");
        return new File(getDirFile(), fileName);
    }

    /**
     * A file counts only when a positive length was recorded for it and that length equals its
     * size on disk. Example: recorded 2048 but the file has 1024 bytes after a cut-off download,
     * so the file is deleted and false is returned, and the caller fetches it afresh. A missing
     * file returns false without touching the record.
     */
    private static boolean isFileExisted(File file) {
        long lengthByKV = KVManager.getLong(String.format(KEY_FORMAT_PDF, file.getName()));
        if (file.exists()) {
            if (lengthByKV > 0 && lengthByKV == file.length()) {
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    /**
     * 下载PDF文件
     * <p/>
     * 1.对应PDF文件是否已经解密存在，如果存在，回调并返回。<br/>
     * 2.如果第一步验证未通过，接着验证是否已经下载对应文件，如果存在，则对文件进行解密，然后存储并回调。<br/>
     * 3.如果第二步验证未通过，则从下载对应文件，然后解密，然后存储并回调。
     *
     * @param url              PDF文件地址
     * @param encryptKey       PDF文件秘钥
     * @param encryptAlgorithm PDF文件加密对应的算法
     * @param callback         回调监听器
     */
    public static void downloadFile(String url, String encryptKey, EnumSymmetricEncryptAlgorithm encryptAlgorithm,
        DownloaderCallback callback) {
        // Step 1: a decrypted copy whose size matches its record is returned at once.
        File endDecryptFile = getEndDecryptFile(url);
        if (isFileExisted(endDecryptFile)) {
            LOG.info(Module.DOWNLOADER, "File already exists, url: [%s], endDecryptFile: [%s]", url, endDecryptFile);
            callback.onDownloadFileCompleted(true, url, endDecryptFile, null);
        } else {
            File beforeDecryptFile = getBeforeDecryptFile(url);
            if (isFileExisted(beforeDecryptFile)) {
                LOG.info(Module.DOWNLOADER, "File already exists, url: [%s], beforeDecryptFile: [%s]", url, beforeDecryptFile);
                // Step 2: reuses the encrypted copy and only decrypts it, skipping the network.
                decryptFile(url, encryptKey, encryptAlgorithm, beforeDecryptFile, endDecryptFile, callback);
            } else {
                // Step 3: downloads to the "_pre" file. On success, decryption writes the "_end"
                // file; on failure, the caller's callback gets the error together with the "_pre"
                // path.
                Downloader.downloadFile(url, beforeDecryptFile, new DownloaderCallback() {

                    @Override
                    public void onDownloadFileCompleted(boolean success, String url, File saveFile, String errorMsg) {
                        if (success) {
                            decryptFile(url, encryptKey, encryptAlgorithm, saveFile, endDecryptFile, callback);
                        } else {
                            callback.onDownloadFileCompleted(false, url, saveFile, errorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 下载文件
     *
     * @param url      文件地址
     * @param saveFile 保存的文件
     * @param callback 回调监听器
     */
    private static void downloadFile(String url, File saveFile, DownloaderCallback callback) {
        LOG.info(Module.DOWNLOADER, "Start download file, url: [%s], saveFile: [%s]", url, saveFile);
        Net.Builder netBuilder = new Net.Builder().url(url).requestType(NetRequestType.HttpsGet).requestModel(NetRequestModel.DownloadFile)
                .saveFile(saveFile).enableStrongCallbak(true);
        netBuilder.callback(new NetFileCallback() {

            @Override
            public void onDidCompleted(Net net, NetResponse response) {
                boolean success = response.isSuccess();
                String errorMsg = null;
                // Success needs both a successful response and the file on disk. If either is
                // missing, the outcome becomes a failure with a fixed message.
                if (success && saveFile.exists()) {
                    // Stores the response's content length, not the measured file size. If that
                    // value is not positive or differs from the file, the next isFileExisted call
                    // deletes the file and it is fetched again.
                    KVManager.putLong(String.format(KEY_FORMAT_PDF, saveFile.getName()), response.getContentLength());
                    LOG.info(Module.DOWNLOADER, "Download file success, url: [%s], saveFile: [%s], contentLength: [%s]", url, saveFile,
                        response.getContentLength());
                } else {
                    success = false;
                    errorMsg = "文件下载失败";
                    LOG.warning(Module.DOWNLOADER, "Download file fail, url: [%s], saveFile: [%s], contentLength: [%s]", url, saveFile,
                        response.getContentLength());
                }

                if (callback != null) {
                    callback.onDownloadFileCompleted(success, url, saveFile, errorMsg);
                }
            }

            @Override
            public void onProgess(long progess, long total) {

            }

            @Override
            public void onWillStart(Net net) {

            }

            // Adds no parameters and returns true.
            @Override
            public boolean paramsForApi(Net net, Map<String, String> params) {
                return true;
            }

        });
        Net net = netBuilder.build();
        net.sendRequest();
    }

}
