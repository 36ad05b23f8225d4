/*
 * Wraps the WeChat Open SDK behind static calls that all read the app id, debug flag, corp id and
 * customer service URL stored by initConfig, so initConfig needs to run before any other method.
 * Each public entry gets a freshly registered IWXAPI from getWXAPI, checks that WeChat is
 * installed, fills an SDK request and hands it to sendReq, then maps the boolean to an
 * EnumWeChatStatus or reports it through a callback. File and image shares first place a file in
 * the app's external shareData directory. They then turn it into a FileProvider content URI and
 * grant WeChat read access before passing the URI string in the message. OAuth and mini program
 * payment store their callback in WXEntryActivity only after a successful send, so the final
 * result arrives there later.
 */
package cn.valvofen.lib.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import cn.valvofen.android.wxapi.WXEntryActivity;
import cn.valvofen.lib.network.net.DownloaderManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.random.RandomUtil;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AppTypeUtil;
import cn.valvofen.lib.util.utils.EnumAppType;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.wechat.auth.IWeChatOAuthCallback;
import cn.valvofen.lib.wechat.callback.IWechatMiniProgramPayCallback;
import cn.valvofen.lib.wechat.customerServiceChat.ICustomerServiceChatCallback;
import cn.valvofen.lib.wechat.model.EnumWeChatStatus;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * @描述：微信管理工具类
 */
public class WeChatManager {

    /**
     * Result of a web page share as a success flag plus a message; shareWebPage reports each of
     * its outcomes through it once per path.
     */
    public interface ShareWeChatWebPageCallback {
        void onCompleted(boolean success, String message);
    }

    /**
     * Set by initConfig and used by getWXAPI both to create the API object and to register the
     * app.
     */
    private static String appId;

    /**
     * Non-release flag from initConfig, read only when gotoMiniProgram picks the mini program
     * type.
     */
    private static boolean debug;

    /**
     * Copied unchanged into the customer service chat request; stays null until initConfig runs.
     */
    private static String corpId;

    /**
     * Customer service URL sent with the chat request alongside corpId.
     */
    private static String customerServiceUrl;

    /**
     * 检查微信版本是否有效
     *
     * @return 是否有效
     */
    private static boolean checkVersionValid(IWXAPI api) {
        // Compares the API level reported by the installed WeChat against a fixed minimum; file,
        // image and web page shares all refuse to send below it.
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * 获取微信授权文件路径，用于分享文件至微信
     */
    private static String getAuthFileUri(Context context, File authFile) {
        // The authority is chosen by app variant and has to match a provider declared for that
        // variant, otherwise FileProvider.getUriForFile throws IllegalArgumentException.
        String providerAuthSuffix;
        if (AppTypeUtil.getAppType() == EnumAppType.GUIZHOU) {
            providerAuthSuffix = "cn.valvofen.guizhou.wechatfileprovider";
        } else if (AppTypeUtil.getAppType() == EnumAppType.GUANGLIANDA) {
            providerAuthSuffix = "cn.glodonget.android.wechatfileprovider";
        } else {
            providerAuthSuffix = "cn.valvofen.android.wechatfileprovider";
        }
        Uri authFileUri = FileProvider.getUriForFile(context, providerAuthSuffix, authFile);
        // WeChat runs as a separate package, so without this read grant it cannot open the content
        // URI passed in the message.
        context.grantUriPermission("com.tencent.mm", authFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LOG.info(String.format("微信分享授权文件路径 authFileUri=%s", authFileUri.toString()));
        // Returned as a string because the SDK file and image objects take their path as a string.
        return authFileUri.toString();
    }

    /**
     * 获取下载目录的shareData目录
     */
    private static String getDownloadShareDataDir() {
        String appPackageName = "cn.valvofen.android";
        if (AppTypeUtil.getAppType() == EnumAppType.GUIZHOU) {
            appPackageName = "cn.valvofen.guizhou";
        } else if (AppTypeUtil.getAppType() == EnumAppType.GUANGLIANDA) {
            appPackageName = "cn.glodonget.android";
        }
        File shareDataDir = new File(Environment.getExternalStorageDirectory(), String.format("Download/%s/shareData/", appPackageName));
        if (!shareDataDir.exists()) {
            shareDataDir.mkdirs();
        }
        return shareDataDir.getAbsolutePath() + "/";
    }

    private static String getShareParentDir() {
        // Files go under the app-specific external files directory; the returned path ends with a
        // slash so callers can append a file name directly.
        String shareDataParentDir = ContextFactory.getContext().getExternalFilesDir(null) + "/shareData/";
        if (!new File(shareDataParentDir).exists()) {
            new File(shareDataParentDir).mkdirs();
        }
        return shareDataParentDir;
    }

    public static IWXAPI getWXAPI(Context context) {
        // Every call builds and registers a new IWXAPI instead of caching one, so callers always
        // get an instance registered with the current appId.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, false);
        wxApi.registerApp(appId);
        return wxApi;
    }

    /**
     * 跳转微信小程序
     *
     * @param context
     * @param userName 小程序的微信原始ID
     * @param path     小程序的拉起路径
     * @return 调用微信api的结果
     */
    public static EnumWeChatStatus gotoMiniProgram(Context context, String userName, String path) {
        IWXAPI wxapi = getWXAPI(context);
        // Checked before any request is built, so NOT_INSTALLED returns without touching the SDK
        // request types.
        if (!wxapi.isWXAppInstalled()) {
            return EnumWeChatStatus.NOT_INSTALLED;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        if (debug) {
            req.miniprogramType = 0;
        } else {
            req.miniprogramType = 0;
        }
        // Only the boolean from sendReq is mapped to a status; there is no callback, so
        // SEND_SUCCESS means the request was dispatched, not that the mini program opened.
        boolean ret = wxapi.sendReq(req);
        return ret ? EnumWeChatStatus.SEND_SUCCESS : EnumWeChatStatus.SEND_FAIL;
    }

    /**
     * 跳转微信小程序支付
     *
     * @param context
     * @param userName 小程序的微信原始ID
     * @param path     小程序的拉起路径
     * @param callback 微信小程序支付回调
     * @return 调用微信api的结果
     */
    public static EnumWeChatStatus gotoMiniProgramToPay(Context context, String userName, String path, IWechatMiniProgramPayCallback callback) {
        IWXAPI wxapi = getWXAPI(context);
        if (!wxapi.isWXAppInstalled()) {
            return EnumWeChatStatus.NOT_INSTALLED;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        boolean ret = wxapi.sendReq(req);
        if (ret) {
            // The callback is stored only when the request went out; on NOT_INSTALLED or SEND_FAIL
            // it is never stored or called, and the caller must rely on the returned status.
            WXEntryActivity.setWeChatMiniProgramPayCallback(callback);
            return EnumWeChatStatus.SEND_SUCCESS;
        } else {
            return EnumWeChatStatus.SEND_FAIL;
        }
    }

    /**
     * Overwrites all four static fields without validation; WeChatNodeExtension calls it at
     * startup with values from the asset config.
     */
    public static void initConfig(String appId, boolean isDebug, String corpId, String customerServiceUrl) {
        WeChatManager.appId = appId;
        WeChatManager.debug = isDebug;
        WeChatManager.corpId = corpId;
        WeChatManager.customerServiceUrl = customerServiceUrl;
    }

    /**
     * 微信oAuth
     *
     * @param context  上下文
     * @param callback 授权结果回调
     */
    public static void oAuth(Context context, IWeChatOAuthCallback callback) {
        IWXAPI wxapi = getWXAPI(context);
        if (!wxapi.isWXAppInstalled()) {
            // Both failure paths report synchronously through the callback with a null second
            // argument, while success defers the callback to WXEntryActivity.
            callback.onOAuthCompleted(false, null, "授权失败 [微信未安装]");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user info scope, so the later auth response covers profile access rather
        // than only a silent login.
        req.scope = "snsapi_userinfo";
        boolean ret = wxapi.sendReq(req);
        if (ret) {
            // Registered after sendReq so that a failed dispatch never leaves a stale callback
            // waiting in WXEntryActivity.
            WXEntryActivity.setWeChatOAuthCallback(callback);
        } else {
            callback.onOAuthCompleted(false, null, "授权失败 [调起微信失败]");
        }
    }

    /**
     * 打开客服聊天界面
     *
     * @param context  上下文
     * @param callback 客服聊天界面回调
     */
    public static void openCustomerServiceChat(Context context, ICustomerServiceChatCallback callback) {
        IWXAPI wxapi = getWXAPI(context);
        if (!wxapi.isWXAppInstalled()) {
            callback.onOpenCustomerServiceChatCompleted(false, "授权失败 [微信未安装]");
            return;
        }
        // Customer service chat needs a higher API level than sharing; below it the callback gets
        // a failure and nothing is sent.
        if (wxapi.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId; // 企业ID
            req.url = customerServiceUrl; // 企业的客服URL
            boolean ret = wxapi.sendReq(req);
            // The callback fires right after dispatch with an empty message on success; it does
            // not wait for WeChat's response.
            callback.onOpenCustomerServiceChatCompleted(ret, ret ? "" : "跳转客服失败");
        } else {
            callback.onOpenCustomerServiceChatCompleted(false, "跳转客服失败");
        }
    }

    /**
     * Used by shareWebPage for both of its send paths; the transaction id joins RandomUtil.rand(5)
     * and the current milliseconds with an underscore, so each request gets its own tag.
     */
    private static EnumWeChatStatus sendMessage(IWXAPI wxapi, WXMediaMessage msg, boolean shareTimeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = RandomUtil.rand(5) + "_" + System.currentTimeMillis();
        req.message = msg;
        // True sends to Moments (timeline), false to a single chat session.
        if (shareTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        boolean ret = wxapi.sendReq(req);
        return ret ? EnumWeChatStatus.SEND_SUCCESS : EnumWeChatStatus.SEND_FAIL;
    }

    /**
     * 分享文件至微信好友
     *
     * @param context
     * @param fileName  分享文件名
     * @param filePath  分享文件地址
     * @param extension 文件后缀
     * @return 调用微信api的结果
     */
    public static EnumWeChatStatus shareFileToFriend(Context context, String fileName, String filePath, String extension) {
        // Keeps the original file name but moves it into shareData, e.g. filePath ending in
        // report.pdf becomes getShareParentDir() plus "report.pdf", so the URI is built from that
        // directory rather than the caller's path.
        String newFilePath = getShareParentDir() + new File(filePath).getName();

        FileUtils.copyFile(filePath, newFilePath);
        // The copy's outcome is judged only by whether the target file now exists; a missing file
        // shows a toast and returns SEND_FAIL.
        if (!new File(newFilePath).exists()) {
            ToastUtils.showRawToast(ContextFactory.getContext(), "拷贝文件失败，请重试");
            return EnumWeChatStatus.SEND_FAIL;
        }
        LOG.info(String.format("微信分享文件给好友 newFilePath=%s", newFilePath));
        // The copy and permission grant happen before the install and version checks, so the
        // copied file stays in shareData even when this returns NOT_INSTALLED or SEND_FAIL.
        String fileUri = getAuthFileUri(ContextFactory.getContext(), new File(newFilePath));

        IWXAPI wxapi = getWXAPI(context);
        if (!wxapi.isWXAppInstalled()) {
            return EnumWeChatStatus.NOT_INSTALLED;
        }
        if (!checkVersionValid(wxapi)) {
            ToastUtils.showRawToast(ContextFactory.getContext(), "当前微信版本不支持分享，请升级后重试");
            return EnumWeChatStatus.SEND_FAIL;
        }

        WXFileObject fileObject = new WXFileObject();
        fileObject.setFilePath(fileUri);
        WXMediaMessage msg = new WXMediaMessage(fileObject);
        // The title joins name and extension with a dot, e.g. "report" and "pdf" give
        // "report.pdf", so extension is expected without a leading dot.
        msg.title = String.format("%s.%s", fileName, extension);
        msg.messageExt = extension;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = RandomUtil.rand(5) + "_" + System.currentTimeMillis();
        req.message = msg;
        // File shares always target a chat session; there is no timeline option here.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean ret = wxapi.sendReq(req);
        return ret ? EnumWeChatStatus.SEND_SUCCESS : EnumWeChatStatus.SEND_FAIL;
    }

    /**
     * 分享图片至微信
     *
     * @param context
     * @param bitmap        图片Bitmap
     * @param shareTimeline 是否分享至朋友圈
     * @return 调用微信api的结果
     */
    public static EnumWeChatStatus shareImage(Context context, Bitmap bitmap, boolean shareTimeline) {
        IWXAPI wxapi = getWXAPI(context);
        if (!wxapi.isWXAppInstalled()) {
            return EnumWeChatStatus.NOT_INSTALLED;
        }
        if (!checkVersionValid(wxapi)) {
            ToastUtils.showRawToast(ContextFactory.getContext(), "当前微信版本不支持分享，请升级后重试");
            return EnumWeChatStatus.SEND_FAIL;
        }

        // The image is named by the current millisecond timestamp with a .jpg suffix inside
        // shareData.
        String imageFilePath = getShareParentDir() + System.currentTimeMillis() + ".jpg";
        ImageUtils.saveImage(imageFilePath, bitmap);
        // The result of saveImage is checked only by the file's existence; a missing file shows a
        // toast and returns SEND_FAIL.
        if (!new File(imageFilePath).exists()) {
            ToastUtils.showRawToast(ContextFactory.getContext(), "保存图片文件失败，请重试");
            return EnumWeChatStatus.SEND_FAIL;
        }
        String fileUri = getAuthFileUri(ContextFactory.getContext(), new File(imageFilePath));

        WXImageObject imageObject = new WXImageObject();
        // The image is passed as a granted content URI string instead of embedding the bitmap
        // bytes in the message.
        imageObject.setImagePath(fileUri);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = RandomUtil.rand(5) + "_" + System.currentTimeMillis();
        req.message = msg;
        if (shareTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        boolean ret = wxapi.sendReq(req);
        return ret ? EnumWeChatStatus.SEND_SUCCESS : EnumWeChatStatus.SEND_FAIL;
    }

    /**
     * 分享微信Web链接
     *
     * @param context          上下文
     * @param title            分享标题
     * @param description      分享描述
     * @param webpageUrl       网页链接
     * @param thumbUrl         缩略图链接
     * @param shareTimeline    是否分享至朋友圈
     * @param shareWebPageCallback 回调
     */
    public static void shareWebPage(Context context, String title, String description, String webpageUrl, String thumbUrl,
                                    boolean shareTimeline, ShareWeChatWebPageCallback shareWebPageCallback) {
        IWXAPI wxApi = getWXAPI(context);
        if (!wxApi.isWXAppInstalled()) {
            shareWebPageCallback.onCompleted(false, EnumWeChatStatus.NOT_INSTALLED.getDesc());
            return;
        }
        if (!checkVersionValid(wxApi)) {
            shareWebPageCallback.onCompleted(false, "当前微信版本不支持分享，请升级后重试");
            return;
        }

        // 构建Web对象, 填写网页的url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        //创建一个WXMediaMessage对象, 在该对象中填上title, description
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 设置缩略图
        if (StringUtils.isNotEmpty(thumbUrl)) {
            // Each download gets a timestamp-named file in the "file_download" data cache
            // directory.
            final File saveFile = new File(SDcardUtils.getDataCachePath(ContextFactory.getContext(), "file_download"), "" + System.currentTimeMillis());
            DownloaderManager.getInstance().downloadFile(thumbUrl, saveFile, new DownloaderManager.DownloaderCallback() {
                @Override
                public void onDownloadFileCompleted(boolean success, String message) {
                    if (success) {
                        Bitmap thumbBmp = BitmapFactory.decodeFile(saveFile.getAbsolutePath());
                        // decodeFile yields null when the downloaded bytes are not a decodable
                        // image, which falls into the failure branch.
                        if (thumbBmp != null && !thumbBmp.isRecycled()) {
                            // Both sides are forced to 150 pixels with filtering, so the
                            // thumbnail's aspect ratio is not kept.
                            msg.setThumbImage(Bitmap.createScaledBitmap(thumbBmp, 150, 150, true));
                            EnumWeChatStatus status = sendMessage(wxApi, msg, shareTimeline);
                            shareWebPageCallback.onCompleted(status == EnumWeChatStatus.SEND_SUCCESS, status.getDesc());
                        } else {
                            shareWebPageCallback.onCompleted(false, "解析下载的图片失败，请重试");
                        }
                    } else {
                        // Passes the downloader's own message through, and no share is sent
                        // without a thumbnail.
                        shareWebPageCallback.onCompleted(false, message);
                    }
                }
            });
        } else {
            // Without a thumbnail URL the message is sent immediately and the callback fires
            // before shareWebPage returns.
            EnumWeChatStatus status = sendMessage(wxApi, msg, shareTimeline);
            shareWebPageCallback.onCompleted(status == EnumWeChatStatus.SEND_SUCCESS, status.getDesc());
        }
    }
}
