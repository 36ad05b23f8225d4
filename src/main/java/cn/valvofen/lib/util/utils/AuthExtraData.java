/*
 * Plain holder for one company id string, read and written through its getter and setter.
 */
package cn.valvofen.lib.util.utils;

/**
 * 页面通过 auth.setExtraData 保存的用户附加数据
 */
public class AuthExtraData {
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
