/*
 * Shows the signed-in user's own published articles and opens an article's detail screen on tap.
 * onCreate reads the user id and registers the row listener. Every onResume requests the article
 * list for that id and rebuilds the adapter from the response. mList is the shared link between
 * the loaded data, the adapter and the tap handler.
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
import com.solnelor.bean.MyPublishArticle;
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
 * 我的发文
 */
@ContentView(R.layout.activity_my_publish_article)
public class MyPublishArticleActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.back)
    private ImageView mBackView;
    @ViewInject(R.id.article_list)
    private ListView mListView;
    @ViewInject(R.id.title)
    private TextView mTitleView;

    private CommonAdapter<MyPublishArticle.Article> mAdapter;
    /**
     * Empty until the first successful load; afterwards it is the exact list behind the current
     * adapter, which onItemClick relies on for positions.
     */
    private List<MyPublishArticle.Article> mList;

    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setText("我的发文");

        mList = new ArrayList<>();
        // Captured once; every loadData sends this id as the request parameter.
        user_id = UserInfoUtils.getUser(this);

        // Only the listener is set up here; the data is loaded in onResume.
        mListView.setOnItemClickListener(this);

    }

    private void loadData(){

        // Offline, no request is made and any rows already shown remain.
        if (!NetUtils.isConnected(this)) {
            toast("网络未连接...");
            return;
        } else {
            GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI() {
                @Override
                public void updata(Object allData) {
                    // A null result leaves mList and the adapter untouched after the toast.
                    if (allData == null) {
                        toast("网络不给力");
                    } else {
                        MyPublishArticle bean = (MyPublishArticle) allData;
                        mList = bean.getData();
                        setAdapter();
                    }

                }
            }, true, RequestBaseMapLIU.getUserID(user_id));

            gs.execute(EFaceTypeLIU.URL_MY_FORUM_LIST);
        }

    }

    private void setAdapter(){
        mAdapter = new CommonAdapter<MyPublishArticle.Article>(this, mList, R.layout.item_my_article) {
            @Override
            public void convert(ViewHolder helper, MyPublishArticle.Article item) {
                helper.setText(R.id.article_title, item.getTitle());
                helper.setText(R.id.article_time, TimeDateUtils.getStrDayTime(item.getCreated()));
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
        // The article's own id is sent under pro_id, the same key the favorites screen uses when
        // it opens this detail screen.
        intent.putExtra("pro_id",mList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume lets an article published elsewhere show up when the user
        // returns here.
        loadData();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
