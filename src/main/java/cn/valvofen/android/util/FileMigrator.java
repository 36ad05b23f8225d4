/*
 * Copies files once from an old folder in shared external storage into a DoeFile folder in the
 * app's private files directory. migrateDoeFile checks storage permission, skips when the old
 * folder is missing or the private folder already holds anything, then hands off to the recursive
 * copyDirectory, which calls copyFile for each regular file.
 */
package cn.valvofen.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件迁移工具类
 */
public class FileMigrator {

    /**
     * Walks sourceDir depth-first, creating missing subdirectories under targetDir; a file that
     * fails is logged and skipped so the rest still copy, and a directory whose listFiles returns
     * null is skipped silently.
     */
    private static void copyDirectory(File sourceDir, File targetDir) {
        final File[] files = sourceDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File targetFile = new File(targetDir, file.getName());
            if (file.isDirectory()) {
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                copyDirectory(file, targetFile);
            } else {
                try {
                    copyFile(file, targetFile);
                } catch (IOException e) {
                    LOG.info(Module.APP, "FileMigrator 文件复制失败 fileName:%s, error:%s", file.getName(), e.toString());
                }
            }
        }
    }

    /**
     * Streams through a 4 KiB buffer until read returns -1 at end of file; an existing target is
     * truncated, and both streams close even on error.
     */
    private static void copyFile(File sourceFile, File targetFile) throws IOException {
        try (InputStream inputStream = new FileInputStream(sourceFile);
             OutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[4 * 1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * 检查是否拥有外部存储管理权限
     *
     * @return true: 拥有
     */
    private static boolean hasExternalStoragePermission(Context context) {
        // From Android 11 (API 30) the all-files access grant is required; older versions need
        // both the read and write storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readPermission = ContextCompat.checkSelfPermission(
                    ContextFactory.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(
                    ContextFactory.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 迁移DoeFile到沙盒中
     */
    public static void migrateDoeFile(Context context) {
        if (!hasExternalStoragePermission(context)) {
            LOG.info(Module.APP, "FileMigrator 没有外部存储权限，迁移中止");
            return;
        }
        final File oldDir = new File(Environment.getExternalStorageDirectory(), "Download/DoeFile_guangetou");
        final File newDir = new File(context.getFilesDir(), "DoeFile");
        // 旧的DoeFile文件夹不存在，不需要迁移
        if (!oldDir.exists()) {
            LOG.info(Module.APP, "FileMigrator 旧目录不存在，无需迁移");
            return;
        }
        // 沙盒DoeFile目录里已有文件，不需要迁移
        if (newDir.exists() && newDir.isDirectory()) {
            // A non-empty private folder counts as already migrated, so repeated calls copy
            // nothing; an existing empty one is filled.
            File[] files = newDir.listFiles();
            if (files != null && files.length > 0) {
                LOG.info(Module.APP, "FileMigrator 沙盒目录已存在文件，迁移中止");
                return;
            }
        }
        // 创建DoeFile文件夹
        if (!newDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            newDir.mkdirs();
        }
        // 拷贝老的DoeFile目录到新的沙盒
        copyDirectory(oldDir, newDir);
    }

}
