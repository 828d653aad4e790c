/*
 * Rows here are a fixed 40dp tall and onMeasure forces the wheel to exactly 2*offset+1 of them,
 * whereas the library's WheelView takes the row height from a measured item view; when a drag
 * settles, nothing is told, because this stub has no selection listener, unlike the library's,
 * which reports the settled index and item.
 */
package com.wangjie.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for wangjie's WheelView (com.wangjie.wheelview, not served by any registry): a
 * vertical wheel of text items. It shows the selected item in the middle with "offset" items above
 * and below it, scrolls by dragging, and settles on the nearest item when the drag ends.
 */
public class WheelView extends ScrollView {

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout views;
    /** The items with "offset" empty entries before and after them. */
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;

    private final Runnable settle = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) { // still moving
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /** How many items show above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(item);
            views.addView(tv);
        }
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshItems();
        requestLayout();
    }

    /** The item in the middle of the wheel ("" when there are no items). */
    public String getSeletedItem() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return "";
        }
        return items.get(selectedIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int index = offset + (t + itemHeight / 2) / itemHeight;
        int last = items.size() - offset - 1;
        selectedIndex = Math.max(offset, Math.min(index, last));
        refreshItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle);
            post(settle);
        }
        return handled;
    }

    private void refreshItems() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == selectedIndex ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }
}
