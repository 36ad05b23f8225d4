/*
 * Keeps the signed-in user record and a separate block of extra data as JSON strings in KVManager.
 * The parsed user is cached in a static field: getUser reads that field first and parses the
 * stored JSON only while it is null, so the other getters share one parsed copy. clearMemoryCache
 * and updateToken drop the copy so the next read goes back to storage. The id, phone and token
 * getters return "" rather than null when the user or the field is missing.
 */
package cn.valvofen.lib.util.utils;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * Base app 通用的代码缓存,存放token 等
 */
public class AuthManager {

    private static final String KEY_USER_INFO = "LocalStorageUserIdKey";
    private static final String KEY_EXTRA_DATA = "key_extra_data";
    private static final String KEY_LAST_UPDATE_TIME = "LastUpdateTimeKey";

    /**
     * Filled lazily by getUser and reset to null by clearMemoryCache and clearUserInfo. As a
     * static field, it is shared by every caller.
     */
    private static BSUser user;


    /**
     * 清除本地缓存
     */
    public static void clearCache() {
        // Removes both the stored user and the extra data; the two keys are independent, so the
        // order of the calls does not matter.
        clearUserInfo();
        clearExtraData();
    }

    /**
     * 清除额外信息
     */
    public static void clearExtraData() {
        KVManager.removeKey(KEY_EXTRA_DATA);
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache() {
        user = null;
    }

    /**
     * 清除所有关于用户的信息到本地
     */
    public static void clearUserInfo() {
        user = null;
        KVManager.removeKey(KEY_USER_INFO);
    }

    /**
     * 获取业务相关额外信息
     *
     * @return
     */
    public static AuthExtraData getExtraData() {
        String jsonData = KVManager.getString(KEY_EXTRA_DATA);
        AuthExtraData extraData = null;
        if (StringUtils.isNotEmpty(jsonData)) {
            extraData = JsonUtil.parseObject(jsonData, AuthExtraData.class);
        }

        // Falls back to a new AuthExtraData when nothing is stored or parsing yields null, so
        // callers never receive null.
        if (extraData == null) {
            extraData = new AuthExtraData();
        }
        return extraData;
    }

    /**
     * 获取最后更新的时间
     *
     * @return 时间戳
     */
    public static Long getLastUpdateTime() {
        // Starts at 0, so a missing user reads as time 0.
        Long lastRefreshTime = 0L;
        final BSUser user = getUser();
        if (user != null) {
            lastRefreshTime = user.getLastUpdateTime();
        }
        return lastRefreshTime;
    }

    /**
     * 获取手机号码
     *
     * @return
     */
    public static String getTelephone() {
        final BSUser user = getUser();
        String phone = "";
        if (user != null) {
            phone = user.getTelephone();
        }
        if (phone == null) {
            phone = "";
        }
        return phone;
    }

    /**
     * 获取用户凭证
     *
     * @return
     */
    public static String getToken() {
        final BSUser user = getUser();
        String token = "";
        if (user != null) {
            token = user.getToken();
        }
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * 获得本地缓存的用户信息
     *
     * @return
     */
    public static BSUser getUser() {
        // The cached copy is returned even if storage has changed since it was parsed. A missing
        // or empty stored string returns null and leaves the field null, and a parse result is
        // cached as it is.
        if (user != null) {
            return user;
        }
        String jsonData = KVManager.getString(KEY_USER_INFO);
        if (StringUtils.isNotEmpty(jsonData)) {
            user = JsonUtil.parseObject(jsonData, BSUser.class);
            return user;
        }
        return null;
    }

    /**
     * 获得缓存的信息
     *
     * @return
     */
    public static BSUser getUserFromMemory() {
        // Never reads storage. With nothing cached it returns a fresh empty BSUser, not null, and
        // leaves the cache unfilled.
        if (user != null) {
            return user;
        }
        return new BSUser();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public static String getUserId() {
        final BSUser user = getUser();
        String userId = "";
        if (user != null) {
            userId = user.getUserId();
        }
        if (userId == null) {
            userId = "";
        }
        return userId;
    }


    public static void setExtraData(String extraData) {
        KVManager.putString(KEY_EXTRA_DATA, extraData);
    }


    public static void updateToken(String token) {
        // Drops the in-memory user so the next getUser rereads storage; a null or empty token also
        // deletes the stored user.
        clearMemoryCache();
        if (StringUtils.isEmpty(token)) {
            clearUserInfo();
        }

    }

    /**
     * 后台返回的用户信息
     */
    @Keep
    public static class BSUser {

        @Optional
        private String idCardNum;

        private Long lastUpdateTime;

        @Optional
        private String name;
        private String telephone;

        @Optional
        private String token;
        private String userId;


        public String getIdCardNum() {
            return idCardNum;
        }

        public Long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public void setIdCardNum(String idCardNum) {
            this.idCardNum = idCardNum;
        }

        public void setLastUpdateTime(Long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {

            // Lists every field except lastUpdateTime.
            final StringBuffer sb = new StringBuffer("BSUser{");
            sb.append("userId='").append(userId).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", telephone='").append(telephone).append('\'');
            sb.append(", token='").append(token).append('\'');
            sb.append(", idCardNum='").append(idCardNum).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
