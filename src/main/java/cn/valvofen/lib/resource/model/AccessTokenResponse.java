/*
 * Holds the authorization the server returns for file access: storage credentials (key id, key
 * secret, security token and server token), the bucket name, a root URL and the per-file
 * AccessTokenResource entries. It consists only of getters and setters, and UploadFile keeps one
 * of these as its accessToken.
 */
package cn.valvofen.lib.resource.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 访问文件授权，授权信息
 *
 */
@Keep
public class AccessTokenResponse {
    private String accessKeyId;
    private String accessKeySecret;
    private String bucketName;
    private List<AccessTokenResource> resources;
    private String rootUrl;
    private String securityToken;
    private String serverToken;

    public String getAccessKeyId() {
        return this.accessKeyId;
    }

    public String getAccessKeySecret() {
        return this.accessKeySecret;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public List<AccessTokenResource> getResources() {
        return this.resources;
    }

    public String getRootUrl() {
        return this.rootUrl;
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    public String getServerToken() {
        return this.serverToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setResources(List<AccessTokenResource> resources) {
        this.resources = resources;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    /**
     * The key secret and both tokens are printed as *** so that logging this object, or an
     * UploadFile that embeds it, does not expose them; the key id and bucket name are printed as
     * they are.
     */
    public String toString() {
        return "AccessTokenResponse{resources=" + this.resources + ", rootUrl='" + this.rootUrl + '\'' + ", bucketName='" + this.bucketName + '\'' + ", accessKeyId='" + this.accessKeyId + '\'' + ", accessKeySecret='***'" + ", securityToken='***'" + ", serverToken='***'" + '}';
    }
}
