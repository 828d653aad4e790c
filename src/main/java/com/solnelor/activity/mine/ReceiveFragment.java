/*
 * Shows the comments the user has received, requesting the message list with type "2". The user
 * can reply to any of them and can put emoticon images into the reply text. onActivityCreated
 * builds a four-page emoticon pager and loads the list. Each PingLunAdapter row calls onClick with
 * its index, which opens the input bar, and the send button then routes the reply to one of three
 * requests by the row's type. mList, reply_posi and the input views are shared across these steps,
 * and each successful reply clears the text and hides the bar, the emoticon panel and the
 * keyboard.
 */
package com.solnelor.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.solnelor.bean.BaseBean;
import com.solnelor.bean.CommentMessageBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.adapter.PingLunAdapter;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because of the two-argument constructor. The empty constructor, which the system uses
 * when it recreates the fragment, leaves mButton and mButton2 null; onActivityCreated then looks
 * up mButton2, which onStop uses, in the host screen.
 */
@SuppressLint("ValidFragment")
public class ReceiveFragment extends Fragment implements View.OnClickListener{

	@ViewInject(R.id.system_list)
	private ListView mListView;
	
	/**
	 * Set in onCreateView and used by loadData and reply as the requesting user.
	 */
	private String user_id="";
	
	/**
	 * Starts empty in onActivityCreated and is replaced by the list from loadData's reply;
	 * reply_posi indexes into it.
	 */
	private List<CommentMessageBean.CommentMessage.ListData> mList;
	@ViewInject(R.id.send_layout)
	private LinearLayout mSendLayout;
	@ViewInject(R.id.content_edit)
	private EditText mContentEditText;
	@ViewInject(R.id.face_ll)
	private LinearLayout mllFace;
	@ViewInject(R.id.face_pager)
	private ViewPager mFacePager;
	/**
	 * The pager's pages. myPageAdapter adds and removes these same view objects instead of
	 * building new ones.
	 */
	private List<View> lv = new ArrayList<View>();
	private myPageAdapter mPageAdapter;
	private Intent mIntent;
	private boolean isBoo = true;
	/**
	 * Last result of getPinglunData or getShitiData.
	 */
	private SuccessMsgBean mHuifuBean;
	private RadioButton mButton;
	private RadioButton mButton2;
	public ReceiveFragment() {
	}
	public ReceiveFragment(RadioButton button, RadioButton mButton2) {
		this.mButton = button;
		this.mButton2 = mButton2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_system, container,false);
		ViewUtils.inject(this, v);
		user_id = UserInfoUtils.getUser(getActivity());
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mButton2 == null) {// recreated by the system through the no-argument constructor
			mButton2 = (RadioButton) getActivity().findViewById(R.id.main_tab_ptoto);
		}
		// mList is set to an empty list before the load, so the first adapter the list sees is
		// built from the server's data.
		isBoo = true;
		mList = new ArrayList<CommentMessageBean.CommentMessage.ListData>();
		initViewPage();
		loadData();
	}

	private void initViewPage() {
		// Builds four emoticon pages, one GridView each, with the page index passed to
		// FaceAdapter.
		for (int i = 0; i < 4; i++) {
			lv.add(getGridView(i));
		}
		mPageAdapter = new myPageAdapter();
		mFacePager.setAdapter(mPageAdapter);
	}

	private View getGridView(final int i) {

		GridView gv = new GridView(getActivity());
		gv.setNumColumns(8);
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(3);
		gv.setVerticalSpacing(10);
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(getActivity(), i));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//将表情添加到EditText中

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each page covers 24 emoticons (three rows of eight columns), so a cell's global
				// index is its position plus 24 times the page. For example, page 2, cell 5 gives
				// 5 + 2 × 24 = 53, used for both FaceAdapter.map and FaceAdapter.emotions.
				int num = position + (i * 24);
				String name = FaceAdapter.map.get(num);
				Insert(name, num);

			}

		});
		return gv;
	}
	/**
	 * The ImageSpan covers the whole name, so the field shows the picture while
	 * getText().toString() still returns the name text. That text is what the send button reads
	 * and sends.
	 */
	private void Insert(String name, int num) {

		SpannableString spannableString = new SpannableString(name);
		//根据index获取相应的gif图片
		Drawable loadDrawable = getResources().getDrawable(FaceAdapter.emotions[num]);
		// A Drawable paints within its bounds, so this sets its size to 40 by 40 pixels.
		loadDrawable.setBounds(0, 0, 40, 40);
		ImageSpan imageSpan = new ImageSpan(loadDrawable, ImageSpan.ALIGN_BASELINE);
		spannableString.setSpan(imageSpan, 0, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//获取光标所在位置
		int curPosition = mContentEditText.getSelectionStart();
		mContentEditText.getText().insert(curPosition, spannableString);
	}
	/**
	 * Checks the connection before requesting. The reply callback swaps in the new list and
	 * rebuilds the adapter.
	 */
	private void loadData() {
		if (!NetUtils.isConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络未连接...", Toast.LENGTH_SHORT).show();
		} else {

		    GetDataAsyncLIU gs=new GetDataAsyncLIU(getActivity(),new IUpdateUI() {
				
				@Override
				public void updata(Object allData) {
					if(allData==null){
						Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
					}else{
						CommentMessageBean cmb=(CommentMessageBean) allData;
						// Only the list inside the first element of data is shown.
						mList=cmb.getData().get(0).getList();
					    setAdapter();
					}
					
				}
			}, true, RequestBaseMapLIU.getMessage(user_id,"2"));
			gs.execute(EFaceTypeLIU.URL_MY_MESSAGE);
		}
	}
	private void setAdapter(){
		// This fragment is each row's click listener, so a reply tap arrives in onClick with the
		// row's index as the view's tag.
		PingLunAdapter adapter=new PingLunAdapter(mList, getActivity());
		adapter.setListener(this);
		mListView.setAdapter(adapter);
	}
	public void onResume() {
		super.onResume();
	    // onResume and onPause pair MobclickAgent page start and end under the same page name.
	    MobclickAgent.onPageStart("MainScreen"); //统计页面
	}
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("MainScreen");
	}
	@Override
	public void onStop() {
		super.onStop();
		// Sets the tab label each time the fragment stops.
		mButton2.setText("收到的评论");
	}	
	
	private int reply_posi=0;
	/**
	 * Opens the reply bar, focuses the text field and raises the keyboard for the row that was
	 * tapped.
	 */
	@Override
	public void onClick(View v) {  //回复
	    // The tag must be an Integer index into mList. A later send replies to the row tapped
	    // last.
	    reply_posi=(Integer) v.getTag();
		mSendLayout.setVisibility(View.VISIBLE);
		mContentEditText.requestFocus();
		showInput();
	}
	/**
	 * xUtils binds this to the send and emoticon buttons. The emoticon button toggles the face
	 * panel between visible and gone.
	 */
	@OnClick({ R.id.send_reply, R.id.add_photo })
	public void onClicks(View view) {
		switch (view.getId()) {
		case R.id.add_photo:
			if(mllFace.getVisibility()==View.VISIBLE){
				mllFace.setVisibility(View.GONE);
			}else{
				mllFace.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_reply:
			String content = mContentEditText.getText().toString().trim();
			// The text is trimmed, so a reply of only spaces is rejected.
			if (content.equals("")) {
				Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				//type 1 话题  2 商品 3 普通商品评论4 圈子话题5拍摄任务6视频评论
			    String coment_id=mList.get(reply_posi).getComment_id();
				// Type "3" goes to reply with no image, "5" to getShitiData and "6" to
				// getPinglunData. Any other type sends nothing and leaves the bar open with its
				// text.
				String pro_id=mList.get(reply_posi).getPid();
				System.out.println("----"+coment_id+"----"+pro_id+"---"+user_id);
				String admin_id=mList.get(reply_posi).getAdmin_id();
				if(mList.get(reply_posi).getType().equals("3")){   //普通评论回复	
				     reply(content, coment_id, pro_id, null);
				}else if(mList.get(reply_posi).getType().equals("5")){  //拍视频回复视频评论
					getShitiData(coment_id,pro_id,content);
				}else if(mList.get(reply_posi).getType().equals("6")){  //视频回复视频评论
					getPinglunData(coment_id,pro_id,content);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Sends through GetDataAsyncLIU. When the BaseBean reports success, it clears the text, hides
	 * the face panel, input bar and keyboard, and shows a toast. A failed reply shows nothing.
	 */
	private void reply(String content, String comment_id, String projects_id, String img) {
		    if (!NetUtils.isConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络未连接...", Toast.LENGTH_SHORT).show();
		    } else {
		    	GetDataAsyncLIU gs=new GetDataAsyncLIU(getActivity(),new IUpdateUI() {
					
					@Override
					public void updata(Object allData) {
						if(allData==null){
							Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
						}else{
							 BaseBean bb=(BaseBean) allData;
							 if(bb.getSuccess()){
							    mContentEditText.setText("");
							    mllFace.setVisibility(View.GONE);
							    mSendLayout.setVisibility(View.GONE);
							    hideInput();
							    Toast.makeText(getActivity(), "回复成功", Toast.LENGTH_SHORT).show();
							 }
						}
						
					}
				}, true, RequestBaseMapLIU.getReply2(content,user_id,comment_id,projects_id,img));
				gs.execute(EFaceTypeLIU.URL_REPLY_TIE);
			}
		}
	/**
	 * Its keys are the prebuilt page views themselves, so isViewFromObject only compares identity.
	 */
	class myPageAdapter extends PagerAdapter {

		public int getCount() {
			return lv.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)   {
			container.removeView(lv.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lv.get(position ));
			return lv.get(position);
		}
	}	
	
	/**
	 * Opens the keyboard for mContentEditText with no flags; onClick calls it right after
	 * requesting focus.
	 */
	public void showInput() {
		InputMethodManager imm = (InputMethodManager) mContentEditText
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mContentEditText, 0);
	}

	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) mContentEditText
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Closes the keyboard through the text field's window token.
		imm.hideSoftInputFromWindow(mContentEditText
						.getWindowToken(), 0);
	}
	//普通回复
	private void getPinglunData(String huifuId,String shopId,String content){
		// Posts through GetDataAsync to URL_PINGLUN_SHOP. It treats the reply as a SuccessMsgBean
		// and shows its message on either outcome; on success it also clears and hides the input
		// the same way reply does.
		IUpdateUI iUpdateUI=new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if(allData==null){
					LogToast.toast(getActivity(), "网络不给力,自动加载中···");
				}else{
					mHuifuBean= (SuccessMsgBean) allData;
					if(!mHuifuBean.isSuccess()){
						LogToast.toast(getActivity(), mHuifuBean.getMsg());
					}else{
						mContentEditText.setText("");
						mllFace.setVisibility(View.GONE);
						mSendLayout.setVisibility(View.GONE);
						hideInput();
						LogToast.toast(getActivity(), mHuifuBean.getMsg());
					}
				}
			}
		};
		GetDataAsync mTaskAsync=new GetDataAsync(getActivity(), iUpdateUI, false, 
				RequestBaseMap.getHuifuData(UserInfoUtils.getUser(getActivity()),huifuId,shopId,content,""));
		mTaskAsync.doThread(EFaceType.URL_PINGLUN_SHOP);
	}
	//试题回复
	private void getShitiData(String huifuId,String shopId,String content){
		// The same as getPinglunData, with the same parameter map, but posted to
		// URL_SHITI_PINGLUN_SHOP.
		IUpdateUI iUpdateUI=new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if(allData==null){
					LogToast.toast(getActivity(), "网络不给力,自动加载中···");
				}else{
					mHuifuBean= (SuccessMsgBean) allData;
					if(!mHuifuBean.isSuccess()){
						LogToast.toast(getActivity(), mHuifuBean.getMsg());
					}else{
						mContentEditText.setText("");
						mllFace.setVisibility(View.GONE);
						mSendLayout.setVisibility(View.GONE);
						hideInput();
						LogToast.toast(getActivity(), mHuifuBean.getMsg());
					}
				}
			}
		};
		GetDataAsync mTaskAsync=new GetDataAsync(getActivity(), iUpdateUI, false, 
				RequestBaseMap.getHuifuData(UserInfoUtils.getUser(getActivity()),huifuId,shopId,content,""));
		mTaskAsync.doThread(EFaceType.URL_SHITI_PINGLUN_SHOP);
	}
}
