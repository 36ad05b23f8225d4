/*
 * Default IButton: a FrameLayout stacking a full-size ImageView under a full-size single-line
 * TextView, so an icon, a label or both can fill the same box. Text, font and gravity setters act
 * on the inner TextView, image setters act on the ImageView, and padding, background, visibility
 * and width act on the frame itself. Color strings are validated and parsed the same way as in the
 * bar, and dp arguments are converted to pixels.
 */
package cn.valvofen.lib.widget.navigationbar.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DisplayUtils;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.core.IButton;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;

public class DefaultNavigationButton extends FrameLayout implements IButton {

	private final ImageView imageView;
	private final TextView textView;

	public DefaultNavigationButton(Context context) {
		super(context);
		imageView = new ImageView(context);
		// FIT_START scales the picture to fit and aligns it to the start corner instead of
		// centering it.
		imageView.setScaleType(ImageView.ScaleType.FIT_START);
		textView = new TextView(context);
		textView.setMaxLines(1);
		// One line, cut with an ellipsis at the end, so a long label cannot make the button grow
		// vertically.
		textView.setEllipsize(TextUtils.TruncateAt.END);
		addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added second, so the label draws over the image.
		addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public String getTextString() {
		return textView.getText().toString();
	}

	@Override
	public void setBackgroundColor(String backgroundColor) {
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
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else {
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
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
				textView.setTextColor(color);
			} catch (Exception e) {
				LOG.error(Module.WEBVIEW, e, "Parse color [%s] error", fontColor);
			}
		} else {
			LOG.warning(Module.WEBVIEW, "argb is illegal, argb: [%s]", fontColor);
		}
	}

	@Override
	public void setFontSize(int fontSize) {
		// Interpreted as scaled pixels, so the label follows the user's font-scale setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}

	@Override
	public void setGravity(EnumGravity gravity) {
		// Gravity positions only the label inside the button; the image keeps its FIT_START
		// placement.
		textView.setGravity(NavigationBarBinder.getGravity(gravity));
	}

	@Override
	public void setImage(String base64Image) {
		// An empty string clears the image. A non-empty one that ImageUtils cannot decode (returns
		// null) leaves the previous image in place.
		if (StringUtils.isNotEmpty(base64Image)) {
			Bitmap bitmap = ImageUtils.base64String2Bitmap(base64Image);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setImageBitmap(null);
		}
	}

	@Override
	public void setImageResource(int imageResource) {
		imageView.setImageResource(imageResource);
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
	public void setText(CharSequence text) {
		textView.setText(text);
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
			// INVISIBLE keeps the button's width in the row, so the title does not shift when a
			// button is hidden.
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void setWidth(int width) {
		// Only LinearLayout and RelativeLayout params are resized; with other params, or with none
		// before the button is attached, the width stays unchanged. For example, inside
		// DefaultNavigationBar the params are LinearLayout ones starting at width 0, so
		// setWidth(48) sets them to dp2px(48) pixels.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) layoutParams).width = DisplayUtils.dp2px(width);
				setLayoutParams(layoutParams);
			} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) layoutParams).width = DisplayUtils.dp2px(width);
				setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public View getView() {
		return this;
	}
}
