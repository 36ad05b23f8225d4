/*
 * Builds system intents for opening URLs, the dialer, arbitrary URIs, the photo picker, the camera
 * and the APK installer, and resolves picked image URIs into readable file paths. Browser, dial
 * and view go through the private startActivity, which adds FLAG_ACTIVITY_NEW_TASK for
 * non-Activity contexts and turns any launch failure into false. Camera and install wrap the file
 * in a content URI from SDcardUtils using the package-based provider authority, and they grant the
 * receiving app access to it. Image resolution tries the plain path, then the MediaStore data
 * column, then copies the content into the upload cache.
 */
package cn.valvofen.lib.util.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.valvofen.lib.util.io.IOUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 常用系统 Intent 跳转工具类
 */
public class IntentUtils {

    /**
     * FileProvider authority suffix, appended to the package name.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * Standard APK MIME type, which package installers match on when handling ACTION_VIEW.
     */
    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    /**
     * 用外部浏览器打开链接
     *
     * @param newTask 是否在新任务栈打开；context 不是 Activity 时总会加上
     * @return 是否成功打开
     */
    public static boolean openBrowser(Context context, String url, boolean newTask) {
        if (context == null || TextUtils.isEmpty(url)) {
            LOG.warning(Module.COMMON, "openBrowser, illegal url: [%s]", url);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the match to activities that accept links. A url that no
        // activity handles makes the launch fail, and the method returns false.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startActivity(context, intent);
    }

    /**
     * 打开拨号界面（不直接拨打）。phone 可以是号码或 "tel:" 开头的 URI
     */
    public static boolean dial(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            LOG.warning(Module.COMMON, "dial, phone is empty");
            return false;
        }
        String value = phone.trim();
        // The prefix check ignores case: "TEL:12345" is parsed as given. " 12345 " is trimmed and
        // wrapped by fromParts, which encodes characters such as '#' instead of reading them as
        // URI syntax.
        Uri uri = value.regionMatches(true, 0, "tel:", 0, 4)
                ? Uri.parse(value)
                : Uri.fromParts("tel", value, null);
        return dial(uri, context);
    }

    /**
     * 打开拨号界面（不直接拨打）
     */
    public static boolean dial(Uri uri, Context context) {
        if (uri == null || context == null) {
            return false;
        }
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        return startActivity(context, new Intent(Intent.ACTION_DIAL, uri));
    }

    /**
     * 交给系统处理 URI，例如打开其他 App 的 scheme
     */
    public static boolean openView(Context context, Uri uri) {
        if (uri == null || context == null) {
            return false;
        }
        return startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 取出相册等页面返回的 Uri，没有时返回 null
     */
    public static Uri getUri(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        // A single pick usually arrives in getData. A multi-select picker may leave it null and
        // put the items in ClipData, and only the first of those is returned.
        Uri uri = data.getData();
        if (uri == null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                uri = clipData.getItemAt(0).getUri();
            }
        }
        return uri;
    }

    /**
     * 图片 Uri 转为可读的本地文件路径。取不到可读路径时把内容拷贝到上传缓存目录，并返回拷贝的路径；失败返回 null
     */
    public static String queryImagePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI without a scheme is treated as a plain path: "/sdcard/a.jpg" comes back unchanged.
        // Other non-content schemes, such as http, give null.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            LOG.warning(Module.PHOTO, "queryImagePath, unsupported uri: [%s]", uri);
            return null;
        }
        String path = queryDataColumn(context, uri);
        // The _data path is used only if it can actually be read, because a provider may report a
        // path the app cannot open.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // Document and scoped-storage URIs have no readable path, so the content is copied.
        return copyUriToCache(context, uri);
    }

    /**
     * 打开相册选择图片
     *
     * @return 是否成功打开相册，结果在 onActivityResult 的 requestCode 中返回
     */
    public static boolean selectPhoto(Activity activity, int requestCode) {
        // ACTION_PICK on the MediaStore images table is tried first. If no activity handles it,
        // ACTION_GET_CONTENT follows, and its CATEGORY_OPENABLE asks only for URIs that can be
        // opened as streams.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(pick, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.warning(Module.PHOTO, e, "selectPhoto, no ACTION_PICK activity, try ACTION_GET_CONTENT");
        }
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("image/*");
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(getContent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.warning(Module.PHOTO, e, "selectPhoto failed");
            return false;
        }
    }

    /**
     * 打开相机拍照，照片写入 outputFile（需在 FileProvider 配置的路径内）
     *
     * @return 是否成功打开相机，结果在 onActivityResult 的 requestCode 中返回
     */
    public static boolean openCamera(Activity activity, File outputFile, int requestCode) {
        if (activity == null || outputFile == null) {
            return false;
        }
        // Parent directories are created so the camera app has somewhere to write. The result of
        // mkdirs is not checked.
        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            Uri uri = SDcardUtils.getUriForFile(activity, outputFile, FILE_PROVIDER_SUFFIX);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Both grants are needed because the camera app writes the photo into the content URI
            // it receives as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            // ActivityNotFoundException, or IllegalArgumentException for a path the provider does
            // not cover.
            LOG.warning(Module.PHOTO, e, "openCamera failed, outputFile: [%s]", outputFile);
            return false;
        }
    }

    /**
     * 调起系统安装器安装 APK
     */
    public static boolean installApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            LOG.warning(Module.VERSION, "installApk, apk file not exists: [%s]", apkFile);
            return false;
        }
        try {
            Uri uri = SDcardUtils.getUriForFile(context, apkFile, FILE_PROVIDER_SUFFIX);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, MIME_TYPE_APK);
            // NEW_TASK is always set because context may not be an Activity. The read grant lets
            // the installer open the provider URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.warning(Module.VERSION, e, "installApk failed, apkFile: [%s]", apkFile);
            return false;
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
     */
    private static boolean startActivity(Context context, Intent intent) {
        // Mutates the caller's intent, so the flag stays on it after the call. Any exception,
        // including ActivityNotFoundException and SecurityException, yields false.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.warning(Module.COMMON, e, "startActivity failed, intent: [%s]", intent);
            return false;
        }
    }

    /**
     * The _data column, or null when the provider does not expose it.
     */
    @SuppressWarnings("deprecation")
    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Only the _data column is projected. A provider without it either throws or reports
            // index -1, and both cases return null.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LOG.warning(Module.PHOTO, e, "queryDataColumn failed, uri: [%s]", uri);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    private static String copyUriToCache(Context context, Uri uri) {
        // The extension comes from the provider's MIME type: image/png gives png. When no
        // extension is known, jpg is assumed.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        File dir = SDcardUtils.getCachePath(context, SDcardUtils.FILE_UPLOAD_CACHE);
        // A millisecond timestamp names each copy, so repeated picks do not overwrite earlier
        // files unless two fall in the same millisecond.
        File target = new File(dir, String.format("select_%s.%s", System.currentTimeMillis(), extension));
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                out = new FileOutputStream(target);
                // success stays false when the provider returns no stream or copyStream reports
                // failure, so the target is deleted below.
                success = IOUtils.copyStream(in, out, null);
            }
        } catch (Exception e) {
            LOG.warning(Module.PHOTO, e, "copyUriToCache failed, uri: [%s]", uri);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        if (!success) {
            // Deleting removes any partially written copy, and the caller sees only null.
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
