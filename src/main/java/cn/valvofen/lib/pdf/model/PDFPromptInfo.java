/*
 * Holds optional text, colours and font sizes for a top and a bottom prompt. Every field may be
 * absent, and this class neither checks nor converts any of them, so the colour strings pass on
 * exactly as given. Parcelable support writes the six strings first and then the two font sizes,
 * and the Parcel constructor reads them back in that same order.
 */
package cn.valvofen.lib.pdf.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

/**
 * PDF提示
 *
 */
@Keep
public class PDFPromptInfo implements Parcelable {

    //region field
    /**
     * topPrompt
     */
    @Optional
    private String topPrompt;

    /**
     * bottomPrompt
     */
    @Optional
    private String bottomPrompt;

    @Optional
    private String topPromptTextColor;

    @Optional
    private String bottomPromptTextColor;

    @Optional
    private String topPromptBackgroundColor;

    @Optional
    private String bottomPromptBackgroundColor;

    /**
     * Font sizes are boxed Integers, so an unset size stays null instead of becoming 0, and the
     * parcel code keeps that null.
     */
    @Optional
    private Integer topPromptFontSize;

    @Optional
    private Integer bottomPromptFontSize;
    //endregion

    //region getter setter
    public String getBottomPrompt() {
        return bottomPrompt;
    }

    public String getBottomPromptBackgroundColor() {
        return bottomPromptBackgroundColor;
    }

    public Integer getBottomPromptFontSize() {
        return bottomPromptFontSize;
    }

    public String getBottomPromptTextColor() {
        return bottomPromptTextColor;
    }

    public String getTopPrompt() {
        return topPrompt;
    }

    public String getTopPromptBackgroundColor() {
        return topPromptBackgroundColor;
    }

    public Integer getTopPromptFontSize() {
        return topPromptFontSize;
    }

    public String getTopPromptTextColor() {
        return topPromptTextColor;
    }

    public void setBottomPrompt(String bottomPrompt) {
        this.bottomPrompt = bottomPrompt;
    }

    public void setBottomPromptBackgroundColor(String bottomPromptBackgroundColor) {
        this.bottomPromptBackgroundColor = bottomPromptBackgroundColor;
    }

    public void setBottomPromptFontSize(Integer bottomPromptFontSize) {
        this.bottomPromptFontSize = bottomPromptFontSize;
    }

    public void setBottomPromptTextColor(String bottomPromptTextColor) {
        this.bottomPromptTextColor = bottomPromptTextColor;
    }

    public void setTopPrompt(String topPrompt) {
        this.topPrompt = topPrompt;
    }

    public void setTopPromptBackgroundColor(String topPromptBackgroundColor) {
        this.topPromptBackgroundColor = topPromptBackgroundColor;
    }

    public void setTopPromptFontSize(Integer topPromptFontSize) {
        this.topPromptFontSize = topPromptFontSize;
    }

    public void setTopPromptTextColor(String topPromptTextColor) {
        this.topPromptTextColor = topPromptTextColor;
    }
    //endregion

    @Override
    public String toString() {
        // Prints all eight fields, and a null value appears as the text null.
        return "PDFPromptInfo{"
                + "topPrompt='" + topPrompt + '\''
                + ", bottomPrompt='" + bottomPrompt + '\''
                + ", topPromptTextColor='" + topPromptTextColor + '\''
                + ", bottomPromptTextColor='" + bottomPromptTextColor + '\''
                + ", topPromptBackgroundColor='" + topPromptBackgroundColor + '\''
                + ", bottomPromptBackgroundColor='" + bottomPromptBackgroundColor + '\''
                + ", topPromptFontSize=" + topPromptFontSize
                + ", bottomPromptFontSize=" + bottomPromptFontSize
                + '}';
    }

    /**
     * The empty constructor lets an instance be created first and filled through setters later.
     */
    public PDFPromptInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so any text field may be left unset and still comes back as
        // null.
        dest.writeString(this.topPrompt);
        dest.writeString(this.bottomPrompt);
        dest.writeString(this.topPromptTextColor);
        dest.writeString(this.bottomPromptTextColor);
        dest.writeString(this.topPromptBackgroundColor);
        dest.writeString(this.bottomPromptBackgroundColor);
        // writeValue records a type tag with each value, which lets a null Integer round-trip,
        // whereas writeInt would fail when unboxing null.
        dest.writeValue(this.topPromptFontSize);
        dest.writeValue(this.bottomPromptFontSize);
    }

    /**
     * Reads in the same order as writeToParcel; an omitted font size stays null.
     */
    protected PDFPromptInfo(Parcel in) {
        this.topPrompt = in.readString();
        this.bottomPrompt = in.readString();
        this.topPromptTextColor = in.readString();
        this.bottomPromptTextColor = in.readString();
        this.topPromptBackgroundColor = in.readString();
        this.bottomPromptBackgroundColor = in.readString();
        // The cast holds because writeToParcel put only an Integer or null at this position.
        this.topPromptFontSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bottomPromptFontSize = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and newArray creates correctly typed
     * arrays for array reads.
     */
    public static final Parcelable.Creator<PDFPromptInfo> CREATOR = new Parcelable.Creator<PDFPromptInfo>() {
        @Override
        public PDFPromptInfo createFromParcel(Parcel source) {
            return new PDFPromptInfo(source);
        }

        @Override
        public PDFPromptInfo[] newArray(int size) {
            return new PDFPromptInfo[size];
        }
    };
}
