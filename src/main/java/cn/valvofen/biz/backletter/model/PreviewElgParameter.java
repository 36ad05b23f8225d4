/*
 * Carries the settings for the guarantee-letter preview screen: a title, a download address, a key
 * and symmetric algorithm, prompt and button texts, a service phone with its dialog text, and
 * share data. Callers fill it through setters and then call isValid, which checks the required
 * fields in a fixed order and reports only the first one missing. It travels between Android
 * components as a Parcelable: writeToParcel and the Parcel constructor must read and write the
 * same fields in the same order.
 */
package cn.valvofen.biz.backletter.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * @Title: PreviewElgParameter
 * @Description: 跳转预览保函的参数
 */
@Keep
public class PreviewElgParameter implements Parcelable {

    /**
     * 标题
     */
    private String title;
    /**
     * 保函下载地址
     */
    private String url;
    /**
     * 秘钥
     */
    private String encryptKey;
    /**
     * 对称加密算法
     */
    private EnumSymmetricEncryptAlgorithm symmetricEncryptAlgorithm;
    /**
     * 预览页面顶部说明
     */
    private String topPrompt;
    /**
     * 预览页面底部说明
     */
    private String bottomPrompt;
    /**
     * 预览页面左侧按钮标题
     */
    private String bottomLeftBtn;
    /**
     * 预览页面右侧按钮标题
     */
    private String bottomRightBtn;
    /**
     * 服务电话
     */
    private String servicePhone;
    /**
     * 服务电话弹窗提示信息
     */
    private String serviceAlertContent;
    /**
     * 分享的数据对象
     */
    private PDFShareInfo shareInfo;

    /**
     * All fields start as null, so a freshly built instance fails isValid at title until the
     * setters are called.
     */
    public PreviewElgParameter() {
    }

    public String getBottomLeftBtn() {
        return bottomLeftBtn;
    }

    public String getBottomPrompt() {
        return bottomPrompt;
    }

    public String getBottomRightBtn() {
        return bottomRightBtn;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getServiceAlertContent() {
        return serviceAlertContent;
    }

    public String getServicePhone() {
        return servicePhone;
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

    public String getUrl() {
        return url;
    }

    /**
     * Checks fields in declaration order and stops at the first gap, so with title set but url and
     * topPrompt empty the result is (false, "url不能为空"). encryptKey and symmetricEncryptAlgorithm
     * are never checked. When everything passes, the result carries only true and no message.
     */
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(title)) {
            return new Coupon<>(false, "title不能为空");
        }
        if (StringUtils.isEmpty(url)) {
            return new Coupon<>(false, "url不能为空");
        }
        if (StringUtils.isEmpty(topPrompt)) {
            return new Coupon<>(false, "topPrompt不能为空");
        }
        if (StringUtils.isEmpty(bottomPrompt)) {
            return new Coupon<>(false, "bottomPrompt不能为空");
        }
        if (StringUtils.isEmpty(bottomLeftBtn)) {
            return new Coupon<>(false, "bottomLeftBtn不能为空");
        }
        if (StringUtils.isEmpty(bottomRightBtn)) {
            return new Coupon<>(false, "bottomRightBtn不能为空");
        }
        if (StringUtils.isEmpty(servicePhone)) {
            return new Coupon<>(false, "servicePhone不能为空");
        }
        if (StringUtils.isEmpty(serviceAlertContent)) {
            return new Coupon<>(false, "serviceAlertContent不能为空");
        }
        // shareInfo is only tested for null; its own contents are not inspected here.
        if (null == shareInfo) {
            return new Coupon<>(false, "shareInfo不能为空");
        }
        return new Coupon<>(true);
    }

    public void setBottomLeftBtn(String bottomLeftBtn) {
        this.bottomLeftBtn = bottomLeftBtn;
    }

    public void setBottomPrompt(String bottomPrompt) {
        this.bottomPrompt = bottomPrompt;
    }

    public void setBottomRightBtn(String bottomRightBtn) {
        this.bottomRightBtn = bottomRightBtn;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setServiceAlertContent(String serviceAlertContent) {
        this.serviceAlertContent = serviceAlertContent;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setShareInfo(PDFShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Takes an int and converts it through fromValue rather than storing an enum directly.
     * Parceling writes ordinal() instead, so the int given here is a separate encoding from the
     * one in the Parcel.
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

    @Override
    public String toString() {
        return new StringBuffer("PreviewElgParameter{")
                .append("title='").append(title).append('\'')
                .append(", url='").append(url).append('\'')
                .append(", encryptKey='").append(encryptKey).append('\'')
                .append(", symmetricEncryptAlgorithm=").append(symmetricEncryptAlgorithm)
                .append(", topPrompt='").append(topPrompt).append('\'')
                .append(", bottomPrompt='").append(bottomPrompt).append('\'')
                .append(", bottomLeftBtn='").append(bottomLeftBtn).append('\'')
                .append(", bottomRightBtn='").append(bottomRightBtn).append('\'')
                .append(", servicePhone='").append(servicePhone).append('\'')
                .append(", serviceAlertContent='").append(serviceAlertContent).append('\'')
                .append(", shareInfo=").append(shareInfo)
                .append('}')
                .toString();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (title, url, encryptKey, algorithm, the six texts, shareInfo) is
        // mirrored exactly by the Parcel constructor. Inserting or reordering a field on only one
        // side shifts every later read.
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.encryptKey);
        // The enum is written as its ordinal, with -1 standing for null. Reordering the enum
        // constants would change what older parcels decode to.
        dest.writeInt(this.symmetricEncryptAlgorithm == null ? -1 : this.symmetricEncryptAlgorithm.ordinal());
        dest.writeString(this.topPrompt);
        dest.writeString(this.bottomPrompt);
        dest.writeString(this.bottomLeftBtn);
        dest.writeString(this.bottomRightBtn);
        dest.writeString(this.servicePhone);
        dest.writeString(this.serviceAlertContent);
        // writeParcelable records the object's class along with its data, so readParcelable needs
        // a class loader that can find PDFShareInfo.
        dest.writeParcelable(this.shareInfo, flags);
    }

    /**
     * Rebuilds an instance from a Parcel. It must be read in the same sequence writeToParcel used.
     */
    protected PreviewElgParameter(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.encryptKey = in.readString();
        int tmpSymmetricEncryptAlgorithm = in.readInt();
        // -1 restores null. Any other value indexes values() directly, so a value outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        this.symmetricEncryptAlgorithm = tmpSymmetricEncryptAlgorithm == -1 ? null : EnumSymmetricEncryptAlgorithm.values()[tmpSymmetricEncryptAlgorithm];
        this.topPrompt = in.readString();
        this.bottomPrompt = in.readString();
        this.bottomLeftBtn = in.readString();
        this.bottomRightBtn = in.readString();
        this.servicePhone = in.readString();
        this.serviceAlertContent = in.readString();
        // The class loader of PDFShareInfo is passed so the nested Parcelable can be instantiated.
        this.shareInfo = in.readParcelable(PDFShareInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to recreate instances and arrays from a Parcel.
     * It delegates to the protected Parcel constructor.
     */
    public static final Creator<PreviewElgParameter> CREATOR = new Creator<PreviewElgParameter>() {
        @Override
        public PreviewElgParameter createFromParcel(Parcel source) {
            return new PreviewElgParameter(source);
        }

        @Override
        public PreviewElgParameter[] newArray(int size) {
            return new PreviewElgParameter[size];
        }
    };
}
