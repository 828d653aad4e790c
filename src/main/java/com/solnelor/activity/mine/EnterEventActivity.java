/*
 * Collects a person's details for an event, whose id arrives in the "id" intent extra, and posts
 * them. The submit button runs uploadInfo. It checks that name, mobile and age are not empty and
 * that the mobile has a valid format, then sends every field with the current user and the sex
 * code kept by onCheckedChanged. The server's message is toasted whether or not it succeeds, and
 * the screen closes only on success.
 */
package com.solnelor.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.EnterEventBean;
import com.solnelor.utils.Utils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;

@ContentView(R.layout.activity_myinfo)
public class EnterEventActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.fml_title_text)
    private TextView mTitle;
    @ViewInject(R.id.m_info_name)
    private EditText mName;
    @ViewInject(R.id.m_info_age)
    private EditText mAge;
    @ViewInject(R.id.m_info_mobile)
    private EditText mMobile;
    @ViewInject(R.id.m_info_wxqq)
    private EditText mWxQQ;
    @ViewInject(R.id.m_info_liuyan)
    private EditText mLiuYan;
    @ViewInject(R.id.rg)
    private RadioGroup mRadioGroup;
    /**
     * Stays empty until initView reads the extra, and becomes null if the intent does not carry
     * it.
     */
    private String mId = "";
    /**
     * Starts as "1", the code rb_man sets, so a value is sent even if the radio group is never
     * touched.
     */
    private String mSex = "1";
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
    }

    private void initView() {
        mTitle.setText("个人资料");
        mId = getIntent().getStringExtra("id");
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.fml_title_back_btn, R.id.m_info_login})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fml_title_back_btn:
                finish();
                break;
            case R.id.m_info_login:
                uploadInfo();
                break;
        }
    }

    private void uploadInfo() {
        // The checks run in this order and stop at the first failure, so each press shows at most
        // one toast.
        if (toastIfEmpty(mName, "姓名不能为空")) {
            return;
        }
        if (toastIfEmpty(mMobile, "手机号不能为空")) {
            return;
        }
        if (toastIfEmpty(mAge, "年龄不能为空")) {
            return;
        }
        // The format check sees the raw, untrimmed text, as the empty checks do, so a value made
        // only of spaces passes them.
        if (!Utils.isMobileRight(mMobile.getText().toString())) {
            toast("手机格式不对");
            return;
        }
        GetDataAsyncFENG asyncFENG = new GetDataAsyncFENG(this, new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                // A blank string reply is treated the same as no reply and shows the weak-network
                // toast.
                if (allData == null || allData.equals("")) {
                    toast("网络不给力");
                } else {
                    EnterEventBean enterEventBean = (EnterEventBean) allData;
                    if (!enterEventBean.isSuccess()) {
                        toast(enterEventBean.getMsg());
                    } else {
                        toast(enterEventBean.getMsg());
                        finish();
                    }
                }
            }
        }, false, RequestBaseMapFENG.upload(UserInfoUtils.getUser(mContext), mId, getText(mName), getText(mAge), mSex,
                getText(mMobile), getText(mWxQQ), getText(mLiuYan)));
        asyncFENG.doThread(EFaceTypeFENG.URL_GET_UPLOADINFO);
    }

    private String getText(TextView mTextView) {
        return mTextView.getText().toString();
    }

    private boolean toastIfEmpty(TextView mTextView, String toast) {
        if (isEmpty(mTextView.getText().toString())) {
            toast(toast);
            return true;
        }
        return false;
    }

    private boolean isEmpty(String data) {
        // No trimming is done here, so a single space counts as filled in.
        return data.isEmpty();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves mSex at its previous value.
        switch (checkedId) {
            case R.id.rb_man:
                mSex = "1";
                break;
            case R.id.rb_woman:
                mSex = "2";
                break;
        }
    }
}
