/*
 * Lists the signed-in user's shop items and routes each tap to a preview or detail screen. Each
 * onResume calls getNetData, which stores the response in mBean and passes its data to showData.
 * showData builds a new adapter and a new click listener that both capture the same list. A null
 * response schedules another getNetData call, while an unsuccessful one only shows the server
 * message.
 */
package com.solnelor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.square.CreateGoodsFenLeiActivity;
import com.solnelor.activity.square.MyGoodsPreviewActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.MyShopBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_shop_layout)
public class MyShopActivity extends BaseActivity {

    @ViewInject(R.id.shop_listview)
    private ListView mListView;
    @ViewInject(R.id.zgq_title_text)
    private TextView mTextTitle;
    /**
     * Shared by the new-item button and the row clicks; each click assigns it just before starting
     * the activity.
     */
    private Intent mIntent;
    private CommonAdapter<MyShopBean.Data> mAdapter;
    /**
     * Holds the last response, failed ones included.
     */
    private MyShopBean mBean;// 存全局变量

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }

    private void initView() {
        mTextTitle.setText("我的店铺");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading on resume means an item made through tv_new_shop appears once the user comes
        // back to this screen.
        getNetData();
    }

    @OnClick({R.id.zgq_title_back_btn, R.id.tv_new_shop})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.zgq_title_back_btn:
                finish();
                break;
            case R.id.tv_new_shop:
                // Opens the item creation flow; the list refreshes from onResume when the user
                // returns.
                mIntent = new Intent(MyShopActivity.this, CreateGoodsFenLeiActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    private void getNetData() {
        IUpdateUI ui = new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                if (allData == null) {
                    // A null result retries after 3 s while the screen is open, so this repeats
                    // until some response arrives.
                    LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
                    reloadLater(new Runnable() { @Override public void run() { getNetData(); } });
                } else {
                    mBean = (MyShopBean) allData;
                    if (!mBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mBean.getMsg());
                    } else {
                        // A null or empty list still goes to showData as an empty list, so rows
                        // removed on the server also disappear here.
                        if (mBean.getData() != null && !mBean.getData().isEmpty()) {
                            showData(mBean.getData());
                        } else {
                            showData(new ArrayList<MyShopBean.Data>());
                        }
                    }
                }
            }
        };
        // The user id is built with the same parameter helper the order screen uses, but it is
        // sent to URL_MY_SHOP.
        GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap
                .getMyOrderData(UserInfoUtils.getUser(this)));
        async.doThread(EFaceType.URL_MY_SHOP);
    }

    /**
     * The list is final so that the click listener created below can read the same rows the
     * adapter draws.
     */
    private void showData(final List<MyShopBean.Data> list) {
        mAdapter = new CommonAdapter<MyShopBean.Data>(this, list, R.layout.item_my_shop_layout) {
            @Override
            public void convert(ViewHolder helper, final MyShopBean.Data item) {
                helper.setText(R.id.item_shop_name, item.getTitle());
                // Both dates are formatted through Utils.getTimeToDayhmd and shown after fixed
                // labels.
                helper.setText(R.id.item_shop_create_time, "创建时间：" + Utils.getTimeToDayhmd(item
                        .getCreated()));
                helper.setText(R.id.item_shop_update_time, "修改时间：" + Utils.getTimeToDayhmd(item
                        .getUpdated()));
            }
        };
        mListView.setAdapter(mAdapter);
        // A new listener is set on each load, so taps always index the list that was most recently
        // shown.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "5" opens MyGoodsPreviewActivity; every other type opens
                // ShopDetailsActivity. Both receive the row's id under the key id.
                if (list.get(position).getType().equals("5")) {
                    mIntent = new Intent(getApplicationContext(), MyGoodsPreviewActivity.class);
                    // Read from the shown list: a later failed reload replaces mBean but keeps
                    // these rows.
                    mIntent.putExtra("id", (list.get(position).getId()));
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getApplicationContext(), ShopDetailsActivity.class);
                    mIntent.putExtra("id", (list.get(position).getId()));
                    startActivity(mIntent);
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
