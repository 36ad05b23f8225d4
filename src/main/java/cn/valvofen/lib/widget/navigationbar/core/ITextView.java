/*
 * Contract for the bar's title text: the same styling setters as IButton without width or images,
 * plus reading the text, click handling and access to the Android view.
 */
package cn.valvofen.lib.widget.navigationbar.core;

import android.view.View;

import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;

public interface ITextView extends IView {

	void setVisiable(boolean visiable);

	void setLeftPadding(int leftPadding);

	void setRightPadding(int rightPadding);

	void setTopPadding(int topPadding);

	void setBottomPadding(int bottomPadding);

	void setBackgroundColor(String backgroundColor);

	void setText(CharSequence text);

	String getTextString();

	void setFontColor(String fontColor);

	void setFontSize(int fontSize);

	void setBold(boolean bold);

	void setGravity(EnumGravity gravity);

	View getView();

	void setOnClickListener(View.OnClickListener onClickListener);
}
