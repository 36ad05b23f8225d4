/*
 * Contract for the bar itself: its visibility, height, padding, background and divider line, and
 * access to its back button, right button and title parts, which NavigationBarBinder styles in
 * turn.
 */
package cn.valvofen.lib.widget.navigationbar.core;

import android.view.ViewGroup;

public interface INavigationBar extends IView{

	void setVisiable(boolean visiable);

	void setHeight(int height);

	void setBackgroundColor(String backgroundColor);

	void setLeftPadding(int leftPadding);

	void setRightPadding(int rightPadding);

	void setTopPadding(int topPadding);

	void setBottomPadding(int bottomPadding);

	IButton getBackButton();

	IButton getRightButton();

	ITextView getTitleView();

	void setLineVisiable(boolean lineVisiable);

	void setLineBackgroundColor(String lineBackgroundColor);

	ViewGroup getView();
}
