/*
 * Pairs an existing guarantee plain-text object with the guarantee file encoded as a base64
 * string, as one plain holder that is filled and read through setters and getters. Neither field
 * is validated or defaulted, so both stay null until set.
 */
package cn.valvofen.biz.backletter.model;

import androidx.annotation.Keep;

/**
 * @Title: PushGuaranteePlainTextParameter
 */
@Keep
public class PushGuaranteePlainTextParameter {
    /**
     * 原担保文本信息
     */
    private AppGuaranteePlainText guaranteePlainText;
    /**
     * 保函文件base64
     */
    private String guaranteeFileBase64;

    public String getGuaranteeFileBase64() {
        return guaranteeFileBase64;
    }

    public AppGuaranteePlainText getGuaranteePlainText() {
        return guaranteePlainText;
    }

    public void setGuaranteeFileBase64(String guaranteeFileBase64) {
        this.guaranteeFileBase64 = guaranteeFileBase64;
    }

    public void setGuaranteePlainText(AppGuaranteePlainText guaranteePlainText) {
        this.guaranteePlainText = guaranteePlainText;
    }

    @Override
    public String toString() {
        // The full base64 text is appended as is, so the output grows with the file size.
        return new StringBuffer("PushGuaranteePlainTextParameter{")
                .append("guaranteePlainText=").append(guaranteePlainText)
                .append(", guaranteeFileBase64='").append(guaranteeFileBase64).append('\'')
                .append('}')
                .toString();
    }
}
