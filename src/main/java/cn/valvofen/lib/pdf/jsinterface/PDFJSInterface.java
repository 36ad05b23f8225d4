/*
 * Bridges JavaScript calls from a web page to the PDF reader and handwritten-sign screens, and
 * sends sign results back to the page. Each JS-facing method logs its JSON, then runs its work
 * through execute, where canPerformClickAction can drop the call. Reader requests are parsed into
 * GotoPDFReaderJSParameter and validated. Valid ones open the BXPdf viewer or, after storage
 * permission, the PDFComponent reader, with a read-authorization step first when the parameter
 * asks for it. Sign results come back as EventBus events tagged with this interface's event id and
 * go to the page through PDFJSMethod; the subscription lasts from controller creation to
 * destruction.
 */
package cn.valvofen.lib.pdf.jsinterface;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.pdf.PDFComponent;
import cn.valvofen.lib.pdf.bxpdf.BXPdf;
import cn.valvofen.lib.pdf.core.DirectHandwrittenSignDelegate;
import cn.valvofen.lib.pdf.core.HandwrittenSignDelegate;
import cn.valvofen.lib.pdf.jsmethod.PDFJSMethod;
import cn.valvofen.lib.pdf.model.DirectHandWrittenSignEvent;
import cn.valvofen.lib.pdf.model.DirectHandwrittenSignInfo;
import cn.valvofen.lib.pdf.model.GotoPDFReaderJSParameter;
import cn.valvofen.lib.pdf.model.PDFUploadEvent;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.resource.IResourceCallback;
import cn.valvofen.lib.resource.ResourceManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JSModelUtil;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * PDF的JSInterface
 */
public class PDFJSInterface extends SimpleJSInterface implements HandwrittenSignDelegate, DirectHandwrittenSignDelegate {

    /**
     * Asks for external storage permission before opening the reader. If the user refuses, only a
     * given sign delegate is told of the failure.
     */
    private void checkStoragePermissionForGotoPDFReader(String json, HandwrittenSignDelegate signDelegate) {
        AppPermissionManager.requestManageExternalStoragePermission(getActivity(), new AppPermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                gotoPDFReaderController(json, signDelegate);
            }

            @Override
            public void onDenied() {
                // A null delegate comes from gotoPDFReader or gotoPDFReaderWithShare, so a refusal
                // there gives no feedback. handwrittenSign passes this object, so the page gets a
                // failed sign callback.
                if (signDelegate != null) {
                    signDelegate.onHandwrittenSignComplete(false, "打开PDF失败 [存储权限被拒绝]", "");
                }
            }
        });
    }

    /**
     * Parses the JSON again here because the permission callback only carries the raw string.
     * Failures go to signDelegate when one is given. With no delegate, an invalid parameter is
     * only logged, while an authorization failure shows a toast.
     */
    private void gotoPDFReaderController(String json, HandwrittenSignDelegate signDelegate) {
        GotoPDFReaderJSParameter parameter = JsonUtil.parseObject(json, GotoPDFReaderJSParameter.class);
        Coupon<Boolean, String> couponIsValid = null;
        if (parameter != null) {
            couponIsValid = parameter.isValid();
        }
        // Proceeds only when parsing gave a parameter and its isValid result holds true in V1. A
        // null parse keeps the generic "参数不合法" message; otherwise V2 carries the validator's
        // reason.
        if (couponIsValid != null && couponIsValid.getV1()) {
            if (parameter.isNeedAuth()) {
                // Resolves the URL to a local path first; an empty path is treated as an
                // authorization failure.
                ResourceManager.getInstance().requestReadAuth(parameter.getUrl(), new IResourceCallback() {

                    @Override
                    public void onRequestReadAuthCompleted(String authUrl, String absPath) {

                        if (StringUtils.isNotEmpty(absPath)) {
                            // Passes this interface's event id so that upload and sign events
                            // raised by the reader can be matched back to this page.
                            PDFComponent.getFactory().newInstanse().gotoPDFReader(getEventId(), parameter.getTitle(), absPath,
                                    parameter.getSymmetricEncryptAlgorithm(), parameter.getEncryptKey(), parameter.getHandwrittenSignInfo(),
                                    parameter.getShareInfo(), parameter.getTopPrompt(), parameter.getBottomPrompt());
                        } else {
                            if (signDelegate != null) {
                                signDelegate.onHandwrittenSignComplete(false, "打开PDF失败 [文件授权失败]", "");
                            } else {
                                ToastUtils.showToast(ContextFactory.getContext(), "打开PDF失败 [文件授权失败]", false);
                            }
                        }
                    }
                });
            } else {
                // Without authorization, the URL itself is handed to the reader.
                PDFComponent.getFactory().newInstanse().gotoPDFReader(getEventId(), parameter.getTitle(), parameter.getUrl(),
                        parameter.getSymmetricEncryptAlgorithm(), parameter.getEncryptKey(), parameter.getHandwrittenSignInfo(),
                        parameter.getShareInfo(), parameter.getTopPrompt(), parameter.getBottomPrompt());
            }
        } else {
            String errorMsg = "参数不合法";
            if (couponIsValid != null) {
                errorMsg = couponIsValid.getV2();
            }
            LOG.warning(Module.PDF, "Goto PDFReaderController, errorMsg: %s", errorMsg);
            if (signDelegate != null) {
                signDelegate.onHandwrittenSignComplete(false, errorMsg, "");
            }
        }
    }

    /**
     * Follows the same validation and authorization flow as gotoPDFReaderController, but for the
     * custom-prompt reader. It has no sign delegate and passes no event id, so every failure shows
     * as a toast.
     */
    private void gotoPDFReaderCustomPrompt(String json) {
        GotoPDFReaderJSParameter parameter = JsonUtil.parseObject(json, GotoPDFReaderJSParameter.class);
        Coupon<Boolean, String> couponIsValid = null;
        if (parameter != null) {
            couponIsValid = parameter.isValid();
        }
        if (couponIsValid != null && couponIsValid.getV1()) {
            if (parameter.isNeedAuth()) {
                ResourceManager.getInstance().requestReadAuth(parameter.getUrl(), new IResourceCallback() {

                    @Override
                    public void onRequestReadAuthCompleted(String authUrl, String absPath) {

                        if (StringUtils.isNotEmpty(absPath)) {
                            PDFComponent.getFactory().newInstanse().gotoPDFReaderCustomPrompt(parameter.getTitle(), absPath,
                                    parameter.getSymmetricEncryptAlgorithm(), parameter.getEncryptKey(), parameter.getShareInfo(),
                                    parameter.getPromptInfo());
                        } else {
                            ToastUtils.showToast(ContextFactory.getContext(), "打开PDF失败 [文件授权失败]", false);
                        }
                    }
                });
            } else {
                PDFComponent.getFactory().newInstanse().gotoPDFReaderCustomPrompt(parameter.getTitle(), parameter.getUrl(),
                        parameter.getSymmetricEncryptAlgorithm(), parameter.getEncryptKey(), parameter.getShareInfo(),
                        parameter.getPromptInfo());
            }
        } else {
            String errorMsg = "参数不合法";
            if (couponIsValid != null) {
                errorMsg = couponIsValid.getV2();
            }
            ToastUtils.showToast(ContextFactory.getContext(), errorMsg, false);
            LOG.warning(Module.PDF, "Goto PDFReaderController, errorMsg: %s", errorMsg);
        }
    }

    /**
     * Valid sign info opens the direct sign page tagged with this event id, and the outcome
     * arrives later as a DirectHandWrittenSignEvent. Invalid input is reported to the page at
     * once, with the validator's reason in brackets.
     */
    @JavascriptInterface
    public void directHandwrittenSign(final String json) {
        LOG.info(Module.PDF, "directHandwrittenSign, json = %s", json);
        execute(new Runnable() {

            @Override
            public void run() {
                // When the gate refuses, the request is dropped without any callback to the page.
                if (!canPerformClickAction("PDFJSInterface.directHandwrittenSign")) {
                    return;
                }
                final DirectHandwrittenSignInfo signInfo = JsonUtil.parseObject(json, DirectHandwrittenSignInfo.class);
                Coupon<Boolean, String> couponIsValid = JSModelUtil.isValid(signInfo);
                if (couponIsValid.getV1()) {
                    PDFComponent.getFactory().newInstanse().gotoDirectHandWrittenSignPage(getEventId(), signInfo);
                } else {
                    onDirectHandwrittenSignComplete(false, String.format("参数不合法 [%s]", couponIsValid.getV2()), "");
                }
            }
        });

    }

    @JavascriptInterface
    public void gotoPDFReader(final String json) {
        LOG.info(Module.PDF, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PDFJSInterface.gotoPDFReader")) {
                    return;
                }

                GotoPDFReaderJSParameter parameter = JsonUtil.parseObject(json, GotoPDFReaderJSParameter.class);
                Coupon<Boolean, String> couponIsValid = null;
                if (parameter != null) {
                    couponIsValid = parameter.isValid();
                }
                if (couponIsValid != null && couponIsValid.getV1()) {
                    // Validation runs before the permission prompt so that bad input gets a toast.
                    // The BXPdf viewer path skips the storage permission request.
                    if (parameter.isUseBXPdfViewer()) {
                        BXPdf.gotoBXPdfViewer(parameter.getTitle(), parameter.getUrl(), parameter.getShareInfo());
                        LOG.info(Module.PDF, "Goto BXPdfViewerActivity");
                    } else {
                        // Passes the raw JSON on, so gotoPDFReaderController parses and validates
                        // it a second time.
                        checkStoragePermissionForGotoPDFReader(json, null);
                    }
                } else {
                    String errorMsg = "参数不合法";
                    if (couponIsValid != null) {
                        errorMsg = couponIsValid.getV2();
                    }
                    ToastUtils.showToast(ContextFactory.getContext(), errorMsg, false);
                    LOG.warning(Module.PDF, "Goto PDFReaderController, errorMsg: %s", errorMsg);
                }
            }
        });

    }

    @JavascriptInterface
    public void gotoPDFReaderWithCustomPrompt(final String json) {
        LOG.info(Module.PDF, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PDFJSInterface.gotoPDFReaderWithCustomPrompt")) {
                    return;
                }

                // Asks for permission before any validation; a refusal ends the request with no
                // message.
                AppPermissionManager.requestManageExternalStoragePermission(getActivity(), new AppPermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        gotoPDFReaderCustomPrompt(json);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        });
    }

    /**
     * Same flow as gotoPDFReader, differing only in its gate key and log text.
     */
    @JavascriptInterface
    public void gotoPDFReaderWithShare(final String json) {
        LOG.info(Module.PDF, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PDFJSInterface.gotoPDFReaderWithShare")) {
                    return;
                }

                GotoPDFReaderJSParameter parameter = JsonUtil.parseObject(json, GotoPDFReaderJSParameter.class);
                Coupon<Boolean, String> couponIsValid = null;
                if (parameter != null) {
                    couponIsValid = parameter.isValid();
                }
                if (couponIsValid != null && couponIsValid.getV1()) {
                    if (parameter.isUseBXPdfViewer()) {
                        BXPdf.gotoBXPdfViewer(parameter.getTitle(), parameter.getUrl(), parameter.getShareInfo());
                        LOG.info(Module.PDF, "Goto BXPdfViewerActivity");
                    } else {
                        checkStoragePermissionForGotoPDFReader(json, null);
                    }
                } else {
                    String errorMsg = "参数不合法";
                    if (couponIsValid != null) {
                        errorMsg = couponIsValid.getV2();
                    }
                    ToastUtils.showToast(ContextFactory.getContext(), errorMsg, false);
                    LOG.warning(Module.PDF, "Goto gotoPDFReaderWithShare, errorMsg: %s", errorMsg);
                }
            }
        });
    }

    @JavascriptInterface
    public void handwrittenSign(final String json) {
        LOG.info(Module.PDF, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PDFJSInterface.handwrittenSign")) {
                    return;
                }

                // Passes this object as the delegate, so permission, validation and authorization
                // failures all reach the page through onHandwrittenSignComplete. A successful
                // signing arrives later as a PDFUploadEvent.
                checkStoragePermissionForGotoPDFReader(json, PDFJSInterface.this);
            }
        });
    }

    @Override
    public void onControllerCreate(IController controller, Uri requestUri, long eventID) {
        super.onControllerCreate(controller, requestUri, eventID);
        // Registering here and unregistering in onControllerDestroy bound the period in which sign
        // events can reach this page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDirectHandwrittenSignComplete(boolean isSuccess, String errorMsg, String url) {
        // A result that arrives after the WebView is detached is logged and discarded.
        if (isWebViewDetached()) {
            LOG.warning(Module.PDF, "WebView detached");
            return;
        }

        // The result reaches JavaScript through the PDFJSMethod found for this controller; if none
        // is found, the result is only logged.
        PDFJSMethod jsMethod = findJSMethod(PDFJSMethod.class);
        if (jsMethod != null) {
            jsMethod.onDirectHandwrittenSignCallback(isSuccess, errorMsg, url);
        } else {
            LOG.warning(Module.PDF, "Can not find [PDFJSMethod]");
        }
    }

    /**
     * Routes the same way as onDirectHandwrittenSignComplete but to the handwritten sign callback.
     * It also receives the early failures raised in gotoPDFReaderController and the permission
     * check.
     */
    @Override
    public void onHandwrittenSignComplete(boolean isSuccess, String errorMsg, String url) {
        if (isWebViewDetached()) {
            LOG.warning(Module.PDF, "WebView detached");
            return;
        }

        PDFJSMethod jsMethod = findJSMethod(PDFJSMethod.class);
        if (jsMethod != null) {
            jsMethod.onHandwrittenSignCallback(isSuccess, errorMsg, url);
        } else {
            LOG.warning(Module.PDF, "Can not find [PDFJSMethod]");
        }
    }

    @Subscribe
    public void onReceiveDirectHandWrittenSignEvent(DirectHandWrittenSignEvent directHandWrittenSignEvent) {
        // Only events carrying this interface's event id are handled; events meant for other pages
        // on the same bus are ignored.
        if (directHandWrittenSignEvent.getFromUUID() == getEventId()) {
            onDirectHandwrittenSignComplete(directHandWrittenSignEvent.isSuccess(), directHandWrittenSignEvent.getErrorMsg(),
                    directHandWrittenSignEvent.getUrl());
        }
    }

    @Subscribe
    public void onReceivePDFUploadEvent(PDFUploadEvent pdfUploadEvent) {
        // A matching PDFUploadEvent completes the handwritten sign flow started with this event id
        // and reports its success, error and URL.
        if (pdfUploadEvent.getFromUUID() == getEventId()) {
            onHandwrittenSignComplete(pdfUploadEvent.isSuccess(), pdfUploadEvent.getErrorMsg(), pdfUploadEvent.getUrl());
        }
    }
}
