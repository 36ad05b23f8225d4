/*
 * Default ITextView used as the bar title: a TextView that applies the styling contract directly
 * to itself. Color strings are validated and parsed as in the other default parts, and padding is
 * given in dp.
 */
package cn.valvofen.lib.widget.navigationbar.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DisplayUtils;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.core.ITextView;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;

public class DefaultNavigationTextView extends TextView implements ITextView {

	public DefaultNavigationTextView(Context context) {
		super(context);
		// Kept to one line with an end ellipsis, so a long title is truncated instead of wrapping.
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public String getTextString() {
		return getText().toString();
	}

	@Override
	public void setBackgroundColor(String backgroundColor) {
		// Fewer than six characters are rejected with a warning, and a value parseColor cannot
		// read is logged; in both cases the previous color is kept, the same rule setFontColor
		// follows below.
		if (StringUtils.isNotEmpty(backgroundColor) && (backgroundColor.length() >= 6)) {
			try {
				int color = Color.parseColor(backgroundColor);
				super.setBackgroundColor(color);
			} catch (Exception e) {
				LOG.error(Module.WEBVIEW, e, "Parse color [%s] error", backgroundColor);
			}
		} else {
			LOG.warning(Module.WEBVIEW, "argb is illegal, argb: [%s]", backgroundColor);
		}
	}

	@Override
	public void setBold(boolean bold) {
		if (bold) {
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else {
			setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
	}

	@Override
	public void setBottomPadding(int bottomPadding) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DisplayUtils.dp2px(bottomPadding));
	}

	@Override
	public void setFontColor(String fontColor) {
		if (StringUtils.isNotEmpty(fontColor) && (fontColor.length() >= 6)) {
			try {
				int color = Color.parseColor(fontColor);
				setTextColor(color);
			} catch (Exception e) {
				LOG.error(Module.WEBVIEW, e, "Parse color [%s] error", fontColor);
			}
		} else {
			LOG.warning(Module.WEBVIEW, "argb is illegal, argb: [%s]", fontColor);
		}
	}

	@Override
	public void setFontSize(int fontSize) {
		// Size is in sp, matching the button labels.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}

	@Override
	public void setGravity(EnumGravity gravity) {
		// Because the argument is an int, this calls the inherited TextView.setGravity(int)
		// overload with the mapped flags rather than calling this method again.
		setGravity(NavigationBarBinder.getGravity(gravity));
	}

	@Override
	public void setLeftPadding(int leftPadding) {
		setPadding(DisplayUtils.dp2px(leftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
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
			// INVISIBLE, not GONE, so the title keeps its share of the row and the buttons do not
			// move.
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View getView() {
		return this;
	}
}
