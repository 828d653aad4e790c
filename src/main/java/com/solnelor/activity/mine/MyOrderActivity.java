/*
 * Lists the signed-in user's orders and lets each row cancel or delete its order. onCreate calls
 * getNetData once, and its callback hands the order list to showData, which builds a new
 * OrderAdapter. Each row's action button calls getCancelData or getDeleteData, depending on the
 * order status. A successful cancel or delete calls getNetData again so the list is redrawn from
 * the server. All three requests share one pattern: a null result means a network failure, an
 * unsuccessful bean shows its message, and only success changes the screen.
 */
package com.solnelor.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.OrderBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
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

@ContentView(R.layout.activity_my_order_layout)
public class MyOrderActivity extends BaseActivity {

    @ViewInject(R.id.order_listview)
    private ListView mListView;
    @ViewInject(R.id.zgq_title_text)
    private TextView mTextTitle;
    /**
     * Replaced, not updated, on every list load.
     */
    private OrderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
        getNetData();
    }

    private void initView() {
        mTextTitle.setText("我的订单");
    }

    @OnClick({R.id.zgq_title_back_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.zgq_title_back_btn:
                finish();
                break;
        }
    }

    /**
     * 获取我的订单列表数据
     */
    private void getNetData() {
        IUpdateUI ui = new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                // A null result means the request failed; the current rows stay on screen.
                if (allData == null) {
                    LogToast.toast(getApplicationContext(), "网络不给力");
                } else {
                    OrderBean mListBean = (OrderBean) allData;
                    // The server rejected the request; its own message is shown and the list is
                    // left as is.
                    if (!mListBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mListBean.getMsg());
                    } else {
                        // A null or empty list still reaches showData as an empty list. So a
                        // reload after deleting the last order clears the old rows instead of
                        // leaving them visible.
                        if (mListBean.getData() != null && !mListBean.getData().isEmpty()) {
                            showData(mListBean.getData());
                        } else {
                            showData(new ArrayList<OrderBean.Data>());
                        }
                    }
                }
            }
        };
        // The request carries only the current user's id; its response arrives in the ui callback
        // above.
        GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap
                .getMyOrderData(UserInfoUtils.getUser(this)));
        async.doThread(EFaceType.URL_MY_ORDER);
    }

    /**
     * 获取取消订单数据
     */
    private void getCancelData(String id) {

        IUpdateUI ui = new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                if (allData == null) {
                    LogToast.toast(getApplicationContext(), "网络不给力");
                } else {
                    SuccessMsgBean mBean = (SuccessMsgBean) allData;
                    if (!mBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mBean.getMsg());
                    } else {
                        // On success the server message is shown, then the whole list is fetched
                        // again so the row shows its new status.
                        LogToast.toast(getApplicationContext(), mBean.getMsg());
                        getNetData();
                    }
                }
            }
        };
        // Sends the user id and order id; the endpoint passed to doThread is what separates this
        // request from the delete request, whose parameters come from the same builder.
        GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap
                .getDeleteOrderData(UserInfoUtils.getUser(this), id));
        async.doThread(EFaceType.URL_CANCEL_ORDER);
    }

    /**
     * 获取删除订单数据
     */
    private void getDeleteData(String id) {

        IUpdateUI ui = new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                if (allData == null) {
                    LogToast.toast(getApplicationContext(), "网络不给力");
                } else {
                    SuccessMsgBean mBean = (SuccessMsgBean) allData;
                    if (!mBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mBean.getMsg());
                    } else {
                        LogToast.toast(getApplicationContext(), mBean.getMsg());
                        // Same reload-after-success step as the cancel path, so a deleted order
                        // disappears from the list.
                        getNetData();
                    }
                }
            }
        };
        GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap
                .getDeleteOrderData(UserInfoUtils.getUser(this), id));
        async.doThread(EFaceType.URL_DELETE_ORDER);
    }

    /**
     * Swaps in a fresh adapter over the given list; an empty list leaves the ListView with no
     * rows.
     */
    private void showData(List<OrderBean.Data> list) {
        mAdapter = new OrderAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inner class so row buttons can call the activity's cancel and delete requests directly.
     */
    public class OrderAdapter extends BaseAdapter {

        private Context mContext;
        private List<OrderBean.Data> mList;

        public OrderAdapter(Context context, List<OrderBean.Data> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            // Backed by the list given at construction; nothing in this class modifies it
            // afterwards.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position stands in for one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrderBean.Data data = mList.get(position);
            // A fresh row is inflated on every call without reusing convertView, so no text or
            // click listener from an earlier position can carry over.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_layout, null);
            TextView tvTime = (TextView) view.findViewById(R.id.item_order_tv_time);
            TextView tvTitle = (TextView) view.findViewById(R.id.item_order_tv_title);
            TextView tvNum = (TextView) view.findViewById(R.id.item_order_tv_num);
            TextView tvStatus = (TextView) view.findViewById(R.id.item_order_tv_zhuangtai);
            TextView tvType = (TextView) view.findViewById(R.id.item_order_type);
            
			tvTime.setText("下单时间：" + Utils.getTimeToDay(data.getCreated()));
			tvTitle.setText(data.getTitle());
			// For a total of 3 the row shows X3.
			tvNum.setText("X" + data.getTotal_num());
			// Sets both the status label and the action button's text from the same status code.
			orderType(data.getStatus(), tvStatus, tvType);
			
            tvType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status "1" (未发货) cancels; every other status deletes. For example,
                    // status "3" shows 已取消 with the label 删除订单, and a click sends the delete
                    // request.
                    if (data.getStatus().equals("1")) {
                        getCancelData(data.getId());
                    } else {
                        getDeleteData(data.getId());
                    }
                }
            });
            return view;
        }

        /**
         * Maps status codes "1" through "5" to a status label and an action label. Any other code
         * leaves both views as they were inflated, while the click handler still treats that row
         * as a delete.
         */
        private void orderType(String type, TextView tvStatus, TextView tvType) {
            if (type.equals("1")) {
                tvStatus.setText("未发货");
                tvType.setText("取消订单");
            } else if (type.equals("2")) {
                tvStatus.setText("已发货");
                tvType.setText("删除订单");
            } else if (type.equals("3")) {
                tvStatus.setText("已取消");
                tvType.setText("删除订单");
            } else if (type.equals("4")) {
                tvStatus.setText("已作废");
                tvType.setText("删除订单");
            } else if (type.equals("5")) {
                tvStatus.setText("已完成");
                tvType.setText("删除订单");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
