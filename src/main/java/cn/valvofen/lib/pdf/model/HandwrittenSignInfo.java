/*
 * Describes a handwritten signature to place on a PDF page: position, size, page, font settings
 * and who signs it (owner type, user, optional company, business type and resource type). All
 * numeric fields are primitive ints, so isValid treats 0 as unset, checks the fields in a fixed
 * order and returns the first failure. writeToParcel and the Parcel constructor move the same
 * twelve values in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package cn.valvofen.lib.pdf.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 手写签名信息
 *
 */
@Keep
public class HandwrittenSignInfo implements Parcelable {
    /**
     * 签名位置坐标
     */
    private int x;
    private int y;
    /**
     * 签名宽高
     */
    private int width;
    private int height;
    /**
     * 签名页码
     */
    private int page;
    /**
     * 字体大小
     */
    private int fontSize;
    /**
     * 字符高度
     */
    private int fontHeight;
    /**
     * 操作人信息
     */
    private int ownerType;

    private String userId;

    /**
     * companyId is required only for the DEPARTMENT owner type.
     */
    @Optional
    private String companyId;

    private String businessType;

    private int resourceType;


    /**
     * 校验参数是否完整
     */
    public Coupon<Boolean, String> isValid() {
        // A zero coordinate counts as missing, so a signature placed at x 0 or y 0 fails with the
        // x or y message.
        if (x == 0) {
            return new Coupon<>(false, "x不能为空");
        }
        if (y == 0) {
            return new Coupon<>(false, "y不能为空");
        }
        // With x 10, y 20 and width 0, the first two checks pass and the method returns false with
        // the width message.
        if (width == 0) {
            return new Coupon<>(false, "width不能为空");
        }
        if (height == 0) {
            return new Coupon<>(false, "height不能为空");
        }
        if (ownerType == 0) {
            return new Coupon<>(false, "ownerType不能为空");
        }
        if (StringUtils.isEmpty(userId)) {
            return new Coupon<>(false, "userId不能为空");
        }
        // ownerType is already non-zero here, and only DEPARTMENT also needs companyId. For
        // example, a DEPARTMENT owner with an empty companyId returns false with the companyId
        // message.
        if (EnumOwnerType.fromValue(ownerType) == EnumOwnerType.DEPARTMENT && StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }
        if (StringUtils.isEmpty(businessType)) {
            return new Coupon<>(false, "businessType不能为空");
        }
        // page, fontSize and fontHeight are never checked, so they may stay 0 and the object still
        // passes.
        if (resourceType == 0) {
            return new Coupon<>(false, "resourceType不能为空");
        }
        return new Coupon<>(true);
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getHeight() {
        return height;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public int getPage() {
        return page;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public String toString() {
        // Lists every field, and resourceType is printed inside quotes even though it is an int.
        final StringBuffer sb = new StringBuffer("HandwrittenSignInfo{");
        sb.append("x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", page=").append(page);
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

    public HandwrittenSignInfo() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written with writeString, which accepts null, so an absent companyId
        // comes back as null.
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.page);
        dest.writeInt(this.fontSize);
        dest.writeInt(this.fontHeight);
        dest.writeInt(this.ownerType);
        dest.writeString(this.userId);
        dest.writeString(this.companyId);
        dest.writeString(this.businessType);
        dest.writeInt(this.resourceType);
    }

    /**
     * Must read in the write order of writeToParcel: the eight ints, then the three strings, then
     * resourceType last.
     */
    protected HandwrittenSignInfo(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.page = in.readInt();
        this.fontSize = in.readInt();
        this.fontHeight = in.readInt();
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
    public static final Parcelable.Creator<HandwrittenSignInfo> CREATOR = new Parcelable.Creator<HandwrittenSignInfo>() {
        @Override
        public HandwrittenSignInfo createFromParcel(Parcel source) {
            return new HandwrittenSignInfo(source);
        }

        @Override
        public HandwrittenSignInfo[] newArray(int size) {
            return new HandwrittenSignInfo[size];
        }
    };
}
