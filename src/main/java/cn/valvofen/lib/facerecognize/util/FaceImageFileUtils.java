/*
 * Helpers for face-image files in the app's private files directory. fileToBase64 reads a whole
 * file into Base64 text. getResultImageSaveFile maps a face id to a PNG path inside a "face"
 * subfolder, and writeTest writes text to a fixed file.
 */
package cn.valvofen.lib.facerecognize.util;

import android.util.Base64;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class FaceImageFileUtils {

    /**
     * 文件转bse64字符串
     *
     * @param file 源文件
     * @return String
     */
    public static String fileToBase64(File file) {
        // The buffer is sized from file.length() cast to int. Any failure, such as a missing file,
        // is printed and turns into a null return.
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            inputStream.read(buffer);
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the "face" folder under the app files directory on first use. The result of mkdirs
     * is not checked.
     */
    private static File getDirFile() {
        File dir = new File(ContextFactory.getContext()
                .getFilesDir(), "face");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Hashing the face id gives a stable file name, so the same id always maps to the same PNG.
     * Only the folder is created here; the file itself is not.
     */
    public static File getResultImageSaveFile(String faceId) {
        String name = MD5Utils.md5(faceId) + ".png";
        return new File(getDirFile(), name);
    }

    public static void writeTest(String content) {

        File file = new File(ContextFactory.getContext()
                .getFilesDir(), "image.txt");
        // FileOutputStream without append truncates, so each call replaces the previous content of
        // image.txt.
        try (FileOutputStream fout = new FileOutputStream(file);
             OutputStreamWriter osw = new OutputStreamWriter(fout)) {
            osw.write(content);
            osw.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
