/*
 * Shows one shop's details, fetched by the id passed in the launching intent, and lets the user
 * call the shop, rate it or mark it as a favourite. onCreate reads the id and starts the details
 * request. Its callback fills the titles, address, phone, counters and favourite icon, and keeps
 * the response in mDetailsBean for the phone button. The favourite and call-count requests each
 * use the same asynchronous request helper with their own callback. A successful call-count update
 * fetches the details again. The static ZgqFinalUtils.EVALUATION flag is set before a signed-out
 * user is sent to login, and onResume uses it to reload once.
 */
package com.solnelor.activity.peripheral_services;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.ShopDetailsBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

@ContentView(R.layout.activity_shop_details_layout)
public class ShopDetailsActivity extends BaseActivity {

    
    /**
     * Shop id from the intent extra "id", or null if the extra is absent. It goes into every
     * details and favourite request and is passed on to the rating screen.
     */
    private String mShopId;
    /**
     * Last details response. The phone button reads its first data entry.
     */
    private ShopDetailsBean mDetailsBean;
    
    @ViewInject(R.id.preview_iv)
    private ImageView mImage;
    @ViewInject(R.id.preview_tv_address)
    private TextView mAddress;
    @ViewInject(R.id.preview_tv_details)
    private TextView mMsg;
    @ViewInject(R.id.preview_tv_phone)
    private TextView mPhone;
    @ViewInject(R.id.preview_tv_num)
    private TextView mCount;
    
    /**
     * Bar title, cut to 8 characters when the details arrive, while mTitle is cut to 13.
     */
    @ViewInject(R.id.zgq_title_text)
    private TextView mTextTitle;
    @ViewInject(R.id.shop_details_tv_title)
    private TextView mTitle;
    
    @ViewInject(R.id.shop_details_ib_collect)
    private ImageButton mIbCollect;
    
    private Intent mIntent;
    /**
     * Favourite state as the last details load reported it ("0" means not a favourite), then
     * flipped locally on each successful toggle. It picks which icon the button shows.
     */
    private boolean mCollect;
    private SuccessMsgBean mCollectBean;
    private Dialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getNetData();
    }
    
    /**
     * 初始化组件
     */
    private void initView(){
        // Blank until the details arrive and set the shop title.
        mTextTitle.setText("");
        mShopId = getIntent().getStringExtra("id");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads only when a login was started from this screen by the rating or favourite button
        // and a user now exists, so an ordinary resume does not refetch. The flag is cleared
        // afterwards so the reload happens once.
        if(ZgqFinalUtils.EVALUATION && !TextUtils.isEmpty(UserInfoUtils.getUser(this))){
            //评价
            getNetData();
            ZgqFinalUtils.EVALUATION = false;
        }
    }
    
    @OnClick({R.id.zgq_title_back_btn,
            R.id.shop_details_rl_map,R.id.shop_details_rl_phone,R.id.shop_details_rl_pingjia,
            R.id.shop_details_ib_collect})
    private void onClick(View v){
        switch (v.getId()) {
        case R.id.zgq_title_back_btn:
            //返回
            finish();
            break;
            
        case R.id.shop_details_rl_map:
            //地图
            finish();
            break;
            
        case R.id.shop_details_rl_phone:
            //电话验证
            // Nothing to call until the details have loaded.
            if(mDetailsBean == null || mDetailsBean.getData() == null || mDetailsBean.getData().isEmpty()){
                break;
            }
            // Both the number and the entry id come from the first data entry. The id is what the
            // call-count request reports.
            if(!TextUtils.isEmpty(mDetailsBean.getData().get(0).getPhone())){
                dialogCallphone(mDetailsBean.getData().get(0).getPhone(),mDetailsBean.getData().get(0).getId()); 
            }else{
                LogToast.toast(getApplicationContext(), "暂无手机号");
            }
            break;
            
        case R.id.shop_details_rl_pingjia:
            //评价
            if(TextUtils.isEmpty(UserInfoUtils.getUser(this))){
                //未登陆
                ZgqFinalUtils.EVALUATION = true;
                mIntent(LoginActivity.class);
            }else{
                Intent intent = new Intent(this,EvaluationShopActivity.class);
                intent.putExtra("id", mShopId);
                startActivity(intent);
            }
            break;
            
        case R.id.shop_details_ib_collect:
            //收藏
            if(TextUtils.isEmpty(UserInfoUtils.getUser(this))){
                //未登陆
                ZgqFinalUtils.EVALUATION = true;
                mIntent(LoginActivity.class);
            }else{
                getCollectData();
            }
            break;
            

        default:
            break;
        }
    }
    
    /**
     * 获取网络数据
     */
    private void getNetData(){
        IUpdateUI iUpdateUI=new IUpdateUI() {
            
            @Override
            public void updata(Object allData) {
                // A null result shows a toast and sends the same request again after 3 seconds
                // while the screen is open.
                if (allData == null ) {
                    LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
                    reloadLater(new Runnable() {
                        @Override
                        public void run() {
                            getNetData();
                        }
                    });
                }else {
                    // Stored before the success check, so an unsuccessful response also replaces
                    // what the phone button reads.
                    mDetailsBean=(ShopDetailsBean) allData;
                    if (!mDetailsBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mDetailsBean.getMsg());
                    }else {
                        //数据处理
                        if(mDetailsBean.getData() == null || mDetailsBean.getData().isEmpty()){
                            return;
                        }
                        // Only the first entry is shown, and the empty check above guarantees it
                        // exists.
                        ShopDetailsBean.Data mDataBean = mDetailsBean.getData().get(0);
                        if(!TextUtils.isEmpty(mDataBean.getImg())){
                            ImageLoad.loadImage(mImage, mDataBean.getImg(), getApplicationContext());
                            Utils.setImageView(ShopDetailsActivity.this, mImage, 3, 2);
                        }
                        mTextTitle.setText(mDataBean.getTitle());
                        mAddress.setText(mDataBean.getAddress());
                        mMsg.setText(mDataBean.getContent());
                        // A phone value P with num 4 shows as "P（拨打4次）". The count comes from the
                        // server, which is why getAddCallData reloads after a call.
                        mPhone.setText(mDataBean.getPhone()+"（拨打"+mDataBean.getNum()+"次）");
                        mCount.setText("("+mDataBean.getCount()+")");
                        // Any value other than "0" counts as a favourite. Every reload resets
                        // mCollect to the server's value.
                        if(mDataBean.getShoucang().equals("0")){
                            mCollect = false;
                            mIbCollect.setImageResource(R.drawable.shop_collect_icon);
                        }else{
                            mCollect = true;
                            mIbCollect.setImageResource(R.drawable.shop_collect_icon_true);
                        }
                        // A 20-character title shows its first 13 characters plus "..." here. A
                        // title of exactly 13 characters stays whole.
                        if(mDataBean.getTitle().length()>13){
                            mTitle.setText(mDataBean.getTitle().substring(0, 13)+"...");
                        }else{
                            mTitle.setText(mDataBean.getTitle());
                        }
                        // The same 20-character title shows its first 8 characters plus "..." in
                        // the bar. This overwrites the full title set a few lines above.
                        if(mDataBean.getTitle().length()>8){
                            mTextTitle.setText(mDataBean.getTitle().substring(0, 8)+"...");
                        }else{
                            mTextTitle.setText(mDataBean.getTitle());
                        }
                    }
                }
            }
        };
        // The request carries the current user string with the shop id, so the favourite flag in
        // the reply matches that user.
        GetDataAsync asyncsetTask=new GetDataAsync(this, iUpdateUI, false,RequestBaseMap.getShopDetailsData(UserInfoUtils.getUser(this), mShopId));
        asyncsetTask.doThread(EFaceType.URL_SHOP_DETAILS);
    }
    
    /**
     * 商家收藏
     */
    private void getCollectData(){
        IUpdateUI iUpdateUI=new IUpdateUI() {
            
            @Override
            public void updata(Object allData) {
                if (allData == null ) {
                    LogToast.toast(getApplicationContext(), "网络不给力");
                }else {
                    // The toggle reply carries no new state. The icon is flipped from mCollect, so
                    // it relies on mCollect matching the server from the last details load.
                    mCollectBean=(SuccessMsgBean) allData;
                    if (!mCollectBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mCollectBean.getMsg());
                    }else {
                        // If mCollect was true, a successful toggle sets it to false and shows the
                        // plain icon. If it was false, it becomes true with the filled icon.
                        if(mCollect){
                            mCollect = false;
                            mIbCollect.setImageResource(R.drawable.shop_collect_icon);
                        }else{
                            mCollect = true;
                            mIbCollect.setImageResource(R.drawable.shop_collect_icon_true);
                        }
                        LogToast.toast(getApplicationContext(), mCollectBean.getMsg());
                    }
                }
            }
        };
        GetDataAsync asyncsetTask=new GetDataAsync(this, iUpdateUI, false,RequestBaseMap.getShopCollectData(UserInfoUtils.getUser(this), mShopId));
        asyncsetTask.doThread(EFaceType.URL_SHOP_COLLECT);
    }
    
    /**
     * 更新电话拨打情况
     */
    private void getAddCallData(final String id){
        IUpdateUI iUpdateUI=new IUpdateUI() {
            
            @Override
            public void updata(Object allData) {
                if (allData == null ) {
                    LogToast.toast(getApplicationContext(), "网络不给力");
                }else {
                    SuccessMsgBean mAddBean=(SuccessMsgBean) allData;
                    if (!mAddBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mAddBean.getMsg());
                    }else {
                        getNetData();
                    }
                }
            }
        };
        GetDataAsync asyncsetTask=new GetDataAsync(this, iUpdateUI, false,RequestBaseMap.getAddCallData(id));
        asyncsetTask.doThread(EFaceType.URL_ADD_CALL);
    }
    
    /**
     * dialog call phone
     */
    private void dialogCallphone(final String mobile,final String id){
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_call_phone_layout, null);
        TextView textPhone=(TextView) view.findViewById(R.id.dialog_tv_mobile);
        TextView textCancel=(TextView) view.findViewById(R.id.dialog_tv_cancel);
        TextView textCall=(TextView) view.findViewById(R.id.dialog_tv_call);
        textPhone.setText("电话："+mobile);
        
        // A new dialog is built on each tap and kept in mDialog, so both button listeners can
        // dismiss it.
        mDialog=new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.show();
        Utils.setDialogCallPhone(mDialog,this);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        textCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                TelephonyManager mTelephonyManagerCall = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
                // Any SIM state other than ready, such as absent or locked, blocks both the
                // call-count report and the dialler.
                if(mTelephonyManagerCall.getSimState() != TelephonyManager.SIM_STATE_READY){
                    LogToast.toast(getApplicationContext(), "请确认sim卡是否插入或者sim卡暂时不可用");   
                }else{
                    // The call is counted before the dialler opens, whether or not the user then
                    // places it. ACTION_DIAL only fills in the number and does not start the call.
                    getAddCallData(id);
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    Uri data=Uri.parse("tel:"+mobile);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
