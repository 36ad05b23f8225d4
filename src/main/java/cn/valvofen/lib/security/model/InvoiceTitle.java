/*
 * Holds an invoice title name and tax number, filled through setters and sent with a certificate
 * purchase order.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 发票抬头，随证书购买订单发给服务器
 */
@Keep
public class InvoiceTitle {
    /**
     * 抬头名称
     */
    private String title;
    /**
     * 税号
     */
    private String taxNumber;

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the title is checked, so a missing tax number does not make the title invalid.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(title);
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
