package com.solnelor.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.quavofen.R;

/**
 * Pull-to-refresh around one content view (a list or a scroll view): its header
 * (refresh_top_item) sits hidden above the content. When the content is at its top and is
 * pulled down, the header follows; let go past the header's height, the header stays open and
 * {@link RefreshListener#onRefresh(NLPullRefreshView)} runs until {@link #finishRefresh()}.
 */
public class NLPullRefreshView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(NLPullRefreshView view);
	}

	private static final int REFRESH_HEIGHT_DP = 60;
	private static final int SCROLL_DURATION = 300;

	private View refreshView;
	private ImageView indicator;
	private ProgressBar progress;
	private TextView refreshHint;
	private TextView refreshTime;

	private Scroller scroller;
	private RefreshListener refreshListener;
	private int refreshTargetTop;
	private int touchSlop;
	private float lastY;
	private boolean isDragging;
	private boolean isRefreshing;

	public NLPullRefreshView(Context context) {
		super(context);
		init(context);
	}

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshTargetTop = -(int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);

		refreshView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		indicator = (ImageView) refreshView.findViewById(R.id.indicator);
		progress = (ProgressBar) refreshView.findViewById(R.id.progress);
		refreshHint = (TextView) refreshView.findViewById(R.id.refresh_hint);
		refreshTime = (TextView) refreshView.findViewById(R.id.refresh_time);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, -refreshTargetTop);
		lp.topMargin = refreshTargetTop;
		addView(refreshView, 0, lp);
		showState(false);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Ends a refresh: the header slides back out of sight and shows the time of this refresh. */
	public void finishRefresh() {
		if (!isRefreshing) {
			return;
		}
		isRefreshing = false;
		refreshTime.setText(getResources().getString(R.string.lastUpdateTime,
				DateFormat.format("MM-dd HH:mm", System.currentTimeMillis())));
		showState(false);
		scrollTo(refreshTargetTop);
	}

	private int getTopMargin() {
		return ((LayoutParams) refreshView.getLayoutParams()).topMargin;
	}

	private void setTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		lp.topMargin = margin;
		refreshView.setLayoutParams(lp);
	}

	private void scrollTo(int targetMargin) {
		int from = getTopMargin();
		scroller.startScroll(0, from, 0, targetMargin - from, SCROLL_DURATION);
		invalidate();
	}

	/** the hint for a pull that would (ready) or would not refresh if let go now */
	private void showState(boolean ready) {
		indicator.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		indicator.setRotation(ready ? 180 : 0);
		refreshHint.setText(ready ? R.string.release_to_refresh : R.string.pull_to_refresh);
	}

	private void showRefreshing() {
		indicator.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		refreshHint.setText(R.string.refreshing);
	}

	/** whether the content shows its first row (or is scrolled to its top) */
	private boolean isContentAtTop() {
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getFirstVisiblePosition() != 0) {
				return false;
			}
			return list.getChildCount() == 0
					|| list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			if (!isRefreshing && dy > touchSlop && isContentAtTop()) {
				isDragging = true;
				lastY = ev.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			isDragging = true;
			// the header follows the finger at half its speed, no higher than its hidden place
			int margin = Math.max(refreshTargetTop, getTopMargin() + (int) (dy / 2));
			setTopMargin(margin);
			showState(margin > 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				isDragging = false;
				if (getTopMargin() > 0) {
					isRefreshing = true;
					showRefreshing();
					scrollTo(0);
					if (refreshListener != null) {
						refreshListener.onRefresh(this);
					}
				} else {
					scrollTo(refreshTargetTop);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setTopMargin(scroller.getCurrY());
			postInvalidate();
		}
	}
}
