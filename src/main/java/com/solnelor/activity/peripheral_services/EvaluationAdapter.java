/*
 * Fills a list of comments, building rows with avatar, name, floor number, time, text in which
 * emoticon codes are drawn as images, an optional quoted parent reply, and a grid of attached
 * images. It also shares a reply target with the screen that owns the supplied EditText. Tapping a
 * row's reply link stores that comment's id in mHuifuId and points the hint at its author. Tapping
 * the row while the input is empty resets the id to "0". Emoticon drawables are cached per code in
 * drawables and shared by every row.
 */
package com.solnelor.activity.peripheral_services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.bean.PinglunListBean;
import com.solnelor.utils.MyGridView;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluationAdapter extends BaseAdapter {
	private Context mContext;
	private List<PinglunListBean.Data> mList;
	private CommonAdapter<String> mAdapter;
	/**
	 * Id of the comment being replied to. "0" is the default and means a comment on the shop
	 * itself, as the hint set on reset shows.
	 */
	private String mHuifuId = "0";

	private Activity activity;

	private EditText mEditHint;

	@Override
	public int getCount() {
		// The list passed to the constructor is kept as the same object, so the caller's changes
		// show once the adapter is told to refresh.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public EvaluationAdapter(Activity activity, Context context,
			List<PinglunListBean.Data> list, EditText editHint) {
		this.mContext = context;
		this.activity = activity;
		this.mList = list;
		this.mEditHint = editHint;
		// The drawables cache is declared further down but created here; convertToSpan needs it to
		// be non-null.
		drawables = new HashMap<String, Drawable>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PinglunListBean.Data data = mList.get(position);
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between positions and the listeners are rebuilt each time.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_pinglun_list_layout, null);
		ImageView pingjia_iv = (ImageView) v
				.findViewById(R.id.item_pinglun_iv);
		MyGridView pingjia_gridview = (MyGridView) v
				.findViewById(R.id.item_pinglun_list);
		LinearLayout pingjia_ll = (LinearLayout) v
				.findViewById(R.id.item_pinglun_ll);
		TextView pingjia_tv_name = (TextView) v
				.findViewById(R.id.item_pinglun_tv_name);
		TextView pingjia_tv_lou = (TextView) v
				.findViewById(R.id.item_pinglun_tv_lou);
		TextView pingjia_tv_time = (TextView) v
				.findViewById(R.id.item_pinglun_tv_time);
		TextView pingjia_tv_content = (TextView) v
				.findViewById(R.id.item_pinglun_tv_content);
		TextView pingjia_tv_yinyong_name = (TextView) v
				.findViewById(R.id.item_pinglun_tv_yinyong_name);
		TextView pingjia_tv_hui_content = (TextView) v
				.findViewById(R.id.item_pinglun_tv_hui_content);
		TextView pingjia_tv_hui_img = (TextView) v
				.findViewById(R.id.item_pinglun_tv_hui_img);
		TextView pingjia_tv_huifu = (TextView) v
				.findViewById(R.id.item_pingjia_tv_huifu);
		HeadImageLoad.loadImageHead(pingjia_iv, data.getUser_img(), mContext);
		pingjia_tv_name.setText(data.getUser_name());
		// Floor numbers start at one, so position 0 shows "1楼".
		pingjia_tv_lou.setText((position + 1) + "楼");
		pingjia_tv_time.setText(data.getTime_date());

		// An empty parent user name means a plain comment: the quote block is hidden, and the text
		// view is hidden too when the content is empty. Otherwise the text gets a reply prefix and
		// the quote block shows the parent's content.
		if (TextUtils.isEmpty(data.getP_user_name())) {
			if (TextUtils.isEmpty(data.getContent())) {
				pingjia_tv_content.setVisibility(View.GONE);
			} else {
				// The trailing space means content that ends in an emoticon code still has one
				// plain character after the image span.
				pingjia_tv_content.setText(convertToSpan(data.getContent()
						+ " "));
			}

			pingjia_ll.setVisibility(View.GONE);
		} else {
			pingjia_tv_content.setText(convertToSpan("回复 " + data.getP_user_name()
					+ ":" + data.getContent() + " "));
			pingjia_tv_content.setTextColor(Color.parseColor("#333333"));
			pingjia_tv_yinyong_name.setText("引用“" + data.getP_user_name()
					+ "”的回复:");
			pingjia_tv_hui_content.setText(convertToSpan(data.getP_content()
					+ " "));
			
			pingjia_ll.setVisibility(View.VISIBLE);
		}

		// The image field is split into an array by Utils.getStr and copied into a list for the
		// grid. When the field is empty, the grid gets no adapter at all.
		if (!TextUtils.isEmpty(data.getImg())) {
			List<String> mListPhono = new ArrayList<String>();
			String[] imgs = Utils.getStr(data.getImg());
			for (int i = 0; i < imgs.length; i++) {
				mListPhono.add(imgs[i]);

			}
			showData(mListPhono, pingjia_gridview);
		}

		// The parent's images are not loaded here; only a marker view is shown or hidden depending
		// on whether that field is empty.
		if (TextUtils.isEmpty(data.getP_img())) {
			pingjia_tv_hui_img.setVisibility(View.GONE);
		} else {
			pingjia_tv_hui_img.setVisibility(View.VISIBLE);
		}

		pingjia_tv_huifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggleSoftInput flips the keyboard's current state, so if the keyboard is
				// already showing, this tap hides it.
				setHuifuId(data.getId());
				mEditHint.setHint("回复 " + data.getUser_name() + ":");
				// 打开键盘
				mEditHint.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mEditHint
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reset only runs when the input is empty, so a draft reply keeps its target.
				// After that the id goes back to "0", the hint goes back to the shop comment, and
				// the keyboard is hidden.
				if (TextUtils.isEmpty(mEditHint.getText().toString())) {

					// 输入框清空
					setHuifuId("0");
					mEditHint.setHint("评论 店铺:");
					mEditHint.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) mEditHint
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							mEditHint.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});
		return v;
	}

	public String getHuifuId() {
		return mHuifuId;
	}

	public void setHuifuId(String mHuifuId) {
		this.mHuifuId = mHuifuId;
	}

	/**
	 * 显示数据
	 * 
	 * @param mListPhono
	 * @param pingjia_gridview
	 */
	private void showData(List<String> mListPhono, MyGridView pingjia_gridview) {
		// mAdapter is replaced on every call, so it only refers to the grid of the most recently
		// bound row that has images.
		mAdapter = new CommonAdapter<String>(mContext, mListPhono,
				R.layout.item_pinglun_gridview_layout) {

			@Override
			public void convert(ViewHolder helper, String item) {
				ImageView iv = helper.getView(R.id.item_gridview_iv);

				ImageLoad.loadImage(iv, item, mContext);
				ZgqFinalUtils.setImageView(activity, iv, 5, 3);

			}
		};
		pingjia_gridview.setAdapter(mAdapter);
	}

	/**
	 * Maps each emoticon code to a drawable with fixed bounds. Each code has only one Drawable
	 * instance, and every span for that code uses it.
	 */
	private Map<String, Drawable> drawables;

	/**
	 * 文字转表情
	 * 
	 * @param content
	 * @return
	 */
	private SpannableString convertToSpan(String content) {
		SpannableString spannableString = new SpannableString(content);

		// Matches a slash, an "s", then exactly three digits. For example, in "hi/s012" the match
		// covers indices 2 up to 7.
		String regex = "\\/s[0-9][0-9][0-9]";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(content);

		while (m.find()) {

			int start = m.start();
			int end = m.end();

			String key = m.group();

			// Codes that are not among FaceAdapter.map's values stay as plain text. On a cache
			// miss, the map is scanned for the entry whose value equals the code, and that entry's
			// key is used as an index into FaceAdapter.emotions.
			if (FaceAdapter.map.containsValue(key)) {
				if (!drawables.containsKey(key)) {
					for (Map.Entry<Integer, String> entry : FaceAdapter.map
							.entrySet()) {
						if (entry.getValue().equals(key)) {
							int resId = entry.getKey();
							Drawable d = mContext.getResources().getDrawable(
									FaceAdapter.emotions[resId]);
							// The bounds are a fixed 40 by 40 pixels, whatever the screen density
							// or text size.
							d.setBounds(0, 0, 40, 40);
							drawables.put(key, d);
							break;
						}
					}
				}
				ImageSpan span = new ImageSpan(drawables.get(key),
						ImageSpan.ALIGN_BASELINE);
				// Each span replaces exactly the matched code characters, from start to end, with
				// the image.
				spannableString.setSpan(span, start, end,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
