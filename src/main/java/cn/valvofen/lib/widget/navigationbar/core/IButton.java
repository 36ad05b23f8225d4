/*
 * Contract a navigation-bar button implements so NavigationBarBinder can style it without knowing
 * the widget type: visibility, width, padding, colors given as strings, text, font, an image by
 * base64 string or resource id, gravity and click handling, plus getView to reach the Android
 * view.
 */
package cn.valvofen.lib.widget.navigationbar.core;

import android.view.View;

import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;

public interface IButton extends IView {

	void setVisiable(boolean visiable);

	void setWidth(int width);

	void setLeftPadding(int leftPadding);

	void setRightPadding(int rightPadding);

	void setTopPadding(int topPadding);

	void setBottomPadding(int bottomPadding);

	void setBackgroundColor(String backgroundColor);

	void setText(CharSequence text);

	String getTextString();

	void setFontColor(String fontColor);

	void setFontSize(int fontSize);

	void setImage(String base64Image);

	void setBold(boolean bold);

	void setGravity(EnumGravity gravity);

	void setImageResource(int resId);

	void setOnClickListener(View.OnClickListener onClickListener);

	View getView();

}
