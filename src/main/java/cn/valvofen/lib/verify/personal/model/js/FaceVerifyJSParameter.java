/*
 * Holds the JSON arguments of startFaceVerify; setBusinessType turns the incoming number into an
 * EnumAuthType, and isValid decides whether verification may start.
 */
package cn.valvofen.lib.verify.personal.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.verify.personal.model.net.EnumAuthType;

@Keep
public class FaceVerifyJSParameter {

    // 认证类型
    private EnumAuthType businessType;

    // 证件类型
    private int idDocumentType = 1;

    // 身份证号
    private String idNO;

    // 身份证姓名
    private String idName;

    // 营业执照号
    private String licenseNumber;

    public EnumAuthType getBusinessType() {
        return businessType;
    }

    public int getIdDocumentType() {
        return idDocumentType;
    }

    public String getIdNO() {
        return idNO;
    }

    public String getIdName() {
        return idName;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    /**
     * {@code businessType}, 不能少, 且必填身份证号, 身份证姓名
     *
     * @return 是否合法
     */
    public boolean isValid() {
        // A businessType number with no matching constant also ends up here as null.
        if (businessType == null) {
            return false;
        }

        // licenseNumber is not required, even when businessType is LEGAL.
        return !StringUtils.isEmpty(idName)
                && !StringUtils.isEmpty(idNO);
    }

    public void setBusinessType(int businessType) {
        // fromValue returns null for unknown numbers such as 0 or 4, so bad input is not rejected
        // here but later in isValid.
        this.businessType = EnumAuthType.fromValue(businessType);
    }

    public void setIdDocumentType(int idDocumentType) {
        this.idDocumentType = idDocumentType;
    }

    public void setIdNO(String idNO) {
        this.idNO = idNO;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }
}
