/*
 * Response model wrapping the list of BSUser records returned by a user-info query.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.utils.AuthManager.BSUser;

import java.util.List;

/**
 * 获取用户信息 - 返回
 */
@Keep
public class GetUserInfoResponse {
    /**
     * 查询到的用户信息
     */
    private List<BSUser> userList;

    /**
     * Returns the list as stored. It is null until setUserList is called.
     */
    public List<BSUser> getUserList() {
        return userList;
    }

    public void setUserList(List<BSUser> userList) {
        this.userList = userList;
    }

    @Override
    public String toString() {
        return new StringBuffer("GetUserInfoResponse{")
                .append("userList=").append(userList)
                .append('}')
                .toString();
    }
}
