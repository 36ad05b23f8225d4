/*
 * Response model that wraps the list of company user records returned for a company user-info
 * query, with a toString for logging.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 公司用户信息 - 返回
 */
@Keep
public class BSGCompanyUserInfoResponse {
    /**
     * Null until set, and toString then prints null. Otherwise toString prints each element
     * through its own toString.
     */
    private List<BSGCompanyUserInfo> bsGCompanyUserInfoList;

    public List<BSGCompanyUserInfo> getBsGCompanyUserInfoList() {
        return bsGCompanyUserInfoList;
    }

    public void setBsGCompanyUserInfoList(List<BSGCompanyUserInfo> bsGCompanyUserInfoList) {
        this.bsGCompanyUserInfoList = bsGCompanyUserInfoList;
    }

    @Override
    public String toString() {
        return new StringBuffer("BSGCompanyUserInfoResponse{")
                .append("bsGCompanyUserInfoList=").append(bsGCompanyUserInfoList)
                .append('}')
                .toString();
    }
}
