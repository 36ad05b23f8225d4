/*
 * Uploads a log file to object storage for the signed-in user. Nothing is sent unless both a token
 * and a user id are present. uploadLog picks a target name from the file's ending and builds an
 * UploadFile marked as a private user resource. It then hands the file to a fresh OSSManager that
 * calls back into this object. Each manager stays in uploadApiMap under its source path until
 * onFileUploadComplete removes it, and progress callbacks are ignored.
 */
package cn.valvofen.extension.base.log;

import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.log.uploader.ILogUploader;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.number.NumberUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.EnvManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传日志文件给OSS
 */
public class OSSLogUploader implements ILogUploader, FileUploadCallback {

    /**
     * In-flight managers keyed by source path, so each stays referenced until its completion
     * callback; uploading the same path again replaces the earlier entry.
     */
    private final Map<String, OSSManager> uploadApiMap = new HashMap<>();

    /**
     * Used for .zip and .log files, which keep their own name behind a prefix, e.g. "a.log"
     * becomes "android-a.log".
     */
    private String getFormatFileName(File file) {
        return "android-" + file.getName();
    }

    /**
     * For other files, "123.copy" becomes "123", which parses to 123 and is replaced by
     * DateTimeUtils.getDate(123); the name then gets the current time in yyyyMMddHHmmss appended.
     */
    public static String getLoganFormatFileName(File file) {
        String loganFileName = file.getName();
        if (StringUtils.isNotEmpty(loganFileName)) {
            // replace drops every ".copy" occurrence, not only a trailing one.
            loganFileName = loganFileName.replace(".copy", "");
            long time = NumberUtils.toLong(loganFileName);
            // A result of zero or below keeps the stripped name unchanged.
            if (time > 0) {
                loganFileName = DateTimeUtils.getDate(time);
            }
        }
        // The upload-time stamp means uploads of the same file in different seconds get different
        // target names.
        return "android-" + loganFileName + "-" +
                DateTimeUtils.getDate(new Date().getTime(), "yyyyMMddHHmmss");
    }

    @Override
    public boolean canUpload() {
        // The first missing value is logged and stops the upload.
        if (StringUtils.isEmpty(AuthManager.getToken())) {
            LOG.info(Module.LOG, "Token is null");
            return false;
        }
        if (StringUtils.isEmpty(AuthManager.getUserId())) {
            LOG.info(Module.LOG, "UserId is null");
            return false;
        }
        return true;
    }

    @Override
    public void onFileUploadComplete(boolean success, UploadFile file) {
        // The manager is released whether the upload succeeded or failed.
        uploadApiMap.remove(file.getSrcFilePath());
        if (success) {
            LOG.info(Module.LOG, "Log file upload success, file: [%s]", file.getTargetFilePath());
        } else {
            LOG.warning(Module.LOG, "Log file upload failed, file: [%s]", file.getTargetFilePath());
        }
    }

    @Override
    public void uploadLog(File file) {
        // Without credentials the file is skipped; only canUpload's info log records it.
        if (!canUpload()) {
            return;
        }
        String userId = AuthManager.getUserId();
        String formatFileName;
        String suffix;
        // Anything not ending in .zip or .log is treated as a Logan file and gets the ".logan"
        // extension.
        if (file.getAbsolutePath().endsWith(".zip") || file.getAbsolutePath().endsWith(".log")) {
            formatFileName = getFormatFileName(file);
            suffix = "";
        } else {
            formatFileName = getLoganFormatFileName(file);
            suffix = ".logan";
        }

        LOG.info(Module.LOG, "Start upload log file, file: [%s], formatFileName: [%s]", file, formatFileName);
        boolean isRelease = EnvManager.isRelease();
        // 上传到OSS的私有bucket中
        UploadFile uploadFile =
                new UploadFile(null, "log", EnumOwnerType.USER, EnumResourceType.PRIVATE_RESOURCE,
                        false, file.getAbsolutePath(), isRelease);
        uploadFile.setMd5(formatFileName);
        uploadFile.setExtension(suffix);
        // A new manager per file, with this object as callback, so completion reaches
        // onFileUploadComplete.
        OSSManager api = new OSSManager(ContextFactory.getContext(), userId, this);
        // Registered before upload starts, so even an immediate completion callback finds the
        // entry to remove.
        uploadApiMap.put(uploadFile.getSrcFilePath(), api);
        api.upload(uploadFile);
    }

    @Override
    public void onFileUploadProgress(UploadFile model, float progress) {
    }
}
