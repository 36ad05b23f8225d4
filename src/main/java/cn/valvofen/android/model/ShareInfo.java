/*
 * Holds what one share needs: a type, a title, descriptions, and a QR code image with its caption.
 * isValid checks the required fields in a fixed order and reports the first one that is missing,
 * so a caller can show or log why sharing was refused.
 */
package cn.valvofen.android.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 分享信息类，包括图片，描述等
 *
 */
@Keep
public class ShareInfo {

    /**
     * The three type codes are 1, 2 and 3; 0 is the int default and isValid treats it as unset.
     */
    public static int SHARE_TYPE_PHOTO = 0x01;
    public static int SHARE_TYPE_FIREND = 0x02;
    public static int SHARE_TYPE_TIMELINE = 0x03;

    /**
     * 分享的类型，分别为SHARE_TYPE_*
     */
    private int shareType;

    /** 标题 */
    private String title;
    /** 描述，如"XXX邀您使用XXX" */
    private String description;
    /**
     * 次级描述
     */
    private String subDescription;
    /**
     * 分享二维码图片url
     */
    private String qrcodeImage;

    /**
     * 二维码说明
     */
    private String qrcodeDescription;

    /**
     * 邀新优惠说明
     */
    private String discountDescription;

    /** 判断分享信息是否有效，如果不能分享，则返回[false, 错误原因] */
    public Coupon<Boolean, String> isValid() {
        String errStr = "";
        // Checks stop at the first failure, in the order shareType, title, description,
        // qrcodeImage, qrcodeDescription; for example shareType 2 with an empty title returns
        // false with "title不能为空", even if later fields are missing too.
        if (shareType == 0) {
            errStr = "shareType" + "不能为空";
            return new Coupon<>(false, errStr);
        }
        if (StringUtils.isEmpty(title)) {
            errStr = "title" + "不能为空";
            return new Coupon<>(false, errStr);
        }
        if (StringUtils.isEmpty(description)) {
            errStr = "description" + "不能为空";
            return new Coupon<>(false, errStr);
        }

        if (StringUtils.isEmpty(qrcodeImage)) {
            errStr = "qrcodeImage" + "不能为空";
            return new Coupon<>(false, errStr);
        }
        if (StringUtils.isEmpty(qrcodeDescription)) {
            errStr = "qrcodeDescription" + "不能为空";
            return new Coupon<>(false, errStr);
        }
        // subDescription and discountDescription are optional, and any non-zero shareType passes,
        // not only the three constants.
        return new Coupon<>(true);
    }

    public String getDescription() {
        return description;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }

    public String getQrcodeDescription() {
        return qrcodeDescription;
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
    }

    public void setQrcodeDescription(String qrcodeDescription) {
        this.qrcodeDescription = qrcodeDescription;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // A null field is printed as null inside the quotes.
        final StringBuffer sb = new StringBuffer("ShareInfo{");
        sb.append("shareType=").append(shareType);
        sb.append(", title='").append(title).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", subDescription='").append(subDescription).append('\'');
        sb.append(", qrcodeImage='").append(qrcodeImage).append('\'');
        sb.append(", qrcodeDescription='").append(qrcodeDescription).append('\'');
        sb.append(", discountDescription='").append(discountDescription).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
