/*
 * Supplies the navigation bar library with a default look and a default bar view. getDefaultStyle
 * builds a NavigationBarStyle that shows the bar, a bold centred title, a left-aligned back button
 * with an icon and a right-aligned right button. newNavigationBar creates a DefaultNavigationBar
 * for the given context.
 */
package cn.valvofen.extension.base.widget;

import android.content.Context;

import cn.valvofen.extension.base.R;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.core.IViewFactory;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationBar;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

/**
 * DefaultNavigationView工厂实现
 *
 */

public class DefaultNavigationViewFactory implements IViewFactory {

    /**
     * One height value for the whole bar; the title and buttons set their own sizes separately
     * below.
     */
    private static final int NAVIGATION_HEIGHT = 45;

    @Override
    public NavigationBarStyle getDefaultStyle() {
        // A new style object is built on every call, so a caller can change the returned style
        // without altering later defaults.
        NavigationBarStyle style = new NavigationBarStyle();
        style.setVisiable(true);
        style.setHeight(NAVIGATION_HEIGHT);

        style.getTitle().setVisiable(true);
        style.getTitle().setFontSize(16);
        style.getTitle().setFontColor("#000000");
        style.getTitle().setBold(true);
        style.getTitle().setGravity(EnumGravity.CENTER.getValue());

        style.getBackButton().setVisiable(true);
        // The back and right buttons get the same width, font size, weight and colour, so the bar
        // stays balanced around the centred title.
        style.getBackButton().setWidth(95);
        style.getBackButton().setFontSize(14);
        style.getBackButton().setBold(true);
        style.getBackButton().setFontColor("#000000");
        style.getBackButton().setGravity(EnumGravity.LEFT.getValue());
        // Only the back button has top and bottom padding, which frames its image resource; the
        // right button below pads only its right edge.
        style.getBackButton().setLeftPadding(12);
        style.getBackButton().setTopPadding(12);
        style.getBackButton().setBottomPadding(12);
        style.getBackButton().setImageResource(R.drawable.extension_base_navbar_btn_back);

        style.getRightButton().setVisiable(true);
        style.getRightButton().setWidth(95);
        style.getRightButton().setRightPadding(12);
        style.getRightButton().setFontSize(14);
        style.getRightButton().setBold(true);
        style.getRightButton().setFontColor("#000000");
        style.getRightButton().setGravity(EnumGravity.RIGHT.getValue());
        return style;
    }

    @Override
    public INavigationBar newNavigationBar(Context context) {
        // Each call returns a new bar bound to the given context; nothing is cached.
        return new DefaultNavigationBar(context);
    }

}
