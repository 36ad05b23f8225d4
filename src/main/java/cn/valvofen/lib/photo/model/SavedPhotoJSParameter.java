/*
 * Carries the arguments a page passes when saving a picture to the gallery. Only imageUrl is
 * checked, and title and subTitle may stay null.
 */
package cn.valvofen.lib.photo.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 保存图片到相册JS参数
 */
@Keep
public class SavedPhotoJSParameter {

    /**
     * 图片地址
     */
    private String imageUrl;
    /**
     * 二维码图片标题
     */
    private String title;
    /**
     * 二维码图片副标题
     */
    private String subTitle;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns true for any non-empty imageUrl. The form of the string is not checked here.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(imageUrl);
    }
}
