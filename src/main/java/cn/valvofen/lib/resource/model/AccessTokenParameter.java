/*
 * Request body for asking the server to authorize file access: a token string, a lazily created
 * list of resources, and a resource type that is exposed only as its integer code.
 */
package cn.valvofen.lib.resource.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问文件授权，请求参数
 *
 */

@Keep
public class AccessTokenParameter {
    private String token = "token";
    private List<AccessTokenResource> resources;
    private EnumResourceType resourceType;

    /**
     * Creates the list on the first add, so resources stays null until a resource is added or a
     * list is set.
     */
    public void addResource(AccessTokenResource resource) {
        if (resources == null) {
            this.resources = new ArrayList();
        }
        this.resources.add(resource);
    }

    /**
     * Dereferences the enum to get its code, so this throws NullPointerException if no resource
     * type has been set.
     */
    public int getResourceType() {
        return this.resourceType.getValue();
    }

    public List<AccessTokenResource> getResources() {
        return resources;
    }

    public String getToken() {
        return token;
    }

    public void setResourceType(EnumResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public void setResources(List<AccessTokenResource> resources) {
        this.resources = resources;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return new StringBuffer("AccessTokenParameter{").append("token='").append(this.token).append('\'').append(", resources=").append(this.resources).append(", resourceType=").append(this.resourceType).append('}').toString();
    }
}
