/*
 * Holds the options a web page passes when it asks to take or pick a picture: which action to run,
 * the owner, user, company, business and resource type of the resulting file, an A4 width
 * multiple, and whether a base64 copy of the image is wanted. The owner and resource types arrive
 * as ints and their setters turn them into enums. isValid checks the required combination before
 * the values are used.
 */
package cn.valvofen.lib.photo.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 选择相片JS参数
 */
@Keep
public class SelectPictureJSParameter {

    /**
     * 默认弹出菜单，将拍照和相册分别作为一个菜单
     */
    public static final int TYPE_DEFAULT      = 0;
    /**
     * 拍照
     */
    public static final int TYPE_TAKE_PHOTO   = 1;
    /**
     * 相册
     */
    public static final int TYPE_SELECT_PHOTO = 2;

    /**
     * 行为类型
     */
    private int actionType;
    /**
     * 所属者类型
     */
    private EnumOwnerType ownerType;
    /**
     * 用户Id
     */
    private String userId;
    /**
     * 公司Id
     */
    private String companyId;
    /**
     * 业务类型
     */
    private String businessType;
    /**
     * 资源类型
     */
    private EnumResourceType resourceType;
    /**
     * A4宽度倍数
     */
    private float a4WidthMultiple;
    /**
     * 是否返回图片的base64串
     */
    private boolean returnBase64edImg = false;

    public float getA4WidthMultiple() {
        return a4WidthMultiple;
    }

    public int getActionType() {
        return actionType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public EnumOwnerType getOwnerType() {
        return ownerType;
    }

    public EnumResourceType getResourceType() {
        return resourceType;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isReturnBase64edImg() {
        return returnBase64edImg;
    }

    /**
     * Returns true only when ownerType and resourceType are non-null and userId and businessType
     * are non-empty; companyId is required only for DEPARTMENT owners. For example, a DEPARTMENT
     * owner with userId "u1", businessType "b" and a resource type set, but no companyId, fails at
     * the third check.
     */
    public boolean isValid() {
        if (ownerType == null) {
            return false;
        }
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        if (ownerType == EnumOwnerType.DEPARTMENT && StringUtils.isEmpty(companyId)) {
            return false;
        }
        if (StringUtils.isEmpty(businessType)) {
            return false;
        }
        return resourceType != null;
    }

    public void setA4WidthMultiple(float a4WidthMultiple) {
        this.a4WidthMultiple = a4WidthMultiple;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Converts the integer code through EnumOwnerType.fromValue, so the stored value depends on
     * that mapping; isValid rejects the parameter whenever the stored value is null.
     */
    public void setOwnerType(int ownerType) {
        this.ownerType = EnumOwnerType.fromValue(ownerType);
    }

    /**
     * Uses the same conversion for the resource type through EnumResourceType.fromValue; a null
     * result makes isValid return false.
     */
    public void setResourceType(int resourceType) {
        this.resourceType = EnumResourceType.fromValue(resourceType);
    }

    public void setReturnBase64edImg(boolean returnBase64edImg) {
        this.returnBase64edImg = returnBase64edImg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "SelectPictureJSParameter{" + "actionType=" + actionType + ", ownerType=" + ownerType + ", userId='" + userId + '\'' + ", companyId='" + companyId + '\'' + ", businessType='" + businessType + '\'' + ", resourceType=" + resourceType + ", a4WidthMultiple=" + a4WidthMultiple + '}';
    }

}
