/*
 * Callback that VersionManager calls instead of its own download when the parsed config selects
 * plan B.
 */
package cn.valvofen.lib.version.manager;

public interface IPlanBUpdate {
    public void checkUpdate();
}
