/*
 * Lets the user take a photo or pick one from the gallery, then size-checks it and hands it on for
 * Base64 return, PDF conversion or upload. showSelectPhotoActionSheet stores the activity and
 * shows a two-item sheet whose clicks go to takePhoto or selectPhoto; each asks for a permission
 * and launches an intent with its own request code. The host must forward its activity results to
 * onActivityResult, which finds the image file, compares its size in KB with a limit read from the
 * app config, and calls uploadFile. For the "BusinessLicenseCompress" business type the image
 * first makes a round trip through a server compression endpoint. proceedUpload then either
 * returns Base64 or uploads through OSSManager, with this object receiving the upload result.
 */
package cn.valvofen.lib.photo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.pdf.util.PdfUtil;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.widget.actionsheet.ActionItem;
import cn.valvofen.lib.widget.actionsheet.ActionSheet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Lets the user take or pick an image and checks its size against the configured limit.
 * Business-license images are first compressed by the server. The image is then either returned as
 * Base64 or uploaded through OSSManager, as a one-page PDF when transformToPDF is set. Every
 * outcome is reported through executeCallback.
 */
public class PhotoManager implements FileUploadCallback, ActionSheet.ActionSheetListener {

    /**
     * 选择图片回调
     */
    private static final int RESULT_CODE_SELECT_IMAGE = 1000;

    /**
     * 打开相机回调
     */
    private static final int RESULT_CODE_OPEN_CAMERA = 1001;

    /**
     * Passed unchanged into every UploadFile built here, both the JPG entry and the PDF entry.
     */
    private final EnumResourceType resourceType;

    private final EnumOwnerType ownerType;

    private final String userId;

    /**
     * Together with businessType, ownerType and resourceType, this forms the first constructor
     * arguments of each UploadFile.
     */
    private final String companyId;

    /**
     * Decides whether server compression runs ("BusinessLicenseCompress") and which size-limit
     * entry applies in getUploadSizeLimitByType.
     */
    private final String businessType;

    /**
     * Only read when transformToPDF is set, where it is passed to PdfUtil.image2Pdf as the
     * page-width multiple.
     */
    private final float a4WidthMultiple;

    /**
     * Switches proceedUpload to upload a PDF instead of the image, and makes executeCallback
     * report through the PDF-specific callback method.
     */
    private final boolean transformToPDF;

    /**
     * When set, proceedUpload returns the image as Base64 in the UploadFile and never uploads or
     * converts to PDF, even if transformToPDF is also set.
     */
    private final boolean returnBase64edImg;

    private final IPhotoCallback callback;

    /**
     * 拍照回调存储的临时文件
     */
    private File cameraImageFile;

    /**
     * Replaced by a new OSSManager on each upload, so only the most recent upload is referenced.
     */
    private OSSManager uploadApi;

    /**
     * Set only by showSelectPhotoActionSheet and read by onActionButtonClick, so the sheet must be
     * shown through that method for its buttons to work.
     */
    private FragmentActivity activity;

    /**
     * All settings are fixed at construction; only cameraImageFile, uploadApi and activity change
     * afterwards.
     */
    public PhotoManager(EnumResourceType resourceType,
                        EnumOwnerType ownerType,
                        String userId,
                        String companyId,
                        String businessType,
                        float a4WidthMultiple,
                        boolean transformToPDF,
                        boolean returnBase64edImg,
                        IPhotoCallback callback) {
        this.resourceType = resourceType;
        this.ownerType = ownerType;
        this.userId = userId;
        this.companyId = companyId;
        this.businessType = businessType;
        this.a4WidthMultiple = a4WidthMultiple;
        this.transformToPDF = transformToPDF;
        this.returnBase64edImg = returnBase64edImg;
        this.callback = callback;
    }

    // ================== 特殊处理：营业执照等的图片压缩接口 ==================

    private void compressImgByServer(final String path, CompressImgCallback callback) {
        // Sends the whole image as Base64 in a JSON body to "/common/compressImage" and reports
        // either the compressed Base64 or an error string through the given callback, never both.
        String base64 = ImageUtils.imageToBase64(path);
        LOG.info(Module.APP, "compressImgByServer, base64Length=%s", base64 != null ? base64.length() : 0);
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("imgBase64", base64);
        LOG.info(Module.APP, "compressImgByServer, parameter: [%s]", parameter);
        String body = JsonUtil.toJSONString(parameter);
        String url = DomainManager.getApiUrl("/common/compressImage");
        LOG.info(Module.APP, "compressImgByServer url=%s, body=%s", url, body);
        Net.Builder request = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("compressImgApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        LOG.info(Module.APP, "compressImgByServer response: [%s]", response.rawString);
                        // Success needs both a successful response and a server error code of 0;
                        // anything else reports getErrorMsg, or a generic unknown-error text when
                        // that message is empty.
                        if (response.isSuccess() && response.getServerErrorCode() == 0) {
                            LOG.info(Module.APP, "compressImgByServer success");
                            try {
                                // The compressed image is read from the "imgCompressedBase64"
                                // field; a missing field and a parse exception each report a null
                                // result with a different message.
                                JSONObject jsonObject = JSON.parseObject(response.getRawString());
                                String imgCompressed = jsonObject != null ? jsonObject.getString("imgCompressedBase64") : null;
                                if (imgCompressed != null) {
                                    callback.onComplete(imgCompressed, null);
                                } else {
                                    callback.onComplete(null, "服务器未返回");
                                }
                            } catch (Exception e) {
                                callback.onComplete(null, "解析返回数据失败: " + e.getMessage());
                            }
                        } else {
                            String errorMsg = response.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            LOG.info(Module.APP, "图片压缩失败 errorMsg=%s", errorMsg);
                            callback.onComplete(null, errorMsg);
                        }
                    }
                });
        Net net = request.build();
        net.sendRequest();
    }

    // ================== 内部工具方法 ==================

    private UploadFile createUploadFile(String fileUrl) {
        // Builds a public, non-deleting entry for the given local path, always with a ".jpg"
        // extension whatever the actual file type.
        boolean isPublic = true;
        boolean isDelFile = false;
        UploadFile uploadFile = new UploadFile(companyId, businessType, ownerType, resourceType, isPublic, fileUrl, isDelFile);
        uploadFile.setExtension(".jpg");
        return uploadFile;
    }

    /**
     * The single exit for results: transformToPDF alone chooses which callback method receives the
     * success flag, message and UploadFile.
     */
    private void executeCallback(boolean success, String errorMsg, UploadFile uploadFile) {
        if (transformToPDF) {
            callback.onSelectPictureAndTransformToPDFComplete(success, errorMsg, uploadFile);
        } else {
            callback.onSelectPictureComplete(success, errorMsg, uploadFile);
        }
    }

    /**
     * Decodes the Base64 text and writes it under the cache directory's "photo_compress" folder
     * with a random UUID name, returning the absolute path or null on any failure.
     */
    private String saveBase64ToTempFile(Context context, String base64, String extension) {
        FileOutputStream outputStream = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            File compressDir = new File(context.getCacheDir(), "photo_compress");
            if (!compressDir.exists()) compressDir.mkdirs();
            // The extension is given without a dot, so the caller's "jpg" yields "<uuid>.jpg"; a
            // null extension also falls back to "jpg".
            String fileName = UUID.randomUUID().toString() + "." + (extension == null ? "jpg" : extension);
            File outFile = new File(compressDir, fileName);
            outputStream = new FileOutputStream(outFile);
            outputStream.write(bytes);
            outputStream.flush();
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Entry point after the size check: only the "BusinessLicenseCompress" type goes through
     * server compression and continues with the saved compressed copy; all other types upload the
     * original path directly.
     */
    private void uploadFile(String imagePath) {
        if (businessType.equals("BusinessLicenseCompress")) {
            compressImgByServer(imagePath, new CompressImgCallback() {
                @Override
                public void onComplete(String base64, String errorMsg) {
                    // An empty result carries the server-side error text into the failure message;
                    // a non-empty result is decoded back to a file before proceedUpload runs.
                    if (StringUtils.isNotEmpty(base64)) {
                        String compressedPath = saveBase64ToTempFile(ContextFactory.getContext(), base64, "jpg");
                        if (compressedPath == null) {
                            executeCallback(false, "上传失败：[保存压缩图片失败]", null);
                            return;
                        }
                        proceedUpload(compressedPath);
                    } else {
                        executeCallback(false, String.format("上传失败：[%s]", errorMsg), null);
                    }
                }
            });
        } else {
            proceedUpload(imagePath);
        }
    }

    /**
     * Given a local image path, returns Base64 or converts and uploads it; the path must already
     * have passed the size check in onActivityResult.
     */
    private void proceedUpload(String imagePath) {
        UploadFile uploadFile = createUploadFile(imagePath);
        // Only paths ending exactly in ".mp4" are rejected here; this failure still hands back the
        // UploadFile built for that path.
        if (imagePath.endsWith(".mp4")) {
            executeCallback(false, "上传失败：[请选择图片类型上传]", uploadFile);
            return;
        }
        // Success is reported at once without any network upload, and the message is an empty
        // string.
        if (returnBase64edImg) {
            LOG.info(Module.PHOTO, "PhotoManager returnBase64edImg");
            String base64edImg = ImageUtils.imageToBase64(imagePath);
            LOG.info(Module.PHOTO, "PhotoManager base64edImg = %s",
                    base64edImg != null ? base64edImg.length() : 0);
            uploadFile.setBase64edImg(base64edImg);
            executeCallback(true, "", uploadFile);
            return;
        }

        // 图片转PDF: on one A4 page, at most A4's width times a4WidthMultiple, uploaded as ".pdf".
        if (transformToPDF) {
            // The PDF goes into the "file_upload" cache folder under a random UUID name, so
            // repeated conversions never collide.
            File pdfFile = new File(SDcardUtils.getCachePath(ContextFactory.getContext(), "file_upload"), UUID.randomUUID() + ".pdf");
            PdfUtil.image2Pdf(imagePath, pdfFile.getAbsolutePath(), a4WidthMultiple);
            // The JPG entry is replaced by a non-public entry for the PDF; the original image path
            // is no longer referenced.
            uploadFile = new UploadFile(companyId, businessType, ownerType, resourceType, false, pdfFile.getAbsolutePath(), false);
            uploadFile.setExtension(".pdf");
        }

        // This object is registered as the upload callback, so the upload's outcome arrives in
        // onFileUploadComplete.
        uploadApi = new OSSManager(ContextFactory.getContext(), userId, this);
        uploadApi.upload(uploadFile);
    }

    /**
     * Turns a KB limit into display text, for example 500 gives "500KB", 2048 gives "2M" because
     * 2048/1024 is whole, and 1536 gives "1.5M".
     */
    public static String formatLimitSize(long sizeKB) {
        if (sizeKB >= 1024) {
            double sizeMB = sizeKB / 1024.0;
            if (sizeMB % 1 == 0) {
                return ((long) sizeMB) + "M";
            } else {
                return String.format("%.1fM", sizeMB);
            }
        } else {
            return sizeKB + "KB";
        }
    }

    /**
     * Reads the limit in KB from the "app/main.config" string; the built-in fallback is 10240 KB,
     * which formatLimitSize shows as "10M".
     */
    public long getUploadSizeLimitByType(String businessType) {
        String config = ConfigManager.getInstance().getConfigString("app/main.config");
        long defaultLimit = 10240;
        if (config.isEmpty()) return defaultLimit;
        try {
            JSONObject root = JSON.parseObject(config);
            // A positive "defaultLimit" in the config replaces the 10240 fallback for every type
            // without its own entry.
            Long configDefault = root.getLong("defaultLimit");
            if (configDefault != null && configDefault > 0) {
                defaultLimit = configDefault;
            }
            JSONArray limitList = root.getJSONArray("fileSizeLimit");
            if (limitList != null) {
                // The first entry whose "businessType" matches and has a positive "maxSize" wins;
                // a matching entry with a missing or non-positive size is skipped, and scanning
                // continues.
                for (int i = 0; i < limitList.size(); i++) {
                    JSONObject item = limitList.getJSONObject(i);
                    if (businessType.equals(item.getString("businessType"))) {
                        Long maxSize = item.getLong("maxSize");
                        if (maxSize != null && maxSize > 0) {
                            return maxSize;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure still returns defaultLimit, which may already hold the config's
            // value if the failure came after it was read.
            e.printStackTrace();
        }
        return defaultLimit;
    }

    // ================== ActionSheetListener ==================
    @Override
    public void onActionButtonClick(ActionSheet sheet, int index) {
        // Indexes match the ids 0 and 1 given to the sheet's items; any other index does nothing.
        switch (index) {
            case 0:
                takePhoto(activity);
                break;
            case 1:
                selectPhoto(activity);
                break;
        }
    }

    /**
     * Must be called by the host with its activity results; request codes other than 1000 and 1001
     * are ignored without a callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info(Module.PHOTO, "PhotoManager onActivityResult callback resultCode=%s", resultCode);
        // The camera outcome is judged by whether the target file exists, not by resultCode.
        if (requestCode == RESULT_CODE_OPEN_CAMERA) {
            if (cameraImageFile != null && cameraImageFile.exists()) {
                // Integer division truncates, so a file of 10486700 bytes counts as 10240 KB and
                // passes a 10240 KB limit.
                long fileSizeKB = cameraImageFile.length() / 1024;
                LOG.info(Module.PHOTO, "Take photo file size: %dKB", fileSizeKB);
                long limit = getUploadSizeLimitByType(businessType);
                if (fileSizeKB > limit) {
                    LOG.warning(Module.PHOTO, "拍照图片大小超过限制: %d KB, 限制为: %d KB", fileSizeKB, limit);
                    executeCallback(false, "图片大小超过" + formatLimitSize(limit), null);
                    return;
                }
                LOG.info(Module.PHOTO, "Take photo success, cameraImageFile: [%s]", cameraImageFile);
                uploadFile(cameraImageFile.getAbsolutePath());
            } else {
                // A resultCode of 0 matches Activity.RESULT_CANCELED and is reported as a user
                // cancel; any other code is reported as a capture failure.
                String errorMsg = resultCode != 0 ? "拍照失败" : "用户取消";
                LOG.warning(Module.PHOTO, "Take photo failed, errorMsg: [%s]", errorMsg);
                executeCallback(false, errorMsg, null);
            }
        } else if (requestCode == RESULT_CODE_SELECT_IMAGE) {
            LOG.info(Module.PHOTO, "PhotoManager onActivityResult callback 选择本地图片");
            String imagePath = null;
            // A path is looked up only for RESULT_OK; otherwise imagePath stays null and falls
            // through to the failure branch below.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = IntentUtils.getUri(ContextFactory.getContext(), data);
                if (uri != null) {
                    imagePath = IntentUtils.queryImagePath(ContextFactory.getContext(), uri);
                }
            }
            if (StringUtils.isNotEmpty(imagePath)) {
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    long fileSizeKB = imageFile.length() / 1024;
                    LOG.info(Module.PHOTO, "PhotoManager onActivityResult 选择图片大小=%sKB", fileSizeKB);
                    long limit = getUploadSizeLimitByType(businessType);
                    if (fileSizeKB > limit) {
                        LOG.warning(Module.PHOTO, "图片大小超过限制: %d KB, 限制为: %d KB", fileSizeKB, limit);
                        executeCallback(false, "图片大小超过" + formatLimitSize(limit), null);
                        return;
                    }
                    LOG.info(Module.PHOTO, "Select photo success, imagePath: [%s]", imagePath);
                    uploadFile(imagePath);
                } else {
                    LOG.warning(Module.PHOTO, "图片路径不存在: [%s]", imagePath);
                    executeCallback(false, "图片文件不存在", null);
                }
            } else {
                String errorMsg = resultCode != 0 ? "选择图片失败" : "用户取消";
                LOG.warning(Module.PHOTO, "Select photo failed, errorMsg: [%s]", errorMsg);
                executeCallback(false, errorMsg, null);
            }
        }
    }

    /**
     * Only a dismissal marked as cancel produces a callback; the other flows report their own
     * results later.
     */
    @Override
    public void onDismiss(ActionSheet sheet, boolean isCancel) {
        if (isCancel) {
            executeCallback(false, "用户取消", null);
        }
    }

    // ================== FileUploadCallback ==================
    @Override
    public void onFileUploadProgress(UploadFile uploadFile, float increment) {

    }

    /**
     * Success is decided by a non-empty file URL on the returned UploadFile; the success argument
     * is not read.
     */
    @Override
    public void onFileUploadComplete(boolean success, UploadFile uploadFile) {
        String fileUrl = uploadFile.getFileUrl();
        if (StringUtils.isNotEmpty(fileUrl)) {
            LOG.info(Module.PHOTO, "File Upload success, imageUrl: [%s]", fileUrl);
            executeCallback(true, "", uploadFile);
        } else {
            LOG.warning(Module.PHOTO, "File Upload failed, uploadFile: [%s]", uploadFile);
            executeCallback(false, "上传失败", uploadFile);
        }
    }

    // ================== 对外公开方法 ==================
    public void selectPhoto(final FragmentActivity activity) {
        // Gallery access is gated on the manage-external-storage permission; a denial reports a
        // missing-album-permission failure.
        AppPermissionManager.requestManageExternalStoragePermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onDenied() {
                LOG.warning(Module.PHOTO, "Open photo failed by permission");
                executeCallback(false, "没有相册权限", null);
            }

            @Override
            public void onGranted() {
                // A false return means the picker could not be launched, reported at once;
                // otherwise the result arrives later through onActivityResult with code 1000.
                if (IntentUtils.selectPhoto(activity, RESULT_CODE_SELECT_IMAGE)) {
                    LOG.info(Module.PHOTO, "Open photo success");
                } else {
                    LOG.warning(Module.PHOTO, "Open photo failed");
                    executeCallback(false, "打开相册失败", null);
                }
            }
        });
    }

    /**
     * Stores the activity first because onActionButtonClick reads it when a button is tapped.
     */
    public void showSelectPhotoActionSheet(final FragmentActivity activity) {
        this.activity = activity;
        // Item ids 0 and 1 match the cases in onActionButtonClick: take a photo, then choose from
        // the album.
        ActionItem items[] = new ActionItem[2];
        items[0] = new ActionItem(0, "拍照");

        items[1] = new ActionItem(1, "从手机相册选择");

        // Registering this object as listener routes button clicks to onActionButtonClick and
        // dismissals to onDismiss.
        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setTitle(null)
                .setSubTitle(null)
                .setCancelActionTitle("取消")
                .setActionItems(items)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    public void takePhoto(final FragmentActivity activity) {
        AppPermissionManager.requestCameraPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onDenied() {
                executeCallback(false, "拍照失败 [没有相机权限]", null);
            }

            @Override
            public void onGranted() {
                // The output file is named by the current millisecond time in the "file_upload"
                // cache folder and stored in cameraImageFile, which onActivityResult checks for
                // existence and size.
                File path = SDcardUtils.getCachePath(ContextFactory.getContext(), "file_upload");
                cameraImageFile = new File(path, String.format("%s.jpg", System.currentTimeMillis()));
                if (IntentUtils.openCamera(activity, cameraImageFile, RESULT_CODE_OPEN_CAMERA)) {
                    LOG.info(Module.PHOTO, "Open camera success, cameraImageFile: [%s]", cameraImageFile);
                } else {
                    LOG.warning(Module.PHOTO, "Open camera failed, cameraImageFile: [%s]", cameraImageFile);
                    executeCallback(false, "拍照失败 [打开相机失败]", null);
                }
            }
        });
    }
}
