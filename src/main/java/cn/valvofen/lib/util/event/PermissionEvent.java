/*
 * Event that carries the permissions whose grant request has completed, keeping the list as it was
 * passed in.
 */
package cn.valvofen.lib.util.event;

import java.util.List;

/**
 * 权限授权完成事件
 */
public class PermissionEvent {
    private final List<String> permissions;

    public PermissionEvent(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
