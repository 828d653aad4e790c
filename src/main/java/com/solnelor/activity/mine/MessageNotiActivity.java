/*
 * Shows two message tabs, one for system messages and one for received messages, switched by a
 * radio group with a moving cursor image. onCreate checks the first radio button and builds both
 * fragments, each holding the two tab buttons. It then passes them, with the container id, group,
 * cursor and this activity, to MsgFragmentTabAdapter, which drives the switching. The back key and
 * the back image both finish the activity.
 */
package com.solnelor.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.utils.MsgFragmentTabAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_message_noti)
public class MessageNotiActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView mBackView;
    @ViewInject(R.id.title)
    private TextView mTitleView;
    @ViewInject(R.id.radioGroup1)
    private RadioGroup mGroup;
    private List<Fragment> mFragments;
    private MsgFragmentTabAdapter tabAdapter;
    @ViewInject(R.id.order_iv_cursor)
    private ImageView mCursor;
    @ViewInject(R.id.main_tab_text)
    private RadioButton mButton1;
    @ViewInject(R.id.main_tab_ptoto)
    private RadioButton mButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        ((RadioButton)mGroup.getChildAt(0)).setChecked(true);
        mFragments = new ArrayList<>();
        // The fragment order here, system then received, is the order handed to the tab adapter.
        mFragments.add(new SystemFragment(mButton1,mButton2));
        mFragments.add(new ReceiveFragment(mButton1, mButton2));
        tabAdapter = new MsgFragmentTabAdapter(getSupportFragmentManager(),
                mFragments, R.id.container, mGroup, mCursor, this);
    }

    private void initView() {
        mTitleView.setText("消息通知");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled. It finishes at once and returns true, so the
        // default back handling in the superclass is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics session is counted only while this screen
        // is visible.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
