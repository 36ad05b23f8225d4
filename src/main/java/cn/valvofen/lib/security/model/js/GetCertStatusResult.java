/*
 * Carries the certificate status found for one caUserId, with an optional error message. Status is
 * stored as an EnumExistStatus but read back as its int code through getStatus.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.EnumExistStatus;

@Keep
public class GetCertStatusResult {
    private EnumExistStatus status;
    private String          caUserId;
    private String          errorMsg;                           // 错误信息

    public GetCertStatusResult() {
    }

    /**
     * Leaves errorMsg null.
     */
    public GetCertStatusResult(String caUserId, EnumExistStatus status) {
        this.caUserId = caUserId;
        this.status = status;
    }

    public GetCertStatusResult(String caUserId, EnumExistStatus status, String errorMsg) {
        this.caUserId = caUserId;
        this.status = status;
        this.errorMsg = errorMsg;
    }

    public String getCaUserId() {
        return caUserId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns the enum's int code rather than the enum; status must be set before this is called,
     * since it is dereferenced here.
     */
    public int getStatus() {
        return status.getValue();
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(EnumExistStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the enum constant itself, not the int code that getStatus returns.
        return "GetCertStatusResult{" + "caUserId='" + caUserId + '\'' + ", status=" + status + ", errorMsg='" + errorMsg + '\'' + '}';
    }

}
