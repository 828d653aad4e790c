/*
 * Shows the user's saved shipping addresses from a server request and hands a choice back to the
 * calling screen. Each onResume reloads the list through initHttp, whose callback records status-2
 * ids in mTypeId (only until one is found) and mTypeId2 (on every load), then rebuilds the adapter
 * over the new list. Tapping a row returns result 13 with that row's id, while the footer button
 * and each row's edit control open AddDressActivity in add or edit mode. The title back button
 * returns result 14 with an mSize extra worked out from the list, mTypeId, mTypeId2 and the mId
 * passed in.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.DressListBean;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：收货地址界面
 */
@ContentView(R.layout.activity_receipt_dress)
public class ReceiptDressActivity extends BaseActivity {
	
	@ViewInject(R.id.receipt_dress_listview)
	private ListView mListView;
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	/**
	 * Recreated on every successful load by setCommonAdapter, so the list view is bound to the
	 * newest mReceiptList.
	 */
	private CommonAdapter<DressListBean.DressListData> mReceiptCommonAdapter = null;
	/**
	 * Replaced, not refilled, by each successful load; the row click and edit listeners read it at
	 * click time.
	 */
	private List<DressListBean.DressListData> mReceiptList = new ArrayList<DressListBean.DressListData>();
	private View mView;
	private Context mContext;
	private Button mAddDressBtn;
	/**
	 * Row count from the latest successful load, sent back as mSize by the back button in some
	 * cases.
	 */
	private int mSize=0;
	/**
	 * Address id the caller passed as the mId extra, 0 when absent; the back button checks whether
	 * it is still listed.
	 */
	private int mId=0;
	/**
	 * Id of the last status-2 row in the first load that had one; it stays 0 until then and is not
	 * changed afterwards.
	 */
	private int mTypeId =0;
	/**
	 * Id of the last status-2 row in the latest load; it is never reset, so a load with no
	 * status-2 row keeps the previous value.
	 */
	private int mTypeId2 =0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
	}
	

    
	@Override
	protected void onResume() {
		 super.onResume();
		MobclickAgent.onResume(this);
		// Loading here rather than in onCreate refreshes the list each time the screen returns
		// from AddDressActivity.
		initHttp();
	}
	private void initView(){
		mTitle.setText("收货地址");
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_receiptdress_footer,null);
		mAddDressBtn = (Button) mView.findViewById(R.id.item_receipterdress_adddress);
		mAddDressBtn.setOnClickListener(new addDress());
		// The footer is added before any adapter exists, because ListView on older Android
		// versions rejects addFooterView once an adapter is set.
		mListView.addFooterView(mView);
		mId=getIntent().getIntExtra("mId", 0);
	}
	//添加地址的点击事件
	class addDress implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,AddDressActivity.class);
			// add is 1 for a new address and 2 for editing; add mode sends a blank updateid.
			intent.putExtra("add","1");
			intent.putExtra("updateid","");
			startActivity(intent);
		}
		
	}
	private void initHttp() {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this,
				new IUpdateUI() {
					@Override
					public void updata(Object allData) {
						// A null result is treated as a network failure.
						if(allData==null){
							toast("网络不给力");
						}else{
							if(!(allData instanceof DressListBean)){
								toast("获取数据格式不对");
								return;
							}
							DressListBean mDressListBean = (DressListBean) allData;
							if(mDressListBean!=null && mDressListBean.getSuccess()){
								mReceiptList = mDressListBean.getData();
								// Example: a first load with ids 5 and 8 and statuses 1 and 2 sets
								// both ids to 8; if a later load shows id 5 with status 2, only
								// mTypeId2 moves to 5.
								if(mTypeId==0){
							    	for(int i=0;i<mReceiptList.size();i++){
								    	if(mReceiptList.get(i).getStatus()==2){
								    		mTypeId=mReceiptList.get(i).getId();
								    	}
								    }
								}
								    for(int i=0;i<mReceiptList.size();i++){
								    	if(mReceiptList.get(i).getStatus()==2){
								    		mTypeId2=mReceiptList.get(i).getId();
								    	}
								    }
								mSize=mReceiptList.size();
							    log("mSize"+mSize);
								setCommonAdapter();
							}else{
								toast("获取数据失败");
							}
						}
					}
				}, false, RequestBaseMapFENG.getDressList(UserInfoUtils.getUser(mContext)));
		gs.doThread(EFaceTypeFENG.URL_GET_DRESSLIST);
	}

	private void setCommonAdapter() {
		mReceiptCommonAdapter = new CommonAdapter<DressListBean.DressListData>(this,
				mReceiptList, R.layout.item_receipt_dress) {
			@Override
			public void convert(ViewHolder helper, DressListBean.DressListData item) {
				helper.setText(R.id.item_receipt_name, item.getName());
				helper.setText(R.id.item_receipt_mobile, item.getMobile());
				helper.setText(R.id.item_receipt_dress,item.getAddress());
				// The row position is captured when the row is bound and looked up in mReceiptList
				// only when the edit control is clicked.
				helper.getConvertView().findViewById(R.id.item_receipt_bianji).setOnClickListener(new onClickListener(helper.getPosition()));
			}
		};
		mListView.setAdapter(mReceiptCommonAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent();
				// The footer row around the add button holds no address.
				if (position >= mReceiptList.size()) {
					return;
				}
				intent.putExtra("mId", mReceiptList.get(position).getId());
				log("mId1"+mReceiptList.get(position).getId());
				// Result code 13 carries the chosen address id in the mId extra.
				setResult(13, intent);   
				finish();
				
			}
		});
	}
	
	/**
	 * Opens AddDressActivity in edit mode, prefilled with the bound row's id, name, mobile and
	 * address.
	 */
	class onClickListener implements View.OnClickListener{
		
		int position =0;
		onClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,AddDressActivity.class);
			intent.putExtra("add","2");
			intent.putExtra("updateid",mReceiptList.get(position).getId()+"");
			intent.putExtra("name", mReceiptList.get(position).getName());
			intent.putExtra("mobile", mReceiptList.get(position).getMobile());
			intent.putExtra("dress", mReceiptList.get(position).getAddress());
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.fml_title_back_btn)
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			Intent intent = new Intent();
			 if (mReceiptList.size()==0) {//返回时如果地址为0来添加地址
				 intent.putExtra("mSize", 0);
				 setResult(14, intent);
				 finish();
			 }else {
				 if (mTypeId==mTypeId2) {//如果初始进入状态的默认地址与最后返回时的默认收货地址相等
					    log("返回--mId"+mId+"  mSize"+mSize);
						// The loaded count is reported only when the address passed in as mId is
						// still listed; otherwise mSize is 0.
						for(int i=0;i<mReceiptList.size();i++){
						    	if(mId==mReceiptList.get(i).getId()){
						    		log("mSize");
						    		intent.putExtra("mSize", mSize);
									setResult(14, intent);
									finish();
						    		return;
						    	}
						}
						intent.putExtra("mSize", 0);
						log("0");
						setResult(14, intent);
	           			finish();
				}else{
					boolean mismatchSeen = false;
					for(int i=0;i<mReceiptList.size();i++){//如果初始进入状态的默认地址与最后返回时的默认收货地址不相等，同时在当前地址列表存在，则直接使用默认地址,否则不适用地址
				    	// Example: with mTypeId 8 and rows 5 and 8, the second row matches and
				    	// mSize 0 is returned.
				    	if(mTypeId==mReceiptList.get(i).getId()){
				    		 intent.putExtra("mSize", 0);
				  			 setResult(14, intent);
				             finish();
				             return;
				    	}else{
				    	     mismatchSeen=true;
				    	}
				    }
					// mismatchSeen is set by any row whose id differs from mTypeId, so a list that
					// lacks mTypeId also reports mSize 0.
					if(mismatchSeen==true){
	           			 intent.putExtra("mSize", 0);
			  			 setResult(14, intent);
			             finish();
			             return;
				    }
		           intent.putExtra("mSize", mSize);
				   setResult(14, intent);
				   finish();
				}
			 }
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
	    // Pairs with MobclickAgent.onResume so the analytics library can time this screen.
	    MobclickAgent.onPause(this);
	}
}
