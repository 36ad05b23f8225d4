/*
 * Static logging front end: each call builds one message, with a null module treated as ALL, and
 * dispatch hands it to every receiver whose level and module filters accept it. Receivers sit in a
 * CopyOnWriteArrayList, so addLogReceiver may run while other threads log, and a receiver that
 * throws is reported to logcat without stopping the rest. flush and
 * setExternalStoragePermissionGranted are forwarded to all receivers, and uploadLogs flushes
 * before it picks the day files to send.
 */
package cn.valvofen.lib.util.log;

import android.util.Log;

import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.log.file.FileLogManager;
import cn.valvofen.lib.util.log.receiver.DefaultConsoleLogReceiver;
import cn.valvofen.lib.util.log.receiver.DefaultFileLogReceiver;
import cn.valvofen.lib.util.log.receiver.ILogReceiver;
import cn.valvofen.lib.util.log.uploader.ILogUploader;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.number.NumberUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志：格式化后按级别和模块分发给各个Receiver，默认输出到控制台和文件
 */
public class LOG {
    private static final String TAG = "BS";
    /**
     * Starts with console and file output; this class only ever adds receivers and never removes
     * them.
     */
    private static final List<ILogReceiver> receivers = new CopyOnWriteArrayList<ILogReceiver>(
            Arrays.asList(new DefaultConsoleLogReceiver(), new DefaultFileLogReceiver()));

    public static void addLogReceiver(ILogReceiver receiver) {
        receivers.add(receiver);
    }

    /**
     * 记录调用者的类名和方法名
     */
    public static void info() {
        // Frame 0 is this method, so index 1 is the method that called info().
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        dispatch(Log.INFO, Module.ALL, caller.getClassName() + "." + caller.getMethodName(), null);
    }

    public static void info(String format, Object... args) {
        dispatch(Log.INFO, Module.ALL, format, args);
    }

    public static void info(Module module, String format, Object... args) {
        dispatch(Log.INFO, module, format, args);
    }

    public static void debug(String format, Object... args) {
        dispatch(Log.DEBUG, Module.ALL, format, args);
    }

    public static void debug(Module module, String format, Object... args) {
        dispatch(Log.DEBUG, module, format, args);
    }

    public static void warning(String format, Object... args) {
        dispatch(Log.WARN, Module.ALL, format, args);
    }

    public static void warning(Module module, String format, Object... args) {
        dispatch(Log.WARN, module, format, args);
    }

    public static void warning(Module module, Throwable throwable, String format, Object... args) {
        // The message and its args are formatted here and the stack trace is appended, so dispatch
        // gets null args and keeps the combined text as it is.
        dispatch(Log.WARN, module, format(format, args) + "\n" + Log.getStackTraceString(throwable), null);
    }

    public static void error(String format, Object... args) {
        dispatch(Log.ERROR, Module.ALL, format, args);
    }

    public static void error(Module module, Throwable throwable, String format, Object... args) {
        dispatch(Log.ERROR, module, format(format, args) + "\n" + Log.getStackTraceString(throwable), null);
    }

    public static void crashlog(String title, String msg) {
        dispatch(Log.ERROR, Module.CRASH, title + "\n" + msg, null);
    }

    public static void flush() {
        for (ILogReceiver receiver : receivers) {
            receiver.flush();
        }
    }

    public static void setExternalStoragePermissionGranted() {
        for (ILogReceiver receiver : receivers) {
            receiver.setExternalStoragePermissionGranted();
        }
    }

    /**
     * 上传指定日期（DateTimeUtils.getDate 格式）的日志文件
     *
     * @param uploader        上传器，允许上传时上传每个文件
     * @param perFileCallback 每个找到的文件都会回调一次
     */
    public static void uploadLogs(List<String> dates, ILogUploader uploader, ILogUploader perFileCallback) {
        // Called first so receivers can write what they hold before the log files are listed.
        flush();
        File[] files = FileLogManager.getLogDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // File names are read as numbers; a value that is not positive is skipped, and
            // otherwise the day it gives, formatted by DateTimeUtils.getDate, must be in dates.
            long dayTime = NumberUtils.toLong(file.getName());
            if (dayTime <= 0 || !dates.contains(DateTimeUtils.getDate(dayTime))) {
                continue;
            }
            info(Module.LOG, "Upload log file: [%s]", file);
            // uploader and perFileCallback are checked separately, so one file can go to both.
            if (uploader.canUpload()) {
                uploader.uploadLog(file);
            }
            if (perFileCallback != null && perFileCallback.canUpload()) {
                perFileCallback.uploadLog(file);
            }
        }
    }

    /**
     * Formats only when arguments are given; text without a placeholder gets the arguments
     * appended, and a format that does not fit its arguments is logged as it is.
     */
    private static String format(String format, Object... args) {
        // Without args the text is returned unformatted, so a literal percent sign such as "100%"
        // is kept, and a null format becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        // E.g. format "count" with args 3 and 4 gives "count 3 4".
        if (format == null || !format.contains("%")) {
            StringBuilder sb = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            // E.g. "%d" with "x" throws IllegalFormatConversionException and gives "%d [x]".
            return format + " " + Arrays.toString(args);
        }
    }

    private static void dispatch(int level, Module module, String format, Object[] args) {
        if (module == null) {
            module = Module.ALL;
        }
        String log = format(format, args);
        // The tag is "BS-" followed by the module's description.
        String tag = TAG + "-" + module.getDesc();
        for (ILogReceiver receiver : receivers) {
            List<Integer> levels = receiver.getLevels();
            List<Module> modules = receiver.getModules();
            // A null or empty filter list accepts everything, and both the level and the module
            // filter must pass.
            if ((levels == null || levels.isEmpty() || levels.contains(level))
                    && (modules == null || modules.isEmpty() || modules.contains(module))) {
                try {
                    receiver.onReceiveLog(level, module, tag, log);
                } catch (Exception e) {
                    // Goes straight to android Log instead of through dispatch, so a failing
                    // receiver does not feed its own error back into itself.
                    Log.e(TAG, "Log receiver failed: " + receiver, e);
                }
            }
        }
    }
}
