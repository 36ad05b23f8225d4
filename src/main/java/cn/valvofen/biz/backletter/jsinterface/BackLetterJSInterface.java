/*
 * Bridges a web page to native screens for viewing and previewing electronic guarantee letters.
 * The page calls lookBackLetter with JSON or previewElg with Base64-encoded JSON. Each call runs
 * through execute and canPerformClickAction, then parses and validates the parameter and either
 * starts an activity with its fields as intent extras or shows a toast. The preview launch carries
 * this interface's event id as requestId; when a PreviewElgEvent with that id comes back over
 * EventBus, its close type is passed to the page through BackLetterJSMethod. That event can only
 * arrive after onControllerCreate has registered the instance.
 */
package cn.valvofen.biz.backletter.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.valvofen.biz.backletter.activity.LookBackLetterActivity;
import cn.valvofen.biz.backletter.activity.LookOffSiteBackLetterActivity;
import cn.valvofen.biz.backletter.activity.PreviewElgActivity;
import cn.valvofen.biz.backletter.jsmethod.BackLetterJSMethod;
import cn.valvofen.biz.backletter.model.LookBackLetterJSParameter;
import cn.valvofen.biz.backletter.model.PreviewElgEvent;
import cn.valvofen.biz.backletter.model.PreviewElgParameter;
import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * js接口
 *
 */
public class BackLetterJSInterface extends SimpleJSInterface {
    /**
     * Returns the page-side method object only while the WebView is attached. It returns null,
     * with a warning logged, both when the method is not registered and when the view is detached,
     * so callers must null-check before scripting the page.
     */
    private BackLetterJSMethod findBackLetterJSMethod() {
        BackLetterJSMethod jsMethod = findJSMethod(BackLetterJSMethod.class);
        if (jsMethod != null) {
            if (isWebViewDetached()) {
                LOG.warning(Module.BACK_LETTER, "WebView detached");
                return null;
            }

            return jsMethod;
        } else {
            LOG.warning(Module.BACK_LETTER, "Can not find [BackLetterJSMethod]");
        }

        return jsMethod;
    }

    @JavascriptInterface
    public void lookBackLetter(final String json) {
        LOG.info(Module.BACK_LETTER, "json: [%s]", json);

        execute(new Runnable() {
            @Override
            public void run() {
                // The tag string identifies this action to canPerformClickAction; when it refuses,
                // the call is dropped with no feedback to the page.
                if (!canPerformClickAction("BackLetterJSInterface.lookBackLetter")) {
                    return;
                }

                // The storage permission is requested before parsing, so the JSON is only parsed
                // and the viewer only opened after the grant arrives. On denial the empty callback
                // ends the flow with no toast or script.
                AppPermissionManager.requestManageExternalStoragePermission(getActivity(), new AppPermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LookBackLetterJSParameter parameter = JsonUtil.parseObject(json, LookBackLetterJSParameter.class);

                        // isValid() gives a pair whose V1 is the pass flag and V2 the reason; it
                        // is called again to build the message. For example, if V2 were "url", the
                        // toast would read "url参数不合法".
                        if (parameter != null && parameter.isValid().getV1()) {
                            gotoLookBackLetterActivity(parameter);
                        } else {
                            String msg = (parameter != null ? parameter.isValid().getV2() + "参数不合法" : "json不能反序列化: " + json);
                            ToastUtils.showRawToast(ContextFactory.getContext(), msg);
                            LOG.warning(Module.BACK_LETTER, "Parameter invalid, json: [%s]", json);
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        });
    }

    @Override
    public void onControllerCreate(IController controller, Uri uri, long id) {
        super.onControllerCreate(controller, uri, id);
        // Registering here and unregistering in onControllerDestroy limit event delivery to the
        // controller's lifetime. Greenrobot EventBus requires at least one @Subscribe method,
        // which onReceivePreviewElgEvent supplies.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        // Without this, the bus keeps a strong reference to the interface and would still deliver
        // preview events after the page is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 预览保函关闭事件
     * @param event
     */
    @Subscribe
    public void onReceivePreviewElgEvent(PreviewElgEvent event) {
        // Every registered interface receives every PreviewElgEvent. Comparing against
        // getEventId(), the value gotoPreviewElgActivity put in the "requestId" extra, lets only
        // the interface that opened the preview answer.
        if (event.getRequestId() == getEventId()) {
            BackLetterJSMethod jsMethod = findBackLetterJSMethod();
            if (jsMethod == null) {
                return;
            }
            // The close type is passed through unchanged, and the data argument is always empty
            // here.
            jsMethod.onPreviewElgCallback(event.getPreviewCloseType(), "");
        }
    }

    /**
     * 查看保函
     * @param parameter
     */
    private void gotoLookBackLetterActivity(LookBackLetterJSParameter parameter) {
        // Prefers the activity AppManager reports as bottomActivity and falls back to the
        // application-wide context when that returns null.
        Context context = AppManager.getAppManager().bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }

        Intent intent;
        // isOffSite() picks between the two viewers; everything else in the intent is the same for
        // both.
        if (parameter.isOffSite()) {
            intent = new Intent(context, LookOffSiteBackLetterActivity.class);
        } else {
            intent = new Intent(context, LookBackLetterActivity.class);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a non-Activity
        // context, which is the fallback case above.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("title", "电子保函");
        intent.putExtra("url", parameter.getUrl());

        // The algorithm and key extras are added only when present (the key must also be
        // non-empty), so the viewer sees a missing extra rather than null or "".
        if (parameter.getSymmetricEncryptAlgorithm() != null) {
            intent.putExtra("encryptAlgorithm", parameter.getSymmetricEncryptAlgorithm().getValue());
        }

        if (StringUtils.isNotEmpty(parameter.getEncryptKey())) {
            intent.putExtra("encryptKey", parameter.getEncryptKey());
        }

        // The whole parameter goes in as "info", so its type has to be Serializable or Parcelable
        // for a putExtra overload to accept it.
        intent.putExtra("info", parameter);

        // Share settings are fixed here, whereas the preview path takes them from its parameter.
        PDFShareInfo shareInfo = new PDFShareInfo();
        shareInfo.setNavRightBtnText("发送保函");
        shareInfo.setContent("即将分享保函文件到微信\n是否确认？");
        shareInfo.setBusinessType("投标保函");
        intent.putExtra("shareInfo", shareInfo);

        context.startActivity(intent);
    }

    /**
     * 进入预览保函页面
     * @param parameter
     */
    private void gotoPreviewElgActivity(PreviewElgParameter parameter) {
        Context context = AppManager.getAppManager().bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }

        Intent intent = new Intent(context, PreviewElgActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // This id is what onReceivePreviewElgEvent matches the returning event against.
        intent.putExtra("requestId", getEventId());

        intent.putExtra("title", parameter.getTitle());
        intent.putExtra("url", parameter.getUrl());

        if (parameter.getSymmetricEncryptAlgorithm() != null) {
            intent.putExtra("encryptAlgorithm", parameter.getSymmetricEncryptAlgorithm().getValue());
        }

        if (StringUtils.isNotEmpty(parameter.getEncryptKey())) {
            intent.putExtra("encryptKey", parameter.getEncryptKey());
        }

        intent.putExtra("info", parameter);
        intent.putExtra("shareInfo", parameter.getShareInfo());

        context.startActivity(intent);
    }


    @JavascriptInterface
    public void previewElg(final String base64String) {
        String temp = null;
        // Decoding happens on the calling thread before execute. If Base64 or UTF-8 decoding
        // throws, the error is logged and jsonString stays null for the parse below.
        try {
            temp = new String(Base64.decode(base64String), "utf-8");
        } catch (Exception e) {
            LOG.warning(Module.BACK_LETTER, e, "previewElg, base64String = %s", base64String);
        }
        LOG.info(Module.BACK_LETTER, "previewElg, json = %s", temp);

        final String jsonString = temp;
        execute(new Runnable() {
            @Override
            public void run() {
                // Unlike lookBackLetter, this path requests no storage permission, and its toast
                // shows V2 alone without the "参数不合法" suffix.
                if (canPerformClickAction("BackLetterJSInterface.previewElg")) {
                    PreviewElgParameter parameter = JsonUtil.parseObject(jsonString, PreviewElgParameter.class);
                    if (parameter != null && parameter.isValid().getV1()) {
                        gotoPreviewElgActivity(parameter);
                    } else {
                        String errorMessage = parameter != null ? parameter.isValid().getV2() : "json不能反序列化";
                        ToastUtils.showRawToast(ContextFactory.getContext(), errorMessage);
                        LOG.warning(Module.BACK_LETTER, "Parameter invalid, json = %s", jsonString);
                    }
                }
            }
        });
    }
}
