/*
 * Offers one request method per permission group (album, calendar, camera, contacts, location and
 * full file access) and reports the outcome through a two-method PermissionCallback. Five of these
 * methods hand a title, a description, the permission array and a flag to PermissionHelper, then
 * map its single boolean result onto onGranted or onDenied. Full file access instead goes straight
 * through XXPermissions. It posts a PermissionEvent on the default EventBus when granted and shows
 * a go-to-settings dialog when denied.
 */
package cn.valvofen.lib.permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.event.PermissionEvent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * App权限管理类
 */
public class AppPermissionManager {

    /**
     * Receives the result of each request method. Which method is called is decided by the boolean
     * from PermissionHelper, or by the XXPermissions callback for file access.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestAlbumPermission(FragmentActivity activity, final PermissionCallback callback) {

        // From API 33 (TIRAMISU) reading images needs READ_MEDIA_IMAGES; older versions ask for
        // READ_EXTERNAL_STORAGE instead.
        PermissionHelper.requestPermissions(
                activity,
                "相册权限",
                "为了正常访问您的相册，请授予读取权限",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                true,
                (granted) -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
    }

    public static void requestCalendarPermission(FragmentActivity activity, final PermissionCallback callback) {


        // Read and write calendar permissions go in one request; the single granted value that
        // PermissionHelper passes back decides which callback runs.
        PermissionHelper.requestPermissions(
                activity,
                "日历权限",
                "为了方便帮您添加和管理日程，请允许访问您的日历权限",
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                true,
                (granted) -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
    }

    public static void requestCameraPermission(FragmentActivity activity, final PermissionCallback callback) {

        PermissionHelper.requestPermissions(
                activity,
                "相机权限",
                "为了提供签章、加密、解密、实名认证等服务",
                new String[]{Manifest.permission.CAMERA},
                true,
                (granted) -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
    }

    public static void requestContactPermission(FragmentActivity activity, final PermissionCallback callback) {

        PermissionHelper.requestPermissions(
                activity,
                "通讯录权限",
                "为了更便捷的添加公司成员，请允许此权限",
                new String[]{Manifest.permission.READ_CONTACTS},
                true,
                (granted) -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
    }

    public static void requestLocationPermission(FragmentActivity activity, final PermissionCallback callback) {
        // This is the only request here that passes false as the fourth argument; fine and coarse
        // location are asked for together.
        PermissionHelper.requestPermissions(
                activity,
                "地理位置权限",
                "为了更便捷的匹配地区CA服务、完成投标操作",
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                false,
                (granted) -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                });
    }

    public static void requestManageExternalStoragePermission(FragmentActivity activity, final PermissionCallback callback) {
        XXPermissions.with(activity)
                // 如果所有的权限都授予了, 则回调成功接口
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        // A partial grant is treated as a denial: the callback gets onDenied and
                        // no PermissionEvent is posted.
                        if (!all) {
                            LOG.info(Module.PERMISSION, "onDenied permissions not allGranted: [%s]", permissions);
                            callback.onDenied();
                            return;
                        }
                        LOG.info(Module.PERMISSION, "onGranted permissions allGranted: [%s]", permissions);
                        // The event is posted before the caller's onGranted runs, and it carries
                        // the list of granted permissions.
                        EventBus.getDefault().post(new PermissionEvent(permissions));
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The settings dialog appears every time this runs, whatever the never
                        // flag says, and only after the caller has already been told of the
                        // denial.
                        LOG.info(Module.PERMISSION, "onDenied permissions doNotAskAgain: [%s]", permissions);
                        callback.onDenied();
                        PermissionHelper.showGoToSettingsDialog(
                                activity,
                                "文件访问权限被禁用",
                                "为了正常使用该功能，请允许文件访问权限");
                    }
                });

    }

}
