/*
 * Shows the signed-in user's liked posts in a list and opens a post's detail screen when a row is
 * tapped. onCreate reads the user id and registers the row listener. Each onResume checks
 * connectivity and, if connected, requests the favorites for that id. The response callback
 * replaces mList and builds a new adapter over it. Because the adapter and onItemClick both read
 * mList, a tapped position always indexes the same entry the row was drawn from.
 */
package com.solnelor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.MyFavoriteBean;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.time.TimeDateUtils;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢
 */
@ContentView(R.layout.activity_my_favorite)
public class MyFavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.back)
    private ImageView mBackView;
    @ViewInject(R.id.favorite_list)
    private ListView mListView;
    @ViewInject(R.id.title)
    private TextView mTitleView;


    /**
     * Built anew on each successful load rather than updated in place.
     */
    private CommonAdapter<MyFavoriteBean.FavoriteBean> mAdapter;
    /**
     * Starts empty and is replaced by the server's list on each successful load; onItemClick
     * indexes it by row position, so it must stay the list the current adapter was built from.
     */
    private List<MyFavoriteBean.FavoriteBean> mList;

    private String user_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("我的喜欢");

        mList = new ArrayList<>();
        // Read once here and sent as the request parameter on every later loadData call.
        user_id = UserInfoUtils.getUser(this);

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, for example after leaving a post's detail screen.
        loadData();
    }


    private void loadData() {

        // With no connection the request is skipped and the list keeps whatever it showed before.
        if(!NetUtils.isConnected(this)){
            toast("网络未连接...");
            return;
        }else{

            GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI() {
                @Override
                public void updata(Object allData) {
                    // A null result is treated as a failed request; mList and the adapter are left
                    // unchanged.
                    if(allData == null) {
                        toast("网络不给力");
                    } else {
                        MyFavoriteBean bean = (MyFavoriteBean) allData;
                        mList = bean.getData();
                        setAdapter();
                    }

                }
            },true, RequestBaseMapLIU.getUserID(user_id));

            gs.execute(EFaceTypeLIU.URL_MY_FAVORITE);
        }


    }


    private void setAdapter(){
        mAdapter = new CommonAdapter<MyFavoriteBean.FavoriteBean>(this, mList, R.layout.item_favorite) {
            @Override
            public void convert(ViewHolder helper, MyFavoriteBean.FavoriteBean item) {
                // Only the first project of each favorite is shown, so every item needs at least
                // one project.
                MyFavoriteBean.FavoriteBean.Favorite favorite = item.getProjects().get(0);
                helper.setText(R.id.favorite_title, favorite.getTitle());

                // An empty created string shows a blank time instead of being passed to the
                // formatter.
                if(!favorite.getCreated().equals("")){
                    helper.setText(R.id.favorite_time, TimeDateUtils.getStrDayTime(favorite.getCreated()));
                }else{
                    helper.setText(R.id.favorite_time, "");
                }

                helper.setText(R.id.favorite_num, item.getNum());
                helper.setText(R.id.favorite_name, favorite.getUser_name());
                helper.setImageByUrl(R.id.favorite_image, favorite.getImg(), MyFavoriteActivity.this);
            }
        };

        mListView.setAdapter(mAdapter);
    }


    @OnClick(R.id.back)
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TieDetailActivity.class);
        // The detail screen is opened with the favorite's project id under the key pro_id, not
        // with the row position.
        intent.putExtra("pro_id",mList.get(position).getProjects_id());
        startActivity(intent);


    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
