/*
 * Resolves the host names the app uses for API, config, cookie, H5 and image traffic, and builds
 * https URLs from them. Each get*Domain method checks, in order, a value set in memory during this
 * process, then the value saved in KVManager under its key, then the public default field. Each
 * set*Domain method writes both the memory field and KVManager, so a change survives restarts. The
 * get*Url methods pass the scheme, the resolved domain and the given path to StringUtils.append.
 * isLoginUrl classifies a URL by comparing its fragment path with LOGIN_PATHS.
 */
package cn.valvofen.lib.util.utils;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DomainManager {
    /**
     * These defaults are public and non-final, so they can be reassigned. Each is read only when
     * neither a memory value nor a stored value is present. getUserAgent returns defaultUserAgent
     * as it stands.
     */
    public static String defaultApiDomain = "api.app.sample.example";
    public static String defaultConfigDomain = "config.app.sample.example";
    public static String defaultCookieDomain = ".sample.example";
    public static String defaultH5Domain = "m.app.sample.example";
    public static String defaultImageDomain = "image.sample.example";
    public static String defaultUserAgent = "sample-app/android";

    /**
     * Keys under which KVManager stores each domain. Renaming one leaves values already saved
     * under the old key unread.
     */
    private final static String KEY_DOMAIN_API = "domain_api";
    private final static String KEY_DOMAIN_CONFIG = "domain_config";
    private final static String KEY_DOMAIN_COOKIE = "domain_cookie";
    private final static String KEY_DOMAIN_H5 = "domain_h5";
    private final static String KEY_DOMAIN_IMAGE = "domain_image";
    private final static String PATH_LOGIN = "/#/login?wv_style=%7B%22navbar%22%3A%20%7B%22visiable%22%3A%20false%7D%7D";
    private final static String PATH_LOGIN_BEIFA = "/#/login/password?wv_style=%7B%22navbar%22%3A%20%7B%22visiable%22%3A%20false%7D%7D";
    private final static String DEFAULT_SCHEMA = "https://";
    /**
     * These are assigned only by the setters and stay null until then, which makes the getters
     * fall back to KVManager.
     */
    private static String apiDomain;
    private static String h5Domain;
    private static String imageDomain;
    private static String configDomain;
    private static String cookieDomain;

    public static String getApiDomain() {
        if (StringUtils.isNotEmpty(apiDomain)) {
            return apiDomain;
        }
        // The stored value is not copied into apiDomain, so each call reads KVManager again until
        // setApiDomain is called. The other four getters work the same way.
        String result = KVManager.getString(KEY_DOMAIN_API);
        if (StringUtils.isEmpty(result)) {
            result = defaultApiDomain;
        }
        return result;
    }

    /**
     * The path is passed unchanged after the domain, so it must carry its own leading slash, as
     * PATH_LOGIN does.
     */
    public static String getApiUrl(String path) {
        return StringUtils.append(DEFAULT_SCHEMA, getApiDomain(), path);
    }

    public static String getConfigDomain() {
        if (StringUtils.isNotEmpty(configDomain)) {
            return configDomain;
        }
        String result = KVManager.getString(KEY_DOMAIN_CONFIG);
        if (StringUtils.isEmpty(result)) {
            result = defaultConfigDomain;
        }
        return result;
    }

    public static String getConfigUrl(String path) {
        return StringUtils.append(DEFAULT_SCHEMA, getConfigDomain(), path);
    }

    public static String getCookieDomain() {
        if (StringUtils.isNotEmpty(cookieDomain)) {
            return cookieDomain;
        }
        String result = KVManager.getString(KEY_DOMAIN_COOKIE);
        if (StringUtils.isEmpty(result)) {
            result = defaultCookieDomain;
        }
        return result;
    }

    public static String getCookieUrl(String path) {
        return StringUtils.append(DEFAULT_SCHEMA, getCookieDomain(), path);
    }

    public static String getH5Domain() {
        if (StringUtils.isNotEmpty(h5Domain)) {
            return h5Domain;
        }
        String result = KVManager.getString(KEY_DOMAIN_H5);
        if (StringUtils.isEmpty(result)) {
            result = defaultH5Domain;
        }
        return result;
    }

    /**
     * Builds the H5 login page URL from PATH_LOGIN, whose query carries a URL-encoded wv_style
     * value.
     */
    public static String getH5LoginUrl() {
        return getH5Url(PATH_LOGIN);
    }

    public static String getH5Url(String path) {
        return StringUtils.append(DEFAULT_SCHEMA, getH5Domain(), path);
    }

    public static String getImageDomain() {
        if (StringUtils.isNotEmpty(imageDomain)) {
            return imageDomain;
        }
        String result = KVManager.getString(KEY_DOMAIN_IMAGE);
        if (StringUtils.isEmpty(result)) {
            result = defaultImageDomain;
        }
        return result;
    }

    public static String getImageUrl(String path) {
        return StringUtils.append(DEFAULT_SCHEMA, getImageDomain(), path);
    }

    /**
     * Unlike the domains, the user agent has no stored or in-memory override.
     */
    public static String getUserAgent() {
        return defaultUserAgent;
    }

    /**
     * Fragment paths, including the leading '#', that isLoginUrl treats as login pages. Matching
     * is exact, so an extra trailing segment or slash does not match.
     */
    private static final List<String> LOGIN_PATHS = new ArrayList<String>();

    static {
        LOGIN_PATHS.add("#/login");
        LOGIN_PATHS.add("#/login/password");
    }

    public static boolean isLoginUrl(String url) {
        int p = url.indexOf("#");
        int q = url.indexOf("?");

        // indexOf gives -1 when there is no '?'. A '?' at index 0 is also replaced by the length.
        if (q <= 0) {
            q = url.length();
        }

        if (p > 0 && q > 0 && p < q) {
            String path = url.substring(p, q);
            return LOGIN_PATHS.contains(path);
        }
        return false;
    }

    /**
     * From now on the memory value wins over KVManager. If it is empty, the getter reads the store
     * again instead.
     */
    public static void setApiDomain(String apiDomain) {
        DomainManager.apiDomain = apiDomain;
        KVManager.putString(KEY_DOMAIN_API, apiDomain);
    }

    public static void setConfigDomain(String configDomain) {
        DomainManager.configDomain = configDomain;
        KVManager.putString(KEY_DOMAIN_CONFIG, configDomain);
    }

    public static void setCookieDomain(String cookieDomain) {
        DomainManager.cookieDomain = cookieDomain;
        KVManager.putString(KEY_DOMAIN_COOKIE, cookieDomain);
    }

    public static void setH5Domain(String h5Domain) {
        DomainManager.h5Domain = h5Domain;
        KVManager.putString(KEY_DOMAIN_H5, h5Domain);
    }

    public static void setImageDomain(String imageDomain) {
        DomainManager.imageDomain = imageDomain;
        KVManager.putString(KEY_DOMAIN_IMAGE, imageDomain);
    }

    @Keep
    private static class DomainConfig {
        private String apiDomain;
        private String h5Domain;
        private String imageDomain;
        private String configDomain;
        private String cookieDomain;
        private String userAgent;

        public String getApiDomain() {
            return apiDomain;
        }

        public String getConfigDomain() {
            return configDomain;
        }

        public String getCookieDomain() {
            return cookieDomain;
        }

        public String getH5Domain() {
            return h5Domain;
        }

        public String getImageDomain() {
            return imageDomain;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setApiDomain(String apiDomain) {
            this.apiDomain = apiDomain;
        }

        public void setConfigDomain(String configDomain) {
            this.configDomain = configDomain;
        }

        public void setCookieDomain(String cookieDomain) {
            this.cookieDomain = cookieDomain;
        }

        public void setH5Domain(String h5Domain) {
            this.h5Domain = h5Domain;
        }

        public void setImageDomain(String imageDomain) {
            this.imageDomain = imageDomain;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public String toString() {
            return "DomainConfig{" +
                    "apiDomain='" + apiDomain + '\'' +
                    ", h5Domain='" + h5Domain + '\'' +
                    ", imageDomain='" + imageDomain + '\'' +
                    ", configDomain='" + configDomain + '\'' +
                    ", cookieDomain='" + cookieDomain + '\'' +
                    ", userAgent='" + userAgent + '\'' +
                    '}';
        }
    }
}
