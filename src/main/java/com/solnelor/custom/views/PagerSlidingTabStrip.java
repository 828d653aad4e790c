/*
 * Holds its tabs in one horizontal LinearLayout inside the scroll view and tracks three positions.
 * selectedPosition drives text styling, while currentPosition and currentPositionOffset drive the
 * sliding indicator. setViewPager must come after the pager has its adapter; it installs
 * PageListener, whose callbacks update those positions, scroll the strip and trigger redraws.
 * onDraw paints from the tab views' current bounds, so it needs laid-out tabs. Sizes given in dp
 * or sp become pixels once in the constructor, and the setters that take sizes expect pixels.
 */
package com.solnelor.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled with the adapter's page titles. It draws
 * a colour bar under the current tab, an underline along the whole strip and dividers between
 * tabs, follows the pager as it scrolls, and a tap on a tab turns the pager to that page. The
 * screens style it through its setters (R's PagerSlidingTabStrip attributes are given by no layout).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Each of these LayoutParams objects is shared by all tabs: content width, or equal shares of
	 * the width through width 0 and weight 1.
	 */
	private LinearLayout.LayoutParams defaultTabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;

	private final PageListener pageListener = new PageListener();

	private LinearLayout tabsContainer;
	private ViewPager pager;

	private int tabCount;
	private int currentPosition = 0;
	private int selectedPosition = 0;
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;

	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	/**
	 * These dp values, and tabTextSize in sp, become pixels in the constructor, and all later code
	 * treats them as pixels.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPadding = 24;
	private int dividerWidth = 1;

	private int tabTextSize = 14;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;

	/**
	 * The last horizontal scroll applied, so scrollToChild skips scrollTo calls that would not
	 * move the strip.
	 */
	private int lastScrollX = 0;

	/**
	 * 0 means no background is set on the tabs.
	 */
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// fillViewport stretches the container to the strip's width when the tabs are narrower,
		// which lets expanded tabs share the full width.
		setFillViewport(true);
		// Makes sure onDraw runs, since that is where the indicator, underline and dividers are
		// painted.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: at a density of 2, scrollOffset 52 dp becomes 104 px.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Throws when the pager has no adapter yet, because the tabs are built from the adapter's
		// count and titles.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Replaces any listener set earlier through the pager's setOnPageChangeListener, such as a
		// screen's own.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter, and a null page title becomes an empty label.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		// Tab positions are known only after layout, so the first scroll to the current tab waits
		// for the next global layout, and the listener removes itself after one run.
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				currentPosition = pager.getCurrentItem();
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		// A tap only turns the pager, and the strip follows through PageListener.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Each tab is inserted at its own index, keeping tab i as child i as onDraw and
		// scrollToChild expect.
		tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams
				: defaultTabLayoutParams);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			v.setLayoutParams(shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
			if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			}
			v.setPadding(tabPadding, 0, tabPadding, 0);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				// The size is already in pixels, so it is set as PX to avoid scaling it twice.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTypeface(null, Typeface.NORMAL);
				tab.setAllCaps(textAllCaps);
				// Only the selected tab gets selectedTabTextColor and the selected state.
				tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
				tab.setSelected(i == selectedPosition);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		// There is nothing to scroll to before tabs exist or for an index with no tab.
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		// Example: tab 3 with left 400 px, offset 0 and a scrollOffset of 104 px scrolls to 296,
		// which leaves that space before the tab. The first tab at rest gets no scrollOffset, so
		// the strip returns to its start.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// the indicator under the current tab, sliding towards the next one while the pager moves
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Example: an offset of 0.25 between a tab spanning 0 to 100 and a next tab spanning 100
		// to 250 gives an indicator from 25 to 137.5.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// the underline along the whole strip
		rectPaint.setColor(underlineColor);
		// Spans the container's full width, which can be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// dividers between the tabs
		dividerPaint.setColor(dividerColor);
		// Draws tabCount - 1 dividers, one at each tab's right edge except the last.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
					dividerPaint);
		}
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page on the left of the drag, and positionOffset is its fraction
			// toward the next page, from 0 up to below 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The scroll follows the drag: halfway across a 200 px tab moves the target by 100
				// px.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the pager settles, the strip snaps to the current tab with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text colours change only here, when a page is chosen, not during the drag.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Takes pixels; unlike the defaults, this value is not converted from dp.
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/**
	 * The tab layout params change, so a new layout is requested as well as a restyle.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		requestLayout();
	}

	/**
	 * Applies to the tabs that exist now, and updateTabStyles in setViewPager also applies it to
	 * tabs built later.
	 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	/**
	 * The default equals tabTextColor, so without this call the selected tab has the same colour
	 * as the others.
	 */
	public void setSelectedTextColor(int textColor) {
		this.selectedTabTextColor = textColor;
		updateTabStyles();
	}
}
