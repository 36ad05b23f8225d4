/*
 * Holds one line of version-description text as a list-grid entity that can travel through a
 * Parcel. The parent's fields are written first and the text after, and the parcel constructor
 * reads them back in that same order.
 */
package cn.valvofen.lib.version.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.widget.recyclerview.entity.ZZGridEntity;

@Keep
public class VersionDesc extends ZZGridEntity {

    private String desc;

    public VersionDesc() {
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state must be written first because the parcel constructor calls super(in) before
        // it reads desc.
        super.writeToParcel(dest, flags);
        dest.writeString(desc);
    }


    protected VersionDesc(Parcel in) {
        super(in);
        desc = in.readString();
    }

    public static final Parcelable.Creator<VersionDesc> CREATOR = new Parcelable.Creator<VersionDesc>() {
        @Override
        public VersionDesc createFromParcel(Parcel source) {
            return new VersionDesc(source);
        }

        @Override
        public VersionDesc[] newArray(int size) {
            return new VersionDesc[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
