/*
 * Holds the options for opening the PDF reader: title, url, auth flag, optional decryption key and
 * algorithm, handwritten signature data, share data, prompts and viewer choice. getUrl turns the
 * stored url into an address the reader can use. isValid checks the required combinations and,
 * when signature data is present, hands the result over to HandwrittenSignInfo.isValid.
 */
package cn.valvofen.lib.pdf.model;

import android.util.Base64;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 打开PDF阅读器的JS参数
 *
 */
@Keep
public class GotoPDFReaderJSParameter {
    /**
     * pdf标题
     */
    private String title;
    /**
     * pdf 的url，可为base64编码
     */
    private String url;
    /**
     * 是否需要认证
     */
    private boolean needAuth = true;
    /**
     * 解密key
     */
    @Optional
    private String encryptKey;
    /**
     * key对称加密算法{@link EnumSymmetricEncryptAlgorithm}
     */
    @Optional
    private EnumSymmetricEncryptAlgorithm symmetricEncryptAlgorithm;
    /**
     * 手写参数
     */
    @Optional
    private HandwrittenSignInfo handwrittenSignInfo;

    /**
     * 分享数据
     * {@link PDFShareInfo}
     */
    @Optional
    private PDFShareInfo shareInfo;

    /**
     * 是否使用BX PDF阅读器
     */
    private boolean useBXPdfViewer = false;

    /**
     * 提示
     */
    @Optional
    private PDFPromptInfo promptInfo;

    /**
     * bottomPrompt
     */
    @Optional
    private String bottomPrompt;

    /**
     * topPrompt
     */
    @Optional
    private String topPrompt;

    public String getBottomPrompt() {
        return bottomPrompt;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public HandwrittenSignInfo getHandwrittenSignInfo() {
        return handwrittenSignInfo;
    }

    public PDFPromptInfo getPromptInfo() {
        return promptInfo;
    }

    public PDFShareInfo getShareInfo() {
        return shareInfo;
    }

    public EnumSymmetricEncryptAlgorithm getSymmetricEncryptAlgorithm() {
        return symmetricEncryptAlgorithm;
    }

    public String getTitle() {
        return title;
    }

    public String getTopPrompt() {
        return topPrompt;
    }

    /**
     * 获得可以访问url
     */
    public String getUrl() {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // 如果是base64编码
        try {
            // If decoding fails, for example on text that is not valid Base64, the exception is
            // printed and the raw url is returned, so a non-null url always yields a string.
            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public boolean isUseBXPdfViewer() {
        return useBXPdfViewer;
    }

    /**
     * 校验参数是否完整
     */
    public Coupon<Boolean, String> isValid() {
        // This check looks at the raw url field, not at the decoded value from getUrl.
        if (StringUtils.isEmpty(url)) {
            return new Coupon<>(false, "url不能为空");
        }
        // An algorithm without a key is rejected, while a key without an algorithm passes.
        if (symmetricEncryptAlgorithm != null && StringUtils.isEmpty(encryptKey)) {
            return new Coupon<>(false, "encryptKey不能为空");
        }
        // When signature data is present, its result becomes this method's result, so its first
        // missing field is the error reported.
        if (handwrittenSignInfo != null) {
            return handwrittenSignInfo.isValid();
        }
        return new Coupon<>(true);
    }

    public void setBottomPrompt(String bottomPrompt) {
        this.bottomPrompt = bottomPrompt;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setHandwrittenSignInfo(HandwrittenSignInfo handwrittenSignInfo) {
        this.handwrittenSignInfo = handwrittenSignInfo;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setPromptInfo(PDFPromptInfo promptInfo) {
        this.promptInfo = promptInfo;
    }

    public void setShareInfo(PDFShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * The algorithm is set by numeric code. An unknown code stores null, which also turns off the
     * encryptKey check in isValid.
     */
    public void setSymmetricEncryptAlgorithm(int value) {
        this.symmetricEncryptAlgorithm = EnumSymmetricEncryptAlgorithm.fromValue(value);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopPrompt(String topPrompt) {
        this.topPrompt = topPrompt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseBXPdfViewer(boolean useBXPdfViewer) {
        this.useBXPdfViewer = useBXPdfViewer;
    }

    @Override
    public String toString() {
        // The prompt fields and useBXPdfViewer are not part of this text.
        final StringBuffer sb = new StringBuffer("GotoPDFReaderJSParameter{");
        sb.append("title='").append(title).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", needAuth=").append(needAuth);
        sb.append(", encryptKey='").append(encryptKey).append('\'');
        sb.append(", symmetricEncryptAlgorithm=").append(symmetricEncryptAlgorithm);
        sb.append(", handwrittenSignInfo=").append(handwrittenSignInfo);
        sb.append(", shareInfo=").append(shareInfo);
        sb.append('}');
        return sb.toString();
    }
}
