/*
 * Carries the result of a certificate application: the CA order ID, the AppSN of the matching
 * digital envelope, and that envelope's business code. It has a no-argument constructor and an
 * all-field constructor. Unlike the nearby model classes, it has no @Keep annotation.
 */
package cn.valvofen.lib.security.model;

/**
 * 申请证书接口返回结果结构
 */
public class ApplyCertOrderResult {
    /**
     * CA订单号
     */
    private String caOrderId;
    /**
     * 对应的数字信封AppSN
     */
    private String envSn;
    /**
     * 数字信封业务码
     */
    private String envSnCode;

    public ApplyCertOrderResult() {
    }

    public ApplyCertOrderResult(String caOrderId, String envSn, String envSnCode) {
        this.caOrderId = caOrderId;
        this.envSn = envSn;
        this.envSnCode = envSnCode;
    }

    public String getCaOrderId() {
        return caOrderId;
    }

    public String getEnvSn() {
        return envSn;
    }

    public String getEnvSnCode() {
        return envSnCode;
    }

    public void setCaOrderId(String caOrderId) {
        this.caOrderId = caOrderId;
    }

    public void setEnvSn(String envSn) {
        this.envSn = envSn;
    }

    public void setEnvSnCode(String envSnCode) {
        this.envSnCode = envSnCode;
    }

    @Override
    public String toString() {
        // Each value is quoted, and unset values print as 'null'.
        final StringBuffer sb = new StringBuffer("ApplyCertOrderResult{");
        sb.append("caOrderId='").append(caOrderId).append('\'');
        sb.append(", envSn='").append(envSn).append('\'');
        sb.append(", envSnCode='").append(envSnCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
