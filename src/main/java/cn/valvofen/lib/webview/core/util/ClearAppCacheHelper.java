/*
 * Deletes the app's cache directory recursively and reports the outcome through an optional
 * callback. clearAppCache runs on the caller's thread and calls deleteDir on the directory from
 * getCacheDir. It logs each outcome and passes the callback true with an empty message on success.
 * When a deletion fails, it passes false with an empty message. When an exception is thrown, it
 * passes false with a fixed message.
 */
package cn.valvofen.lib.webview.core.util;

import android.content.Context;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.File;

/**
 * 清除App缓存.
 *
 */
public class ClearAppCacheHelper {

    /**
     * 清理缓存回调.
     */
    public interface Callback {

        /**
         * clear appCache completed.
         *
         * @param succeed succeed
         * @param error   error
         */
        void clearAppCacheCompleted(boolean succeed, String error);
    }

    /**
     * 清除缓存.
     *
     * @param context  context
     * @param callback callback
     */
    public static void clearAppCache(Context context, Callback callback) {
        // The catch covers any exception from getting or deleting the directory, so the callback
        // receives false instead of the exception reaching the caller.
        try {
            File dir = context.getCacheDir();
            LOG.warning(Module.APP, "clearAppCache dir = %s", dir.getAbsolutePath());
            boolean deleteResult = deleteDir(dir);
            if (deleteResult) {
                if (null != callback) {
                    callback.clearAppCacheCompleted(true, "");
                }
                LOG.warning(Module.APP, "clearAppCache success");
            } else {
                if (null != callback) {
                    callback.clearAppCacheCompleted(false, "");
                }
                LOG.warning(Module.APP, "clearAppCache failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.clearAppCacheCompleted(false, "缓存清理异常");
            }
            LOG.warning(Module.APP, "clearAppCache 缓存清理异常 msg = %s", e.getMessage());
        }
    }

    /**
     * 删除目录.
     *
     * @param dir 目录
     * @return result
     */
    private static boolean deleteDir(File dir) {
        // Children are deleted depth-first, and the walk stops at the first failure, returning
        // false and leaving the remaining entries in place. A plain file skips the loop and is
        // deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        // Once all its children are gone, the directory itself is removed as well, not just its
        // contents.
        return dir.delete();
    }
}
