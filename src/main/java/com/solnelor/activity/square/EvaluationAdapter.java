/*
 * Binds comment records to rows of a comment list, draws emoticon codes in the text as images, and
 * shows attached pictures in a nested grid. Each row shows the avatar, name, floor number, time
 * and content. When a record names a quoted user, the content gets a reply prefix and the quoted
 * block is shown. The adapter also holds the reply target mHuifuId, which the caller reads and
 * writes through getHuifuId and setHuifuId. Tapping a row's reply label sets it to that comment's
 * id and points the shared input box at that user. Tapping the row itself while the box is empty
 * resets it to "0" and the hint to the shop.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *描述：
 * 评论列表适配器
 */
public class EvaluationAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	private List<PinglunListBean.Data> mList;
	private CommonAdapter<String> mAdapter;
	/**
	 * Input box owned by the caller; row clicks only change its hint, focus and keyboard.
	 */
	private EditText mEditHint;
	/**
	 * "0" is the value set when the row click retargets input at the shop rather than at a
	 * comment.
	 */
	private String mHuifuId="0";
	/**
	 * 表情
	 */
	private Map<String, Drawable> drawables;

	public EvaluationAdapter(Context context, List<PinglunListBean.Data> list,EditText mEditHint) {
		mContext = context;
		mList = list;
		this.mEditHint = mEditHint;
		// Cache from emoticon code to a sized Drawable, filled lazily in convertToSpan, so each
		// code's resource is loaded at most once per adapter.
		drawables = new HashMap<String, Drawable>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PinglunListBean.Data item = mList.get(position);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_pinglun_list_layout, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_pinglun_iv);// 头像
		MyGridView gridview = (MyGridView) view
				.findViewById(R.id.item_pinglun_list);
		LinearLayout layout=(LinearLayout) view.findViewById(R.id.item_pinglun_ll);
		TextView tvUname = (TextView) view
				.findViewById(R.id.item_pinglun_tv_name);// 用户名称
		TextView tvLou = (TextView) view
				.findViewById(R.id.item_pinglun_tv_lou);// 几楼
		TextView tvTime = (TextView) view
				.findViewById(R.id.item_pinglun_tv_time);// 时间
		TextView tvContent = (TextView) view
				.findViewById(R.id.item_pinglun_tv_content);// 评论内容
		TextView tvPname = (TextView) view
				.findViewById(R.id.item_pinglun_tv_yinyong_name);// 引用的名称
		TextView tvPcontent = (TextView) view
				.findViewById(R.id.item_pinglun_tv_hui_content);// 引用的内容
		TextView tvPimg=(TextView) view.findViewById(R.id.item_pinglun_tv_hui_img);//引用的图片
		TextView tvHuifu=(TextView) view.findViewById(R.id.item_pingjia_tv_huifu);//回复
		HeadImageLoad.loadImageHead(imageView, item.getUser_img(), mContext);
		tvUname.setText(item.getUser_name());
		// The integer addition runs before the string concatenation, e.g. position 0 gives "1楼".
		tvLou.setText(position + 1 + "楼");
		tvTime.setText(item.getTime_date());
		//空判断
		if(TextUtils.isEmpty(item.getP_user_name())){
			// Plain comment: an empty content hides the text, and the quote block is hidden either
			// way.
			if(TextUtils.isEmpty(item.getContent())){
				tvContent.setVisibility(View.GONE);
			}else{
				tvContent.setText(convertToSpan(item.getContent()+" "));}
			layout.setVisibility(View.GONE);
		}else{
			// Reply form, e.g. user B quoting A gives "回复 A:text " on top, with A's text in the
			// quote block below.
			tvContent.setText(convertToSpan("回复 "+item.getP_user_name()+":"+item.getContent()+" "));
			tvContent.setTextColor(Color.parseColor("#333333"));
			tvPname.setText("引用“"+item.getP_user_name()+"”的回复:");
			tvPcontent.setText(convertToSpan(item.getP_content()+" "));
			layout.setVisibility(View.VISIBLE);
		}
		
		// 显示图像
		if (!TextUtils.isEmpty(item.getImg())) {
			List<String> list = new ArrayList<String>();
			// Utils.getStr splits the stored image string into parts; each part becomes one grid
			// cell.
			String str[] = Utils.getStr(item.getImg());
			for (int i = 0; i < str.length; i++) {
				list.add(str[i]);
			}
			showData(list, gridview);
		}
		// Only the visibility of the quoted-image label changes; no image is loaded for it here.
		if(TextUtils.isEmpty(item.getP_img())){
			tvPimg.setVisibility(View.GONE);
		}else{
			tvPimg.setVisibility(View.VISIBLE);
		}
		tvHuifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next submitted comment is meant as a reply to this row, until the row click
				// or setHuifuId changes it.
				mHuifuId=item.getId();
				mEditHint.setHint("回复 "+item.getUser_name()+":");
				mEditHint.requestFocus();
				InputMethodManager imm = (InputMethodManager)mEditHint.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	             // Toggles the soft keyboard, which here is meant to raise it after the focus
	             // change.
	             imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only resets while the box is empty, so a drafted reply keeps its target.
				if(TextUtils.isEmpty(mEditHint.getText().toString())){
				mHuifuId="0";
				mEditHint.setHint("评论 "+"店铺"+":");
				mEditHint.requestFocus();
				InputMethodManager imm = (InputMethodManager)mEditHint.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	             imm.hideSoftInputFromWindow(mEditHint.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		return view;
	}

	public String getHuifuId() {
		return mHuifuId;
	}

	public void setHuifuId(String huifuId) {
		mHuifuId = huifuId;
	}

	private void showData(List<String> mListPhono, MyGridView gridview) {

		// Replaced for every row with images; the field ends up holding only the last grid's
		// adapter.
		mAdapter = new CommonAdapter<String>(mContext, mListPhono,
				R.layout.item_pinglun_gridview_layout) {

			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setImageByUrl(R.id.item_gridview_iv, item, mContext);
			}
		};
		gridview.setAdapter(mAdapter);
	}
	private SpannableString convertToSpan(String msg) {
		SpannableString spannableString = new SpannableString(msg);
		// Matches "/s" plus three digits, e.g. in "hi/s012" the match spans offsets 2 to 7.
		String zhengze = "\\/s[0-9][0-9][0-9]";
		// 通过传入的正则表达式来生成一个pattern
		Pattern sinaPatten = Pattern.compile(zhengze);
		Matcher matcher = sinaPatten.matcher(msg);
		while (matcher.find()) {
			// 表情
			String str = matcher.group();
			// 表情的位置
			int start = matcher.start();
			int end = matcher.end();
			// 加载表情，只处理已登记的表情代码
			if ( FaceAdapter.map.containsValue(str)) {
			if (!drawables.containsKey(str)) {
				// The map is keyed by index, so the code is found by a linear scan over its
				// values.
				Iterator<Map.Entry<Integer, String>> iter = FaceAdapter.map
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, String> entry = iter.next();
					String values = entry.getValue();
					if (values.equals(str)) {
						// The key indexes FaceAdapter.emotions to get the drawable resource.
						int im = entry.getKey();
						Drawable emotionsDrawable = mContext
								.getResources().getDrawable(
										FaceAdapter.emotions[im]);// 通过表情，得到表情的ID
						// Fixed at 40×40 pixels, so the emoticon size does not follow the text
						// size.
						emotionsDrawable.setBounds(0, 0, 40, 40);
						drawables.put(str, emotionsDrawable);
						break;
					}
				}
			}
			// A new span per occurrence; the Drawable itself comes from the cache and is shared
			// between them.
			ImageSpan span = new ImageSpan(drawables.get(str),
					ImageSpan.ALIGN_BASELINE);
			// 用表情图片替换表情代码
			spannableString.setSpan(span, start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}


		}
		return spannableString;
	}
}
