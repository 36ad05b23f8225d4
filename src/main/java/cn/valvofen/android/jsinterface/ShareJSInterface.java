package cn.valvofen.android.jsinterface;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import cn.valvofen.android.jsmethod.ShareJSMethod;
import cn.valvofen.android.model.ShareInfo;
import cn.valvofen.android.model.SharePlatformType;
import cn.valvofen.android.model.ShareWebPageParameter;
import cn.valvofen.android.share.ShareCallback;
import cn.valvofen.android.share.ShareHelper;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.wechat.model.EnumWeChatStatus;

/**
 * Bridges web page share requests to native sharing. share parses a ShareInfo, validates it and
 * hands it to ShareHelper. shareWebPage parses a ShareWebPageParameter and sends it to WeChat.
 * shareImageToFriend decodes a Base64 image and sends it to WeChat. Each runs its work through
 * execute and first checks canPerformClickAction, returning without a reply if that refuses. share
 * and shareImageToFriend report results to the page through the ShareJSMethod found by
 * findShareJSMethod, while shareWebPage only shows toasts.
 */
public class ShareJSInterface extends SimpleJSInterface {

    @JavascriptInterface
    public void share(final String json) {
        LOG.info(Module.SHARE, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("ShareJSInterface.share")) {
                    return;
                }

                // A parse failure yields null here, and the check below turns that into a failure
                // callback.
                ShareInfo shareInfo = JsonUtil.parseObject(json, ShareInfo.class);
                Coupon<Boolean, String> validation = null;
                if (shareInfo != null) {
                    validation = shareInfo.isValid();
                }

                // Three failure cases share one reply. A missing ShareInfo or a missing validation
                // result sends "参数不合法", and a failed validation sends its own message from getV2.
                if (shareInfo == null || validation == null || !validation.getV1()) {
                    ShareJSMethod jsMethod = findShareJSMethod();
                    if (jsMethod != null) {
                        jsMethod.onShareCallback(false, (validation != null ? validation.getV2() : "参数不合法"));
                    }
                    return;
                }

                // From here the outcome comes only from ShareHelper's callback, and the JS method
                // is looked up again when that callback fires.
                ShareHelper.share(getActivity(), shareInfo, new ShareCallback() {
                    @Override
                    public void onShareCompleted(boolean succeeded, String errorMessage) {
                        ShareJSMethod jsMethod = findShareJSMethod();
                        if (jsMethod != null) {
                            jsMethod.onShareCallback(succeeded, errorMessage);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void shareWebPage(String json) {
        LOG.info(Module.SHARE, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("ShareJSInterface.shareWebPage")) {
                    return;
                }

                ShareWebPageParameter shareWebPageParameter =
                        JsonUtil.parseObject(json, ShareWebPageParameter.class);
                // isValid never returns null, so calling getV1 works even when parsing failed.
                Coupon<Boolean, String> validation = isValid(shareWebPageParameter);

                if (validation.getV1()) {
                    // QQ passes validation but is refused here with a toast, and nothing is
                    // shared.
                    if (shareWebPageParameter.getEnumPlatformType() == SharePlatformType.QQ) {
                        ToastUtils.showRawToast(ContextFactory.getContext(), "暂不支持分享到QQ");
                    } else {
                        // True only for WECHAT_TIMELINE; every other platform other than QQ passes
                        // false.
                        boolean timeline =
                                shareWebPageParameter.getEnumPlatformType() == SharePlatformType.WECHAT_TIMELINE;
                        WeChatManager.shareWebPage(ContextFactory.getContext(), shareWebPageParameter.getTitle(),
                                shareWebPageParameter.getDescription(), shareWebPageParameter.getWebpageUrl(),
                                shareWebPageParameter.getImageUrl(), timeline, new WeChatManager.ShareWeChatWebPageCallback() {
                                    @Override
                                    public void onCompleted(boolean succeeded, String failMessage) {
                                        // Only failures are shown to the user, and neither outcome
                                        // is reported to the page script, since no JS callback is
                                        // made.
                                        if (!succeeded) {
                                            ToastUtils.showRawToast(ContextFactory.getContext(), failMessage);
                                        }
                                    }
                                });
                    }
                } else {
                    // A validation failure is shown as a toast with the message from isValid.
                    ToastUtils.showRawToast(ContextFactory.getContext(), validation.getV2());
                }
            }
        });
    }

    /**
     * Null when no ShareJSMethod is registered or the WebView has detached. Every caller checks
     * for null and then skips the reply.
     */
    private ShareJSMethod findShareJSMethod() {
        ShareJSMethod jsMethod = findJSMethod(ShareJSMethod.class);
        if (jsMethod == null) {
            LOG.warning(Module.SHARE, "Can not find [ShareJSMethod]");
        } else {
            if (isWebViewDetached()) {
                LOG.warning(Module.SHARE, "WebView detached");
                jsMethod = null;
            }
        }
        return jsMethod;
    }

    /**
     * Folds the parse result and the parameter's own check into one pair. A null input gives
     * (false, "不能反序列化JSON参数"), a passing check gives (true, ""), and a failing check gives (false,
     * its message).
     */
    private static Coupon<Boolean, String> isValid
    (ShareWebPageParameter shareWebPageParameter) {
        boolean valid = false;
        String failMessage;
        if (shareWebPageParameter != null) {
            Coupon<Boolean, String> urlValid = shareWebPageParameter.isValid();
            if (urlValid.getV1()) {
                valid = true;
                failMessage = "";
            } else {
                failMessage = urlValid.getV2();
            }
        } else {
            failMessage = "不能反序列化JSON参数";
        }
        return new Coupon<>(valid, failMessage);
    }

    @JavascriptInterface
    public void shareImageToFriend(final String base64) {
        LOG.info(Module.SHARE, "分享图片 base64:: [%s]", base64);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("ShareJSInterface.shareImageToFriend")) {
                    return;
                }

                // Looked up once before decoding, so all three outcomes below reply through the
                // same reference.
                ShareJSMethod jsMethod = findShareJSMethod();
                if (StringUtils.isNotEmpty(base64)) {
                    //将Base64的字符串，转换为Bitmap
                    Bitmap bitmap = ImageUtils.base64String2Bitmap(base64);
                    if (bitmap == null) {//Base64转换Bitmap出错
                        if (jsMethod != null) {
                            jsMethod.onShareCallback(false, "分享失败：转换图片失败");
                        }
                    } else {
                        EnumWeChatStatus result = WeChatManager.shareImage(ContextFactory.getContext(), bitmap, false);
                        // Only SEND_SUCCESS counts as success. Any other status sends false
                        // together with that status's description.
                        if (result == EnumWeChatStatus.SEND_SUCCESS) {
                            if (jsMethod != null) {
                                jsMethod.onShareCallback(true, "");
                            }
                        } else {
                            if (jsMethod != null) {
                                jsMethod.onShareCallback(false, result.getDesc());
                            }
                        }
                    }
                } else {
                    if (jsMethod != null) {
                        jsMethod.onShareCallback(false, "分享失败：base64图片不能为空");
                    }
                }
            }
        });
    }
}
