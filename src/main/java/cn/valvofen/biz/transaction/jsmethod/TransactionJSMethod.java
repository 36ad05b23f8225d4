/*
 * Sends results of decryption, signature, project lookup and signing back to a web page by
 * building calls to functions under lib.appTransaction and handing the template and its arguments
 * to executeScript, inherited from SimpleJSMethod. Callbacks that take strings first turn null
 * into an empty string and then pass it through a StringUtils helper. String arguments are placed
 * inside single quotes in the script, while booleans and ints are placed bare.
 */
package cn.valvofen.biz.transaction.jsmethod;

import cn.valvofen.biz.transaction.model.ProjectResult;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import java.util.List;

public class TransactionJSMethod extends SimpleJSMethod {

    public TransactionJSMethod() {
    }

    /**
     * Example: success=true, a null payload, operate=1 and pageIndex=0 give the arguments true,
     * '', 1, 0 in the page call.
     */
    public void onDecryptDataCallback(boolean success, String encryptedDataBase64, int operate, int pageIndex) {
        encryptedDataBase64 = encryptedDataBase64 == null ? "" : encryptedDataBase64;
        encryptedDataBase64 = StringUtils.replaceJSWord(encryptedDataBase64);
        executeScript("lib.appTransaction.onDecryptDataCallback(%s, '%s', %s, %s);", success, encryptedDataBase64, operate, pageIndex);
    }

    public void onGetDecryptContentCallback(boolean success, String decryptedDataJSON, String errorMsg) {
        decryptedDataJSON = decryptedDataJSON == null ? "" : decryptedDataJSON;
        decryptedDataJSON = StringUtils.replaceJSWord(decryptedDataJSON);
        // errorMsg goes through escapeJSWord while the data JSON above goes through replaceJSWord,
        // so the two quoted arguments are processed by different helpers.
        errorMsg = errorMsg == null ? "" : StringUtils.escapeJSWord(errorMsg);
        executeScript("lib.appTransaction.onGetDecryptContentCallback(%s, '%s', '%s');", success, decryptedDataJSON, errorMsg);
    }

    public void onGetSignatureContentCallback(boolean success, String signatureDatasJSON, String signatureJSON, String errorMsg) {
        signatureDatasJSON = signatureDatasJSON == null ? "" : signatureDatasJSON;
        signatureDatasJSON = StringUtils.replaceJSWord(signatureDatasJSON);
        signatureJSON = signatureJSON == null ? "" : StringUtils.escapeJSWord(signatureJSON);
        errorMsg = errorMsg == null ? "" : StringUtils.escapeJSWord(errorMsg);
        executeScript("lib.appTransaction.onGetSignatureContentCallback(%s, '%s', '%s', '%s');", success,
                signatureDatasJSON, signatureJSON, errorMsg);
    }

    /**
     * Serializes the whole list with JsonUtil into one JSON string, runs it through escapeJSWord
     * and passes it as a single quoted argument, so the page receives a string rather than an
     * object literal.
     */
    public void onQueryProjectByHashCallback(List<ProjectResult> projectResults) {
        executeScript("lib.appTransaction.onQueryProjectByHashCallback('%s');", StringUtils.escapeJSWord(JsonUtil.toJSONString(projectResults)));
    }

    public void onSignatureCallback(boolean success, String optId) {
        optId = optId == null ? "" : optId;
        optId = StringUtils.replaceJSWord(optId);
        executeScript("lib.appTransaction.onSignatureCallback(%s, '%s');", success, optId);
    }
}
