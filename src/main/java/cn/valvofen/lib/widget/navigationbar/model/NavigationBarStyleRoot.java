/*
 * Wraps the whole NavigationBarStyle under a single navbar property, the top-level shape of the
 * JSON this class maps.
 */
package cn.valvofen.lib.widget.navigationbar.model;

import androidx.annotation.Keep;

/**
 * json格式的导航栏样式实体类对象
 *
 */
@Keep
public class NavigationBarStyleRoot {
    /**
     * Leaves navbar null until setNavbar or JSON mapping fills it.
     */
    public NavigationBarStyleRoot() {
    }

    public NavigationBarStyle getNavbar() {

        return navbar;
    }

    public void setNavbar(NavigationBarStyle navbar) {
        this.navbar = navbar;
    }

    private NavigationBarStyle navbar;

    public NavigationBarStyleRoot(NavigationBarStyle navbar) {
        this.navbar = navbar;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NavigationBarStyleRoot{");
        sb.append("navbar=").append(navbar);
        sb.append('}');
        return sb.toString();
    }
}
