/*
 * Robolectric tests for the nearby-services screens, run end to end. Each test seeds rows in the
 * in-memory server state with small helpers, opens activities from intents and taps their views.
 * It then follows the next started activity and checks both the drawn text and the stored rows.
 * Background requests only finish inside waitForTasks, so any check on a toast, a reload or a
 * changed row comes after that call. Map checks either centre the camera and read the markers on
 * screen, or turn a LatLng into a screen point and dispatch a touch there.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.album;
import static com.quavofen.AppTestSupport.app;
import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.dialogView;
import static com.quavofen.AppTestSupport.focus;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.intent;
import static com.quavofen.AppTestSupport.mainTab;
import static com.quavofen.AppTestSupport.next;
import static com.quavofen.AppTestSupport.open;
import static com.quavofen.AppTestSupport.photo;
import static com.quavofen.AppTestSupport.pick;
import static com.quavofen.AppTestSupport.row;
import static com.quavofen.AppTestSupport.rows;
import static com.quavofen.AppTestSupport.screen;
import static com.quavofen.AppTestSupport.signIn;
import static com.quavofen.AppTestSupport.simState;
import static com.quavofen.AppTestSupport.state;
import static com.quavofen.AppTestSupport.text;
import static com.quavofen.AppTestSupport.toast;
import static com.quavofen.AppTestSupport.type;
import static com.quavofen.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.bramerel.MainThreeActivity;
import com.bramerel.MainTwoActivity;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.peripheral_services.EvaluationShopActivity;
import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.activity.peripheral_services.NearDetailsActivity;
import com.solnelor.activity.peripheral_services.NearDetailsNextActivity;
import com.solnelor.activity.peripheral_services.NewShopActivity;
import com.solnelor.activity.peripheral_services.PreviewShopActivity;
import com.solnelor.activity.peripheral_services.ReleaseSuccessActivity;
import com.solnelor.activity.peripheral_services.ShopDetailsActivity;
import com.solnelor.main.MainActivity;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.dataxiangguan.IImageRelated;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.userinfo.UserInfoUtils;

import community.server.State;

/** Nearby services (the services tab, its map screens, shop details, reviews, new shops). */
@RunWith(RobolectricTestRunner.class)
public class NearbyServicesTest {

	@Before
	public void setUp() {
		// The flag is a static, so it outlives a test; the guest test expects it to turn true and
		// then false, so every test must start from false.
		ZgqFinalUtils.EVALUATION = false;
		// Calling a shop only counts and dials with a ready SIM, so ready is the default and the
		// no-SIM test switches it to absent.
		simState(TelephonyManager.SIM_STATE_READY);
	}

	// ---------------------------------------------------------------- helpers

	/** A sub-category of its own (under a top level the services tab doesn't list). */
	private static String newCate(String name) {
		// The id the state assigns comes back as a String because the screens take the category id
		// as a string extra.
		return String.valueOf(state().insert("server_cates", State.row("pid", 99, "name", name)).get("id"));
	}

	/**
	 * The shop id comes from state().nextId. Content and address are the title plus a fixed
	 * suffix, which the detail checks rely on. Coordinates are stored as text, and num is the call
	 * count that the list and details print.
	 */
	private static String shop(String cateId, String title, String phone, double lat, double lng, int num) {
		return String.valueOf(state().insert("servers", State.row("id", state().nextId("servers", "shops"),
				"cate_id", cateId, "user_id", "1",
				"title", title, "content", title + "的介绍", "phone", phone, "address", title + "的地址",
				"lat", String.valueOf(lat), "lng", String.valueOf(lng), "img", "", "num", num)).get("id"));
	}

	/**
	 * comment_id "0" marks a top-level review; an answer stores its parent's id there instead, as
	 * the reply test checks. The created time is in seconds.
	 */
	private static void comment(String shopId, String userId, String content) {
		state().insert("server_comments", State.row("projects_id", shopId, "user_id", userId, "comment_id",
				"0", "content", content, "img", "", "created", System.currentTimeMillis() / 1000));
	}

	/** A tap on the map at that screen point (the map reads it once the double-tap time is over). */
	private static void tap(MapView map, Point p) {
		// Both events share one down time and the up follows 50 ms later, a short press at one
		// point.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// Idling one second runs the delayed callbacks the gesture leaves on the main looper.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The markers in view once the map is centred on the point. */
	private static List<Marker> markersAround(AMap map, double lat, double lng) {
		// changeLatLng only moves the centre and keeps the zoom; the looper is idled so the move
		// is applied before the markers are read.
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
		ShadowLooper.idleMainLooper();
		// Only markers inside the visible area are returned, so the centre point decides which
		// shops count.
		return map.getMapScreenMarkers();
	}

	// ---------------------------------------------------------------- main paths

	@Test
	public void servicesTabOpensASubCategorysShopsOnTheMapThenOneShopAndItsDetails() {
		// Both shops go under sub-category 13, the one the tab's grid cell leads to; b is kept to
		// match the ids passed on from the marker and the next screen.
		shop("13", "王姐月嫂服务中心", "13900000001", 39.10, 117.20, 2);
		String b = shop("13", "李姐月嫂", "13900000002", 39.20, 117.10, 5);

		MainActivity tab = mainTab(R.id.main_tab_ptoto).get();
		assertEquals("周边服务", text(tab, R.id.zgq_title_text));
		ListView categories = tab.findViewById(R.id.near_listview);
		// The tab lists three top-level categories; the first one is checked.
		assertEquals(3, categories.getAdapter().getCount());
		View home = row(categories, 0);
		assertEquals("家政服务", text(home, R.id.tv_type));
		AdapterView<?> subs = home.findViewById(R.id.near_gridview_two);
		assertEquals(6, subs.getAdapter().getCount()); // 4 sub-categories and 2 blank cells
		assertEquals("月嫂", text(subs.getAdapter().getView(2, null, subs), R.id.tv_name));
		// Picking cell 2 must send sub-category "13" as a string extra.
		pick(subs, 2);
		Intent toShops = next(tab, NearDetailsActivity.class);
		assertEquals("13", toShops.getStringExtra("id"));

		NearDetailsActivity near = open(NearDetailsActivity.class, toShops);
		ListView shops = near.findViewById(R.id.near_details_listview);
		assertEquals(2, shops.getAdapter().getCount());
		assertEquals("王姐月嫂服务中心", text(row(shops, 0), R.id.item_tv_name));
		assertEquals("拨打5次", text(row(shops, 1), R.id.item_tv_num));
		MapView map = near.findViewById(R.id.near_details_map);
		// 39.15, 117.15 is the midpoint of the two shops (39.10/39.20 and 117.20/117.10), so both
		// markers fall in view.
		List<Marker> markers = markersAround(map.getMap(), 39.15, 117.15);
		assertEquals(2, markers.size());
		// The pixel of b's point is worked out first; the tap lands 5 px above it.
		Point onB = map.getMap().getProjection().toScreenLocation(new LatLng(39.20, 117.10));
		tap(map, new Point(onB.x, onB.y - 5)); // the pin stands above its point
		Intent toOne = next(near, NearDetailsNextActivity.class);
		// This screen passes the id as an int extra, so the String id is parsed before the
		// compare.
		assertEquals(Integer.parseInt(b), toOne.getIntExtra("id", 0));

		NearDetailsNextActivity one = open(NearDetailsNextActivity.class, toOne);
		assertEquals("李姐月嫂", text(one, R.id.near_details_title));
		assertEquals("地址:李姐月嫂的地址", text(one, R.id.near_details_address));
		// The count is printed bare here, while the list row wraps the same num of 5 in text.
		assertEquals("5", text(one, R.id.near_details_num));
		click(one, R.id.next_rl);
		Intent toDetails = next(one, ShopDetailsActivity.class);
		assertEquals(b, toDetails.getStringExtra("id"));

		ShopDetailsActivity details = open(ShopDetailsActivity.class, toDetails);
		assertEquals("李姐月嫂", text(details, R.id.shop_details_tv_title));
		assertEquals("李姐月嫂的介绍", text(details, R.id.preview_tv_details));
		assertEquals("13900000002（拨打5次）", text(details, R.id.preview_tv_phone));
		assertEquals("(0)", text(details, R.id.preview_tv_num));
	}

	@Test
	public void callingAShopShowsItsPhoneAndCountsTheCall() {
		// A sub-category of its own keeps the list to exactly these two shops.
		String cate = newCate("开锁换锁");
		String s = shop(cate, "老张开锁", "13900000003", 39.0, 117.0, 3);
		shop(cate, "小李开锁", "13900000004", 39.1, 117.1, 0);
		NearDetailsActivity near = open(NearDetailsActivity.class, intent(NearDetailsActivity.class, cate));
		ListView shops = near.findViewById(R.id.near_details_listview);

		// Row 0 is the first shop, whose call count starts at 3.
		row(shops, 0).findViewById(R.id.call_phone_ll).performClick();
		assertEquals("电话：13900000003", ((TextView) dialogView(R.id.dialog_tv_mobile)).getText().toString());
		dialogView(R.id.dialog_tv_call).performClick();
		// Confirming in the dialog starts an ACTION_DIAL intent with a tel: URI of the shop's
		// phone; nothing is dialled directly.
		Intent dial = shadowOf(near).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());
		// The count update runs in the background; once it finishes the stored num goes from 3 to
		// 4 and the list reloads to show it.
		waitForTasks();

		assertEquals(4, ((Number) state().find("servers", "id", s).get("num")).intValue());
		assertEquals("拨打4次", text(row(shops, 0), R.id.item_tv_num));
		// the reload draws the markers afresh: still one per shop
		assertEquals(2, markersAround(((MapView) near.findViewById(R.id.near_details_map)).getMap(), 39.05, 117.05).size());
	}

	@Test
	public void aShopIsMadeAndUnmadeAFavourite() {
		// Favourites belong to a signed-in user, whose id is then used to count rows in
		// server_favs.
		String user = signIn("收藏用户");
		String s = shop(newCate("洗衣"), "干净洗衣店", "13900000005", 39.0, 117.0, 0);
		ShopDetailsActivity details = open(ShopDetailsActivity.class, intent(ShopDetailsActivity.class, s));
		ImageView star = details.findViewById(R.id.shop_details_ib_collect);
		// getCreatedFromResId tells which drawable resource the star shows; it starts as the plain
		// icon.
		assertEquals(R.drawable.shop_collect_icon, shadowOf(star.getDrawable()).getCreatedFromResId());

		// The first click adds one server_favs row and fills the star; the second removes the row
		// and restores the plain icon.
		click(details, R.id.shop_details_ib_collect);
		waitForTasks();
		assertEquals("收藏成功", toast());
		assertEquals(R.drawable.shop_collect_icon_true, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(1, state().findAll("server_favs", "user_id", user).size());

		click(details, R.id.shop_details_ib_collect);
		waitForTasks();
		assertEquals("取消收藏成功", toast());
		assertEquals(R.drawable.shop_collect_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(0, state().findAll("server_favs", "user_id", user).size());
	}

	@Test
	public void reviewsArePagedAndOneIsWrittenWithAnAlbumPhotoAndAnswered() throws Exception {
		// The eleven reviews are written by this user, so their rows show that name; a second user
		// then signs in to write.
		String other = signIn("老顾客");
		String s = shop(newCate("理发"), "剪剪理发", "13900000006", 39.0, 117.0, 0);
		// Eleven reviews is one more than a page of ten, so a second page exists.
		for (int i = 1; i <= 11; i++) {
			comment(s, other, "第" + i + "条");
		}
		signIn("新顾客");
		Intent toReviews = intent(EvaluationShopActivity.class, s);
		EvaluationShopActivity reviews = open(EvaluationShopActivity.class, toReviews);
		ListView list = reviews.findViewById(R.id.pinglun_list);
		assertEquals(10, rows(list).getCount());
		assertEquals("老顾客", text(row(list, 0), R.id.item_pinglun_tv_name));
		assertEquals("1楼", text(row(list, 0), R.id.item_pinglun_tv_lou));
		// The last adapter position holds the more button; clicking it loads the next page, and
		// the list grows from 10 to 11 reviews.
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.more).performClick();
		waitForTasks();
		assertEquals(11, rows(list).getCount());

		// a photo from the album: MainTwoActivity's folder, then MainThreeActivity's pick
		String p1 = photo("DCIM", "a.png", Color.RED);
		// Both photos are put in one album, so the folder grid shows a count of 2.
		album(p1, photo("DCIM", "b.png", Color.BLUE));
		focus(reviews, R.id.pingjia_et_content);
		// The add button opens the input's extra panel, and the album button then starts the
		// folder screen.
		click(reviews, R.id.pingjia_ib_add);
		click(reviews, R.id.pingjia_ib_xiangce);
		Intent toAlbum = next(reviews, MainTwoActivity.class);
		// The review form sends a cap of 8 pictures, which the picker shows as 1/8 after one pick.
		assertEquals(8, toAlbum.getIntExtra("num", 0));
		MainTwoActivity folders = open(MainTwoActivity.class, toAlbum);
		AdapterView<?> grid = folders.findViewById(R.id.main_grid);
		assertEquals("2张", text(grid.getAdapter().getView(0, null, grid), R.id.group_count));
		pick(grid, 0);
		Intent toFolder = next(folders, MainThreeActivity.class);
		MainThreeActivity pickOne = open(MainThreeActivity.class, toFolder);
		AdapterView<?> cells = pickOne.findViewById(R.id.child_grid);
		pick(cells, 0);
		assertEquals("确认1/8", text(pickOne, R.id.btn_sure));
		click(pickOne, R.id.btn_sure);
		// The picker answers 200. The folder screen, on getting 200, answers 100 and finishes. The
		// review form reads 100 and shows one thumbnail.
		assertEquals(200, shadowOf(pickOne).getResultCode());
		shadowOf(folders).receiveResult(toFolder, 200, shadowOf(pickOne).getResultIntent());
		assertEquals(100, shadowOf(folders).getResultCode());
		assertTrue(folders.isFinishing());
		shadowOf(reviews).receiveResult(toAlbum, 100, shadowOf(folders).getResultIntent());
		assertEquals(1, ((AdapterView<?>) reviews.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		type(reviews, R.id.pingjia_et_content, "剪得不错");
		click(reviews, R.id.pingjia_tv);
		waitForTasks();
		assertEquals("评论成功", toast());
		Map<String, Object> mine = state().find("server_comments", "content", "剪得不错");
		// Sending uploads the picked photo, and the stored img is a path under /upload/.
		assertTrue(String.valueOf(mine.get("img")).startsWith("/upload/"));
		assertEquals("0", mine.get("comment_id"));
		// After a send the list reloads from page 1, so ten rows show even though twelve reviews
		// exist.
		assertEquals(10, rows(list).getCount()); // back on page 1

		// an answer to the first review
		row(list, 0).findViewById(R.id.item_pingjia_tv_huifu).performClick();
		// Tapping answer on row 0 turns the hint into a reply to that review's author; the text
		// then sent is stored with the parent's id in comment_id.
		EditText input = reviews.findViewById(R.id.pingjia_et_content);
		assertEquals("回复 老顾客:", input.getHint().toString());
		input.setText("同意");
		click(reviews, R.id.pingjia_tv);
		waitForTasks();
		Map<String, Object> first = state().find("server_comments", "content", "第1条");
		assertEquals(String.valueOf(first.get("id")), state().find("server_comments", "content", "同意").get("comment_id"));
		// With thirteen reviews, loading page 2 brings the answer in at index 12, the thirteenth
		// row.
		row(list, list.getAdapter().getCount() - 1).findViewById(R.id.more).performClick();
		waitForTasks();
		View answer = row(list, 12);
		// An answer is shown with the reply prefix and the author's name before its text, plus a
		// trailing space.
		assertEquals("回复 老顾客:同意 ", text(answer, R.id.item_pinglun_tv_content));
		assertEquals("引用“老顾客”的回复:", text(answer, R.id.item_pinglun_tv_yinyong_name));
	}

	@Test
	public void aNewServiceShopIsPreviewedPublishedAndListedUnderItsSubCategory() {
		String user = signIn("开店用户");
		MainActivity tab = mainTab(R.id.main_tab_ptoto).get();
		// The right-hand title button of the services tab opens the new-shop form.
		click(tab, R.id.zgq_title_right_ib);
		NewShopActivity form = follow(tab, NewShopActivity.class);
		assertEquals("新建店铺", text(form, R.id.zgq_title_text));

		click(form, R.id.tv_shop_one_type);
		// Picking first-level entry 1 sets both fields: its own name and, by default, its first
		// sub-category.
		pick((AdapterView<?>) dialogView(R.id.popuwindow_listview), 1);
		assertEquals("维修服务", text(form, R.id.tv_shop_one_type));
		assertEquals("家电维修", text(form, R.id.tv_shop_two_type));
		click(form, R.id.tv_shop_two_type);
		AdapterView<?> second = (AdapterView<?>) dialogView(R.id.popuwindow_listview);
		assertEquals(2, second.getAdapter().getCount()); // the real sub-categories, no blank cells
		pick(second, 1);
		assertEquals("水电维修", text(form, R.id.tv_shop_two_type));
		type(form, R.id.et_shop_name, "老王水电");
		// The counter shows typed length over the 20 limit: four characters give (4/20).
		assertEquals("(4/20)", text(form, R.id.tv_shop_name_num));
		type(form, R.id.et_detaisl_msg, "水管电路上门维修");
		type(form, R.id.et_mobile, "13900000007");
		type(form, R.id.et_address, "静海镇胜利路8号");

		// the point on the map
		click(form, R.id.rl_shop_address);
		Intent toMap = next(form, EventsActivity.class);
		EventsActivity picker = open(EventsActivity.class, toMap);
		MapView map = picker.findViewById(R.id.map);
		// The expected LatLng is read from the same projection before the tap, so it equals what
		// the picker returns.
		Point p = new Point(120, 150);
		LatLng point = map.getMap().getProjection().fromScreenLocation(p);
		tap(map, p);
		click(picker, R.id.zgq_title_right);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the form, which writes the point as "lat,lng".
		shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(point.latitude + "," + point.longitude, text(form, R.id.tv_shop_address));

		// a photo from the camera
		click(form, R.id.iv_shop);
		dialogView(R.id.dialog_btn_dkxj).performClick();
		Intent toCamera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
		// External storage is marked mounted before the camera result arrives, and the photo is
		// returned as a bitmap in the "data" extra.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("data", shot));

		click(form, R.id.btn_shop_next);
		PreviewShopActivity preview = follow(form, PreviewShopActivity.class);
		assertEquals("老王水电", text(preview, R.id.preview_tv_name));
		assertEquals("静海镇胜利路8号", text(preview, R.id.preview_tv_address));
		click(preview, R.id.preview_btn_sure);
		waitForTasks();
		// Confirming the preview publishes the shop and then opens the success screen.
		Intent done = next(preview, ReleaseSuccessActivity.class);

		Map<String, Object> made = state().find("servers", "title", "老王水电");
		assertEquals(user, made.get("user_id"));
		// lat is stored as String.valueOf of the double, the same text the picker produced.
		assertEquals(String.valueOf(point.latitude), made.get("lat"));
		assertTrue(String.valueOf(made.get("img")).startsWith("/upload/"));
		// The list for sub-category id 22, the one picked on the form, must show the new shop
		// first.
		NearDetailsActivity listed = open(NearDetailsActivity.class, intent(NearDetailsActivity.class, "22"));
		assertEquals("老王水电", text(row((ListView) listed.findViewById(R.id.near_details_listview), 0), R.id.item_tv_name));

		ReleaseSuccessActivity success = open(ReleaseSuccessActivity.class, done);
		// Going back from the success screen finishes both the form and the preview behind it.
		click(success, R.id.zgq_title_back_btn);
		assertTrue(form.isFinishing());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void theDevicePositionIsTheMapsOwnLocationPoint() {
		String cate = newCate("快递");
		shop(cate, "快递驿站", "13900000008", 39.0, 117.0, 0);
		NearDetailsActivity near = open(NearDetailsActivity.class, intent(NearDetailsActivity.class, cate));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(38.94);
		fix.setLongitude(116.91);
		fix.setTime(System.currentTimeMillis());
		// A network-provider fix is pushed through the screen's own LocationManager; after idling,
		// the map's location must match it to 1e-9.
		shadowOf((LocationManager) near.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();

		Location mine = ((MapView) near.findViewById(R.id.near_details_map)).getMap().getMyLocation();
		assertEquals(38.94, mine.getLatitude(), 1e-9);
		assertEquals(116.91, mine.getLongitude(), 1e-9);
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	@Test
	public void aNewShopWithAMissingFieldIsNotPreviewed() {
		signIn("漏填用户");
		MainActivity tab = mainTab(R.id.main_tab_ptoto).get();
		click(tab, R.id.zgq_title_right_ib);
		NewShopActivity form = follow(tab, NewShopActivity.class);

		// Parallel arrays, one step each: step i types fields[i] into ids[i] (nothing when null)
		// and then Next must toast messages[i]. Step 0 types nothing and gets the name error;
		// steps 1 to 3 each fill one more field and get the error for the next empty one, ending
		// at the map position.
		String[] fields = { null, "店名", "13900000009", "地址" };
		int[] ids = { 0, R.id.et_shop_name, R.id.et_mobile, R.id.et_address };
		String[] messages = { "店铺名不能为空", "联系电话不能为空", "联系地址不能为空", "地图选位置不能为空" };
		for (int i = 0; i < messages.length; i++) {
			if (fields[i] != null) {
				type(form, ids[i], fields[i]);
			}
			click(form, R.id.btn_shop_next);
			assertEquals(messages[i], toast());
		}
		click(form, R.id.rl_shop_address);
		Intent toMap = shadowOf(form).getNextStartedActivity();
		// A made-up picker result with lat and lng extras fills the map position, so only the
		// category remains missing.
		shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, new Intent().putExtra("lat", 39.0).putExtra("lng", 117.0));
		click(form, R.id.btn_shop_next);
		assertEquals("请选择分类", toast());
		// The map intent was already taken off the queue, so a null here means the preview was
		// never started.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aGuestIsSentToLogInAndTheDetailsReloadForTheUserOnReturn() {
		// Clearing the stored user id makes the details screen treat the visitor as a guest.
		UserInfoUtils.clearId(app());
		String s = shop(newCate("家教"), "状元家教", "13900000010", 39.0, 117.0, 0);
		// The controller is kept so the screen can be paused and resumed after signing in.
		ActivityController<ShopDetailsActivity> detailsScreen = screen(ShopDetailsActivity.class, intent(ShopDetailsActivity.class, s));
		ShopDetailsActivity details = detailsScreen.get();

		click(details, R.id.shop_details_ib_collect);
		next(details, LoginActivity.class);
		// The guest's favourite tap sets the shared flag; the reviews tap also sends the guest to
		// log in.
		assertTrue(ZgqFinalUtils.EVALUATION);
		click(details, R.id.shop_details_rl_pingjia);
		next(details, LoginActivity.class);

		String user = signIn("回来的用户");
		// The favourite row is inserted directly, so only the reload on resume can fill the star.
		state().insert("server_favs", State.row("user_id", user, "projects_id", s));
		// Resuming reloads the details for the signed-in user; afterwards the star is filled and
		// the flag is cleared.
		detailsScreen.pause().resume();
		waitForTasks();
		assertEquals(R.drawable.shop_collect_icon_true,
				shadowOf(((ImageView) details.findViewById(R.id.shop_details_ib_collect)).getDrawable()).getCreatedFromResId());
		assertFalse(ZgqFinalUtils.EVALUATION);
	}

	@Test
	public void withoutAReadySimNoCallIsCountedOrDialled() {
		simState(TelephonyManager.SIM_STATE_ABSENT);
		String cate = newCate("送水");
		String s = shop(cate, "桶装水", "13900000011", 39.0, 117.0, 1);
		NearDetailsActivity near = open(NearDetailsActivity.class, intent(NearDetailsActivity.class, cate));
		row((ListView) near.findViewById(R.id.near_details_listview), 0).findViewById(R.id.call_phone_ll).performClick();
		dialogView(R.id.dialog_tv_call).performClick();
		waitForTasks();

		assertEquals("请确认sim卡是否插入或者sim卡暂时不可用", toast());
		assertNull(shadowOf(near).getNextStartedActivity());
		// Neither a dial intent nor a count change happens; num stays at 1.
		assertEquals(1, ((Number) state().find("servers", "id", s).get("num")).intValue());
	}

	@Test
	public void anEmptyReviewIsNotSent() {
		signIn("空评用户");
		String s = shop(newCate("修鞋"), "老李修鞋", "13900000012", 39.0, 117.0, 0);
		EvaluationShopActivity reviews = open(EvaluationShopActivity.class, intent(EvaluationShopActivity.class, s));
		focus(reviews, R.id.pingjia_et_content);

		click(reviews, R.id.pingjia_tv);
		waitForTasks();
		// With no text and no picture the send is refused by a toast, and no row is stored.
		assertEquals("内容和图片不能同时为空", toast());
		assertTrue(state().findAll("server_comments", "projects_id", s).isEmpty());
	}

	@Test
	public void anAnswerShowsItsFacesAndTapsBeforeTheDetailsOrReviewsLoadDoNothing() {
		String who = signIn("表情用户");
		String s = shop(newCate("花店"), "小花店", "13900000013", 39.0, 117.0, 0);
		// A review and then an answer to it, linked by putting the review's id in comment_id.
		comment(s, who, "花很新鲜");
		state().insert("server_comments", State.row("projects_id", s, "user_id", who, "comment_id",
				String.valueOf(state().find("server_comments", "content", "花很新鲜").get("id")), "content", "谢谢/s001",
				"img", "", "created", System.currentTimeMillis() / 1000));
		EvaluationShopActivity reviews = open(EvaluationShopActivity.class, intent(EvaluationShopActivity.class, s));
		CharSequence answer = ((TextView) row((ListView) reviews.findViewById(R.id.pinglun_list), 1)
				.findViewById(R.id.item_pinglun_tv_content)).getText();
		// The text keeps its characters, but the face token in it is drawn by exactly one
		// ImageSpan.
		assertEquals("回复 表情用户:谢谢/s001 ", answer.toString());
		assertTrue(answer instanceof Spanned);
		assertEquals(1, ((Spanned) answer).getSpans(0, answer.length(), ImageSpan.class).length);

		// the replies are held back: nothing has loaded yet
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		try {
			EvaluationShopActivity early = Robolectric.buildActivity(EvaluationShopActivity.class,
					intent(EvaluationShopActivity.class, s)).setup().get();
			focus(early, R.id.pingjia_et_content);
			type(early, R.id.pingjia_et_content, "先说一句");
			click(early, R.id.pingjia_tv);
			// A send before the reviews load does nothing, so the typed text stays in the field.
			assertEquals("先说一句", text(early, R.id.pingjia_et_content));
			ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class,
					intent(ShopDetailsActivity.class, s)).setup().get();
			click(details, R.id.shop_details_rl_phone);
			// Before the details load, the phone tap starts no activity.
			assertNull(shadowOf(details).getNextStartedActivity());
		} finally {
			// The executor is restored in finally, so later tests run their tasks again.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	@Test
	public void pastTheCapAPhotoIsRefusedAndStaysUnticked() throws Exception {
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(photo("cap", "1.png", Color.RED),
				photo("cap", "2.png", Color.GREEN)));
		// The picker reads the photo paths from "data" and the cap from "num"; here the cap is 1.
		Intent toFolder = new Intent(app(), MainThreeActivity.class).putExtra("data", paths).putExtra("num", 1);
		MainThreeActivity pickOne = open(MainThreeActivity.class, toFolder);
		AdapterView<?> cells = pickOne.findViewById(R.id.child_grid);

		pick(cells, 0);
		// The second pick is over the cap of 1: it is refused with a toast and the counter stays
		// at 1/1.
		pick(cells, 1);
		assertEquals("最多上传1张", toast());
		assertEquals("确认1/1", text(pickOne, R.id.btn_sure));
		// the cell drawn afresh shows the refused photo unticked
		View redrawn = cells.getAdapter().getView(1, null, cells);
		assertFalse(((android.widget.CheckBox) redrawn.findViewById(R.id.child_checkbox)).isChecked());
		click(pickOne, R.id.btn_sure);
		// The result holds only the first photo's path.
		assertEquals(Arrays.asList(paths.get(0)), shadowOf(pickOne).getResultIntent().getStringArrayListExtra("data"));
	}

	@Test
	public void anImageAddedAtTheEndIsKeptAndReadAtItsPosition() {
		IImageRelated images = new ImageRelatedDbImp();
		images.deleteAll(app());
		// Saves at positions 0 and 1 both succeed, and getAllImageUrl returns them in position
		// order.
		assertTrue(images.saveImageUrl(app(), 0, "/upload/a.jpg"));
		assertTrue(images.saveImageUrl(app(), 1, "/upload/b.jpg"));
		assertEquals(Arrays.asList("/upload/a.jpg", "/upload/b.jpg"), images.getAllImageUrl(app()));
		assertEquals("/upload/b.jpg", images.getImageUrl(app(), 1));
	}

	@Test
	public void theLocalImageListKeepsEveryImageAtItsPosition() {
		IImageRelated images = new ImageRelatedDbImp();
		images.deleteAll(app());
		// Three saved entries give a max length of 3.
		images.saveStringList(app(), new ArrayList<String>(Arrays.asList("/upload/a.jpg", "/upload/b.jpg", "/upload/c.jpg")));
		assertEquals(3, images.getMaxImageLength(app()));

		// Deleting position 0 moves b and c down to 0 and 1. Saving at 1 then replaces c with d,
		// and the list keeps two entries.
		images.deleteImageUrl(app(), 0);
		assertEquals(Arrays.asList("/upload/b.jpg", "/upload/c.jpg"), images.getAllImageUrl(app()));
		images.saveImageUrl(app(), 1, "/upload/d.jpg");
		assertEquals(Arrays.asList("/upload/b.jpg", "/upload/d.jpg"), images.getAllImageUrl(app()));
	}
}
