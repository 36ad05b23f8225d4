/*
 * Describes a key backup request from JavaScript that may carry a list of per-user entries, a
 * password, or both. isValid on the outer class demands at least one of the two. It then delegates
 * to Data.isValid for every entry and returns the first failing entry's Coupon unchanged, so that
 * entry's message reaches the caller.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

@Keep
public class BackupUserKeyJSParameter implements IJSModel {
    private List<Data> dataList;
    private String     password;

    public List<Data> getDataList() {
        return dataList;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        boolean hasDataList = !CollectionsUtil.isEmpty(dataList);
        // A password counts only when it is non-null and StringUtils reports it non-empty; the
        // list counts only when CollectionsUtil reports it non-empty.
        boolean hasPassword = password != null && StringUtils.isNotEmpty(password);
        if (!hasDataList && !hasPassword) {
            return new Coupon<>(false, "参数错误 [至少传入一种备份方式]");
        }

        // A supplied password does not excuse bad entries: with password "x" and one Data whose
        // phone is "", the loop returns that entry's failure.
        if (hasDataList) {
            Coupon<Boolean, String> coupon;
            for (Data data : dataList) {
                coupon = data.isValid();
                if (!coupon.getV1()) {
                    return coupon;
                }
            }
        }

        return new Coupon<>(true);
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "BackupUserKeyJSParameter{" +
                "dataList=" + dataList +
                ", password='" + password + '\'' +
                '}';
    }

    /**
     * One user to include in the backup; its isValid requires only phone.
     */
    @Keep
    public static class Data implements IJSModel {
        /**
         * String fields start as empty strings, so a Data built without setPhone fails isValid.
         */
        private String  userId       = "";
        private String  name         = "";
        private String  phone        = "";
        private boolean isCompanyUser = false;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isCompanyUser() {
            return isCompanyUser;
        }

        @Override
        public Coupon<Boolean, String> isValid() {
            // userId, name and isCompanyUser are not checked, so an entry with only a phone is
            // accepted.
            if (StringUtils.isEmpty(phone)) {
                return new Coupon<>(false, "phoneNumber不能为空");
            }

            return new Coupon<>(true);
        }

        public void setCompanyUser(boolean companyUser) {
            isCompanyUser = companyUser;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "userId='" + userId + '\'' +
                    ", name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", isCompanyUser=" + isCompanyUser +
                    '}';
        }
    }
}
