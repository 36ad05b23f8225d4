/*
 * Data holder for a safety-control service key, preserved through code shrinking by @Keep; isValid
 * reports whether the key is set.
 */
package cn.valvofen.extension.base.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class SafeControlAssetConfig {

    /**
     * 安控服务Key
     */
    private String signatureValue;

    public String getSignatureValue() {
        return signatureValue;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(signatureValue);
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    @Override
    public String toString() {
        // Yields e.g. SafeControlAssetConfig{signatureValue='x'}; a null key prints as 'null', so
        // the key appears in full wherever this string is logged.
        return new StringBuffer("SafeControlAssetConfig{")
                .append("signatureValue='")
                .append(signatureValue)
                .append('\'')
                .append('}')
                .toString();
    }
}
