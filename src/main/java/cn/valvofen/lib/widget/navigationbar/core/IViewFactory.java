/*
 * Creates bar instances for a given Context and supplies the style describing their default look.
 */
package cn.valvofen.lib.widget.navigationbar.core;

import android.content.Context;

import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

public interface IViewFactory {

	INavigationBar newNavigationBar(Context context);

	NavigationBarStyle getDefaultStyle();
}
