/*
 * Pushes a NavigationBarStyle model onto an INavigationBar and its back button, right button and
 * title parts, and maps EnumGravity values to Android Gravity flags. applyStyle is the entry
 * point: it sets the bar's own visibility, height, padding and background, then hands each part
 * the bar returns to applyButtonStyle or applyTextStyle with the matching sub-style. The default
 * part implementations call getGravity from their own setGravity methods, so both directions meet
 * in this class. It holds no state and every method is static.
 */
package cn.valvofen.lib.widget.navigationbar;

import android.app.Activity;
import android.view.Gravity;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.widget.navigationbar.core.IButton;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.core.ITextView;
import cn.valvofen.lib.widget.navigationbar.model.ButtonStyle;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;
import cn.valvofen.lib.widget.navigationbar.model.TextStyle;

public class NavigationBarBinder {

	/**
	 * Copies one ButtonStyle onto a button. Visibility, width, padding, text, font size, bold and
	 * gravity are always written; the colors and the base64 image are written only when non-empty,
	 * so an empty value keeps whatever the button already shows.
	 */
	private static void applyButtonStyle(IButton button, ButtonStyle buttonStyle) {
		button.setVisiable(buttonStyle.isVisiable());
		button.setWidth(buttonStyle.getWidth());
		button.setLeftPadding(buttonStyle.getLeftPadding());
		button.setRightPadding(buttonStyle.getRightPadding());
		button.setTopPadding(buttonStyle.getTopPadding());
		button.setBottomPadding(buttonStyle.getBottomPadding());
		if (StringUtils.isNotEmpty(buttonStyle.getBackgroundColor())) {
			button.setBackgroundColor(buttonStyle.getBackgroundColor());
		}
		button.setText(buttonStyle.getText());
		if (StringUtils.isNotEmpty(buttonStyle.getFontColor())) {
			button.setFontColor(buttonStyle.getFontColor());
		}
		button.setFontSize(buttonStyle.getFontSize());
		if (StringUtils.isNotEmpty(buttonStyle.getImage())) {
			button.setImage(buttonStyle.getImage());
		}
		// Runs after the base64 image, so when a style carries both, the resource id replaces the
		// decoded bitmap; zero or negative ids are skipped.
		if (buttonStyle.getImageResource() > 0) {
			button.setImageResource(buttonStyle.getImageResource());
		}
		button.setBold(buttonStyle.isBold());
		button.setGravity(buttonStyle.getGravity());
	}

	/**
	 * The activity parameter is never read. The style and its back button, right button, title and
	 * status bar sub-styles are dereferenced without checks, so they must be non-null whenever the
	 * bar returns the matching part.
	 */
	public static void applyStyle(@SuppressWarnings("unused") Activity activity, INavigationBar navigationBar, NavigationBarStyle navigationBarStyle) {
		navigationBar.setVisiable(navigationBarStyle.isVisiable());
		navigationBar.setHeight(navigationBarStyle.getHeight());
		navigationBar.setLeftPadding(navigationBarStyle.getLeftPadding());
		navigationBar.setRightPadding(navigationBarStyle.getRightPadding());
		navigationBar.setTopPadding(navigationBarStyle.getTopPadding());
		navigationBar.setBottomPadding(navigationBarStyle.getBottomPadding());
		if (StringUtils.isNotEmpty(navigationBarStyle.getBackgroundColor())) {
			navigationBar.setBackgroundColor(navigationBarStyle.getBackgroundColor());
		}
		// A bar may return null for a part it lacks, and that part's style is then ignored.
		IButton backButton = navigationBar.getBackButton();
		if (backButton != null) {
			applyButtonStyle(backButton, navigationBarStyle.getBackButton());
		}
		IButton rightButton = navigationBar.getRightButton();
		if (rightButton != null) {
			applyButtonStyle(rightButton, navigationBarStyle.getRightButton());
		}
		ITextView titleView = navigationBar.getTitleView();
		if (titleView != null) {
			applyTextStyle(titleView, navigationBarStyle.getTitle());
		}
		if (navigationBarStyle.getStatusbar().isEffective()) {
			// the immersive flag is read but not applied
			navigationBarStyle.getStatusbar().isImmersive();
		}
	}

	/**
	 * Follows the same pattern as applyButtonStyle without width or images: background and font
	 * color are written only when non-empty.
	 */
	private static void applyTextStyle(ITextView textView, TextStyle textStyle) {
		textView.setVisiable(textStyle.isVisiable());
		textView.setLeftPadding(textStyle.getLeftPadding());
		textView.setRightPadding(textStyle.getRightPadding());
		textView.setTopPadding(textStyle.getTopPadding());
		textView.setBottomPadding(textStyle.getBottomPadding());
		if (StringUtils.isNotEmpty(textStyle.getBackgroundColor())) {
			textView.setBackgroundColor(textStyle.getBackgroundColor());
		}
		textView.setText(textStyle.getText());
		if (StringUtils.isNotEmpty(textStyle.getFontColor())) {
			textView.setFontColor(textStyle.getFontColor());
		}
		textView.setFontSize(textStyle.getFontSize());
		textView.setBold(textStyle.isBold());
		textView.setGravity(textStyle.getGravity());
	}

	/**
	 * Edge values keep centering on the other axis. For example, LEFT gives CENTER_VERTICAL |
	 * LEFT, so content sits at the left edge and is vertically centered. null, and any constant
	 * without a case, falls through to Gravity.CENTER.
	 */
	public static int getGravity(EnumGravity gravity) {
		if (gravity != null) {
			switch (gravity) {
			case CENTER_HORIZONTAL:
				return Gravity.CENTER_HORIZONTAL;
			case CENTER_VERTICAL:
				return Gravity.CENTER_VERTICAL;
			case TOP:
				return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			case BOTTOM:
				return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			case LEFT:
				return Gravity.CENTER_VERTICAL | Gravity.LEFT;
			case RIGHT:
				return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			default:
				break;
			}
		}
		return Gravity.CENTER;
	}

}
