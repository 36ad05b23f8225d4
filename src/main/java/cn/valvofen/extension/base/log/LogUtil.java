/*
 * Gathers and uploads logs for a span of days ending today. uploadLogs flushes LOG and builds two
 * date lists, today first then each earlier day: one in DateTimeUtils.getDate's default format and
 * one in yyyyMMdd. It asks LOG to upload the first list through the shared OSSLogUploader. Its
 * callback watches each file and, for today's file only, calls uploadDoeLogs. uploadDoeLogs zips
 * matching DOE .log files plus that file on an AsyncTask and uploads the zip through the same
 * uploader.
 */
package cn.valvofen.extension.base.log;

import android.os.AsyncTask;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.log.uploader.ILogUploader;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.wechat.WeChatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtil {

    /**
     * One uploader is shared by the main log upload and the DOE zip upload.
     */
    private static final ILogUploader logUploader = new OSSLogUploader();

    /**
     * A file is picked when its absolute path ends in ".log" and contains any of the yyyyMMdd
     * dates; the break adds each file at most once.
     */
    private static void uploadDoeLogs(final List<String> doeUploadDates, final String zipUrl) {

        File logFile = new File(ContextFactory.getContext().getFilesDir(), "DoeFile/DOE/log");
        // A missing directory, a null or empty listing, or no matching file ends the method
        // without uploading. The attached file alone never triggers an upload.
        if (logFile.exists()) {

            File[] files = logFile.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            final List<File> doeUploadPathArr = new ArrayList<>();
            for (File file : files) {
                String filePath = file.getAbsolutePath();

                for (String doeDate : doeUploadDates) {
                    if (filePath.endsWith(".log") && filePath.contains(doeDate)) {
                        doeUploadPathArr.add(file);
                        break;
                    }
                }
            }

            LOG.info(Module.LOG, "uploadDoeLogs, doeUploadPathArr = %s", doeUploadPathArr);
            if (doeUploadPathArr.size() == 0) {
                return;
            }

            // 附带上传已上传的当日日志文件
            if (StringUtils.isNotEmpty(zipUrl)) {
                // zipUrl is used as a local file path and is attached only if that file exists.
                File attachFile = new File(zipUrl);
                if (attachFile.exists()) {
                    doeUploadPathArr.add(attachFile);
                }
            }

            new AsyncTask<Void, Void, Void>() {

                // Assigned on the background thread in doInBackground and read on the main thread
                // in onPostExecute.
                private File zipFile;

                @Override
                protected Void doInBackground(Void... params) {
                    // Naming by current milliseconds keeps successive zips in the log cache
                    // directory apart.
                    String fileName = String.format("%s.zip", System.currentTimeMillis());
                    zipFile = new File(SDcardUtils.getCachePath(ContextFactory.getContext(), "log"), fileName);
                    FileUtils.zip(doeUploadPathArr, zipFile);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // Success is judged only by the zip file existing, since the result of
                    // FileUtils.zip is not checked.
                    boolean zipSuccess = zipFile != null && zipFile.exists();
                    LOG.info(Module.LOG, "uploadDoeLogs, zipSuccess = %s, zipFile = %s", zipSuccess, zipFile);
                    if (zipSuccess) {
                        logUploader.uploadLog(zipFile);
                        // Non-release builds also share the zip through WeChatManager 2000 ms
                        // after the upload call.
                        if (!EnvManager.isRelease()) {
                            ContextFactory.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WeChatManager.shareFileToFriend(ContextFactory.getContext(), "优采日志", zipFile.getAbsolutePath(), "zip");
                                }
                            }, 2000);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * maxDays counts today. With maxDays 3, the loop runs for i = 0 and 1, giving today, yesterday
     * and the day before. A maxDays of 1 or less leaves only today.
     */
    public static void uploadLogs(int maxDays) {
        // Flushing first records cached messages before files are chosen.
        LOG.flush();
        // Without a user id nothing is uploaded, DOE logs included.
        if (StringUtils.isEmpty(AuthManager.getUserId())) {
            LOG.info(Module.LOG, "UserId is null");
            return;
        }
        Date nowDate = new Date();
        final List<String> doeUploadDates = new ArrayList<>();
        final List<String> bxUploadDates = new ArrayList<>();
        final String nowDateString = DateTimeUtils.getDate(nowDate.getTime());
        bxUploadDates.add(nowDateString);
        doeUploadDates.add(DateTimeUtils.getDate(nowDate.getTime(), "yyyyMMdd"));
        for (int i = 0; i < maxDays - 1; i++) {
            Date uploadDate = DateTimeUtils.getBeforeOrAfterDate(nowDate, -i - 1);
            bxUploadDates.add(DateTimeUtils.getDate(uploadDate.getTime()));
            doeUploadDates.add(DateTimeUtils.getDate(uploadDate.getTime(), "yyyyMMdd"));
        }
        LOG.info(Module.LOG, "Upload logs, bxUploadDates: [%s]", bxUploadDates);
        final ILogUploader logUploader = LogUtil.logUploader;
        // If the shared uploader reports it cannot upload, nothing is uploaded, and no DOE zip is
        // built either.
        if (logUploader.canUpload()) {
            // The anonymous ILogUploader is handed to LOG.uploadLogs. Its uploadLog compares each
            // given file's name with today's date, and its canUpload always returns true.
            LOG.uploadLogs(bxUploadDates, logUploader, new ILogUploader() {
                @Override
                public void uploadLog(File file) {
                    String loganFormatFileName2 = OSSLogUploader.getLoganFormatFileName(file);
                    LOG.info(Module.LOG, "uploadDoeLogs, loganFormatFileName = %s, nowDateString = %s", loganFormatFileName2, nowDateString);
                    if (loganFormatFileName2.contains(nowDateString)) { // 仅在上传当日日志时一并上传 DOE 日志
                        LOG.info(Module.LOG, "uploadDoeLogs, loganFormatFileName2 = %s, nowDateString = %s", loganFormatFileName2, nowDateString);
                        // Today's file path becomes the attachment for the DOE zip.
                        String zipUrl = file.getAbsolutePath();
                        LogUtil.uploadDoeLogs(doeUploadDates, zipUrl);
                    }
                }

                @Override
                public boolean canUpload() {
                    return true;
                }
            });
        }
    }
}
