/*
 * Supplies the navigation bar used with web pages: a default style and a bar view for a given
 * context. getDefaultStyle configures a visible bar of fixed height with a centered bold title, a
 * left-aligned back button carrying a back image, and a right-aligned button. newNavigationBar
 * only creates the DefaultNavigationBar.
 */
package cn.valvofen.lib.webview.core;

import android.content.Context;

import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.core.IViewFactory;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationBar;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

import app.res.DrawableIds;

public class WebNavigationViewFactory implements IViewFactory {

    private static final int NAVIGATION_HEIGHT = 45;

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.valvofen.lib.widget.navigationbar.core.IViewFactory#getDefaultStyle()
     */
    @Override
    public NavigationBarStyle getDefaultStyle() {
        // A new style object is built on every call, so a caller that edits it does not change the
        // defaults returned later.
        NavigationBarStyle style = new NavigationBarStyle();
        style.setVisiable(true);
        style.setHeight(NAVIGATION_HEIGHT);

        style.getTitle().setVisiable(true);
        style.getTitle().setFontSize(16);
        style.getTitle().setFontColor("#000000");
        style.getTitle().setBold(true);
        style.getTitle().setGravity(EnumGravity.CENTER.getValue());

        // The back button gets left, top and bottom padding and the DrawableIds back image, while
        // the right button gets right padding only and no image is set on it.
        style.getBackButton().setVisiable(true);
        style.getBackButton().setWidth(95);
        style.getBackButton().setFontSize(14);
        style.getBackButton().setBold(true);
        style.getBackButton().setFontColor("#000000");
        style.getBackButton().setGravity(EnumGravity.LEFT.getValue());
        style.getBackButton().setLeftPadding(12);
        style.getBackButton().setTopPadding(12);
        style.getBackButton().setBottomPadding(12);
        style.getBackButton().setImageResource(DrawableIds.lib_webview_core_btn_back);

        style.getRightButton().setVisiable(true);
        style.getRightButton().setWidth(95);
        style.getRightButton().setRightPadding(12);
        style.getRightButton().setFontSize(14);
        style.getRightButton().setBold(true);
        style.getRightButton().setFontColor("#000000");
        style.getRightButton().setGravity(EnumGravity.RIGHT.getValue());

        return style;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.valvofen.lib.widget.navigationbar.core.IViewFactory#newNavigationBar(
     * android.content.Context)
     */
    @Override
    public INavigationBar newNavigationBar(Context context) {
        // Returns a new bar on each call, and no style is passed to it here.
        return new DefaultNavigationBar(context);
    }

}
