/*
 * Default INavigationBar built from plain Android views. It is a vertical LinearLayout whose upper
 * row holds the back button, title and right button side by side, with a 1dp divider line below.
 * The bar's own setters change only the outer layout, background and line, while
 * NavigationBarBinder styles the three parts through the getters, which return the same instances
 * for the object's whole life. Padding and height arguments are in dp and are converted to pixels
 * before use.
 */
package cn.valvofen.lib.widget.navigationbar.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DisplayUtils;
import cn.valvofen.lib.widget.navigationbar.core.IButton;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.core.ITextView;

public class DefaultNavigationBar extends LinearLayout implements INavigationBar {

	private LinearLayout containerView;
	private DefaultNavigationButton backButton;
	private DefaultNavigationButton rightButton;
	private DefaultNavigationTextView titleView;
	private View lineView;

	public DefaultNavigationBar(Context context) {
		super(context);

		containerView = new LinearLayout(context);
		backButton = new DefaultNavigationButton(context);
		rightButton = new DefaultNavigationButton(context);
		titleView = new DefaultNavigationTextView(context);
		lineView = new View(context);

		setOrientation(LinearLayout.VERTICAL);
		containerView.setOrientation(LinearLayout.HORIZONTAL);
		// Height 0 with weight 1 makes the row take all the height left after the fixed 1dp line.
		addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Starts invisible rather than gone, so the 1dp strip is always reserved and toggling the
		// line never changes the row height.
		lineView.setVisibility(View.INVISIBLE);
		addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, DevicesUtils.dip2px(context, 1), 0));

		// Both buttons start with width 0 and no weight, so they stay collapsed until setWidth
		// gives them a size; the title's weight of 1 fills whatever the row has left.
		containerView.addView(backButton, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		containerView.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		containerView.addView(rightButton, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	@Override
	public IButton getBackButton() {
		return backButton;
	}

	@Override
	public IButton getRightButton() {
		return rightButton;
	}

	@Override
	public ITextView getTitleView() {
		return titleView;
	}

	@Override
	public void setBackgroundColor(String backgroundColor) {
		// Strings shorter than six characters are refused and only logged. For example, "red" is
		// dropped even though Color.parseColor knows it. A longer string parseColor cannot read is
		// caught and logged, and in both cases the current background stays.
		if (StringUtils.isNotEmpty(backgroundColor) && (backgroundColor.length() >= 6)) {
			try {
				int color = Color.parseColor(backgroundColor);
				super.setBackgroundColor(color);
			} catch (Exception e) {
				LOG.error(Module.WEBVIEW, e, "setBackgroundColor, parse color [%s] error", backgroundColor);
			}
		} else {
			LOG.warning(Module.WEBVIEW, "setBackgroundColor, argb is illegal, argb: [%s]", backgroundColor);
		}
	}

	@Override
	public void setBottomPadding(int bottomPadding) {
		// Each padding setter rewrites one side and reads the other three back, so sides set
		// earlier are kept.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DisplayUtils.dp2px(bottomPadding));
	}

	@Override
	public void setHeight(int height) {
		// Layout params exist only once they have been assigned, for example by adding the view to
		// a parent; before that this call does nothing.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = DisplayUtils.dp2px(height);
			setLayoutParams(layoutParams);
		}
	}

	@Override
	public void setLeftPadding(int leftPadding) {
		setPadding(DisplayUtils.dp2px(leftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	@Override
	public void setLineBackgroundColor(String lineBackgroundColor) {
		if (StringUtils.isNotEmpty(lineBackgroundColor) && (lineBackgroundColor.length() >= 6)) {
			try {
				int color = Color.parseColor(lineBackgroundColor);
				lineView.setBackgroundColor(color);
			} catch (Exception e) {
				LOG.error(Module.WEBVIEW, e, "setLineBackgroundColor, parse color [%s] error", lineBackgroundColor);
			}
		} else {
			LOG.warning(Module.WEBVIEW, "setLineBackgroundColor, argb is illegal, argb: [%s]", lineBackgroundColor);
		}
	}

	@Override
	public void setLineVisiable(boolean lineVisiable) {
		if (lineVisiable) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setRightPadding(int rightPadding) {
		setPadding(getPaddingLeft(), getPaddingTop(), DisplayUtils.dp2px(rightPadding), getPaddingBottom());
	}

	@Override
	public void setTopPadding(int topPadding) {
		setPadding(getPaddingLeft(), DisplayUtils.dp2px(topPadding), getPaddingRight(), getPaddingBottom());
	}

	@Override
	public void setVisiable(boolean visiable) {
		if (visiable) {
			setVisibility(VISIBLE);
		} else {
			// GONE removes the whole bar from layout, unlike the parts, which hide with INVISIBLE
			// and keep their space.
			setVisibility(GONE);
		}
	}

	@Override
	public ViewGroup getView() {
		return this;
	}
}
