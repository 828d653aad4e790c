package com.bramerel.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavofen.R;

/**
 * A RelativeLayout whose children may give their size, margins, paddings and text size as a
 * percentage (PercentLayout_Layout attributes): "50%" or "50%w" of this layout's width, "50%h"
 * of its height, "50%sw"/"50%sh" of the screen's. Without a suffix, widths, left/right margins
 * and paddings and text size use the width; heights and top/bottom ones use the height.
 */
public class PercentRelativeLayout extends RelativeLayout {

	private static final Pattern PERCENT = Pattern
			.compile("^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)%([s]?[wh]?)$");

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				((LayoutParams) params).apply(child, width, height);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// the sizes given in the XML come back, for the next measure to work from
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
			if (params instanceof LayoutParams) {
				((LayoutParams) params).restore();
			}
		}
	}

	/** One percentage: its fraction and what it is a fraction of. */
	private static class Value {
		float percent;
		boolean ofWidth;
		boolean ofScreen;

		int of(int width, int height, DisplayMetrics screen) {
			int base = ofScreen ? (ofWidth ? screen.widthPixels : screen.heightPixels)
					: (ofWidth ? width : height);
			return (int) (base * percent);
		}
	}

	private static Value parse(TypedArray a, int index, boolean ofWidth) {
		String s = a.getString(index);
		if (s == null) {
			return null;
		}
		Matcher m = PERCENT.matcher(s.trim());
		if (!m.matches()) {
			throw new RuntimeException("the value of a percent attribute must be like 50% or 50%w: " + s);
		}
		Value v = new Value();
		v.percent = Float.parseFloat(s.substring(0, s.indexOf('%'))) / 100f;
		String base = m.group(7);
		v.ofScreen = base.startsWith("s");
		v.ofWidth = base.endsWith("w") || (!base.endsWith("h") && ofWidth);
		return v;
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {
		private Value width, height, textSize;
		private Value marginLeft, marginTop, marginRight, marginBottom, marginStart, marginEnd;
		private Value paddingLeft, paddingTop, paddingRight, paddingBottom;

		private final int xmlWidth, xmlHeight;
		private final int xmlLeft, xmlTop, xmlRight, xmlBottom, xmlStart, xmlEnd;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
			width = parse(a, R.styleable.PercentLayout_Layout_layout_widthPercent, true);
			height = parse(a, R.styleable.PercentLayout_Layout_layout_heightPercent, false);
			Value margin = parse(a, R.styleable.PercentLayout_Layout_layout_marginPercent, true);
			marginLeft = margin;
			marginRight = margin;
			Value marginV = parse(a, R.styleable.PercentLayout_Layout_layout_marginPercent, false);
			marginTop = marginV;
			marginBottom = marginV;
			marginLeft = or(parse(a, R.styleable.PercentLayout_Layout_layout_marginLeftPercent, true), marginLeft);
			marginTop = or(parse(a, R.styleable.PercentLayout_Layout_layout_marginTopPercent, false), marginTop);
			marginRight = or(parse(a, R.styleable.PercentLayout_Layout_layout_marginRightPercent, true), marginRight);
			marginBottom = or(parse(a, R.styleable.PercentLayout_Layout_layout_marginBottomPercent, false), marginBottom);
			marginStart = parse(a, R.styleable.PercentLayout_Layout_layout_marginStartPercent, true);
			marginEnd = parse(a, R.styleable.PercentLayout_Layout_layout_marginEndPercent, true);
			textSize = parse(a, R.styleable.PercentLayout_Layout_layout_textSizePercent, false);
			Value padding = parse(a, R.styleable.PercentLayout_Layout_layout_paddingPercent, true);
			Value paddingV = parse(a, R.styleable.PercentLayout_Layout_layout_paddingPercent, false);
			paddingLeft = or(parse(a, R.styleable.PercentLayout_Layout_layout_paddingLeftPercent, true), padding);
			paddingTop = or(parse(a, R.styleable.PercentLayout_Layout_layout_paddingTopPercent, false), paddingV);
			paddingRight = or(parse(a, R.styleable.PercentLayout_Layout_layout_paddingRightPercent, true), padding);
			paddingBottom = or(parse(a, R.styleable.PercentLayout_Layout_layout_paddingBottomPercent, false), paddingV);
			a.recycle();
			xmlWidth = super.width;
			xmlHeight = super.height;
			xmlLeft = leftMargin;
			xmlTop = topMargin;
			xmlRight = rightMargin;
			xmlBottom = bottomMargin;
			xmlStart = getMarginStart();
			xmlEnd = getMarginEnd();
		}

		private static Value or(Value v, Value fallback) {
			return v != null ? v : fallback;
		}

		void apply(View child, int w, int h) {
			DisplayMetrics screen = child.getResources().getDisplayMetrics();
			if (width != null) super.width = width.of(w, h, screen);
			if (height != null) super.height = height.of(w, h, screen);
			if (marginLeft != null) leftMargin = marginLeft.of(w, h, screen);
			if (marginTop != null) topMargin = marginTop.of(w, h, screen);
			if (marginRight != null) rightMargin = marginRight.of(w, h, screen);
			if (marginBottom != null) bottomMargin = marginBottom.of(w, h, screen);
			if (marginStart != null) setMarginStart(marginStart.of(w, h, screen));
			if (marginEnd != null) setMarginEnd(marginEnd.of(w, h, screen));
			if (paddingLeft != null || paddingTop != null || paddingRight != null
					|| paddingBottom != null) {
				child.setPadding(
						paddingLeft != null ? paddingLeft.of(w, h, screen) : child.getPaddingLeft(),
						paddingTop != null ? paddingTop.of(w, h, screen) : child.getPaddingTop(),
						paddingRight != null ? paddingRight.of(w, h, screen) : child.getPaddingRight(),
						paddingBottom != null ? paddingBottom.of(w, h, screen) : child.getPaddingBottom());
			}
			if (textSize != null && child instanceof TextView) {
				((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.of(w, h, screen));
			}
		}

		void restore() {
			super.width = xmlWidth;
			super.height = xmlHeight;
			leftMargin = xmlLeft;
			topMargin = xmlTop;
			rightMargin = xmlRight;
			bottomMargin = xmlBottom;
			if (marginStart != null) setMarginStart(xmlStart);
			if (marginEnd != null) setMarginEnd(xmlEnd);
		}
	}
}
