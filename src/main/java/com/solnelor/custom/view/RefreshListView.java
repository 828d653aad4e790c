/*
 * Turns finger drags at either end of the list into a change of layout size. While the list is at
 * its top the header row's height grows, and while it is at its end the footer content's bottom
 * margin grows. onTouchEvent feeds those sizes, setHeaderState and setFooterState switch arrows,
 * hints and progress bars as thresholds pass, and on release a Scroller animates the size back
 * while computeScroll applies each frame. mPullRefreshing and mPullLoading stay set from the
 * callback until the caller calls stopRefresh or stopLoadMore, and while they are set a second
 * refresh or load cannot start.
 */
package com.solnelor.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quavofen.R;

/**
 * A ListView with pull-down refresh and load-more. Its first row is its own refresh header
 * (xlistview_header), so callers' rows and headers come one position later; pulling the list
 * down past the header's height and letting go calls {@link IHListViewListener#onRefresh()}.
 * When load-more is on, the footer (xlistview_footer) shows at the end: a tap on it, or pulling
 * the list up at its end, calls {@link IHListViewListener#onLoadMore()}.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks are called from inside onTouchEvent or the footer's click handler, and each
	 * counts as running until the matching stop method is called.
	 */
	public interface IHListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Shared by header and footer: NORMAL is idle, READY means a release now would trigger, and
	 * LOADING means the callback has run and no stop call has come yet.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll whether the running animation drives the header height or the footer
	 * bottom margin; it is set just before each startScroll.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	/**
	 * Milliseconds for the scroll-back animation at either end.
	 */
	private static final int SCROLL_DURATION = 400;
	private static final int PULL_LOAD_MORE_DELTA = 50; // px pulled up at the end to load more
	private static final float OFFSET_RADIO = 1.8f; // the drag moves the header at 1/1.8

	/**
	 * -1 means no touch is being tracked; each release resets it so the next gesture measures from
	 * its own first point.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IHListViewListener mListViewListener;

	// header
	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	/**
	 * Header content height from the layout, used both as the pull threshold and as the height
	 * held while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgress;
	/**
	 * False until setPullLoadEnable(true); while false the footer stays collapsed and pulls at the
	 * end do nothing.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Set once the footer row is added, so later setAdapter calls don't add it again.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Item count from onScroll, header and footer rows included, so mTotalItemCount - 1 is the
	 * footer row's position.
	 */
	private int mTotalItemCount;

	public RefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The Scroller only computes values; computeScroll reads them each frame and applies them
		// as header height or footer margin.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Receiving its own scroll events is how mTotalItemCount stays current, and a caller's
		// later setOnScrollListener would replace this listener.
		super.setOnScrollListener(this);

		// the header: a container whose height shows as much of the content as is pulled down
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		// A height of 0 keeps the header row closed, and this layout height is what a pull
		// changes.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView
				.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView
				.findViewById(R.id.xlistview_header_progressbar);
		// The arrow flips up over 180 ms when a release would refresh and turns back down when it
		// would not; fillAfter keeps it turned after the animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);
		addHeaderView(mHeaderView);

		// the footer, added in setAdapter so that it comes after the callers' rows
		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		// Collapsed until setPullLoadEnable(true) opens it.
		setFooterVisible(false);

		// the header content's fixed height (xlistview_header): pulled past it, a release refreshes
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter so the list wraps the adapter with it.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the arrow and hints but keeps their layout space; mEnablePullRefresh,
		// not this, is what stops pulls.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			setFooterVisible(false);
			mFooterView.setOnClickListener(null);
		} else {
			// Clears any load left running so the footer starts normal and a tap can load again.
			mPullLoading = false;
			setFooterVisible(true);
			setFooterState(STATE_NORMAL);
			// A tap loads more just as a pull does, and startLoadMore ignores taps while a load
			// runs.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		// Does nothing unless a refresh is running; the flag is cleared first so resetHeaderHeight
		// scrolls the header fully closed instead of holding it open.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer goes back to its "more" hint. */
	public void stopLoadMore() {
		// Only the footer state changes here, because the margin was already scrolled back on
		// release.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** The time shown in the header as the last refresh. */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setHListViewListener(IHListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderState(int state) {
		// Returning on an unchanged state keeps the arrow animations from restarting on every move
		// event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// Coming back from READY the arrow turns down again; coming from LOADING it was hidden
			// with its animation cleared, so it shows unturned.
			if (mHeaderState == STATE_READY) {
				mHeaderArrow.startAnimation(mRotateDownAnim);
			}
			if (mHeaderState == STATE_LOADING) {
				mHeaderArrow.clearAnimation();
			}
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mHeaderState != STATE_READY) {
				mHeaderArrow.clearAnimation();
				mHeaderArrow.startAnimation(mRotateUpAnim);
				mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_LOADING:
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		// Recorded last so the branches above can compare the new state with the old one.
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		// During loading the hint is INVISIBLE rather than GONE, so the footer keeps its size
		// while the progress bar shows.
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void setFooterVisible(boolean visible) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		// Height 0 together with GONE collapses the content while the footer row itself stays in
		// the list.
		lp.height = visible ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
		mFooterContent.setLayoutParams(lp);
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	/**
	 * The bottom margin stands for how far the list is pulled up at its end; a negative value is
	 * ignored and leaves the margin as it was.
	 */
	private void setFooterBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		lp.bottomMargin = height;
		mFooterContent.setLayoutParams(lp);
	}

	private int getVisibleHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		// Clamped at 0, so an upward drag can close the header but not shrink it further.
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * Example: with mHeaderViewHeight 120 and a visible height of 100, a 36 px move arrives as
	 * delta 20. The height becomes 120 and the state stays NORMAL, and the next pull past 120
	 * makes it READY. While refreshing, the state is left at LOADING.
	 */
	private void updateHeaderHeight(float delta) {
		setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getVisibleHeaderHeight() > mHeaderViewHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Keeps the list at its top, so the drag grows the header instead of scrolling the rows.
		setSelection(0);
	}

	/** Scrolls the header back: closed, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		int height = getVisibleHeaderHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its full height is left where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: while refreshing with height 200 and mHeaderViewHeight 120, the scroll runs
		// from 200 by -80 and stops at 120. When not refreshing, it runs from 200 by -200 to
		// closed.
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// invalidate leads to computeScroll, which applies the Scroller's values frame by frame.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Example: with a margin of 40, a 36 px upward move arrives as delta 20. The result, 60,
		// is above PULL_LOAD_MORE_DELTA, so the footer shows its ready hint.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		// With the margin already at 0 there is nothing to animate.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Stops a second load from starting while one runs, whether the first came from a tap or a
		// pull.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No DOWN was seen for this gesture, so the first event seeds mLastY and its delta comes
		// out as 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Position 0 is the header row, so this branch runs only while the header is in view;
			// once the header is open, moves in either direction resize it.
			if (getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				// the list is at its top and being pulled down: open the header
				if (mEnablePullRefresh) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// the list is at its end and being pulled up
				if (mEnablePullLoad) {
					// The footer branch needs the footer row (mTotalItemCount - 1) in view. deltaY
					// is negated because an upward move has a negative deltaY and must grow the
					// margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
			}
			break;
		// Every other action, such as up or cancel, ends the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only if the header was pulled past its full height, and
				// resetHeaderHeight then holds it at that height while mPullRefreshing is set.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getVisibleHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// Load-more starts only if the margin passed PULL_LOAD_MORE_DELTA, and the margin
				// scrolls back either way.
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passed on, so the list still scrolls, flings and clicks in its usual way.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; each frame sets the current value and posts another
		// redraw until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setVisibleHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Keeps the footer-position test in onTouchEvent current.
		mTotalItemCount = totalItemCount;
	}
}
