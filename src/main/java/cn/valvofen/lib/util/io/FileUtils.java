/*
 * Static helpers for reading, writing, copying, deleting and zipping files, for copying assets out
 * of the APK, and for turning byte counts into KB or MB. Text is converted with UTF-8 in both
 * directions. Writes call makeParentDirs before opening a FileOutputStream, and each stream is
 * closed in a finally block through IOUtils.closeQuietly. Most methods log a warning and report
 * failure as false or null, while readToString lets the IOException reach the caller.
 */
package cn.valvofen.lib.util.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件读写、拷贝、压缩等工具类。文本统一按 UTF-8 读写
 */
public class FileUtils {

    /**
     * A fixed charset so text never depends on the platform default encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Binary units for convertToKb and convertToMb: 1 KB is 1024 bytes and 1 MB is 1024 KB.
     */
    private static final long KB = 1024;
    private static final long MB = 1024 * 1024;

    /**
     * 读取 assets 下的文本文件，失败返回 null
     */
    public static String getAssetString(Context context, String fileName) {
        // A null context or empty name returns null without touching assets, the same result as a
        // read failure.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return new String(readBytes(in), UTF_8);
        } catch (IOException e) {
            LOG.warning(Module.FILE, e, "getAssetString failed, fileName: [%s]", fileName);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 读取文件全部文本
     *
     * @throws IOException 文件不存在或读取失败
     */
    public static String readToString(File file) throws IOException {
        // Opened outside the try, so a missing file throws FileNotFoundException to the caller and
        // there is no stream to close.
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(readBytes(in), UTF_8);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 文本写入文件（覆盖），父目录不存在时自动创建
     *
     * @return 是否写入成功
     */
    public static boolean writeString2File(File file, String content) {
        if (file == null) {
            return false;
        }
        // A null content writes an empty file, truncating any existing one, rather than failing.
        return writeBytes(file, content == null ? new byte[0] : content.getBytes(UTF_8));
    }

    /**
     * 拷贝文件（覆盖目标文件）
     *
     * @return 是否拷贝成功
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File source = new File(sourcePath);
        File target = new File(targetPath);
        // Directories and missing paths are rejected, so only regular files are copied.
        if (!source.isFile()) {
            LOG.warning(Module.FILE, "copyFile, source not exists: [%s]", sourcePath);
            return false;
        }
        // When the canonical paths cannot be resolved, the IOException is swallowed and the copy
        // goes ahead as if the paths differ.
        try {
            // Opening the target for writing would truncate the source itself.
            if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
                return true;
            }
        } catch (IOException ignored) {
        }
        makeParentDirs(target);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            // The file length and both streams go to IOUtils.copyStream, and its boolean becomes
            // the result.
            return IOUtils.copyStream(source.length(), in, out, null);
        } catch (IOException e) {
            LOG.warning(Module.FILE, e, "copyFile failed, [%s] -> [%s]", sourcePath, targetPath);
            return false;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * 读取文件全部字节，失败返回 null
     */
    public static byte[] toByteArray(File file) {
        // Null, missing and directory paths all give null, the same as a read error, so callers
        // cannot tell these cases apart.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readBytes(in);
        } catch (IOException e) {
            LOG.warning(Module.FILE, e, "toByteArray failed, file: [%s]", file);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 字节写入文件（覆盖），父目录不存在时自动创建
     *
     * @return 是否写入成功
     */
    public static boolean byteArray2File(byte[] bytes, String filePath) {
        // Null bytes are refused here, while writeString2File writes an empty file for null
        // content.
        if (bytes == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        return writeBytes(new File(filePath), bytes);
    }

    /**
     * 删除文件夹及其全部内容；传入文件时直接删除该文件
     */
    public static boolean delFolder(File folder) {
        // Nothing to delete counts as success, so a second call on the same path still returns
        // true.
        if (folder == null || !folder.exists()) {
            return true;
        }
        if (folder.isDirectory()) {
            // listFiles gives null on an I/O error; the folder's own delete is still attempted and
            // fails if it is not empty.
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results for the children are not collected; a failure there shows only as
                    // the parent's delete returning false on a folder that is not empty.
                    delFolder(child);
                }
            }
        }
        boolean deleted = folder.delete();
        if (!deleted) {
            LOG.warning(Module.FILE, "delFolder, delete failed: [%s]", folder);
        }
        return deleted;
    }

    /**
     * 把文件（或文件夹）压缩为 zip。文件位于 zip 根目录，文件夹保留其内部的相对路径
     *
     * @return 是否压缩成功；失败时删除不完整的 zip
     */
    public static boolean zip(List<File> files, File zipFile) {
        // An empty list or missing target returns false before any file is created.
        if (files == null || files.isEmpty() || zipFile == null) {
            return false;
        }
        makeParentDirs(zipFile);
        ZipOutputStream zos = null;
        boolean success = false;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file : files) {
                // Null or missing items are skipped instead of failing the whole zip.
                if (file != null && file.exists()) {
                    // Each top-level item is named by its file name alone, so two inputs with the
                    // same name from different folders make a duplicate entry, which
                    // ZipOutputStream rejects with an exception, and the whole zip then fails and
                    // is deleted.
                    zipEntry(zos, file, file.getName());
                }
            }
            // finish writes the zip's central directory; success is set only after it, so any
            // earlier exception leaves it false.
            zos.finish();
            success = true;
        } catch (IOException e) {
            LOG.warning(Module.FILE, e, "zip failed, zipFile: [%s]", zipFile);
        } finally {
            IOUtils.closeQuietly(zos);
        }
        if (!success) {
            zipFile.delete();
        }
        return success;
    }

    /**
     * 把 assets 下的目录（或文件）递归拷贝到 dstDir 下，保持相对路径，已存在的文件会被覆盖
     *
     * @return 是否全部拷贝成功
     */
    public static boolean copyAssetsToDst(Context context, String assetDir, File dstDir) {
        // An empty assetDir means the assets root, so only null is rejected.
        if (context == null || assetDir == null || dstDir == null) {
            return false;
        }
        AssetManager assets = context.getAssets();
        try {
            // The child listing decides the branch: a non-empty result is handled as a directory.
            String[] children = assets.list(assetDir);
            if (children == null || children.length == 0) {
                // A file, or an empty directory, which open rejects.
                String name = assetDir.substring(assetDir.lastIndexOf('/') + 1);
                return copyAssetFile(assets, assetDir, new File(dstDir, name));
            }
            // The directory is created only when it has children, and a failing mkdirs stops the
            // call before any file is copied.
            if (!dstDir.exists() && !dstDir.mkdirs()) {
                LOG.warning(Module.FILE, "copyAssetsToDst, mkdirs failed: [%s]", dstDir);
                return false;
            }
            boolean success = true;
            for (String child : children) {
                // At the root no slash is added, e.g. "" and "web" give "web" while "a" and "b"
                // give "a/b".
                String childPath = assetDir.isEmpty() ? child : assetDir + "/" + child;
                // Each child is listed again to choose between recursing into a subdirectory and
                // copying a single file.
                String[] grandChildren = assets.list(childPath);
                if (grandChildren != null && grandChildren.length > 0) {
                    // &= lets the loop go on after a failure so the other entries are still
                    // copied, and the result is true only if every copy succeeded.
                    success &= copyAssetsToDst(context, childPath, new File(dstDir, child));
                } else {
                    success &= copyAssetFile(assets, childPath, new File(dstDir, child));
                }
            }
            return success;
        } catch (IOException e) {
            LOG.warning(Module.FILE, e, "copyAssetsToDst failed, assetDir: [%s], dstDir: [%s]", assetDir, dstDir);
            return false;
        }
    }

    /**
     * 字节数转 KB，保留两位小数
     */
    public static double convertToKb(long size) {
        // E.g. 1536 bytes gives 1.5, and 1000 bytes gives 0.9765625, which round2 makes 0.98.
        return round2(size / (double) KB);
    }

    /**
     * 字节数转 MB，保留两位小数
     */
    public static double convertToMb(long size) {
        // E.g. 1,572,864 bytes gives 1.5 and 5,242,880 gives 5.0.
        return round2(size / (double) MB);
    }

    private static double round2(double value) {
        // Scales by 100, rounds to the nearest whole number as a long, then divides by 100.0, e.g.
        // 0.9765625 becomes 97.65625, then 98, then 0.98.
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Copies a single asset, replacing any existing target, and returns the boolean from
     * IOUtils.copyStream; unlike copyFile it passes no length.
     */
    private static boolean copyAssetFile(AssetManager assets, String assetPath, File target) {
        makeParentDirs(target);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetPath);
            out = new FileOutputStream(target);
            return IOUtils.copyStream(in, out, null);
        } catch (IOException e) {
            // Empty asset directories also end up here.
            LOG.warning(Module.FILE, e, "copyAssetFile failed, [%s] -> [%s]", assetPath, target);
            return false;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Adds one file, or a directory and everything under it, with entryName as its path inside the
     * zip. A directory gets its own entry ending in a slash, which marks it as a directory and
     * keeps empty directories, and each child is added with its name appended, e.g. folder "logs"
     * holding "a.txt" gives "logs/" and "logs/a.txt".
     */
    private static void zipEntry(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zipEntry(zos, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        // Opened before the entry is started, so a file that cannot be opened throws before
        // anything is written for it.
        InputStream in = new FileInputStream(file);
        try {
            zos.putNextEntry(new ZipEntry(entryName));
            IOUtils.copyStream(file.length(), in, zos, null);
            // Skipped when copying throws; the exception then ends the whole zip.
            zos.closeEntry();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static boolean writeBytes(File file, byte[] bytes) {
        makeParentDirs(file);
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old contents are gone as soon as
            // it opens.
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            LOG.warning(Module.FILE, e, "write file failed, file: [%s]", file);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * The result of mkdirs is ignored; if the parent still does not exist, opening the file
     * afterwards throws FileNotFoundException and the caller reports failure.
     */
    private static void makeParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Reads to the end; the caller closes the stream.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        // Collects the whole stream in memory, so the full file content is held at once.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.copyStream(in, out, null);
        return out.toByteArray();
    }
}
