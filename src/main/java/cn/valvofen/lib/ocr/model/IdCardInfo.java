/*
 * Result of one ID-card recognition: a success flag and message, plus optional front and back
 * details and a url.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

@Keep
public class IdCardInfo {
    @Optional
    IdCardBackInfo backInfo;
    /**
     * ORCJSMethod serializes the whole object, so the page receives this success and errorMsg
     * inside the JSON as well as the separate success and message arguments of the callback.
     */
    String errorMsg;
    @Optional
    IdCardFrontInfo frontInfo;
    /**
     * A boolean field defaults to false, so an object on which setSuccess was never called reads
     * as a failure.
     */
    boolean success;
    @Optional
    String url;

    public IdCardBackInfo getBackInfo() {
        return backInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public IdCardFrontInfo getFrontInfo() {
        return frontInfo;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBackInfo(IdCardBackInfo backInfo) {
        this.backInfo = backInfo;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFrontInfo(IdCardFrontInfo frontInfo) {
        this.frontInfo = frontInfo;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("IdCardInfo{");
        sb.append("success=").append(success);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", frontInfo=").append(frontInfo);
        sb.append(", backInfo=").append(backInfo);
        sb.append('}');
        return sb.toString();
    }
}
