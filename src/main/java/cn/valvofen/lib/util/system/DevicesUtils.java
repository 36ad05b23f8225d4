/*
 * Static helpers over Android system services: density-based unit conversion, status bar sizing
 * and coloring through window flags and system UI visibility bits, clipboard, package and process
 * metadata, and a per-install device id. The device id lives in three layers: a volatile static
 * cache, shared preferences and a file on external storage. getUuid reads them in that order
 * before it generates a new UUID, and synDeviceId later pushes the local value out to the external
 * file. Both id methods synchronize on the class, so generation and sync never interleave. Package
 * lookups share getPackageInfo, which turns failures into null for callers to map to "", 0 or
 * null.
 */
package cn.valvofen.lib.util.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.valvofen.lib.util.color.ColorUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.MD5Utils;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.io.IOUtils;
import cn.valvofen.lib.util.io.SharedPrefsUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 设备、屏幕、状态栏及应用信息相关工具类
 */
public class DevicesUtils {

    /**
     * Key of the device id in the default shared preferences.
     */
    private static final String KEY_DEVICE_UUID = "lib_util_device_uuid";
    /**
     * Copy of the device id on shared external storage, so it can outlive a reinstall.
     */
    private static final String EXTERNAL_UUID_PATH = ".valvofen/device_uuid";

    /**
     * Cached once known; it never changes for the life of the process.
     */
    private static volatile String cacheUuid;

    /**
     * dp 转 px，四舍五入。context 为空时使用系统密度
     */
    public static int dip2px(Context context, float dpValue) {
        // A null context falls back to the system-wide density, so the helper still works when no
        // Context is at hand.
        final float scale = context != null
                ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px. The cast truncates toward zero, so negative input
        // rounds differently: -10 dp gives -27.5 + 0.5 = -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕分辨率（应用可用区域，不含导航栏）
     */
    public static DisplayMetrics getScreenResolution(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics writes into the object it is given, so a fresh instance is made on each call
        // and the caller owns it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 应用显示区域宽度，单位 px
     */
    public static int getAppWidth(Context context) {
        // Reads the same DisplayMetrics that dip2px takes its density from, so no Activity is
        // needed.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用显示区域高度，单位 px
     */
    public static int getAppHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，单位 px。取不到系统资源时按窗口可见区域的顶部计算，仍取不到返回 0
     */
    public static int getStatusBarHeight(Activity activity) {
        int height = 0;
        Resources resources = activity.getResources();
        // The framework's own dimen is looked up by name. getIdentifier returns 0 when it does not
        // exist, which skips straight to the fallback.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        // The top of the visible frame equals the status bar height only once the window is laid
        // out and the bar is shown. Before layout, or while the bar is hidden, it is 0, which
        // becomes the 0 result.
        if (height <= 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            height = frame.top;
        }
        return height;
    }

    /**
     * 状态栏高度，单位 dp
     */
    public static int getStatusBarHeightDP(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts px back to dp with rounding: 66 px at density 2.75 is exactly 24 dp, while 63
        // px is about 22.9 and rounds to 23.
        return Math.round(getStatusBarHeight(activity) / density);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下方。状态栏文字颜色不变
     */
    public static void setStatusbarTransparent(Activity activity) {
        // Window.setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so older
        // systems are left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS would override the color set below, and the window paints a
        // status bar color only with the draws-backgrounds flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // ORs into the existing bits so flags such as the light-status-bar bit survive.
        // LAYOUT_FULLSCREEN lets content extend under the bar, and LAYOUT_STABLE keeps insets
        // steady when the bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 白色状态栏，黑色文字
     */
    public static void setStatusbarWhiteBkg(Activity activity) {
        setStatusBarColorWithBlackWord(activity, Color.WHITE);
    }

    /**
     * 设置状态栏背景色，黑色文字。6.0 以下无法设置文字颜色，背景色加深显示
     */
    public static void setStatusBarColorWithBlackWord(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Only API 23 and up can switch the status bar text to dark, so the requested color is
        // used unchanged only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(activity, color, true);
        } else {
            // White words stay readable on a darkened background.
            setStatusBarColor(activity, ColorUtil.evaluate(0.3f, color, Color.BLACK), false);
        }
    }

    /**
     * 设置状态栏背景色，白色文字
     */
    public static void setStatusBarColorWithWhiteWord(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Passing false clears the light-status-bar bit on API 23 and up, which undoes an earlier
        // black-word call. Below 23 only the color changes.
        setStatusBarColor(activity, color, false);
    }

    /**
     * Only the color and the light-status-bar bit change; layout flags are left as they are.
     */
    private static void setStatusBarColor(Activity activity, int color, boolean blackWord) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar bit exists from API 23. Below that, blackWord is ignored and the
        // system's light text remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The read-modify-write keeps layout flags set by setStatusbarTransparent or
            // setFullScreen: LAYOUT_FULLSCREEN stays on while only the light bit toggles.
            int flags = decorView.getSystemUiVisibility();
            if (blackWord) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 全屏：隐藏状态栏和导航栏（沉浸式，滑动边缘临时显示）；false 恢复
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // IMMERSIVE_STICKY lets an edge swipe show the bars only briefly without clearing the hide
        // flags. The window-level FLAG_FULLSCREEN is toggled alongside these bits.
        int immersiveFlags = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flags = decorView.getSystemUiVisibility();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(flags | immersiveFlags);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clears only these three bits, so layout or light-status-bar bits set elsewhere
            // remain.
            decorView.setSystemUiVisibility(flags & ~immersiveFlags);
        }
    }

    /**
     * 隐藏状态栏
     */
    public static void hideStatusBar(Activity activity) {
        // Only the window flag changes here. The system UI bits that setFullScreen adds are left
        // as they are.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示状态栏
     */
    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy2Clipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; the copy is then skipped with a warning and nothing is
        // thrown.
        if (clipboard == null) {
            LOG.warning(Module.COMMON, "copy2Clipboard, ClipboardManager is null");
            return;
        }
        // The label "text" is only the clip's user-visible description; the content is the given
        // text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 应用版本名称，取不到时返回空字符串
     */
    public static String getAppVersionName(Context context) {
        // Flags 0 fetch only the basic package fields. A null versionName also maps to the empty
        // string.
        PackageInfo info = getPackageInfo(context, 0);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 应用版本号，取不到时返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The low 32 bits are the classic versionCode.
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * 系统 SDK 版本号，例如 30
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 系统版本名称，例如 "11"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 本次安装的设备ID。依次取内存缓存、SharedPreferences、外部存储副本，都没有时生成新的 UUID 并保存
     */
    public static synchronized String getUuid(Context context) {
        // Once the cache is set it answers without touching the context, so only the context from
        // the first successful call is used.
        if (StringUtils.isNotEmpty(cacheUuid)) {
            return cacheUuid;
        }
        String uuid = SharedPrefsUtils.getString(context, KEY_DEVICE_UUID);
        if (StringUtils.isEmpty(uuid)) {
            // Reading the external copy lets an id outlive cleared preferences. A null result,
            // whether from no file, no permission or a read error, falls through to generating a
            // new id.
            uuid = readExternalUuid();
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                LOG.info(Module.COMMON, "getUuid, generate new uuid: [%s]", uuid);
                // The write result is ignored. Without storage access the id lives only in
                // preferences until synDeviceId writes it out later.
                writeExternalUuid(uuid);
            }
            // Runs both for an adopted external id and for a newly generated one, so later calls
            // and synDeviceId find a local value.
            SharedPrefsUtils.setString(context, KEY_DEVICE_UUID, uuid);
        }
        cacheUuid = uuid;
        return uuid;
    }

    /**
     * 同步设备ID到外部存储（获得存储权限后调用），已有的本地ID不会被替换
     */
    public static synchronized void synDeviceId(Context context) {
        String localUuid = SharedPrefsUtils.getString(context, KEY_DEVICE_UUID);
        String externalUuid = readExternalUuid();
        // With no local id yet, getUuid fills preferences from the external copy or a new id.
        // Static synchronized locks are reentrant, so this nested call on the same class lock does
        // not block.
        if (StringUtils.isEmpty(localUuid)) {
            // getUuid adopts the external copy, or generates and writes one.
            String uuid = getUuid(context);
            LOG.info(Module.COMMON, "synDeviceId, uuid: [%s], externalUuid: [%s]", uuid, externalUuid);
            return;
        }
        // The local id always wins. A missing or different external copy is overwritten: local A
        // with external B leaves both as A.
        if (!localUuid.equals(externalUuid)) {
            boolean success = writeExternalUuid(localUuid);
            LOG.info(Module.COMMON, "synDeviceId, write external uuid: [%s], success: [%s], old: [%s]",
                    localUuid, success, externalUuid);
        }
    }

    private static File getExternalUuidFile() {
        File root = Environment.getExternalStorageDirectory();
        // A null root yields a null file, which readExternalUuid treats as no file.
        return root != null ? new File(root, EXTERNAL_UUID_PATH) : null;
    }

    /**
     * Null when the file is missing or unreadable, e.g. without storage permission.
     */
    private static String readExternalUuid() {
        File file = getExternalUuidFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // trim drops surrounding whitespace such as a trailing newline, so a blank or
            // whitespace-only file counts as absent.
            String uuid = FileUtils.readToString(file).trim();
            return uuid.isEmpty() ? null : uuid;
        } catch (Exception e) {
            LOG.warning(Module.COMMON, e, "readExternalUuid failed, file: [%s]", file);
            return null;
        }
    }

    private static boolean writeExternalUuid(String uuid) {
        // Scoped storage or a missing permission makes the write fail; FileUtils logs it.
        return FileUtils.writeString2File(getExternalUuidFile(), uuid);
    }

    /**
     * 应用签名证书的 MD5，32 位小写十六进制，无分隔符。取不到时返回 null
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) {
        Signature[] signatures = null;
        // From API 28 the signers come from SigningInfo. Earlier systems fill
        // PackageInfo.signatures only when GET_SIGNATURES is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
            if (info != null && info.signingInfo != null) {
                signatures = info.signingInfo.getApkContentsSigners();
            }
        } else {
            PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
            if (info != null) {
                signatures = info.signatures;
            }
        }
        if (signatures == null || signatures.length == 0 || signatures[0] == null) {
            LOG.warning(Module.SAFELY_CONTROL, "getSign, no signature found");
            return null;
        }
        // Only the first signer is hashed, using its full encoded certificate bytes, so an app
        // with several signers is identified by its first certificate alone.
        return MD5Utils.md5(signatures[0].toByteArray());
    }

    /**
     * CPU 核数（当前可用）
     */
    public static int getCPUCount() {
        // The value is the number of processors currently available to the VM, and it can change
        // between calls.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 应用名称，取不到时返回 null
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // loadLabel resolves the label through the package manager. Any exception, such as a
            // failed resource lookup, becomes null with a warning.
            CharSequence label = applicationInfo.loadLabel(context.getPackageManager());
            return label != null ? label.toString() : null;
        } catch (Exception e) {
            LOG.warning(Module.COMMON, e, "getAppName failed");
            return null;
        }
    }

    /**
     * 进程名称。先读 /proc/pid/cmdline，失败再查 ActivityManager，仍未知返回 null
     */
    public static String getProcessName(int pid) {
        // The first non-empty answer wins, and each later source is tried only after the earlier
        // ones give nothing.
        String name = readProcessNameFromProc(pid);
        if (StringUtils.isNotEmpty(name)) {
            return name;
        }
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
            if (StringUtils.isNotEmpty(name)) {
                return name;
            }
        }
        // The running-process lookup needs the global context from ContextFactory. When none is
        // set, or no entry matches pid, the result is null.
        Context context = ContextFactory.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * cmdline is NUL-separated; the first part is the process name.
     */
    private static String readProcessNameFromProc(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // At most 256 bytes are read, so a longer command line is cut at that length.
            byte[] buffer = new byte[256];
            int len = 0;
            int read;
            // Loops because read may return fewer bytes than asked. It stops at end of file (-1),
            // a 0-byte read, or a full buffer.
            while (len < buffer.length && (read = in.read(buffer, len, buffer.length - len)) > 0) {
                len += read;
            }
            int end = 0;
            // Stops at the first NUL: bytes "app:remote\0..." give "app:remote". Without a NUL,
            // the whole read length is used.
            while (end < len && buffer[end] != 0) {
                end++;
            }
            String name = new String(buffer, 0, end, "UTF-8").trim();
            return name.isEmpty() ? null : name;
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            // Looks up this app's own package. NameNotFoundException and any other failure are
            // logged and mapped to null, and every caller in this class checks for null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            LOG.warning(Module.COMMON, e, "getPackageInfo failed, flags: [%s]", flags);
            return null;
        }
    }
}
