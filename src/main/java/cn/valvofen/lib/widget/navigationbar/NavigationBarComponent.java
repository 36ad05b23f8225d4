/*
 * Holds one IViewFactory in a shared static field; getViewFactory returns null until
 * setViewFactory has been called.
 */
package cn.valvofen.lib.widget.navigationbar;

import cn.valvofen.lib.widget.navigationbar.core.IViewFactory;

public class NavigationBarComponent {

	private static IViewFactory viewFactory;

	public static IViewFactory getViewFactory() {
		return viewFactory;
	}

	public static void setViewFactory(IViewFactory viewFactory) {
		NavigationBarComponent.viewFactory = viewFactory;
	}

}
