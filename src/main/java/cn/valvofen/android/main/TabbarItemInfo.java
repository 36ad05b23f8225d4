/*
 * Holds one tab's settings as mutable fields, each with a plain getter and setter and no checks.
 * Any string may therefore be null, and enabled stays false until it is set. Nothing here ties the
 * fields together, so whatever builds a tab from this object must decide which of the icon fields
 * and the url it uses.
 */
package cn.valvofen.android.main;

/**
 * config_tabbar.json 中的一个tab
 */
public class TabbarItemInfo {

    private String name;
    private String iconNormal;
    private String iconSelected;
    /** 本地drawable名称 */
    private String localResourceForAndroid;
    private String url;
    /** home、rss、msg、credit、me、application */
    private String itemType;
    /**
     * A primitive, so a missing value reads as false rather than null.
     */
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public String getLocalResourceForAndroid() {
        return localResourceForAndroid;
    }

    public void setLocalResourceForAndroid(String localResourceForAndroid) {
        this.localResourceForAndroid = localResourceForAndroid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
