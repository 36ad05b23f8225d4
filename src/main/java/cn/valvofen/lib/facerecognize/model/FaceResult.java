/*
 * A bean with one image string. @Keep keeps its member names intact under code shrinking.
 */
package cn.valvofen.lib.facerecognize.model;

import androidx.annotation.Keep;

/**
 * 验证后查询结果, image为人脸图片Base64
 */
@Keep
public class FaceResult {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(final String image) {
        this.image = image;
    }
}
