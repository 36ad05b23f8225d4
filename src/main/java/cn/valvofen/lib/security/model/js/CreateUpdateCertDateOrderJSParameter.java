/*
 * Holds the three strings needed to create an order that updates a certificate's date, and checks,
 * as a plain boolean, that none of them is empty.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class CreateUpdateCertDateOrderJSParameter {
    // 证书机构id
    private String    caId;
    // 下单凭证
    private String    orderId;
    /**
     * Required alongside caId and orderId; isValid returns false when StringUtils.isEmpty reports
     * it empty.
     */
    private String    envsn;

    public String getCaId() {
        return caId;
    }

    public String getEnvsn() {
        return envsn;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Checks stop at the first empty field and produce no message, so all three failure cases look
     * the same to a caller.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(caId)) {
            return false;
        }

        if (StringUtils.isEmpty(orderId)) {
            return false;
        }

        return !StringUtils.isEmpty(envsn);
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setEnvsn(String envsn) {
        this.envsn = envsn;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CreateUpdateCertDateOrderJSParameter{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", envsn='").append(envsn).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
