/*
 * Exposes three JavaScript-callable entry points that start face-based verification from a WebView
 * page and report each outcome back to the page through PersonalVerifyJSMethod. Each entry point
 * logs its raw argument and hands the rest to execute as a Runnable, which first asks
 * canPerformClickAction and sends back a fixed failure when it refuses. Otherwise startFaceVerify
 * and startFaceLiveness parse their JSON into a parameter object, check isValid, and call
 * FaceVerifyManager with the current activity and a callback. The callback looks up the JS method
 * again and forwards success, message and code. Invalid or unparsable input yields a
 * parameter-error failure instead.
 */
package cn.valvofen.lib.verify.personal.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.verify.personal.FaceVerifyManager;
import cn.valvofen.lib.verify.personal.core.IAliyunFaceVerifyCallback;
import cn.valvofen.lib.verify.personal.jsmethod.PersonalVerifyJSMethod;
import cn.valvofen.lib.verify.personal.model.js.FaceVerifyJSParameter;
import cn.valvofen.lib.verify.personal.model.js.OnlyFaceVerifyJsParameter;
import cn.valvofen.lib.verify.personal.model.net.EnumAuthType;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class PersonalVerifyJSInterface extends SimpleJSInterface {

    @Override
    public FragmentActivity getActivity() {
        // Resolves the activity through the controller on each call; with no controller attached
        // it returns null, and that null is what the verify calls then receive.
        IController controller = getController();
        if (controller != null) {
            return controller.getActivity();
        }
        return null;
    }

    /**
     * 个人认证Web调用Native方法
     *
     * @param parameter 仅用于日志输出
     */
    @JavascriptInterface
    public void startPersonalVerify(final String parameter) {
        // The argument is only logged; realNameVerify is started without it.
        LOG.info(Module.VERIFY_PERSONAL, "startPersonalVerify parameter: [%s]", parameter);
        execute(new Runnable() {
            @Override
            public void run() {
                // When the repeated action is refused, the page still gets a personal-verify
                // failure, so the call does not end without a callback.
                if (!canPerformClickAction("PersonalVerifyJSInterface.startPersonalVerify")) {
                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                    if (null != method) {
                        // fromWeb is passed as false here and also in the result callback below.
                        method.onPersonVerifyCallback(false, false, "认证失败 [重复点击]", "");
                    }
                    return;
                }
                FaceVerifyManager.getInstance().realNameVerify(getActivity(), new IAliyunFaceVerifyCallback() {
                    @Override
                    public void onAliyunFaceVerifyCallback(boolean isSuccess, String message, String code) {
                        // The JS method is looked up when verification finishes rather than
                        // captured earlier, so the result goes to whatever method is attached at
                        // that moment.
                        PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                        if (null != method) {
                            method.onPersonVerifyCallback(false, isSuccess, message, code);
                        }
                    }
                });
            }
        });
    }

    /**
     * WebView调用的照片等级认证方法
     *
     * @param json FaceVerifyJSParameter
     */
    @JavascriptInterface
    public void startFaceVerify(final String json) {
        LOG.info(Module.VERIFY_PERSONAL, "faceVerifyByServer json = [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PersonalVerifyJSInterface.faceVerifyByServer")) {
                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                    if (null != method) {
                        method.onFaceVerifyCallback(EnumAuthType.AUTHENTICATION, false, "认证失败 [重复点击]", "");
                    }
                    return;
                }

                // The null check below also covers the case where parseObject yields null.
                final FaceVerifyJSParameter parameter = JsonUtil.parseObject(json, FaceVerifyJSParameter.class);
                // Valid means a known businessType plus non-empty idName and idNO; licenseNumber
                // and idDocumentType are forwarded without checks.
                if (parameter != null && parameter.isValid()) {
                    FaceVerifyManager.getInstance().faceVerifyByServer(
                            getActivity(),
                            parameter.getIdName(),
                            parameter.getIdNO(),
                            parameter.getBusinessType(),
                            parameter.getIdDocumentType(),
                            parameter.getLicenseNumber(),
                            new IAliyunFaceVerifyCallback() {
                                @Override
                                public void onAliyunFaceVerifyCallback(boolean isSuccess, String message, String code) {
                                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                                    if (null != method) {
                                        // parameter is final so this callback can reuse its
                                        // businessType, letting the page match the result to the
                                        // requested auth type.
                                        method.onFaceVerifyCallback(parameter.getBusinessType(), isSuccess, message, code);
                                    }
                                }
                            });
                } else {
                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                    if (null != method) {
                        // Example: JSON with businessType 4 parses to a non-null parameter whose
                        // type is null, because EnumAuthType has no value 4; authType is then null
                        // and PersonalVerifyJSMethod sends 0 as the first argument.
                        EnumAuthType authType = parameter != null
                                ? parameter.getBusinessType()
                                : null;
                        method.onFaceVerifyCallback(authType, false, "认证失败 [参数不合法]", "");
                    }
                }
            }
        });
    }

    /**
     * WebView调用的照片识别方法
     *
     * @param json OnlyFaceVerifyJsParameter
     */
    @JavascriptInterface
    public void startFaceLiveness(final String json) {
        LOG.info(Module.VERIFY_PERSONAL, "onlyFaceVerifyAuth json = [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PersonalVerifyJSInterface.onlyFaceVerifyAuth")) {
                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                    if (null != method) {
                        method.onFaceLivenessCallback(false, "认证失败 [重复点击]", "");
                    }
                    return;
                }

                // Only idCardName and idCardNO are required; idDocumentType stays 1 when never
                // set.
                OnlyFaceVerifyJsParameter parameter = JsonUtil.parseObject(json, OnlyFaceVerifyJsParameter.class);
                if (parameter != null && parameter.isValid()) {
                    FaceVerifyManager.getInstance().onlyFaceVerify(getActivity(),
                            parameter.getIdCardName(), parameter.getIdCardNO(), parameter.getIdDocumentType(), new IAliyunFaceVerifyCallback() {
                                @Override
                                public void onAliyunFaceVerifyCallback(boolean isSuccess, String message, String code) {
                                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                                    if (null != method) {
                                        // Liveness results carry no auth type, unlike the
                                        // face-verify callback.
                                        method.onFaceLivenessCallback(isSuccess, message, code);
                                    }

                                }
                            });
                } else {
                    PersonalVerifyJSMethod method = findPersonalVerifyJSMethod();
                    if (null != method) {
                        method.onFaceLivenessCallback(false, "认证失败 [参数不合法]", "");
                    }
                }
            }
        });
    }

    private PersonalVerifyJSMethod findPersonalVerifyJSMethod() {
        // Looked up anew on every call; a missing method is only logged, and every caller in this
        // class skips the callback when this returns null.
        PersonalVerifyJSMethod method = findJSMethod(PersonalVerifyJSMethod.class);
        if (null == method) {
            LOG.warning(Module.VERIFY_PERSONAL, "Can not find [PersonalVerifyJSMethod]");
        }
        return method;
    }

}
