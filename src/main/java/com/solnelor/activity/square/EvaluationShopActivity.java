/*
 * Shows a shop's comment list and lets the user post a comment made of text, face images and
 * photos. Comments load a page at a time through GetDataAsync: a first load builds a fresh
 * EvaluationAdapter, and load-more calls from the AutoListView append rows and advance page.
 * Photos come back through onActivityResult into listAll and are shown in a one-row grid. On send
 * they are encoded into a comma-joined string and posted with the text and the adapter's reply id.
 * A successful post clears the draft and reloads from page 1, and faces are picked from a
 * four-page ViewPager of grids and inserted as image spans.
 */
package com.solnelor.activity.square;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.PinglunListBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.AutoListView;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bramerel.MainTwoActivity;
import com.bramerel.adapter.MyOneAdapter;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.activity_evaluation_shop_layout)
public class EvaluationShopActivity extends BaseActivity {

    @ViewInject(R.id.pingjia_et_content)
    private EditText mEditContent;
    @ViewInject(R.id.zgq_title_text)
    private TextView mTextTitle;
    @ViewInject(R.id.pinglun_list)
    private AutoListView mListView;

    /**
     * Null until a first page has loaded. Its getHuifuId value goes out with every post, and
     * allClear sets it back to "0".
     */
    private EvaluationAdapter mAdapter;
    private String mShopId;
    private PinglunListBean mListBean;
    private List<PinglunListBean.Data> mList;
    private SuccessMsgBean mHuifuBean;
    /**
     * Page number of the next list request. Load-more increments it before asking, and each
     * finished post sets it back to 1.
     */
    private int page = 1;
    /**
     * FRIST marks a first load, which replaces the list under a new adapter; NO_FRIST marks a
     * load-more, which appends to it. FRIST is also the only index value any caller passes.
     */
    private final int FRIST = 1;
    private final int NO_FRIST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it creates listAll and mList, which the list callbacks and photo results
        // use.
        initView();
        // mAdapter is created only in showData, on a first-load response. Sending a comment and
        // allClear both use it, so a tap on send does nothing until a first page has loaded.
        getPinglunListData(FRIST, FRIST);
        initViewPage();
    }

    /**
     * Prebuilt face grids, one per pager page; myPageAdapter adds and removes these same view
     * objects.
     */
    private List<View> lv = new ArrayList<View>();
    private myPageAdapter mPageAdapter;

    /*viewpager 中每个GridView界面的初始化*/
    private void initViewPage() {
        // Four pages; getGridView offsets each page's item positions by 24.
        for(int i=0;i<4;i++){  //页数
            lv.add(getGridView(i));
        }
        mPageAdapter = new myPageAdapter();
        mPager.setAdapter(mPageAdapter);
    }

    private void initView() {
        mTextTitle.setText("评论");
        // Shop id from the "id" extra, sent with every list request and every post.
        mShopId = getIntent().getStringExtra("id");//店铺ID
        listAll = new ArrayList<Bitmap>();
        mList = new ArrayList<PinglunListBean.Data>();
        mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request, so a load-more asks for the page after the last
                // one loaded.
                page++;
                getPinglunListData(FRIST, NO_FRIST);
            }
        });
    }

    @OnClick({R.id.zgq_title_back_btn,R.id.pingjia_tv,R.id.pingjia_ib_biaoqing,
            R.id.pingjia_ib_xiangce,R.id.pingjia_ib_xiangji,R.id.pingjia_ib_add})
    private void onClick(View view){
        switch(view.getId()){
            case R.id.zgq_title_back_btn:
                hideKeyboard();
                finish();
                break;
            case R.id.pingjia_ib_add:
                // Toggles the photo strip and swaps the face pager out for the other input layout.
                if (mLayoutTupian.getVisibility() == View.VISIBLE) {
                    mLayoutTupian.setVisibility(View.GONE);
                } else {
                    mLayoutTupian.setVisibility(View.VISIBLE);
                }
                hideKeyboard();
                mPager.setVisibility(View.GONE);
                mLayoutBxx.setVisibility(View.VISIBLE);
                break;
            case R.id.pingjia_ib_xiangji:
                hideKeyboard();
                mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(mIntent, 666);
                break;
            case R.id.pingjia_ib_xiangce:
                hideKeyboard();
                mIntent = new Intent(this, MainTwoActivity.class);
                // The gallery may add only what is left of eight images; with 3 already chosen it
                // gets 5.
                mIntent.putExtra("num", 8-listAll.size());
                startActivityForResult(mIntent, 100);
                break;
            case R.id.pingjia_tv:
                if (mAdapter == null) {
                    break;
                }
                ZgqFinalUtils.EVALUATION = true;
                hideKeyboard();
                // && binds tighter than ||, so a post goes ahead when there is any image or any
                // non-empty text.
                if (listAll != null && !listAll.isEmpty() || !TextUtils.isEmpty(mEditContent.getText().toString())) {
                    // Joins each image's BitmapUtils.sendPhoto encoding with commas, so three
                    // images give "a,b,c". With no images the loop does not run and mBitmapIO
                    // keeps its current value.
                    for(int i=0; i<listAll.size(); i++){
                        if(i==0){
                            mBitmapIO = BitmapUtils.sendPhoto(listAll.get(i));
                        }else{
                            mBitmapIO += ","+BitmapUtils.sendPhoto(listAll.get(i));
                        }
                    }
                    getPinglunData();
                } else {
                    LogToast.toast(getApplicationContext(), "内容和图片不能同时为空");
                }
                break;
            case R.id.pingjia_ib_biaoqing:
                hideKeyboard();
                mLayoutBxx.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void getPinglunData() {
        IUpdateUI ui = new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                // Every response, null or not, first brings back the non-face layout.
                mPager.setVisibility(View.GONE);
                mLayoutBxx.setVisibility(View.VISIBLE);
                // A null result keeps the draft for another try; the list is reloaded from page 1.
                if (allData == null) {
                    LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
                    page = 1;
                    getPinglunListData(FRIST, FRIST);
                } else {
                    mHuifuBean = (SuccessMsgBean) allData;
                    if (mHuifuBean.isSuccess()) {
                        LogToast.toast(getApplicationContext(), mHuifuBean.getMsg());
                        allClear();
                        page = 1;
                        getPinglunListData(FRIST, FRIST);
                    } else {
                        // On a failed post only the server message is shown, and the draft stays
                        // for another try.
                        LogToast.toast(getApplicationContext(), mHuifuBean.getMsg());
                    }
                }
            }
        };
        // Posts the user, the adapter's reply id, the shop id, the text and the image string to
        // URL_SHITI_PINGLUN_SHOP.
        GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getHuifuData(UserInfoUtils.getUser(this), mAdapter.getHuifuId(), mShopId, mEditContent.getText().toString(),mBitmapIO));
        async.doThread(EFaceType.URL_SHITI_PINGLUN_SHOP);
    }

    /**获取评论列表*/
    private void getPinglunListData(final int index, final int first) {
        IUpdateUI ui = new IUpdateUI() {
            @Override
            public void updata(Object allData) {
                // On a null load-more response with index 1, the footer stops with result size -1.
                // On a null first load, the request is repeated after 3 seconds while the screen is
                // open, without changing page.
                if(allData == null){
                    if (first == NO_FRIST) {
                        if(index==FRIST) {
                            mListView.onLoadComplete();
                            mListView.setResultSize(-1);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
                        reloadLater(new Runnable() {
                            @Override
                            public void run() {
                                getPinglunListData(FRIST, FRIST);
                            }
                        });
                    }
                } else {
                    mListBean = (PinglunListBean)allData;
                    if (mListBean.isSuccess()) {
                        // With no rows, a first load still builds an adapter over an empty list,
                        // so later sends have one. A load-more instead ends the footer with a
                        // result size of 0.
                        if(mListBean.getData()==null || mListBean.getData().isEmpty()){
                            if (first == FRIST) {
                                showData(new ArrayList<PinglunListBean.Data>());
                            }else {
                                mListView.onLoadComplete();
                                mListView.setResultSize(mListBean.getData() == null ? 0 : mListBean.getData().size());
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        // Rows are appended here. On a first load the list is then cleared and
                        // refilled, so only this page remains.
                        mList.addAll(mListBean.getData());
                        if (first == FRIST) {
                            mList.clear();
                            mList.addAll(mListBean.getData());
                            showData(mList);
                        }else {
                            mListView.onLoadComplete();
                            mListView.setResultSize(mListBean.getData().size());
                            mAdapter.notifyDataSetChanged();
                            // Selects the adapter count minus the rows just received; with 15 rows
                            // after 5 new ones this is position 10.
                            mListView.setSelection(mAdapter.getCount()-mListBean.getData().size());
                        }
                    } else {
                        // An unsuccessful response only shows its message; page is left unchanged.
                        LogToast.toast(getApplicationContext(), mListBean.getMsg());
                    }
                }
            }
        };
        // Page 1 and later pages differ only in the third GetDataAsync argument.
        if(page==1) {
            GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getHuifuListData(mShopId, page + ""));
            async.doThread(EFaceType.URL_SHITI_PINGLUN_LIST);
        }else{
            GetDataAsync async = new GetDataAsync(this, ui, true, RequestBaseMap.getHuifuListData(mShopId, page + ""));
            async.doThread(EFaceType.URL_SHITI_PINGLUN_LIST);
        }
    }
    /**
     * A new adapter is built on every first load and bound to the edit box used for replies. The
     * result size is the size of the list shown.
     */
    private void showData(List<PinglunListBean.Data> list) {
        mAdapter = new EvaluationAdapter(this, list, mEditContent);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(0);
        mListView.onLoadComplete();
        mListView.setResultSize(list.size());
    }

    private MyOneAdapter myOneAdapter;
    private List<Bitmap> listAll;
    private Intent mIntent;
    @ViewInject(R.id.noScrollgridview)
    private GridView mGridView;
    @ViewInject(R.id.pinglun_ll_tupian)
    private LinearLayout mLayoutTupian;

    /**
     * Comma-joined photo encodings for the current post; "" at start and after allClear.
     */
    private String mBitmapIO = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A result code of 100 is read as a list of image paths in the "data" extra. Each path
            // is decoded by BitmapUtils at 200 by 200 and appended to listAll.
            if (resultCode == 100) {
                List<String> list = (ArrayList<String>) data.getExtras().get("data");
                List<Bitmap> lists = new ArrayList<Bitmap>();
                for (int i = 0; i < list.size(); i++) {
                    lists.add(BitmapUtils.convertToBitmap(list.get(i),200,200));
                }
                listAll.addAll(lists);
                myOneAdapter = new MyOneAdapter(this, listAll);
                mGridView.setAdapter(myOneAdapter);
                Utils.setGridViewWidth(mGridView);
                // One column per image, so the thumbnails sit in a single row.
                mGridView.setNumColumns(myOneAdapter.getCount());
            } else if (requestCode == 666) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DateFormat df = new DateFormat();
                    String photoName = DateFormat.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".png";
                    Bitmap bmp = (Bitmap) data.getExtras().get("data");
                    listAll.add(bmp);
                    myOneAdapter = new MyOneAdapter(this, listAll);
                    mGridView.setAdapter(myOneAdapter);
                    Utils.setGridViewWidth(mGridView);
                    mGridView.setNumColumns(myOneAdapter.getCount());
                } else {
                    LogToast.log("sd card unmount");
                    return;
                }
            }
            // super runs only when data is non-null and the camera branch did not return early.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @ViewInject(R.id.ll_bxx)
    private LinearLayout mLayoutBxx;
    @ViewInject(R.id.face_pager)
    private ViewPager mPager;
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Empties the draft after a successful post: images, text, the encoded string and the reply
     * target. The hint goes back to commenting on the shop.
     */
    private void allClear(){
        listAll.clear();
        mLayoutTupian.setVisibility(View.GONE);
        mEditContent.setText("");
        mEditContent.setHint("评论 店铺:");
        mBitmapIO = "";
        mAdapter.setHuifuId("0");
        if(myOneAdapter != null){
            myOneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 给每个表情引动点击事件
     * @param i 第几页
     */
    private View getGridView(int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(8);
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(0);
        gv.setHorizontalSpacing(3);
        gv.setVerticalSpacing(10);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(this, i));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Turns the page-local position into an index into FaceAdapter.map and emotions;
                // page 2, item 5 gives 2 * 24 + 5 = 53.
                int pos = position + i * 24;
                String str = FaceAdapter.map.get(pos);
                Insert(str,pos);
                // 在光标所在位置插入一个表情
            }
        });
        return gv;
    }
    /**
     * 将字符插入指定的位置
     */
    private void Insert(String str,int position) {
        // The span covers the whole key string, so the text keeps the key while it shows a 40 by
        // 40 image.
        SpannableString ss = new SpannableString(str);
        Drawable d = getResources().getDrawable(FaceAdapter.emotions[position]);
        d.setBounds(0, 0, 40, 40);// 设置表情图片的显示大小
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index = mEditContent.getSelectionStart();// 获取光标所在位置
        Editable edit = mEditContent.getText();// 获取EditText的文字
        // Inserted at the selection start, so selected text is kept rather than replaced.
        edit.insert(index, ss);
    }
    class myPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return lv.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page uses its view itself as the key returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the view; lv keeps it for when the page is shown again.
            container.removeView(lv.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(lv.get(position));

            return lv.get(position);
        }
    }

}
