/*
 * Holds the JSON arguments of startFaceLiveness: the ID card name and number, plus a document type
 * that is 1 unless set.
 */
package cn.valvofen.lib.verify.personal.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class OnlyFaceVerifyJsParameter {

    // 证件类型
    private int idDocumentType = 1;

    // 身份证号
    private String idCardNO;

    // 身份证姓名
    private String idCardName;

    public String getIdCardNO() {
        return idCardNO;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public int getIdDocumentType() {
        return idDocumentType;
    }

    /**
     * 身份证姓名和身份证号必填
     *
     * @return 是否合法
     */
    public boolean isValid() {
        // Both strings must be non-empty; idDocumentType is not checked, so any integer passes.
        return !StringUtils.isEmpty(idCardName) && !StringUtils.isEmpty(idCardNO);
    }

    public void setIdCardNO(String idCardNO) {
        this.idCardNO = idCardNO;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public void setIdDocumentType(int idDocumentType) {
        this.idDocumentType = idDocumentType;
    }
}
