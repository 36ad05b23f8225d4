/*
 * Describes a direct handwritten signature request: font size and height, output size, and who
 * performs it (owner type, user, optional company, business type and resource type). isValid
 * checks the required fields in a fixed order and reports the first one missing. writeToParcel and
 * the Parcel constructor move the same nine values in the same order, so the object can travel
 * through a Parcel. The numeric fields are boxed Integers, so an unset value stays null and
 * isValid can tell it apart from a real zero.
 */
package cn.valvofen.lib.pdf.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 签章信息
 */
@Keep
public class DirectHandwrittenSignInfo implements Parcelable, IJSModel {


    /**
     * 字体大小
     */
    private Integer fontSize;
    /**
     * 字符高度
     */
    private Integer fontHeight;

    /**
     * 输出宽高
     */
    private Integer outputWidth = 0;
    /**
     * Output width and height start at 0 and isValid never checks them. They are the only Integer
     * fields that are non-null on a fresh instance.
     */
    private Integer outputHeight = 0;

    /**
     * 操作人信息
     */
    private Integer ownerType;

    private String userId;

    /**
     * companyId is required only when ownerType maps to EnumOwnerType.DEPARTMENT, as checked in
     * isValid.
     */
    @Optional
    private String companyId;

    private String businessType;

    private Integer resourceType;


    /**
     * Returns a Coupon holding false and a message naming the first missing field, or true when
     * every check passes. For example, with fontSize set and fontHeight null, the second check
     * stops the method and it returns false with the fontHeight message.
     */
    @Override
    public Coupon<Boolean, String> isValid() {
        if (fontSize == null) {
            return new Coupon<>(false, "fontSize不能为空");
        }
        if (fontHeight == null) {
            return new Coupon<>(false, "fontHeight不能为空");
        }
        if (ownerType == null) {
            return new Coupon<>(false, "ownerType不能为空");
        }
        if (StringUtils.isEmpty(userId)) {
            return new Coupon<>(false, "userId不能为空");
        }
        // ownerType is already known to be non-null at this point. Owner types other than
        // DEPARTMENT skip the company check.
        if (EnumOwnerType.fromValue(ownerType) == EnumOwnerType.DEPARTMENT && StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }
        if (StringUtils.isEmpty(businessType)) {
            return new Coupon<>(false, "businessType不能为空");
        }
        if (resourceType == null) {
            return new Coupon<>(false, "resourceType不能为空");
        }
        return new Coupon<>(true);
    }


    public String getBusinessType() {
        return businessType;
    }

    /**
     * Unboxes fontHeight, so calling this before the field is set throws NullPointerException.
     * getFontSize, getOwnerType and getResourceType unbox the same way.
     */
    public int getFontHeight() {
        return fontHeight;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Integer getOutputHeight() {
        return outputHeight;
    }

    public Integer getOutputWidth() {
        return outputWidth;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setFontHeight(int fontHeight) {
        this.fontHeight = fontHeight;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }


    public void setOutputHeight(Integer outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setOutputWidth(Integer outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("HandwrittenSignInfo{");
        sb.append(", fontSize=").append(fontSize);
        sb.append(", fontHeight=").append(fontHeight);
        sb.append(", ownerType=").append(ownerType);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", companyId='").append(companyId).append('\'');
        sb.append(", businessType='").append(businessType).append('\'');
        sb.append(", resourceType='").append(resourceType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public DirectHandwrittenSignInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes each Integer, so every field written this way must be non-null,
        // including outputWidth and outputHeight if a setter set them to null. The three strings
        // may be null.
        dest.writeInt(this.fontSize);
        dest.writeInt(this.fontHeight);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
        dest.writeInt(this.ownerType);
        dest.writeString(this.userId);
        dest.writeString(this.companyId);
        dest.writeString(this.businessType);
        dest.writeInt(this.resourceType);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Changing one side without the other shifts
     * every later value.
     */
    protected DirectHandwrittenSignInfo(Parcel in) {
        this.fontSize = in.readInt();
        this.fontHeight = in.readInt();
        this.outputWidth = in.readInt();
        this.outputHeight = in.readInt();
        this.ownerType = in.readInt();
        this.userId = in.readString();
        this.companyId = in.readString();
        this.businessType = in.readString();
        this.resourceType = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, and Parcelable requires the
     * field to be named CREATOR.
     */
    public static final Parcelable.Creator<DirectHandwrittenSignInfo> CREATOR = new Parcelable.Creator<DirectHandwrittenSignInfo>() {
        @Override
        public DirectHandwrittenSignInfo createFromParcel(Parcel source) {
            return new DirectHandwrittenSignInfo(source);
        }

        @Override
        public DirectHandwrittenSignInfo[] newArray(int size) {
            return new DirectHandwrittenSignInfo[size];
        }
    };
}
