package cn.valvofen.android.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 分享网页参数
 */
@Keep
public class ShareWebPageParameter implements IJSModel {

    /** 分享平台，SharePlatformType 的 value */
    private Integer platformType;
    /** 标题 */
    private String title;
    /** 描述 */
    private String description;
    /** 网页地址 */
    private String webpageUrl;
    /** 缩略图地址 */
    private String imageUrl;

    /**
     * Null for a missing or unlisted value; the caller sends everything but QQ to WeChat.
     */
    public SharePlatformType getEnumPlatformType() {
        return SharePlatformType.fromValue(platformType);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPlatformType(Integer platformType) {
        this.platformType = platformType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Only the page's URL is required; the other fields go to WeChat as they are.
     */
    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(webpageUrl)) {
            return new Coupon<>(false, "webpageUrl不能为空");
        }
        return new Coupon<>(true);
    }
}
