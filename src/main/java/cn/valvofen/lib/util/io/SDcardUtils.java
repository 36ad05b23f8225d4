/*
 * Manages three named subdirectories (image, file_download, file_upload) under the app's internal
 * files directory. initialize creates them, getCachePath and getDataCachePath return one by name
 * and create it on demand, and clearCache hands existing ones to FileUtils.delFolder. It also
 * builds a Uri for a file, choosing FileProvider or a plain file Uri by API level.
 */
package cn.valvofen.lib.util.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * SD 卡的一些工具类方法集合
 *
 */

public class SDcardUtils {

    public static final String IMAGE_CACHE = "image";
    public static final String FILE_DOWNLOAD_CACHE = "file_download";
    public static final String FILE_UPLOAD_CACHE = "file_upload";

    /**
     * 删除指定目录的缓存
     */
    public static void clearCache(Context context) {
        // Clears exactly the three directories that initialize creates.
        clearCache(context, new String[]{IMAGE_CACHE, FILE_DOWNLOAD_CACHE, FILE_UPLOAD_CACHE});
    }

    public static File getCachePath(Context context, String type) {
        return getDataCachePath(context, type);
    }

    private static String getCacheRootPath(Context context) {
        File cacheDirBase = context.getApplicationContext()
                .getFilesDir();
        return cacheDirBase.getAbsolutePath();
    }

    /**
     * Resolves the name against the files directory, e.g. type "image" gives <filesDir>/image,
     * creating it and any missing parents first.
     */
    public static File getDataCachePath(Context context, String type) {
        File tempFile = new File(context.getFilesDir(), type);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return tempFile;
    }

    /**
     * Android N 及以上通过 FileProvider 生成 Uri，以下直接使用文件 Uri
     */
    public static Uri getUriForFile(Context context, File file, String mFileProvider) {

        if (context == null || file == null) {
            return null;
        }

        // The authority is the package name with mFileProvider appended, so mFileProvider must
        // match the suffix of the provider authority declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context
                    .getPackageName() + mFileProvider, file);
        } else {
            return Uri.fromFile(file);
        }

    }

    /**
     * 初始化应用所需的文件目录
     */
    public static void initialize(Context context) {
        String cacheRootPath = getCacheRootPath(context);
        String[] cacheNames = new String[]{IMAGE_CACHE, FILE_DOWNLOAD_CACHE, FILE_UPLOAD_CACHE};
        for (String tempName : cacheNames) {
            // Empty names are skipped, so only named subdirectories are created.
            if (!TextUtils.isEmpty(tempName)) {
                File authMobileFile = new File(cacheRootPath, tempName);
                if (!authMobileFile.exists()) {
                    authMobileFile.mkdirs();
                }
            }
        }
    }

    /**
     * 删除指定目录的缓存
     */
    public static void clearCache(Context context, String[] typeArray) {
        String cacheRootPath = getCacheRootPath(context);
        for (String type : typeArray) {
            // Skipping empty names matters here: new File(root, "") would resolve to the files
            // directory itself and hand the whole root to delFolder.
            if (!TextUtils.isEmpty(type)) {
                File authMobileFile = new File(cacheRootPath, type);
                if (authMobileFile.exists()) {
                    FileUtils.delFolder(authMobileFile);
                }
            }
        }
    }

}
