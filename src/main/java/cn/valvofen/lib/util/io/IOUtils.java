package cn.valvofen.lib.util.io;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO 工具类
 *
 */

public final class IOUtils {

    public static final int CONTINUE_LOADING_PERCENTAGE = 75;
    /**
     * Default stream chunk size.
     */
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    /**
     * Default total size used when the stream length is unknown.
     */
    public static final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024;

    /**
     * Holds static helpers only and is not meant to be instantiated.
     */
    private IOUtils() {
    }

    /**
     * Closes the given <code>closeable</code> silently (No exception will be thrown, even if errors occur).
     *
     * @param closeable the object to close, may be null or already closed
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is allowed. Any Exception from close is printed and swallowed, while Errors still
        // propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener l) throws IOException {
        return copyStream(is, os, l, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener l, int bufLen) throws IOException {
        // A total of 0 makes the full overload estimate the length from the stream itself.
        return copyStream(0, is, os, l, bufLen);
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     */
    public static boolean copyStream(long total, InputStream is, OutputStream os, CopyListener l) throws IOException {
        return copyStream(total, is, os, l, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Matches from the last dot onward, with the dot included and case-sensitive. So "a.JPG" or
     * "a.jpg?x=1" give null, as does any suffix outside these four.
     */
    public static String getFileMime_type(String url) {
        if (null == url) {
            return null;
        }
        int end = url.lastIndexOf(".");
        if (end == -1) {
            return null;
        }
        String type = null;
        String suffix = url.substring(end);
        if (".jpg".equals(suffix)) {
            type = "image/jpeg";
        } else if (".png".equals(suffix)) {
            type = "image/png";
        } else if (".mp4".equals(suffix)) {
            type = "video/mp4";
        } else if (".3gp".equals(suffix)) {
            type = "video/3gp";
        }

        return type;
    }

    /**
     * Reads all the data from a stream, closes it silently when done or if error occurs.
     */
    public static void readAndCloseStream(InputStream is) {
        // Drains the stream to its end and discards the bytes. An IOException ends reading early
        // without being reported, and the stream is closed either way.
        byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
        try {
            while (true) {
                int read = is.read(bytes, 0, DEFAULT_BUFFER_SIZE);
                if (read == -1) {
                    break;
                }
            }
        } catch (IOException ignored) {

        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Returns {@code true} to indicate that the listener asked to stop loading.
     */
    private static boolean shouldStopLoading(CopyListener listener, int current, long total) {
        if (listener != null) {
            boolean shouldContinue = listener.onBytesCopied(current, total);
            if (!shouldContinue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     */
    public static boolean copyStream(long total, InputStream is, OutputStream os, CopyListener l, int bufLen)
            throws IOException {
        // available() only counts bytes readable without blocking, so it can be below the real
        // length or 0.
        if (total <= 0) {
            total = is.available();
        }
        // Fall back to a default total when the length is unknown.
        if (total <= 0) {
            // With an unknown length the listener sees total 512000, so for a 1 MB stream current
            // runs past total.
            total = DEFAULT_IMAGE_TOTAL_SIZE;
        }

        // bufLen must be positive. A zero-length read returns 0 and the loop would never reach -1.
        byte[] buffer = new byte[bufLen];

        int current = 0;

        // The listener hears about 0 bytes once before anything is read.
        if (shouldStopLoading(l, current, total)) return false;

        int len;
        // Neither stream is closed here; the caller keeps ownership of both.
        while ((len = is.read(buffer, 0, bufLen)) != -1) {
            os.write(buffer, 0, len);
            current += len;
            if (shouldStopLoading(l, current, total)) return false;
        }
        // Flushed only after end of stream. A stop requested by the listener returns false without
        // flushing.
        os.flush();

        return true;
    }

    /**
     * 安静的关闭Cursor，不做异常处理
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Listener and controller for copy process
     */
    public interface CopyListener {
        /**
         * @param current Loaded bytes
         * @param total   Total bytes
         * @return <b>true</b> - if copying should be continued; <b>false</b> - if copying should be interrupted
         */
        boolean onBytesCopied(int current, long total);
    }

}
