/*
 * Holds the arguments for creating a certificate application order, with an invoice title object
 * nested inside. Unlike the Coupon-returning models, its isValid gives a bare boolean, so a caller
 * learns that validation failed but not which field failed.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class CreateApplyCertOrderJSParameter {
    private String       caId;
    private String       orderId;
    private InvoiceTitle invoiceTitle;

    public String getCaId() {
        return caId;
    }

    public InvoiceTitle getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isValid() {
        if (StringUtils.isEmpty(caId)) {
            return false;
        }

        if (StringUtils.isEmpty(orderId)) {
            return false;
        }

        // The null test short-circuits before invoiceTitle.isValid is called, so a missing title
        // yields false rather than an exception.
        return invoiceTitle != null && invoiceTitle.isValid();
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setInvoiceTitle(InvoiceTitle invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CreateApplyCertOrderJSParameter{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", invoiceTitle=").append(invoiceTitle);
        sb.append('}');
        return sb.toString();
    }
}
