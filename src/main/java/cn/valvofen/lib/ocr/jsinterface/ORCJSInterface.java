/*
 * Bridges web-page requests for business-license and ID-card recognition to OCRManager and reports
 * the outcome back to the page. Each JavaScript entry point parses its JSON argument inside the
 * Runnable given to execute, then validates it. A valid request starts a detection through a new
 * OCRManager. An invalid one completes at once with an error. The manager is kept in a field so
 * onActivityResult can hand it the camera result, and it reports back through this object's
 * IOCRCallback methods, which call the matching ORCJSMethod function to run script in the page.
 */
package cn.valvofen.lib.ocr.jsinterface;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.ocr.core.IOCRCallback;
import cn.valvofen.lib.ocr.core.OCRManager;
import cn.valvofen.lib.ocr.jsmethod.ORCJSMethod;
import cn.valvofen.lib.ocr.model.BusinessLicenseInfo;
import cn.valvofen.lib.ocr.model.BusinessLicenseJSParameter;
import cn.valvofen.lib.ocr.model.IdCardInfo;
import cn.valvofen.lib.ocr.model.IdCardJSParameter;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class ORCJSInterface extends SimpleJSInterface implements IOCRCallback {
    /**
     * The detection in progress: set when a detect call passes validation, replaced by any later
     * valid call, and read by onActivityResult.
     */
    private OCRManager ocrManager;

    @JavascriptInterface
    public void detectBusinessLicense(final String json) {
        LOG.info(Module.OCR, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // If parsing yields null, validStatus stays null and the else branch reports the
                // fixed fallback message.
                BusinessLicenseJSParameter param = JsonUtil.parseObject(json, BusinessLicenseJSParameter.class);
                Coupon<Boolean, String> validStatus = param != null ? param.isValid() : null;
                if (validStatus != null && validStatus.getV1()) {
                    // The manager gets this object as its callback, so its outcome arrives in
                    // onDetectBusinessLicenseComplete.
                    ocrManager = new OCRManager(param, ORCJSInterface.this);
                    ocrManager.detectBusinessLicense(getActivity());
                } else {
                    String errorMsg = validStatus != null ? validStatus.getV2() : "参数不合法";
                    LOG.warning(Module.OCR, "detectBusinessLicense, errorMsg: %s", errorMsg);
                    // Invalid input goes through the same callback a finished detection uses, so
                    // the page receives a failure the same way it receives a result.
                    onDetectBusinessLicenseComplete(false, errorMsg, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void detectIdCard(final String json) {
        LOG.info(Module.OCR, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                IdCardJSParameter param = JsonUtil.parseObject(json, IdCardJSParameter.class);
                Coupon<Boolean, String> validStatus = param != null ? param.isValid() : null;
                if (validStatus != null && validStatus.getV1()) {
                    // Same flow as detectBusinessLicense, but the manager is built from an
                    // IdCardJSParameter and reports to onDetectIdCardComplete.
                    ocrManager = new OCRManager(param, ORCJSInterface.this);
                    ocrManager.detectIdCard(getActivity());
                } else {
                    String errorMsg = validStatus != null ? validStatus.getV2() : "参数不合法";
                    LOG.warning(Module.OCR, "detectIdCard, errorMsg: %s", errorMsg);
                    onDetectIdCardComplete(false, errorMsg, null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera's result is forwarded, and only while a detection is pending. Both
        // completion callbacks reset the field to null.
        if (ocrManager != null && requestCode == OCRManager.OCR_CAMERA_REQUEST_CODE) {
            ocrManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetectBusinessLicenseComplete(boolean success, String errorMsg, BusinessLicenseInfo businessLicenseInfo) {
        // Cleared before the detached check, so a result that arrives after the WebView is gone
        // still releases the manager.
        ocrManager = null;
        if (isWebViewDetached()) {
            LOG.warning(Module.OCR, "WebView detached");
            return;
        }
        ORCJSMethod jsMethod = findJSMethod(ORCJSMethod.class);
        if (jsMethod != null) {
            jsMethod.onDetectBusinessLicenseCallback(success, errorMsg, businessLicenseInfo);
        } else {
            LOG.warning(Module.OCR, "Can not find [ORCJSMethod]");
        }
    }

    @Override
    public void onDetectIdCardComplete(boolean success, String errorMsg, IdCardInfo idCardInfo) {
        ocrManager = null;
        if (isWebViewDetached()) {
            LOG.warning(Module.OCR, "WebView detached");
            return;
        }
        ORCJSMethod jsMethod = findJSMethod(ORCJSMethod.class);
        if (jsMethod != null) {
            jsMethod.onDetectIdCardCallback(success, errorMsg, idCardInfo);
        } else {
            LOG.warning(Module.OCR, "Can not find [ORCJSMethod]");
        }
    }
}
