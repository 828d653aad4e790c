/*
 * Shows one forum post with its comments and lets the user reply, collect, share, block, report or
 * delete it. onCreate measures the screen, builds the photo strip, the emoji pager and the post
 * header, then starts the detail request and the first comment page. The detail callback fills the
 * header, stores the author id and builds the popup menu. The comment callback appends pages into
 * mContentList, attaching the header and adapter on its first success. Replies carry text plus
 * photos kept in the static Bimp.tempSelectBitmap, which the camera, the picker screens and the
 * strip adapter all share.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.BaseBean;
import com.solnelor.bean.EventBean;
import com.solnelor.bean.TieCommentListBean;
import com.solnelor.bean.TieDetailBean;
import com.solnelor.custom.view.RefreshListView;
import com.solnelor.custom.view.RefreshListView.IHListViewListener;
import com.solnelor.utils.BitmapUtils;
import com.solnelor.utils.CallDialogUtils;
import com.solnelor.utils.MyLinearLayout;
import com.solnelor.utils.adapter.CommentAdapter;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.solnelor.utils.youmeng.DialogFenXiangUtil;
import com.solnelor.utils.youmeng.YouMengShouQuanContentUtil;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.activity.ImageFile;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bramerel.utils.PictureUtil;
import com.quavofen.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 贴子详情
 */
@ContentView(R.layout.activity_detail_tie)
public class TieDetailActivity extends BaseActivity implements OnClickListener,
		IHListViewListener,CallDialogUtils.dialogClick {

	@ViewInject(R.id.popu)
	private ImageView mPopuView;

	@ViewInject(R.id.H_scrollView)
	private HorizontalScrollView hScrollView;

	@ViewInject(R.id.back)
	private ImageView mBackView;

	@ViewInject(R.id.like)
	private ImageView mCollectView;

	@ViewInject(R.id.share)
	private ImageView mShareView;

	@ViewInject(R.id.add_photo)
	private ImageView mAddPhotoImageView;

	@ViewInject(R.id.take_photo)
	private ImageView mPhotoImageView;

	@ViewInject(R.id.take_camera)
	private ImageView mCameraImageView;

	@ViewInject(R.id.take_expression)
	private ImageView mExpressImageView;

	@ViewInject(R.id.sc_num)
	private TextView mScNumView;

	@ViewInject(R.id.content_edit)
	private EditText mContentEditText;

	@ViewInject(R.id.commemt_lists)
	private RefreshListView mCommentListView;

	@ViewInject(R.id.send)
	private TextView mSendTextView;

	@ViewInject(R.id.photo_layout)
	private RelativeLayout mPhotoRelativeLayout;

	private PopupWindow mPopupWindow;

	private LinearLayout ll_popup;

	private GridView noScrollgridview;
	public static Bitmap bimap;
	
	@ViewInject(R.id.face_ll)
	private LinearLayout mllFace;

	@ViewInject(R.id.face_pager)
	private ViewPager mFacePager;
	
	private GridAdapter adapter;
	
	/**
	 * Project_id comes from the "pro_id" intent extra. comment_id is the reply target: "0"
	 * addresses the post itself, otherwise it is the id of the tapped comment.
	 */
	private String Project_id, title, comment_id;

	private YouMengShouQuanContentUtil youUtil;

	/**
	 * Photos per screen width in the strip. LIEWIDTH is widthPixels / NUM, so a 1080 px wide
	 * screen gives 270 px per photo.
	 */
	private double NUM = 4;

	private DisplayMetrics dm;

	private int LIEWIDTH;

	private ImageView mHeaderView;
	private TextView mNameTextView, mAreaTextView, mTimeTextView,
			mContactNameTextView, mTitleTextView, mAddressTextView,
			mContentView;

	private LinearLayout mContactLayout;

	private MyLinearLayout myLinearLayout;

	private CommentAdapter mCommentAdapter;

	private List<TieCommentListBean.TieCommentList> mContentList;

	private String louzhu = "0"; // 是否只看楼主 0不看1看
	private String sort = "1";
	/**
	 * An empty user_id means nobody is logged in. t_user_id is the post author's id, filled in by
	 * the detail callback.
	 */
	private String user_id = "", t_user_id = "";

	private View headerView;

	private List<String> mImageList;

	/**
	 * Phone number for the call dialog; it is set only when the post has both a contact name and a
	 * phone.
	 */
	private String pNum;

	/**
	 * Local copy of the collect count, seeded from sc_num and moved by one on each successful
	 * collect or cancel.
	 */
	private int count;

	/**
	 * Image URLs of the post, split on commas, handed whole to the preview screen.
	 */
	private String imgs[];
	
	private InputMethodManager imm;
	
	private TextView onlyLook,daoOrder,report,deleteTie,notLookAuthor;

	private int seleColor, unSeleColor;
	
	private List<View> lv = new ArrayList<View>();
	
	private myPageAdapter mPageAdapter;
	
	/**
	 * Decides whether onResume reloads the detail. It is cleared before sending the user to login,
	 * so the detail reloads with the new user id on return. It is set again before the camera or
	 * picker opens, so returning from them does not reload.
	 */
	private boolean ISFIRST = true;
	
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	private String imgString;
	
	/**
	 * Parity holds the current filter state: even means off, odd means on. Only setColorAndImage
	 * changes these counters.
	 */
	private int onlyAuthorToggles = 0,reverseOrderToggles = 0;
	
	private int reply_code = 0; //0代表对楼主的回复，1代表对评论的回复
	
	/**
	 * Camera output file, created in photo() and read back in onActivityResult.
	 */
	private File tempFile;
	
	private static final int TAKE_PICTURE = 2;
	/**
	 * True while a load-more request is pending, so onLoadMore does not start a second one. Every
	 * end of a comment request clears it.
	 */
	private boolean ISFRESH = false;
	/**
	 * 1-based comment page sent with each comment request, rolled back when a page fails or comes
	 * back empty.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Res.init(this);
		getScreenDen(); //获取手机分辩率
		user_id = UserInfoUtils.getUser(this) ;
		youUtil = new YouMengShouQuanContentUtil(this);
		//为图片宽度赋值
		LIEWIDTH = (int) (dm.widthPixels / NUM);
		
		//为soft键盘赋值
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		//颜色
		seleColor = Color.parseColor("#ff1370EE");
		unSeleColor = Color.parseColor("#ffffffff");

		// Must follow getScreenDen and the LIEWIDTH assignment, because GridAdapter.update sizes
		// the strip from dm and LIEWIDTH.
		Init();
		
		//获取贴子id
		Intent intent = getIntent();
		if (intent != null) {
			Project_id = intent.getStringExtra("pro_id");
		}
		// The header views must exist before loadDetailData, since its callback writes into them.
		mImageList = new ArrayList<String>();
		// 加载头布局
		initHeaderView();
		
		// Created before the first comment request, whose callback appends into it.
		mContentList = new ArrayList<TieCommentListBean.TieCommentList>();

		// 加载评论列表
		mCommentListView.setPullLoadEnable(false);
		mCommentListView.setPullRefreshEnable(false);
		mCommentListView.setHListViewListener(TieDetailActivity.this);

		initViewPage();
		
		// 加载详情数据
		loadDetailData();

		// Type 10 matches neither case in the callback's switch, so the popup labels and the
		// toggle counts stay untouched on the first load.
		loadCommentListData(louzhu, sort, 10, false);
		

	}
	
	/**
	 * Builds four emoji pages up front; myPageAdapter only adds and removes these same views.
	 */
	private void initViewPage() {
		for (int i = 0; i < 4; i++) {
			lv.add(getGridView(i));
		}

		mPageAdapter = new myPageAdapter();
		mFacePager.setAdapter(mPageAdapter);
	}

	/**
	 * Each page is an 8-column grid over FaceAdapter for page i. A tap maps to a global emoji
	 * index of the page offset plus the position.
	 */
	private View getGridView(final int i) {

		GridView gv = new GridView(this);
		gv.setNumColumns(8);
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(3);
		gv.setVerticalSpacing(10);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 24 emojis per page, e.g. page 2, position 5 gives index 53, used both for
				// FaceAdapter.map and FaceAdapter.emotions.
				int pos = arg2 + i * 24;
				String symbol = FaceAdapter.map.get(pos);
				Insert(symbol, pos);
			}
		});
		return gv;
	}
	
	/**
	 * Inserts the emoji's text code at the cursor, wrapped in an ImageSpan. The edit text keeps
	 * the code string, which is what gets sent, while showing the picture.
	 */
	private void Insert(String symbol, int index) {
		SpannableString span = new SpannableString(symbol);
		Drawable drawable = getResources()
				.getDrawable(FaceAdapter.emotions[index]);
		// Drawn as a fixed 40 x 40 px square, whatever the screen density.
		drawable.setBounds(0, 0, 40, 40);
		ImageSpan imgSpan = new ImageSpan(drawable,
				ImageSpan.ALIGN_BASELINE);
		span.setSpan(imgSpan, 0, symbol.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int currentPosition = mContentEditText
				.getSelectionStart();
		mContentEditText.getText()
				.insert(currentPosition, span);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Inflated against the list for layout params but not attached; setCommentAdapter adds it as
	 * the list header later. Taps on the contact row and on the image area go to onClick.
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_tie_detail, mCommentListView, false);
		mHeaderView = (ImageView) headerView.findViewById(R.id.tie_image);
		mNameTextView = (TextView) headerView.findViewById(R.id.name);
		mAreaTextView = (TextView) headerView.findViewById(R.id.area);
		mTimeTextView = (TextView) headerView.findViewById(R.id.time);
		mTitleTextView = (TextView) headerView.findViewById(R.id.title);
		mContactLayout = (LinearLayout) headerView
				.findViewById(R.id.contact_layout);
		mContactLayout.setOnClickListener(this);
		mContactNameTextView = (TextView) headerView
				.findViewById(R.id.call_name);
		mAddressTextView = (TextView) headerView.findViewById(R.id.address);
		mContentView = (TextView) headerView.findViewById(R.id.content);
		myLinearLayout = (MyLinearLayout) headerView
				.findViewById(R.id.my_layout);
		myLinearLayout.setOnClickListener(this);
	}

	/**
	 * 获取手机屏幕的分辨率
	 */
	private void getScreenDen() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Reloads the detail only for a logged-in user whose ISFIRST was cleared, e.g. after coming
	 * back from the login screen.
	 */
	@Override
	protected void onResume() {
		System.out.println("--onResume--");
		user_id = UserInfoUtils.getUser(this);
		if (!user_id.equals("")) {
			if (!ISFIRST) {
				loadDetailData();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	/**
	 * Runs from each detail response, so each reload replaces the window and the label fields that
	 * setColorAndImage and onClick use.
	 */
	private void initPopu(){
		View pView = LayoutInflater.from(this).inflate(R.layout.item_popu, null);
		mPopupWindow = new PopupWindow(pView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		//使其聚集 
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失 
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon55));  
		mPopupWindow.setOutsideTouchable(true);
		
		onlyLook = (TextView) pView.findViewById(R.id.only_look_author);
		onlyLook.setOnClickListener(this);
		daoOrder = (TextView) pView.findViewById(R.id.dao_order_look);
		daoOrder.setOnClickListener(this);
		notLookAuthor = (TextView) pView.findViewById(R.id.not_look_author);
		notLookAuthor.setOnClickListener(this);
		report = (TextView) pView.findViewById(R.id.ju_bao);
		report.setOnClickListener(this);
		deleteTie = (TextView) pView.findViewById(R.id.delete_tie);
		deleteTie.setOnClickListener(this);
		// Owner view: when the viewer's id equals a non-empty author id, "block author" is hidden
		// and "delete" is shown.
		if (user_id.equals(t_user_id)&&!t_user_id.equals("")) {
			notLookAuthor.setVisibility(View.GONE);
			deleteTie.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Pickers may have changed Bimp.tempSelectBitmap while the screen was stopped, so the strip is
	 * resized and redrawn here.
	 */
	@Override
	protected void onRestart() {
		 adapter.update();
		super.onRestart();
	}
	
	/**
	 * 图片
	 * */
	public void Init() {

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							TieDetailActivity.this, R.anim.activity_translate_in));
					
				} else {
					// Opens the gallery on the tapped photo, passing its index in the shared
					// selection list.
					Intent intent = new Intent(TieDetailActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * A view reaches onClicks only if its ID is in this list.
	 */
	@OnClick({R.id.back, R.id.share, R.id.like, R.id.popu, R.id.add_photo, R.id.send, R.id.take_photo, R.id.take_camera,
			R.id.content_edit, R.id.take_expression})
	public void onClicks(View v){
		switch (v.getId()) {
		case R.id.back:
			// Clears the shared selection and its counter, so the next screen using Bimp starts
			// with no pending photos.
			Bimp.max = 0;
			Bimp.tempSelectBitmap.clear();
			finish();
			break;
		case R.id.popu:
			// The menu is built once the post's detail has come; until then the tap does nothing.
			if (mPopupWindow == null) {
				break;
			}
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(mPopuView);
			}
			break;
		case R.id.share:
			//分享
			youUtil.setShareContent(title, "", "", "http://app.example/download.html");
			DialogFenXiangUtil util = new DialogFenXiangUtil(this);
			util.showDialog(this);
			break;
		case R.id.like:
			//收藏
			if (user_id.equals("")) {
				// Cleared so that onResume reloads the detail with the new user id after login.
				ISFIRST = false;
				StartIntent(LoginActivity.class);
			}else{
				CollectOrCancel(Project_id);
			}
			break;
		case R.id.add_photo:
			// Three-way toggle. Photo panel open with faces closed closes it. Both closed opens
			// the photo panel and shows the strip if photos exist. Faces open swaps to the photo
			// panel. When both are open, nothing changes.
			if (mPhotoRelativeLayout.getVisibility() == View.VISIBLE&&mllFace.getVisibility() == View.GONE) {
				mPhotoRelativeLayout.setVisibility(View.GONE);
			} else if (mPhotoRelativeLayout.getVisibility() == View.GONE&&mllFace.getVisibility() == View.GONE){
				if (Bimp.tempSelectBitmap.size() != 0) {
					hScrollView.setVisibility(View.VISIBLE);
				}
				mPhotoRelativeLayout.setVisibility(View.VISIBLE);
			}else if (mPhotoRelativeLayout.getVisibility() == View.GONE&&mllFace.getVisibility() == View.VISIBLE) {
				mPhotoRelativeLayout.setVisibility(View.VISIBLE);
				mllFace.setVisibility(View.GONE);
			}
			break;
		case R.id.send:
			//发送回复
			if (user_id.equals("")) {
				StartIntent(LoginActivity.class);
			}else{
				String content = mContentEditText.getText().toString().trim();
				// A reply to the post always sends comment_id "0". After a comment's reply tap,
				// reply_code is 1 and the id chosen in onClick is kept.
				if (reply_code == 0) {
					comment_id = "0";
				}
				//获取图片 
				bitmaps.clear();
				if (Bimp.tempSelectBitmap.size() != 0) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						bitmaps.add(Bimp.tempSelectBitmap.get(i).getBitmap());
					}
					//字符串拼接
					imgString = BitmapUtils.AppendBitmapString(bitmaps);
				} else {
					imgString = "";
				}
				//发送字符串拼接
				if (content.equals("")&&imgString.equals("")) {
					toast("评论内容不能为空!");
				}else{
					
					mPhotoRelativeLayout.setVisibility(View.GONE);
					hScrollView.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
					reply(content,comment_id, Project_id, imgString);
				}
			}
			break;
		case R.id.take_expression:
			mPhotoRelativeLayout.setVisibility(View.GONE);
			mllFace.setVisibility(View.VISIBLE);
			break;
		case R.id.take_photo:
			// Set so returning from the camera does not trigger a detail reload in onResume.
			if (!user_id.equals("")) {
				ISFIRST = true;
			}
			photo();

			break;
		case R.id.take_camera:

			if (!user_id.equals("")) {
				ISFIRST = true;
			}
			// The picker reports back through Bimp.tempSelectBitmap, picked up by onRestart on
			// return.
			Intent intent = new Intent(this, ImageFile.class);
			intent.putExtra("type", "detail");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Timestamped jpg in the external storage root. The camera writes the full image there,
		// and onActivityResult reads it back by path.
		tempFile = new File(Environment.getExternalStorageDirectory(),
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		// 从文件中创建uri
		Uri uri = Uri.fromFile(tempFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 友盟授权
		youUtil.handleResult(arg0, arg1, arg2);

		switch (arg0) {
		case TAKE_PICTURE:
			// Adds a scaled-down copy only on RESULT_OK and while fewer than 8 photos are
			// selected. With 8 already chosen, the shot is not added.
			if (Bimp.tempSelectBitmap.size() < 8 && arg1 == RESULT_OK) {
				Bitmap bm = PictureUtil.getSmallBitmap(tempFile
						.getAbsolutePath());

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
				adapter.update();
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// Handles the header rows, the popup menu items and the reply buttons of comment rows,
		// since CommentAdapter gets this activity as its listener.
		Intent intent;
		switch (v.getId()) {
		case R.id.contact_layout:
		//联系电话
			CallDialogUtils utils = new CallDialogUtils();
			utils.showCallDialog(pNum, this);
			break;
		case R.id.my_layout:
			intent = new Intent(TieDetailActivity.this,
					ImageViewPreviewActivity.class);
			intent.putExtra("images", imgs);
			startActivity(intent);
			break;
		case R.id.reply:
			//回复
			Integer replyPosition = (Integer)v.getTag();
			reply_code = 1;
			mContentEditText.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			comment_id = mContentList.get(replyPosition).getId();
			break;

		case R.id.recommend_reply:
			//回复
			Integer recommendReplyPosition = (Integer)v.getTag();
			reply_code = 1;
			mContentEditText.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			comment_id = mContentList.get(recommendReplyPosition).getId();
			break;
		case R.id.only_look_author:
			// An even count means "only author" is currently off, so this request turns it on. The
			// count changes only in setColorAndImage, after a non-null response.
			if (onlyAuthorToggles%2 == 0) {
				louzhu = "1";
			} else {
				louzhu = "0";
			}
			// A new filter restarts paging: the list is emptied and page 1 is fetched again.
			page = 1;
			mContentList.clear();
			// Type 0 makes the callback flip onlyAuthorToggles and the "only author" label.
			loadCommentListData(louzhu, sort, 0, false);
			mPopupWindow.dismiss();
			break;
		case R.id.dao_order_look:
			if (reverseOrderToggles%2 == 0) {
				sort = "0";
			} else {
				sort = "1";
			}
			mContentList.clear();
			page = 1;
			// Type 1 makes the callback flip reverseOrderToggles and the reverse-order label.
			loadCommentListData(louzhu, sort, 1, false);
			mPopupWindow.dismiss();
			break;
			// Login is required. Blocking oneself only shows a toast and leaves through break,
			// before the dismiss below.
			case R.id.not_look_author:
				if (user_id.equals("")) {
					StartIntent(LoginActivity.class);
					ISFIRST = false;
				} else {
					if (user_id.equals(t_user_id)) {
						toast("不能屏蔽自己");
						break;
					} else {
						PingBiAuthor(Project_id);
					}
				}
				mPopupWindow.dismiss();
			break;
		case R.id.delete_tie:
			mPopupWindow.dismiss();
			// Deleting happens only after the dialog calls sure().
			new CallDialogUtils(this).showDeleteDialog(this);
			break;
		case R.id.ju_bao:
			if (user_id.equals("")) {
				StartIntent(LoginActivity.class);
				ISFIRST = false;
			} else {
				ReportTie(Project_id);
			}
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The server toggles the collect state. The reply message decides the local update: the cancel
	 * word is checked first, so a message holding both words counts as a cancel and lowers the
	 * count.
	 */
	private void CollectOrCancel(String projectid){
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
					}
					else
					{
						BaseBean bean = (BaseBean) allData;
						if (bean.getSuccess()) {
							if (bean.getMsg().contains("取消")) {
								count--;
								mScNumView.setText(count+"");
								mCollectView.setImageResource(R.drawable.forum_article_btn_like_icon);
							} else if (bean.getMsg().contains("收藏")) {
								count++;
								mScNumView.setText(count+"");
								mCollectView.setImageResource(R.drawable.forum_article_btn_like_active_icon);

							}
						}
					}
				}

			}, true,
					RequestBaseMapLIU.getUAndProID(user_id,projectid));
			gs.execute(EFaceTypeLIU.URL_TIE_SHOUCHANG_OR_CANCEL);
		}
	}
	
	/**
	 * Blocks the post's author. On success it posts EventBean(true) on EventBus and closes the
	 * screen; a failed response changes nothing.
	 */
	private void PingBiAuthor(String projectid){
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
					}
					else
					{
						BaseBean bean = (BaseBean) allData;
						if (bean.getSuccess()) {
							toast(bean.getMsg());
							EventBus.getDefault().post(new EventBean(true));
							finish();
						}
					}
				}

			}, true,
					RequestBaseMapLIU.getUAndProID(user_id,projectid));
			gs.execute(EFaceTypeLIU.URL_PINGBI_AUTHOR);
		}
	}
	
	/**
	 * Reports the post; only the server message is shown, and the screen stays open.
	 */
	private void ReportTie(String projectid){
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
					}
					else
					{
						BaseBean bean = (BaseBean) allData;
						if (bean.getSuccess()) {
							toast(bean.getMsg());
						}
					}
				}

			}, true,
					RequestBaseMapLIU.getUAndProID(user_id,projectid));
			gs.execute(EFaceTypeLIU.URL_TIE_REPORT);
		}
	}
	
	/**
	 * 回复评论id为0
	 * */
	private void reply(String content, String comment_id, String projects_id,
			String img) {
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
					}
					else
					{
						BaseBean bean = (BaseBean) allData;
						if (bean.getSuccess()) {
							toast(bean.getMsg());
							mContentEditText.setText("");
							Bimp.tempSelectBitmap.clear();
							Bimp.max = 0;
							// The strip now has zero items after the shared list was cleared.
							adapter.notifyDataSetChanged();
							//刷新数据
							page = 1;
							reply_code = 0;
							mPhotoRelativeLayout.setVisibility(View.GONE);
							mllFace.setVisibility(View.GONE);
							mContentList.clear();
							loadCommentListData(louzhu, sort, 10, false);
						}
					}
				}

			}, true,
					RequestBaseMapLIU.getReply(content, user_id, comment_id, projects_id, img));
			gs.execute(EFaceTypeLIU.URL_REPLY_TIE);
		}
	}
	
	/**
	 * 加载详情数据
	 */
	private void loadDetailData() {
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
					}
					else
					{
						TieDetailBean bean = (TieDetailBean) allData;
						TieDetailBean.Data detail = bean.getData();
						ImageLoad.loadImage(mHeaderView, detail.getUser_img(), TieDetailActivity.this);
						// Stored before initPopu below, which needs the author id for the owner
						// check.
						t_user_id = detail.getUser_id();
						mNameTextView.setText(detail.getUser_name());
						mAreaTextView.setText(detail.getLocation());
						mTimeTextView.setText(detail.getTime_date());
						count =  detail.getSc_num();
						mScNumView.setText(detail.getSc_num()+"");
						initPopu();
						title = detail.getTitle();
						mTitleTextView.setText(title);
						if (!detail.getAddress().equals("")) {
							mAddressTextView.setText("地址:"+detail.getAddress());
						} else {
							mAddressTextView.setVisibility(View.GONE);
						}
						
						mContentView.setText(detail.getContent());
						// The img field is a comma-separated URL list, e.g. "a.jpg,b.jpg" gives
						// two full-width images with a 10 px top gap. removeAllViews keeps a
						// reload from doubling them.
						if (!detail.getImg().equals("")) {
							imgs = detail.getImg().split(",");
							mImageList = Arrays.asList(imgs);
							myLinearLayout.removeAllViews();
							for(int i = 0; i < mImageList.size(); i++){
								ImageView imageView = new ImageView(TieDetailActivity.this);
								ImageLoad.loadImage(imageView, mImageList.get(i), TieDetailActivity.this);
								LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
										, LayoutParams.WRAP_CONTENT);
								lpParams.topMargin = 10;
								imageView.setLayoutParams(lpParams);
								myLinearLayout.addView(imageView);
							}
							
						}
						// "1" means this user has already collected the post.
						if (detail.getShoucang().equals("1")) {
							//已收藏
							mCollectView.setImageResource(R.drawable.forum_article_btn_like_active_icon);
						} else {
							mCollectView.setImageResource(R.drawable.forum_article_btn_like_icon);
						}
						if (!detail.getName().equals("")&&!detail.getPhone().equals("")) {
							mContactLayout.setVisibility(View.VISIBLE);
							mContactNameTextView.setText(detail.getName());
							pNum = detail.getPhone();
						}else{
							mContactLayout.setVisibility(View.GONE);
						}
					}
				}

			}, true,
					RequestBaseMapLIU.getUAndProID(user_id,Project_id));
			gs.doThread(EFaceTypeLIU.URL_DETAIL_TIE);
		}
	}
	
	/**
	 * 加载评论列表 只看楼主0不看 1看
	 */
	private void loadCommentListData(String lozhu,String sort, final int type,final boolean fresh) {
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
			ISFRESH = false;
			// Offline: the page is rolled back, except page 1, so the next load-more asks for the
			// same page.
			if (page != 1) {
				page --;
			}
			mCommentListView.stopLoadMore();
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
						ISFRESH = false;
						if (page != 1) {
							page --;
						}
						mCommentListView.stopLoadMore();
					}
					else
					{
						// The label flip runs for every non-null response, before the success flag
						// is checked.
						switch (type) {
						case 0:
							//只看楼主
							setColorAndImage(0);
							break;
							case 1:
								//倒序查看
								setColorAndImage(1);
								break;
	
						default:
							break;
						}
						TieCommentListBean bean = (TieCommentListBean) allData;
						if (!bean.getSuccess()) {
							toast(bean.getMsg());
							// Ends a load-more as a failed one: page back for a retry.
							ISFRESH = false;
							if (page != 1) {
								page --;
							}
							mCommentListView.stopLoadMore();
						} else {
							// An empty page rolls the counter back. From page 3 it returns to 2,
							// and the next load-more asks for 3 again.
							if (bean.getData().size() == 0) {
								page --;
							}
							mContentList.addAll(bean.getData());
							// The first successful page creates the adapter and attaches the
							// header. The post detail shows in the list only from then on.
							if (mCommentAdapter == null) {
								setCommentAdapter();
							} else {
								mCommentAdapter.notifyDataSetChanged();
							}
							// A full page of 10 suggests more may follow, so load-more is enabled;
							// 7 items, for example, disable it.
							if (bean.getData().size() == 10) {
								mCommentListView.setPullLoadEnable(true);
							} else {
								mCommentListView.setPullLoadEnable(false);
							}
							mCommentListView.stopLoadMore();
							ISFRESH = false;
						}
					}
				}

			}, !fresh,
					RequestBaseMapLIU.getComment(user_id,Project_id,sort,lozhu, page+""));
			gs.doThread(EFaceTypeLIU.URL_TIE_COMMENT_LIST);
		}
	}

	/**
	 * 设置评论的Adapter
	 */
	private void setCommentAdapter() {
		mCommentAdapter = new CommentAdapter(mContentList, this);
		mCommentAdapter.setListener(this);
		mCommentListView.addHeaderView(headerView);
		mCommentListView.setAdapter(mCommentAdapter);
	}

	/**
	 * Bumps the matching counter, then its parity picks the label. The first successful toggle
	 * makes it 1, which is odd, so the "cancel" text, the blue icon and seleColor are shown.
	 */
	private void setColorAndImage(int position){
		Drawable drawable;
		switch (position) {
		case 0:
			// Counts successful toggles. An odd value means "only author" is on.
			onlyAuthorToggles ++;
			if (onlyAuthorToggles%2 == 0) {
				onlyLook.setText("只看楼主");
				onlyLook.setTextColor(unSeleColor);
				drawable = getResources().getDrawable(R.drawable.icon51);
				drawable.setBounds(0, 0, 60, 60);
				onlyLook.setCompoundDrawables(null, drawable, null, null);
			} else {
				onlyLook.setText("取消只看楼主");
				onlyLook.setTextColor(seleColor);
				drawable = getResources().getDrawable(R.drawable.icon51_blue);
				drawable.setBounds(0, 0, 60, 60);
				onlyLook.setCompoundDrawables(null, drawable, null, null);
			}
			
			break;
			case 1:
				// Counts successful toggles. An odd value means reverse order is on.
				reverseOrderToggles ++;
				if (reverseOrderToggles%2 == 0) {
					daoOrder.setText("倒叙查看");
					daoOrder.setTextColor(unSeleColor);
					drawable = getResources().getDrawable(R.drawable.icon52);
					drawable.setBounds(0, 0, 60, 60);
					daoOrder.setCompoundDrawables(null, drawable, null, null);
				} else {
					daoOrder.setText("取消倒叙查看");
					daoOrder.setTextColor(seleColor);
					drawable = getResources().getDrawable(R.drawable.icon52_blue);
					drawable.setBounds(0, 0, 60, 60);
					daoOrder.setCompoundDrawables(null, drawable, null, null);
				}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key does the same cleanup as the back button and consumes the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Bimp.max = 0;
			Bimp.tempSelectBitmap.clear();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pull-to-refresh is disabled in onCreate, so nothing is needed here.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!ISFRESH) {
			page++;
			ISFRESH = true;
			loadCommentListData(louzhu, sort, 10, true);
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private boolean shape;
		
		private int selectedPosition = -1;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			
		}

		/**
		 * Width is LIEWIDTH times the photo count, with one column per photo and no stretching.
		 * With 3 photos on a 1080 px screen the grid is 810 px wide. The scroll view is hidden
		 * when nothing is selected.
		 */
		public void update() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LIEWIDTH) * adapter.getCount(),
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			noScrollgridview.setLayoutParams(params);
			noScrollgridview.setColumnWidth((int) (dm.widthPixels / NUM));
			noScrollgridview.setStretchMode(GridView.NO_STRETCH);
			int count = adapter.getCount();
			noScrollgridview.setNumColumns(count);
			if (Bimp.tempSelectBitmap.size() != 0) {
				hScrollView.setVisibility(View.VISIBLE);
			} else {
				hScrollView.setVisibility(View.GONE);
			}
			loading();
		}

		/**
		 * The count follows the shared static selection list, not data held by the adapter.
		 */
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 8) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created with the adapter during onCreate, so its messages run on the main thread, where
		 * notifyDataSetChanged is allowed.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Background thread that raises Bimp.max by one when it lags behind the selection size,
		 * then asks the handler to refresh the grid in both branches.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Pages are the prebuilt grids in lv. The view itself serves as the page key, so
	 * isViewFromObject compares by identity.
	 */
	class myPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lv.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(lv.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lv.get(position));
			return lv.get(position);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void cancel() {

	}

	@Override
	public void sure() {
		deleteTie(Project_id);
	}
	
	/**
	 * 删除贴子
	 * */
	private void deleteTie(String projectid) {
		if (!NetUtils.isConnected(this))
		{
			toast("网络未连接...");
		}
		else
		{
			GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI()
			{
				@Override
				public void updata(Object allData)
				{
					if (allData == null)
					{
						toast("网络不给力");
					}
					else
					{
						BaseBean bean = (BaseBean) allData;
						if (bean.getSuccess()) {
							toast(bean.getMsg());
							EventBus.getDefault().post(new EventBean(true));
							finish();
						}
					}
				}

			}, true,
					RequestBaseMapLIU.getUAndProID(user_id,projectid));
			gs.execute(EFaceTypeLIU.URL_DELETE_TIE);
		}
	}
}
