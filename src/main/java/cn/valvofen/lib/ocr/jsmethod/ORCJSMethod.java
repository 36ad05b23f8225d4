/*
 * Turns OCR results into calls to the page's lib.appOCR callbacks by formatting a script string
 * and running it through executeScript.
 */
package cn.valvofen.lib.ocr.jsmethod;

import cn.valvofen.lib.ocr.model.BusinessLicenseInfo;
import cn.valvofen.lib.ocr.model.IdCardInfo;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

public class ORCJSMethod extends SimpleJSMethod {
    public void onDetectBusinessLicenseCallback(boolean success, String errorMsg, BusinessLicenseInfo businessLicenseInfo) {
        errorMsg = StringUtils.replaceJSWord(errorMsg);
        // The message and the JSON both sit inside single quotes in the script, so each goes
        // through replaceJSWord first. A null info becomes an empty string, and the page then gets
        // ''.
        String businessLicenseInfoJson = businessLicenseInfo != null ? StringUtils.replaceJSWord(JsonUtil.toJSONString(businessLicenseInfo)) : "";
        executeScript("lib.appOCR.onDetectBusinessLicenseCallback(%s, '%s', '%s');", success, errorMsg, businessLicenseInfoJson);

    }

    public void onDetectIdCardCallback(boolean success, String errorMsg, IdCardInfo businessLicenseInfo) {
        errorMsg = StringUtils.replaceJSWord(errorMsg);
        // Here the parameter named businessLicenseInfo holds an IdCardInfo and is handled as in
        // the business-license callback.
        String businessLicenseInfoJson = businessLicenseInfo != null ? StringUtils.replaceJSWord(JsonUtil.toJSONString(businessLicenseInfo)) : "";
        executeScript("lib.appOCR.onDetectIdCardCallback(%s, '%s', '%s');", success, errorMsg, businessLicenseInfoJson);
    }
}
