package com.solnelor.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.activity.square.WaiMaiInfoActivity;
import com.solnelor.bean.CommentMessageBean;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.http.url.UrlConstants;
import com.solnelor.utils.time.TimeDateUtils;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The warning is suppressed because the two-argument constructor passes in the tab buttons whose
 * labels this fragment rewrites.
 */
@SuppressLint("ValidFragment")
public class SystemFragment extends Fragment {
	@ViewInject(R.id.system_list)
	private ListView mListView;
	private List<CommentMessageBean.CommentMessage.ListData> mList;
	private CommonAdapter<CommentMessageBean.CommentMessage.ListData> mAdapter;
	private String user_id = "";
	private RadioButton mButton;
	private RadioButton mButton2;
	private Intent mIntent;
	
	/**
	 * This no-argument constructor, which the system uses when it recreates the fragment, leaves
	 * mButton and mButton2 null; onActivityCreated then looks them up in the host screen.
	 */
	public SystemFragment() {
		
	}
	
	public SystemFragment(RadioButton button, RadioButton button2) {
		mButton = button;
		mButton2 = button2;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system, container, false);
		ViewUtils.inject(this, view);
		user_id = UserInfoUtils.getUser(getActivity());
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mButton == null) {// recreated by the system through the no-argument constructor
			mButton = (RadioButton) getActivity().findViewById(R.id.main_tab_text);
			mButton2 = (RadioButton) getActivity().findViewById(R.id.main_tab_ptoto);
		}
		// The list starts empty and is replaced by the list in the response, not appended to.
		mList = new ArrayList<CommentMessageBean.CommentMessage.ListData>();
		loadData();
	}
	
	private void loadData() {
		if (!NetUtils.isConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络未连接...", Toast.LENGTH_SHORT).show();
		} else {
			GetDataAsyncLIU gs = new GetDataAsyncLIU(getActivity(), new IUpdateUI() {
				
				@Override
				public void updata(Object allData) {
					if (allData == null) {
						Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
						
					} else {
						CommentMessageBean bean = (CommentMessageBean) allData;
						mList = bean.getData().get(0).getList();
						// SYSTEM_COUNT is shared through UrlConstants. onStop sets it back to 0.
						UrlConstants.SYSTEM_COUNT = bean.getData().get(0).getCount();
						
						// A count of zero shows the bare label with no "(0)".
						if (bean.getData().get(0).getCount() == 0) {
							mButton.setText("系统通知");
						} else {
							mButton.setText("系统通知(" + bean.getData().get(0).getCount() + ")");
						}
						
					// The received-comment count is the shared total minus the system count. For
					// example, a total of 7 and a system count of 3 gives "收到的评论(4)".
					int receive = UrlConstants.TOTAL_COUNT - bean.getData().get(0).getCount();
						
						if (receive == 0) {
							mButton2.setText("收到的评论");
						} else {
							mButton2.setText("收到的评论(" + receive + ")");
						}
						
						setAdapter();
					}
				}
			}, true, RequestBaseMapLIU.getMessage(user_id, "1"));
			gs.execute(EFaceTypeLIU.URL_MY_MESSAGE);
		}
	}
	
	private void setAdapter() {
		// A new adapter is built on every load, over whatever mList holds at that moment.
		mAdapter = new CommonAdapter<CommentMessageBean.CommentMessage.ListData>(getActivity(), mList, R.layout.item_system_noti) {
			
			@Override
			public void convert(ViewHolder helper, CommentMessageBean.CommentMessage.ListData item) {
				helper.setText(R.id.system_title, "系统通知");
				helper.setText(R.id.system_time, TimeDateUtils.getStrTime(item.getCreated()));
				helper.setText(R.id.system_content, item.getContent());
				helper.setText(R.id.system_tv, item.getContent());
				TextView tv = (TextView) helper.getView(R.id.system_tv);
				tv.setText("《" + item.getFcontent() + "》");
				tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
		};
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The type string from the server is parsed to an int. Type 3 opens a post, 5
				// opens WaiMaiInfoActivity and 6 opens a shop. Type 4 and any other value do
				// nothing.
				int type = Integer.parseInt(mList.get(position).getType());
				switch (type) {
				case 3:
					mIntent = new Intent(getActivity(), TieDetailActivity.class);
					mIntent.putExtra("pro_id", mList.get(position).getPid());
					startActivity(mIntent);
					break;
				case 4:
					
					break;
				case 5:
					mIntent = new Intent(getActivity(), WaiMaiInfoActivity.class);
					mIntent.putExtra("id", mList.get(position).getPid());
					mIntent.putExtra("canshu", mList.get(position).getCate_id());
					mIntent.putExtra("indexs", mList.get(position).getContent());
					mIntent.putExtra("index", mList.get(position).getContent());
					startActivity(mIntent);
					
					break;
				case 6:
					// The fully qualified name is needed because this package has its own
					// ShopDetailsActivity, which is a different screen.
					mIntent = new Intent(getActivity(), com.solnelor.activity.peripheral_services.ShopDetailsActivity.class);
					mIntent.putExtra("id", mList.get(position).getPid());
					startActivity(mIntent);
					break;
				}
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leaving the fragment clears the system badge and the shared count, so the next load
		// starts from the server's value.
		mButton.setText("系统通知");
		UrlConstants.SYSTEM_COUNT = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must be the same here and in onPageEnd so that the two calls pair up.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
