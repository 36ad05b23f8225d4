/*
 * Groups the retry settings shared by the implementation: which decrypt error codes trigger a
 * retry, the decrypt retry interval and maximum count, and the maximum count and interval for
 * repeated encrypt-decrypt test queries.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @Description: 深思securityIMPL统一实现的公共数据
 */
@Keep
public class ShensiImplModel {

    /**
     * decrypt需重试的错误codeList
     */
    private List<Integer> decryptRetryErrorCodeList;

    /**
     * encAndDecTest最大询问次数
     */
    private Integer encAndDecTestMaxCount;

    /**
     * encAndDecTest询问间隔
     */
    private Integer encAndDecTestInterval;

    /**
     * decrypt间隔
     */
    private Integer decryptRetryInterval;

    /**
     * decrypt最大重试次数
     */
    private Integer decryptRetryMaxCount;

    /**
     * Returns the stored list itself, so changes a caller makes are seen by every other holder of
     * this object; it is null until set.
     */
    public List<Integer>  getDecryptRetryErrorCodeList() {
        return decryptRetryErrorCodeList;
    }

    /**
     * Every Integer here is boxed and null when unset, so a caller that unboxes it must supply a
     * default; no unit is fixed in this class.
     */
    public Integer getDecryptRetryInterval() {
        return decryptRetryInterval;
    }

    public Integer getDecryptRetryMaxCount() {
        return decryptRetryMaxCount;
    }

    public Integer getEncAndDecTestInterval() {
        return encAndDecTestInterval;
    }

    public Integer getEncAndDecTestMaxCount() {
        return encAndDecTestMaxCount;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setDecryptRetryErrorCodeList(List<Integer> decryptRetryErrorCodeList) {
        this.decryptRetryErrorCodeList = decryptRetryErrorCodeList;
    }

    public void setDecryptRetryInterval(Integer decryptRetryInterval) {
        this.decryptRetryInterval = decryptRetryInterval;
    }

    public void setDecryptRetryMaxCount(Integer decryptRetryMaxCount) {
        this.decryptRetryMaxCount = decryptRetryMaxCount;
    }

    public void setEncAndDecTestInterval(Integer encAndDecTestInterval) {
        this.encAndDecTestInterval = encAndDecTestInterval;
    }

    public void setEncAndDecTestMaxCount(Integer encAndDecTestMaxCount) {
        this.encAndDecTestMaxCount = encAndDecTestMaxCount;
    }
}
