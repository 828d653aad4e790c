package com.solnelor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavofen.R;

/**
 * A ListView that loads the next page by itself: when it is scrolled to its end (or its footer's
 * "more" is tapped) while no load runs and the last page was full, it calls
 * {@link OnLoadListener#onLoad()}. The caller ends the load with {@link #onLoadComplete()} and
 * {@link #setResultSize(int)}, and the footer (listview_footer) tells whether more can come.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private View footer;
	private TextView loadFull;
	private TextView noData;
	private TextView more;
	private ProgressBar loading;

	private OnLoadListener onLoadListener;
	private boolean isLoading;
	private boolean isLoadFull;
	/** a page holds this many rows; a shorter page is the last one */
	private int pageSize = Integer.parseInt(ZgqFinalUtils.PAGE_SIZE);

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		showFooter(loading);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** The load that was asked for has ended. */
	public void onLoadComplete() {
		isLoading = false;
	}

	/**
	 * How many rows the last load brought: a full page means more can come; fewer ends the
	 * paging; 0 with no rows shown is "no data"; -1 (a failed load) ends the paging too.
	 */
	public void setResultSize(int resultSize) {
		if (resultSize >= pageSize) {
			isLoadFull = false;
			showFooter(more);
		} else {
			isLoadFull = true;
			int rows = getAdapter() == null ? 0 : getAdapter().getCount()
					- getHeaderViewsCount() - getFooterViewsCount();
			showFooter(resultSize == 0 && rows <= 0 ? noData : loadFull);
		}
	}

	private void showFooter(View shown) {
		loadFull.setVisibility(shown == loadFull ? View.VISIBLE : View.GONE);
		noData.setVisibility(shown == noData ? View.VISIBLE : View.GONE);
		more.setVisibility(shown == more ? View.VISIBLE : View.GONE);
		loading.setVisibility(shown == loading ? View.VISIBLE : View.GONE);
	}

	private void load() {
		if (isLoading || isLoadFull || onLoadListener == null) {
			return;
		}
		isLoading = true;
		showFooter(loading);
		onLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int footerPosition = view.getPositionForView(footer);
		if (scrollState == SCROLL_STATE_IDLE && footerPosition != INVALID_POSITION
				&& view.getLastVisiblePosition() == footerPosition) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
