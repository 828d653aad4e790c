/*
 * Holds one inflated row view and caches its child views by id, so findViewById runs once per id
 * per row. get either inflates a new row and stores the holder as the view's tag, or takes the
 * holder back from a recycled view's tag and updates its position; the setters look children up
 * through getView and return the holder for chaining.
 */
package com.solnelor.utils.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.utils.http.downlodeimage.ImageLoad;

/**
 * One row of a CommonAdapter: its inflated view (kept as the view's tag for reuse), its
 * position, and its child views found once by id.
 */
public class ViewHolder {
	/**
	 * Child views keyed by id; an id not found is stored as null and so is searched again on each
	 * call.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled row now shows another item, so the position is updated for code that reads
		// getPosition, such as button tags.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		return setText2(viewId, text);
	}

	public ViewHolder setText2(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	/**
	 * Loads the picture at url (relative paths are on the server) into the image view.
	 */
	public ViewHolder setImageByUrl(int viewId, String url, Context context) {
		ImageLoad.loadImage((ImageView) getView(viewId), url, context);
		return this;
	}
}
