/*
 * Declares the callback that InputIdCardActivity fires on cancel (false) or after a successful ID
 * check (true).
 */
package cn.valvofen.lib.verify.personal.core;

/** 输入身份证的回调 */
public interface IInputIdCardCallback {

    void onIdCardInputComplete(boolean isSucceed, String msg, String idName, String idNo, boolean isExpert, int idDocumentType);
}
