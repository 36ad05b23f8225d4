package cn.valvofen.lib.version.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 弹窗图片：地址和宽高比
 */
@Keep
public class MetaImage implements Parcelable {

    private String url;

    /**
     * 宽高比 (宽 / 高)
     */
    private float scale;

    public MetaImage() {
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
    public String toString() {
        return "MetaImage{url='" + url + "', scale=" + scale + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeFloat(scale);
    }

    protected MetaImage(Parcel in) {
        url = in.readString();
        scale = in.readFloat();
    }

    public static final Creator<MetaImage> CREATOR = new Creator<MetaImage>() {
        @Override
        public MetaImage createFromParcel(Parcel source) {
            return new MetaImage(source);
        }

        @Override
        public MetaImage[] newArray(int size) {
            return new MetaImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
