/*
 * Describes one image for the viewer and can be placed in an Intent or Bundle as a Parcelable.
 * Parcelling keeps url and scale exactly as set, including a null url.
 */
package cn.valvofen.lib.photo.imageviewer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 大图信息，页面传入的 JSON 数组中的一项
 */
@Keep
public class BigImageInfo implements Parcelable {

    /**
     * 图片地址：网络地址、文件 Uri 或 base64
     */
    private String url;

    /**
     * 宽高比 (宽 / 高)，未传时按正方形
     */
    private float scale = 1f;

    /**
     * This public no-argument constructor keeps the defaults of a null url and a scale of 1.
     */
    public BigImageInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of url then scale must match the read order in the Parcel constructor,
        // so adding a field means changing both.
        dest.writeString(url);
        dest.writeFloat(scale);
    }

    protected BigImageInfo(Parcel in) {
        url = in.readString();
        scale = in.readFloat();
    }

    public static final Creator<BigImageInfo> CREATOR = new Creator<BigImageInfo>() {
        @Override
        public BigImageInfo createFromParcel(Parcel source) {
            return new BigImageInfo(source);
        }

        @Override
        public BigImageInfo[] newArray(int size) {
            return new BigImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }
}
