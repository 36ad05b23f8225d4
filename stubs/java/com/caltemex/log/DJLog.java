/*
 * Stand-in for the caltemex PDF SDK's log (not served): lines go to the Android log under each
 * view's UUID; a saved document's copy is kept per user under caltemex/log on external storage.
 */
package com.caltemex.log;

import android.os.Environment;
import android.util.Log;

import com.caltemex.showpdf.DJContentView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class DJLog {
    private static final String TAG = "caltemex";

    public static String getLogUUID() {
        return UUID.randomUUID().toString();
    }

    public static void initLog() {
        logDir().mkdirs();
    }

    /** Empty files left in the log folder are removed. */
    public static void clean0File() {
        File[] files = logDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.length() == 0) {
                    f.delete();
                }
            }
        }
    }

    public static void d(String uuid, String msg) {
        Log.d(TAG, uuid + " " + msg);
    }

    public static void saveAipAndJpg(DJContentView view) {
        Log.d(TAG, "save, pages: " + view.getPageCount());
    }

    public static void copyFile(String path, String userName) {
        File src = new File(path);
        try {
            Files.copy(src.toPath(), new File(logDir(), userName + "_" + src.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.w(TAG, "copyFile " + path, e);
        }
    }

    private static File logDir() {
        return new File(Environment.getExternalStorageDirectory(), "caltemex/log");
    }
}
