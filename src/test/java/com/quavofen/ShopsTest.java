/*
 * Robolectric tests that drive the shop directory, shop detail, review, search and own-shop
 * screens end to end against the in-process server state from AppTestSupport. The helpers below
 * seed categories, shops and uploaded photos into state(), and each test then opens activities
 * with intents, taps views and checks both the screen and the rows the server kept. Background
 * work only lands after waitForTasks(), so toasts, labels and table rows are read after it. Three
 * things are shared across steps: the state() tables, the signed-in id in UserInfoUtils and the
 * picked-image list kept by ImageRelatedDbImp. Tests that reshape a table put it back in a finally
 * block.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.album;
import static com.quavofen.AppTestSupport.app;
import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.dialogView;
import static com.quavofen.AppTestSupport.focus;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.intent;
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
import static com.quavofen.AppTestSupport.texts;
import static com.quavofen.AppTestSupport.toast;
import static com.quavofen.AppTestSupport.type;
import static com.quavofen.AppTestSupport.waitForTasks;
import static com.quavofen.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import com.example.logic.ImgAddFileListActivity;
import com.example.logic.ImgUpdateFileListActivity;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.mine.MineEditShopActivity;
import com.solnelor.activity.mine.MineNewShopActivity;
import com.solnelor.activity.mine.MyShopActivity;
import com.solnelor.activity.mine.ShopDetailsActivity;
import com.solnelor.activity.peripheral_services.EventsActivity;
import com.solnelor.activity.square.CreateGoodsFenLeiActivity;
import com.solnelor.activity.square.DressMapInfoActivity;
import com.solnelor.activity.square.EvaluationShopActivity;
import com.solnelor.activity.square.FaBuResultActivity;
import com.solnelor.activity.square.GoodsPreviewActivity;
import com.solnelor.activity.square.MyBianJiGoodsActivity;
import com.solnelor.activity.square.MyCreateGoodsActivity;
import com.solnelor.activity.square.MyGoodsPreviewActivity;
import com.solnelor.activity.square.MyUpdateGoodsActivity;
import com.solnelor.activity.square.PhonoViewPagerActivity;
import com.solnelor.activity.square.SearchWaiMaiAcitvity;
import com.solnelor.activity.square.WaiMaiActivity;
import com.solnelor.activity.square.WaiMaiInfoActivity;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.dataxiangguan.ImageRelatedDbImp;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.wangjie.wheelview.WheelView;

import community.server.State;

/** Shops (the directory of stores, their details, reviews, search) and the user's own shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	/**
	 * Runs before every test. It turns ZgqFinalUtils.EVALUATION off, reports the SIM as ready and
	 * reports external storage as mounted. Call taps depend on the SIM state, and the photo and
	 * album steps run with storage mounted; one test later switches the SIM to absent to reach the
	 * refusal path.
	 */
	@Before
	public void setUp() {
		ZgqFinalUtils.EVALUATION = false;
		simState(TelephonyManager.SIM_STATE_READY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---------------------------------------------------------------- helpers

	/** A shop category of its own (pid "0" for a top level), answered by its id. */
	private static String cate(Object pid, String name) {
		// Inserts one shop_cates row and returns its generated id as a string. Feeding that id
		// back in as pid builds a tree: cate(cate(0, "x"), "y") makes a fresh top level with one
		// sub-category under it. pid is an Object, so both the int 0 and string ids are accepted.
		return String.valueOf(state().insert("shop_cates", State.row("pid", pid, "name", name)).get("id"));
	}

	/** A store the way addshop keeps it, with photos ("/upload/..." of real JPEGs). */
	private static String shop(String cateId, String userId, String title, String phone, int num, int photos) {
		// The id is drawn with nextId over the shops and servers tables, the same pair the
		// service-shop row uses in the other order, so the rows in both tables get ids from one
		// count. Tests rely on the fixed fields: lat 38.95 and lng 116.9 are checked by the map
		// and editor tests, begin 9 and end 21 show as 9:00—21:00, and num is the call count shown
		// next to the phone number.
		String id = String.valueOf(state().insert("shops", State.row("id", state().nextId("shops", "servers"),
				"cate_id", cateId, "user_id", userId, "title", title, "content", title + "的介绍", "name", "店主",
				"address", title + "的地址", "phone", phone, "lat", 38.95, "lng", 116.9, "img", upload(Color.GRAY),
				"begin", 9, "end", 21, "num", num, "is_top", "0", "created", 1460000000L, "updated", 1460000000L))
				.get("id"));
		// Each photo gets its own shop_imgs row with a different red level, 40 * i. Photos 0, 1
		// and 2 use red 0, 40 and 80, so no two uploaded pictures are the same.
		for (int i = 0; i < photos; i++) {
			state().insert("shop_imgs", State.row("shop_id", id, "url", upload(Color.rgb(40 * i, 90, 200))));
		}
		return id;
	}

	/**
	 * Creates a 20x20 solid-colour bitmap, encodes it with BitmapUtils.sendPhoto and stores it
	 * through state().saveImage. The stored path is returned; the publishing tests check that such
	 * paths start with "/upload/".
	 */
	private static String upload(int color) {
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return state().saveImage(BitmapUtils.sendPhoto(b));
	}

	/** The shop list of the category page's tab. */
	private static ListView tab(WaiMaiActivity page, int tab) {
		// Selects the tab, then waits for tasks so the tab's fragment has loaded its list before
		// it is read. The fragment comes from the adapter's getItem and its view is used directly.
		// After a recreate, the test further down finds the tab fragment by its pager tag instead.
		ViewPager pager = page.findViewById(R.id.content_pager);
		pager.setCurrentItem(tab);
		waitForTasks();
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		return (ListView) f.getView().findViewById(R.id.fra_photo_gar);
	}

	/** The hour wheel: turn it to the item and take it. */
	private static void wheel(int item) {
		// Scrolls the dialog's hour wheel in proportion to item, then confirms with the dialog's
		// sure button. Callers pass the hour they want: wheel(9) on the start field makes it read
		// "09:00".
		WheelView wheel = (WheelView) dialogView(R.id.wheelview_gewei);
		wheel.scrollTo(0, item * wheel.getChildAt(0).getHeight() / 26);
		dialogView(R.id.sure_textview).performClick();
	}

	/** The shop photo picker: the first folder, the first n pictures, "完成"; answers the form it goes back to. */
	private static Intent pickPhotos(Intent toPicker, Class<? extends ImgAddFileListActivity> picker, int n,
			Class<? extends Activity> form) {
		// Plays the photo picker that the form started. It opens the picker with the form's
		// intent, picks folder 0, then grid cells 0 to n-1, and taps the finish button. The picker
		// must be finishing and must have started the given form class again. The caller delivers
		// the returned intent with newIntent, which is how the form learns of the new photos.
		ImgAddFileListActivity p = open(picker, toPicker);
		pick((AdapterView<?>) p.findViewById(R.id.listView1), 0);
		AdapterView<?> grid = p.findViewById(R.id.gridView1);
		for (int i = 0; i < n; i++) {
			pick(grid, i);
		}
		click(p, R.id.button3);
		assertTrue(p.isFinishing());
		return next(p, form);
	}

	/** The header from the gallery: a pick of the picture at path. */
	private static void header(Activity form, int headerId, String path) {
		// Taps the header field and expects an ACTION_PICK intent, then answers it with RESULT_OK.
		// The album is set to path before the result is delivered. The content uri is fixed in
		// this helper and is not derived from path.
		click(form, headerId);
		Intent toGallery = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, toGallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		album(path);
		shadowOf(form).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Waits for the editor's header picture, which loads in the background. */
	private static void headerLoaded(final MyUpdateGoodsActivity edit) {
		// Polls the editor's private field "bitmap" through reflection until it is non-null. Tests
		// call this before tapping next so the step does not run while the header is still
		// loading. Renaming that field in the activity breaks this helper.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ReflectionHelpers.getField(edit, "bitmap") != null;
			}
		});
	}

	/** The point from the map picker (EventsActivity). */
	private static void point(Activity form, int mapId, double lat, double lng) {
		// Taps the map field and expects EventsActivity to start, then returns lat and lng extras
		// with RESULT_OK. The forms show the pair as "lat,lng": 38.9 and 117.1 become
		// "38.9,117.1".
		click(form, mapId);
		Intent toMap = next(form, EventsActivity.class);
		shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, new Intent().putExtra("lat", lat).putExtra("lng", lng));
	}

	// ---------------------------------------------------------------- main paths

	@Test
	public void theDirectoryShowsACategorysTabsTheirShopsAndAShopsDetailPhotosMapAndCall() {
		// The tree is one top level with three sub-categories. One shop sits in the first
		// sub-category with num 2 and two photos, one sits in a third sub-category with no photos,
		// and the second sub-category stays empty.
		String top = cate(0, "美食外卖");
		String noodles = cate(top, "面馆");
		cate(top, "烧烤");
		String a = shop(noodles, "1", "老王牛肉面馆", "13800000001", 2, 2);
		shop(cate(top, "甜品"), "1", "甜心", "13800000002", 0, 0);

		WaiMaiActivity page = open(WaiMaiActivity.class, new Intent(app(), WaiMaiActivity.class)
				.putExtra("id", top).putExtra("name", "美食外卖"));
		assertEquals("美食外卖", text(page, R.id.fml_waimaititle_text));
		ViewPager pager = page.findViewById(R.id.content_pager);
		// Four pages: a first overview page plus one page per sub-category, 1 + 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("栏目首页", pager.getAdapter().getPageTitle(0));
		assertEquals("面馆", pager.getAdapter().getPageTitle(1));
		// Tab 0 gathers the shops of every sub-category, so both seeded shops appear. The tab for
		// the first sub-category lists only its own shop.
		assertEquals(2, rows(tab(page, 0)).getCount());

		ListView noodleShops = tab(page, 1);
		assertEquals(1, rows(noodleShops).getCount());
		View first = row(noodleShops, 0);
		// The six-character title is cut to its first five characters followed by "...". The call
		// count num 2 shows in the row's phone label.
		assertEquals("老王牛肉面...", text(first, R.id.item_photo_name));
		assertEquals("拨打2次", text(first, R.id.item_photo_phone_number));
		assertEquals("9:00—21:00", text(first, R.id.item_photo_time));
		pick(noodleShops, 0);
		// The detail intent carries "index" as the top name and the sub name joined by "—", and
		// "canshu" as the sub-category id.
		Intent toShop = shadowOf(page).getNextStartedActivity();
		assertEquals("美食外卖—面馆", toShop.getStringExtra("index"));
		assertEquals(noodles, toShop.getStringExtra("canshu"));

		WaiMaiInfoActivity info = open(WaiMaiInfoActivity.class, toShop);
		assertEquals("美食外卖", text(info, R.id.fml_waimaititle_text));
		assertEquals("老王牛肉面馆", text(info, R.id.waimai_info_name));
		assertEquals("9:00—21:00", text(info, R.id.waimai_info_time));
		assertEquals("13800000001", text(info, R.id.waimai_info_dianhua));
		assertEquals("(拨打2次)", text(info, R.id.waimai_info_dianhuanumber));
		AdapterView<?> photos = info.findViewById(R.id.waimai_info_gridview);
		assertEquals(2, photos.getAdapter().getCount());

		// Picking photo 1 opens the full-screen viewer on page 1 of 2. The "images" array follows
		// the order of the shop's shop_imgs rows.
		pick(photos, 1);
		Intent toPhotos = shadowOf(info).getNextStartedActivity();
		PhonoViewPagerActivity full = open(PhonoViewPagerActivity.class, toPhotos);
		ViewPager big = full.findViewById(R.id.viewpager);
		assertEquals(2, big.getAdapter().getCount());
		assertEquals(1, big.getCurrentItem());
		assertEquals(state().findAll("shop_imgs", "shop_id", a).get(1).get("url"), toPhotos.getStringArrayExtra("images")[1]);

		click(info, R.id.waimai_info_ditu);
		Intent toMap = next(info, DressMapInfoActivity.class);
		assertEquals(38.95, toMap.getDoubleExtra("lat", 0), 1e-9);

		// The call button starts ACTION_CALL with a tel: uri. Once the background task has run,
		// the detail's count goes from 2 to 3, so the tap is also recorded on the server.
		click(info, R.id.waimai_info_lianxiphone);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		waitForTasks();
		assertEquals("(拨打3次)", text(info, R.id.waimai_info_dianhuanumber));
	}

	@Test
	public void aShopIsMadeAFavouriteAndReviewedWithAPhotoAndAnswered() {
		// The shop is owned by user "1" and sits in a fresh two-level tree. A customer is signed
		// in afterwards, and that user's id is kept in me.
		String s = shop(cate(cate(0, "洗衣"), "干洗"), "1", "洁净干洗", "13800000003", 0, 0);
		String me = signIn("常客");
		ActivityController<WaiMaiInfoActivity> infoScreen = screen(WaiMaiInfoActivity.class,
				intent(WaiMaiInfoActivity.class, s).putExtra("indexs", "洗衣"));
		WaiMaiInfoActivity info = infoScreen.get();

		// A favourite is stored as a shop_favs row whose projects_id is the shop id and whose
		// user_id is the signed-in user. The button label flips to the cancel text.
		click(info, R.id.waimai_info_shoucang);
		waitForTasks();
		assertEquals("收藏成功", toast());
		assertEquals("取消收藏", text(info, R.id.waimai_info_shoucang));
		assertEquals(me, state().find("shop_favs", "projects_id", s).get("user_id"));

		click(info, R.id.waimai_info_lookpingjia);
		EvaluationShopActivity reviews = follow(info, EvaluationShopActivity.class);
		ListView list = reviews.findViewById(R.id.pinglun_list);
		assertEquals(0, rows(list).getCount());
		EditText input = reviews.findViewById(R.id.pingjia_et_content);
		// The input is focused before the camera button is tapped. The camera result comes back as
		// a 30x20 bitmap in the "data" extra, and the review text is set before sending.
		focus(reviews, R.id.pingjia_et_content);
		click(reviews, R.id.pingjia_ib_xiangji);
		Intent toCamera = shadowOf(reviews).getNextStartedActivity();
		Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		shadowOf(reviews).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		input.setText("洗得干净");
		click(reviews, R.id.pingjia_tv);
		waitForTasks();
		assertEquals("评论成功", toast());
		// The review picture is uploaded and stored under an "/upload/" path. The row text ends
		// with a trailing space after the content.
		assertTrue(String.valueOf(state().find("shop_comments", "content", "洗得干净").get("img")).startsWith("/upload/"));
		assertEquals("洗得干净 ", text(row(list, 0), R.id.item_pinglun_tv_content));

		// Tapping reply on a row puts "回复 <name>:" into the input's hint. The reply is stored with
		// comment_id set to the first review's id and is listed as row 1 with that prefix.
		row(list, 0).findViewById(R.id.item_pingjia_tv_huifu).performClick();
		assertEquals("回复 常客:", input.getHint().toString());
		input.setText("谢谢");
		click(reviews, R.id.pingjia_tv);
		waitForTasks();
		assertEquals("回复 常客:谢谢 ", text(row(list, 1), R.id.item_pinglun_tv_content));
		assertEquals(String.valueOf(state().find("shop_comments", "content", "洗得干净").get("id")),
				state().find("shop_comments", "content", "谢谢").get("comment_id"));

		// Pausing and resuming the detail reloads its review count. It shows 2 because the reply
		// is counted along with the review.
		infoScreen.pause().resume();
		waitForTasks();
		assertEquals("(2)", text(info, R.id.waimai_info_pingjiacishu));
	}

	@Test
	public void shopsAreSearchedByAWordWithAHistoryThatCanBeUsedAgain() {
		// Three shops contain the search word: one in a sub-category of the searched top level,
		// one placed directly in that top level, and one in another tree. Only the first is
		// expected as a result, so the scoped search excludes the other tree and this shop
		// directly in the top level.
		String top = cate(0, "小吃");
		shop(cate(top, "面食"), "1", "兰州拉面", "13800000004", 0, 0);
		shop(top, "1", "鸡蛋灌饼", "13800000005", 0, 0);
		shop(cate(cate(0, "别处"), "别处面"), "1", "别处拉面", "13800000006", 0, 0);
		Intent toSearch = new Intent(app(), SearchWaiMaiAcitvity.class).putExtra("canshu", top).putExtra("name", "小吃");

		// After the search runs, the edit box is cleared. The result's detail intent carries the
		// category name as "index" and an empty "indexs".
		SearchWaiMaiAcitvity search = open(SearchWaiMaiAcitvity.class, toSearch);
		type(search, R.id.searchwaimai_edit, "拉面");
		click(search, R.id.searchwaimai_text);
		waitForTasks();
		ListView results = search.findViewById(R.id.searchwaimai_result_list);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("兰州拉面", text(row(results, 0), R.id.item_photo_name));
		assertEquals("", text(search, R.id.searchwaimai_edit));
		pick(results, 0);
		Intent toShop = shadowOf(search).getNextStartedActivity();
		assertEquals("小吃", toShop.getStringExtra("index"));
		assertEquals("", toShop.getStringExtra("indexs"));

		// Reopening the search shows the last word at the top of the history list. Picking it runs
		// the same search again, and the same single result comes back.
		SearchWaiMaiAcitvity again = open(SearchWaiMaiAcitvity.class, toSearch);
		ListView history = again.findViewById(R.id.searchwaimai_list);
		assertEquals("拉面", text(row(history, 0), R.id.record_name));
		pick(history, 0);
		waitForTasks();
		assertEquals(1, ((ListView) again.findViewById(R.id.searchwaimai_result_list)).getAdapter().getCount());

		// A word with no match shows the no-result message and hides the result list with GONE.
		type(again, R.id.searchwaimai_edit, "火锅");
		click(again, R.id.searchwaimai_text);
		waitForTasks();
		assertEquals("无搜索结果", text(again, R.id.searchno_recoed_text));
		assertEquals(View.GONE, again.findViewById(R.id.searchwaimai_result_list).getVisibility());
	}

	@Test
	public void aStoreIsCreatedFromMyShopsPreviewedPublishedAndListed() throws Exception {
		// The new-shop path goes from my shops to the kind chooser and then to the form. The kind
		// chooser passes "index" = "abc" to the form, and the form opens with default first and
		// second category labels.
		String me = signIn("开店的人");
		ActivityController<MyShopActivity> mine = screen(MyShopActivity.class, null);
		click(mine.get(), R.id.tv_new_shop);
		CreateGoodsFenLeiActivity kind = follow(mine.get(), CreateGoodsFenLeiActivity.class);
		click(kind, R.id.mygoodsfenlei_shiti);
		Intent toForm = shadowOf(kind).getNextStartedActivity();
		assertEquals("abc", toForm.getStringExtra("index"));
		ActivityController<MyBianJiGoodsActivity> formScreen = screen(MyBianJiGoodsActivity.class, toForm);
		MyBianJiGoodsActivity form = formScreen.get();
		assertEquals("外卖订餐", text(form, R.id.bianjigoods_fabu_one));
		assertEquals("中餐", text(form, R.id.bianjigoods_fabu_two));

		// Tapping next with every field empty gives the incomplete-information toast and goes no
		// further.
		click(form, R.id.bianjigoods_next);
		assertEquals("信息不全", toast());

		// The first pick in the category dialog sets the first level and the second pick sets the
		// second level. Both labels change from the defaults.
		click(form, R.id.bianjigoods_fabu_one);
		pick((AdapterView<?>) dialogView(R.id.dialog_goods_lsitview), 1);
		pick((AdapterView<?>) dialogView(R.id.dialog_goods_lsitview), 1);
		assertEquals("便民商店", text(form, R.id.bianjigoods_fabu_one));
		assertEquals("水果生鲜", text(form, R.id.bianjigoods_fabu_two));
		type(form, R.id.bianjigoods_name, "鲜果屋");
		// The counter next to the name shows the typed length: a three-character name gives "3".
		assertEquals("3", text(form, R.id.bianjigoods_name_number));
		type(form, R.id.bianjigoods_jianjie, "时令水果");
		type(form, R.id.bianjigoods_mobile, "13800000007");
		type(form, R.id.bianjigoods_people, "果老板");
		type(form, R.id.bianjigoods_lianxi_dress, "静海镇果园路1号");
		header(form, R.id.bianjigoods_header, photo("DCIM", "head.png", Color.YELLOW));
		point(form, R.id.bianjigoods_weizhi, 38.9, 117.1);
		assertEquals("38.9,117.1", text(form, R.id.bianjigoods_weizhi));
		click(form, R.id.bianjigoods_start);
		wheel(9);
		click(form, R.id.bianjigoods_end);
		wheel(21);
		assertEquals("09:00", text(form, R.id.bianjigoods_start));
		assertEquals("21:00", text(form, R.id.bianjigoods_end));

		// The "aa" extra is how many more photos the picker may add. It is 8 minus the photos
		// already held: 8 on an empty grid, 6 in the editor holding 2, and 1 when one of 8 is
		// replaced. After two picks the grid shows 3 cells, the two photos plus the add cell.
		album(photo("DCIM", "a.png", Color.RED), photo("DCIM", "b.png", Color.BLUE));
		AdapterView<?> photos = form.findViewById(R.id.bianjigoods_info_gridview);
		pick(photos, 0);
		Intent toPicker = shadowOf(form).getNextStartedActivity();
		assertEquals("8", toPicker.getStringExtra("aa"));
		Intent back = pickPhotos(toPicker, ImgAddFileListActivity.class, 2, MyBianJiGoodsActivity.class);
		formScreen.newIntent(back);
		assertEquals("2", text(form, R.id.bianjigoods_imageinfo_number));
		assertEquals(3, photos.getAdapter().getCount());

		// The preview shows the chosen hours joined by "-" and only the two photos, not the add
		// cell. Publishing then leads to the result screen.
		click(form, R.id.bianjigoods_next);
		Intent toPreview = shadowOf(form).getNextStartedActivity();
		GoodsPreviewActivity preview = open(GoodsPreviewActivity.class, toPreview);
		assertEquals("鲜果屋", text(preview, R.id.goodspreview_info_name));
		assertEquals("09:00-21:00", text(preview, R.id.goodspreview_info_time));
		assertEquals(2, ((AdapterView<?>) preview.findViewById(R.id.goodspreview_info_gridview)).getAdapter().getCount());
		click(preview, R.id.goodspreview_fabu);
		waitForTasks();
		Intent done = next(preview, FaBuResultActivity.class);

		// The stored row keeps the signed-in owner, the category id from the picks, the whole
		// hours 9 and 21 and the map latitude. The header is uploaded, and each picked photo gets
		// its own shop_imgs row.
		Map<String, Object> made = state().find("shops", "title", "鲜果屋");
		assertEquals(me, made.get("user_id"));
		assertEquals("602", made.get("cate_id"));
		assertEquals(9, made.get("begin"));
		assertEquals(21, made.get("end"));
		assertEquals(38.9, (Double) made.get("lat"), 1e-9);
		assertTrue(String.valueOf(made.get("img")).startsWith("/upload/"));
		assertEquals(2, state().findAll("shop_imgs", "shop_id", made.get("id")).size());

		// Leaving the result screen with its back button finishes both the form and the kind
		// chooser. After a reload, the new shop is the first row of my shops and appears on the
		// chosen category's tab 0.
		click(open(FaBuResultActivity.class, done), R.id.fml_title_back_btn);
		assertTrue(form.isFinishing());
		assertTrue(kind.isFinishing());
		mine.pause().resume();
		waitForTasks();
		assertEquals("鲜果屋", text(row((ListView) mine.get().findViewById(R.id.shop_listview), 0), R.id.item_shop_name));
		WaiMaiActivity fruit = open(WaiMaiActivity.class, intent(WaiMaiActivity.class, "6").putExtra("name", "便民商店"));
		assertTrue(texts(tab(fruit, 0), R.id.item_photo_name).contains("鲜果屋"));
	}

	@Test
	public void aStoreIsCreatedFromADirectoryCategoryThroughItsOwnForm() throws Exception {
		// Creating from the directory starts from the sub-category's tab. With tab 1 selected, the
		// create button passes the joined names and the sub-category id to MyCreateGoodsActivity.
		String top = cate(0, "家常菜");
		String sub = cate(top, "川菜");
		signIn("川菜师傅");
		WaiMaiActivity page = open(WaiMaiActivity.class, intent(WaiMaiActivity.class, top).putExtra("name", "家常菜"));
		tab(page, 1);
		click(page, R.id.fml_waimaititle_chaungjian);
		Intent toForm = shadowOf(page).getNextStartedActivity();
		assertEquals("家常菜—川菜", toForm.getStringExtra("index"));
		assertEquals(sub, toForm.getStringExtra("canshu"));

		// This form is built with Robolectric.buildActivity(...).setup(). The controller is kept
		// so the picker's reply can be delivered through newIntent.
		ActivityController<MyCreateGoodsActivity> formScreen = Robolectric.buildActivity(MyCreateGoodsActivity.class, toForm).setup();
		MyCreateGoodsActivity form = formScreen.get();
		assertEquals("家常菜—川菜", text(form, R.id.addgoods_fabu_wenzi));
		type(form, R.id.addgoods_name, "辣子鸡");
		type(form, R.id.addgoods_jianjie, "正宗川味");
		type(form, R.id.addgoods_mobile, "13800000008");
		type(form, R.id.addgoods_people, "王师傅");
		type(form, R.id.addgoods_lianxi_dress, "静海镇川菜街2号");
		header(form, R.id.addgoods_header, photo("DCIM", "chef.png", Color.GREEN));
		point(form, R.id.addgoods_weizhi, 38.8, 117.2);
		((CheckBox) form.findViewById(R.id.addgoods_allday)).setChecked(true);
		album(photo("Camera", "dish.png", Color.RED));
		pick((AdapterView<?>) form.findViewById(R.id.addgoods_info_gridview), 0);
		Intent back = pickPhotos(shadowOf(form).getNextStartedActivity(), ImgAddFileListActivity.class, 1,
				MyCreateGoodsActivity.class);
		formScreen.newIntent(back);
		assertEquals("1", text(form, R.id.addgoods_imageinfo_number));

		// With the all-day box checked, the preview reads 00:00-23:59 and the stored row has begin
		// 0 and end 23. The shop is stored under the sub-category id that came in as "canshu".
		click(form, R.id.addgoods_next);
		GoodsPreviewActivity preview = follow(form, GoodsPreviewActivity.class);
		assertEquals("00:00-23:59", text(preview, R.id.goodspreview_info_time));
		click(preview, R.id.goodspreview_fabu);
		waitForTasks();
		next(preview, FaBuResultActivity.class);
		Map<String, Object> made = state().find("shops", "title", "辣子鸡");
		assertEquals(sub, made.get("cate_id"));
		assertEquals(0, made.get("begin"));
		assertEquals(23, made.get("end"));
		assertEquals(1, state().findAll("shop_imgs", "shop_id", made.get("id")).size());
	}

	@Test
	public void ownShopsAreEditedAStoreWithItsPhotosAndAServiceShop() throws Exception {
		// My shops lists the user's store and the service row from the servers table, so the list
		// has 2 rows. The service row's id comes from the same nextId pair as seeded shops.
		String me = signIn("改店的人");
		String s = shop("501", me, "老味道", "13800000009", 0, 2);
		String server = String.valueOf(state().insert("servers", State.row("id", state().nextId("servers", "shops"),
				"cate_id", "11", "user_id", me, "title", "好帮手保洁", "content", "擦玻璃", "phone", "13800000010",
				"address", "静海镇", "lat", "38.9", "lng", "117.0", "img", "", "num", 0, "created", 1450000000L)).get("id"));
		ActivityController<MyShopActivity> mine = screen(MyShopActivity.class, null);
		ListView shops = mine.get().findViewById(R.id.shop_listview);
		assertEquals(2, shops.getAdapter().getCount());

		// Row 0 is the store, and it opens MyGoodsPreviewActivity; its edit button opens the
		// editor. The editor's grid has 3 cells, the 2 stored photos plus the add cell, so "aa"
		// reads 6.
		pick(shops, 0);
		Intent toPreview = next(mine.get(), MyGoodsPreviewActivity.class);
		MyGoodsPreviewActivity preview = open(MyGoodsPreviewActivity.class, toPreview);
		assertEquals("老味道", text(preview, R.id.mygoodspreview_info_name));
		click(preview, R.id.mygoodspreview_info_xiugai);
		ActivityController<MyUpdateGoodsActivity> editScreen = screen(MyUpdateGoodsActivity.class,
				shadowOf(preview).getNextStartedActivity());
		MyUpdateGoodsActivity edit = editScreen.get();
		assertEquals("老味道", text(edit, R.id.creategoods_name));
		assertEquals("09:00", text(edit, R.id.creategoods_start));
		assertEquals("中餐", text(edit, R.id.creategoods_fabu_two));
		AdapterView<?> photos = edit.findViewById(R.id.creategoods_info_gridview);
		assertEquals(3, photos.getAdapter().getCount());

		type(edit, R.id.creategoods_jianjie, "老味道家常菜");
		album(photo("DCIM", "new.png", Color.CYAN));
		pick(photos, 2);
		Intent toPicker = shadowOf(edit).getNextStartedActivity();
		assertEquals("6", toPicker.getStringExtra("aa"));
		// The update picker answers with "image" = "add". The editor then uploads the new photo at
		// once, so the shop has 3 stored photos before anything is confirmed.
		Intent back = pickPhotos(toPicker, ImgUpdateFileListActivity.class, 1, MyUpdateGoodsActivity.class);
		assertEquals("add", back.getStringExtra("image"));
		editScreen.newIntent(back);
		waitForTasks();
		assertEquals("添加图片成功", toast());
		assertEquals(3, state().findAll("shop_imgs", "shop_id", s).size());
		String firstPhoto = String.valueOf(state().findAll("shop_imgs", "shop_id", s).get(0).get("id"));
		// A photo's close mark deletes the stored photo straight away. Removing cell 0 drops the
		// first stored row and brings the count label to 2.
		row(photos, 0).findViewById(R.id.adapter_close).performClick();
		waitForTasks();
		assertEquals("删除成功", toast());
		assertNull(state().find("shop_imgs", "id", firstPhoto));
		assertEquals("2", text(edit, R.id.creategoods_imageinfo_number));

		// The confirm screen opens with "panduan" = "update" and the update button label. Once the
		// change is confirmed, the editor is finishing and the detail screen shows the new intro
		// and 2 photos.
		headerLoaded(edit);
		click(edit, R.id.creategoods_next);
		Intent toConfirm = shadowOf(edit).getNextStartedActivity();
		assertEquals("update", toConfirm.getStringExtra("panduan"));
		GoodsPreviewActivity confirm = open(GoodsPreviewActivity.class, toConfirm);
		assertEquals("确认修改", text(confirm, R.id.goodspreview_fabu));
		click(confirm, R.id.goodspreview_fabu);
		waitForTasks();
		assertEquals("修改店铺成功", toast());
		assertTrue(edit.isFinishing());
		WaiMaiInfoActivity detail = open(WaiMaiInfoActivity.class, intent(WaiMaiInfoActivity.class, s).putExtra("indexs", ""));
		assertEquals("老味道家常菜", text(detail, R.id.waimai_info_zhuying));
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.waimai_info_gridview)).getAdapter().getCount());

		// the service shop: its own preview and editor
		pick(shops, 1);
		// Row 1 is the service row. It opens ShopDetailsActivity with the server id, and its edit
		// screen shows category names for the row's cate_id. The location reads "lat,lng" from the
		// row's string fields.
		Intent toDetails = next(mine.get(), ShopDetailsActivity.class);
		assertEquals(server, toDetails.getStringExtra("id"));
		ActivityController<ShopDetailsActivity> detailsScreen = screen(ShopDetailsActivity.class, toDetails);
		click(detailsScreen.get(), R.id.mygoodspreview_info_xiugai);
		MineEditShopActivity editServer = follow(detailsScreen.get(), MineEditShopActivity.class);
		assertEquals("家政服务", text(editServer, R.id.tv_shop_one_type));
		assertEquals("保洁", text(editServer, R.id.tv_shop_two_type));
		assertEquals("38.9,117.0", text(editServer, R.id.tv_shop_address));
		type(editServer, R.id.et_shop_name, "好帮手家政");
		// Saving the renamed service finishes its editor. The details screen shows the new title
		// only after pause and resume reload it.
		click(editServer, R.id.btn_shop_next);
		waitForTasks();
		assertEquals("修改成功", toast());
		assertTrue(editServer.isFinishing());
		detailsScreen.pause().resume();
		waitForTasks();
		assertEquals("好帮手家政", text(detailsScreen.get(), R.id.shop_details_tv_title));
	}

	@Test
	public void theEditorDeletesPhotosInARowAndTakesBackAPhotoJustAdded() throws Exception {
		// The shop starts with three photos, and the third photo's id is kept for the check below.
		String s = shop("501", signIn("删图的人"), "小馆", "13800000011", 0, 3);
		Object third = state().findAll("shop_imgs", "shop_id", s).get(2).get("id");
		ActivityController<MyUpdateGoodsActivity> editScreen = screen(MyUpdateGoodsActivity.class,
				intent(MyUpdateGoodsActivity.class, s));
		MyUpdateGoodsActivity edit = editScreen.get();
		AdapterView<?> photos = edit.findViewById(R.id.creategoods_info_gridview);
		// The first cell is closed twice. Each deletion shifts the grid, so the second tap removes
		// what was the second photo, and the third photo is left as the only stored one.
		for (int i = 0; i < 2; i++) {
			row(photos, 0).findViewById(R.id.adapter_close).performClick();
			waitForTasks();
			assertEquals("删除成功", toast());
		}
		assertEquals(third, state().findAll("shop_imgs", "shop_id", s).get(0).get("id"));
		assertEquals(2, photos.getAdapter().getCount());

		// With one photo, cell 1 is the add cell. The picked picture is uploaded on return, and
		// closing cell 1 then deletes that new photo, leaving 1 stored row and a count of "1".
		album(photo("DCIM", "back.png", Color.MAGENTA));
		pick(photos, 1);
		editScreen.newIntent(pickPhotos(shadowOf(edit).getNextStartedActivity(), ImgUpdateFileListActivity.class, 1,
				MyUpdateGoodsActivity.class));
		waitForTasks();
		assertEquals("添加图片成功", toast());
		row(photos, 1).findViewById(R.id.adapter_close).performClick();
		waitForTasks();
		assertEquals("删除成功", toast());
		assertEquals(1, state().findAll("shop_imgs", "shop_id", s).size());
		assertEquals("1", text(edit, R.id.creategoods_imageinfo_number));
	}

	@Test
	public void aDeletedShopLeavesMyShopsAndItsCategory() {
		// Deleting from the owner's preview finishes the preview and removes the shop row along
		// with its shop_imgs rows. After a reload, both my shops and the category's tab 0 are
		// empty.
		String me = signIn("关店的人");
		String top = cate(0, "杂货");
		String s = shop(cate(top, "日杂"), me, "百货小店", "13800000011", 0, 1);
		ActivityController<MyShopActivity> mine = screen(MyShopActivity.class, null);
		ListView shops = mine.get().findViewById(R.id.shop_listview);
		pick(shops, 0);
		MyGoodsPreviewActivity preview = follow(mine.get(), MyGoodsPreviewActivity.class);

		click(preview, R.id.mygoodspreview_info_delete);
		waitForTasks();
		assertEquals("删除成功", toast());
		assertTrue(preview.isFinishing());
		assertNull(state().find("shops", "id", s));
		assertTrue(state().findAll("shop_imgs", "shop_id", s).isEmpty());
		mine.pause().resume();
		waitForTasks();
		assertEquals(0, shops.getAdapter().getCount());
		WaiMaiActivity page = open(WaiMaiActivity.class, intent(WaiMaiActivity.class, top).putExtra("name", "杂货"));
		assertEquals(0, rows(tab(page, 0)).getCount());
	}

	@Test
	public void myShopsOpenTheTappedStoreAfterAFailedReload() {
		// The user row is deleted while my shops is open. The reload on resume fails with the
		// user-missing toast, yet the rows loaded earlier stay and still open the preview with the
		// shop's id.
		String me = signIn("掉线的店主");
		String s = shop("501", me, "老地方", "13800000016", 0, 1);
		ActivityController<MyShopActivity> mine = screen(MyShopActivity.class, null);
		state().delete("users", state().user(me));
		mine.pause().resume();
		waitForTasks();
		assertEquals("用户不存在，请重新登录", toast());
		pick((ListView) mine.get().findViewById(R.id.shop_listview), 0);
		assertEquals(s, next(mine.get(), MyGoodsPreviewActivity.class).getStringExtra("id"));
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	@Test
	public void aGuestIsSentToLogInAndNoOneKeepsTheirOwnShopAsAFavourite() {
		// After clearId there is no signed-in user. The create button on the category page, and
		// each of the three buttons on the detail screen, start LoginActivity.
		String owner = signIn("店主甲");
		String top = cate(0, "理发");
		String s = shop(top, owner, "甲理发", "13800000012", 0, 0);
		UserInfoUtils.clearId(app());
		WaiMaiActivity page = open(WaiMaiActivity.class, intent(WaiMaiActivity.class, top).putExtra("name", "理发"));
		click(page, R.id.fml_waimaititle_chaungjian);
		next(page, LoginActivity.class);
		WaiMaiInfoActivity info = open(WaiMaiInfoActivity.class, intent(WaiMaiInfoActivity.class, s).putExtra("indexs", "理发"));
		for (int button : new int[] { R.id.waimai_info_shoucang, R.id.waimai_info_lookpingjia, R.id.fml_waimaititle_chaungjian }) {
			click(info, button);
			next(info, LoginActivity.class);
		}

		// When the signed-in user is the owner, favouriting is refused with a toast and no
		// shop_favs row is written.
		UserInfoUtils.saveId(app(), owner);
		click(info, R.id.waimai_info_shoucang);
		waitForTasks();
		assertEquals("本人店铺,不可以收藏", toast());
		assertNull(state().find("shop_favs", "projects_id", s));

		// A favourite row seeded for another user makes the detail open with the cancel label.
		// Tapping it removes the favourite, and the label goes back to the plain favourite text.
		String fan = signIn("粉丝");
		state().insert("shop_favs", State.row("user_id", fan, "projects_id", s));
		WaiMaiInfoActivity again = open(WaiMaiInfoActivity.class, intent(WaiMaiInfoActivity.class, s).putExtra("indexs", "理发"));
		assertEquals("取消收藏", text(again, R.id.waimai_info_shoucang));
		click(again, R.id.waimai_info_shoucang);
		waitForTasks();
		assertEquals("取消成功", toast());
		assertEquals("收藏", text(again, R.id.waimai_info_shoucang));
	}

	@Test
	public void aListsPhoneCallsWhenTheSimIsReadyAndTheListPagesOnByTen() {
		// The top level holds eleven shops: one with num 4 and ten with num 0. The first page
		// shows 10 rows, and the last adapter position is the footer holding the more button.
		String top = cate(0, "快递");
		String s = shop(top, "1", "顺路快递", "13800000013", 4, 0);
		for (int i = 0; i < 10; i++) {
			shop(top, "1", "驿站" + i, "1380000010" + i, 0, 0);
		}
		WaiMaiActivity page = open(WaiMaiActivity.class, intent(WaiMaiActivity.class, top).putExtra("name", "快递"));
		ListView list = tab(page, 0);
		assertEquals(10, rows(list).getCount());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.more).performClick();
		waitForTasks();
		// After more, 11 rows are shown. Row 10 is the shop seeded first, with its count of 4.
		assertEquals(11, rows(list).getCount());
		assertEquals("拨打4次", text(row(list, 10), R.id.item_photo_phone_number));

		// Calling from a list row starts the dialer and raises the stored num from 4 to 5.
		row(list, 10).findViewById(R.id.item_photo_phone).performClick();
		assertEquals("tel:13800000013", shadowOf(page).getNextStartedActivity().getDataString());
		waitForTasks();
		assertEquals(5, ((Number) state().find("shops", "id", s).get("num")).intValue());

		// With the SIM absent, the call tap only shows the SIM toast and starts no activity.
		simState(TelephonyManager.SIM_STATE_ABSENT);
		row(list, 0).findViewById(R.id.item_photo_phone).performClick();
		assertEquals("请确认sim卡是否插入或者sim卡暂时不可用", toast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aCategoryPageTurnedAroundKeepsItsTabsTitles() {
		// The page is recreated while tab 1 is shown. After that, the tab's fragment is looked up
		// by FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tag. Its shop still
		// opens with the joined top and sub names, so the tab titles survive the recreate.
		String top = cate(0, "夜宵");
		String sub = cate(top, "烤串");
		shop(sub, "1", "老李烤串", "13800000017", 0, 0);
		ActivityController<WaiMaiActivity> pageScreen = screen(WaiMaiActivity.class,
				intent(WaiMaiActivity.class, top).putExtra("name", "夜宵"));
		tab(pageScreen.get(), 1);
		pageScreen.recreate();
		waitForTasks();
		WaiMaiActivity page = pageScreen.get();
		((ViewPager) page.findViewById(R.id.content_pager)).setCurrentItem(1);
		waitForTasks();
		Fragment kept = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":1");
		pick((ListView) kept.getView().findViewById(R.id.fra_photo_gar), 0);
		assertEquals("夜宵—烤串", shadowOf(page).getNextStartedActivity().getStringExtra("index"));
	}

	@Test
	public void theStoreFormsCategoriesHoursAndPhotoGridKeepTheirRules() throws Exception {
		// The rules form is opened directly with "index" = "abc", the same extra the kind chooser
		// sends.
		signIn("规则用户");
		ActivityController<MyBianJiGoodsActivity> formScreen = screen(MyBianJiGoodsActivity.class,
				new Intent(app(), MyBianJiGoodsActivity.class).putExtra("index", "abc"));
		MyBianJiGoodsActivity form = formScreen.get();

		// a first level without sub-categories
		click(form, R.id.bianjigoods_fabu_one);
		// Entry 2 of the first-level dialog has no sub-categories, so tapping the second-level
		// field only shows a toast.
		pick((AdapterView<?>) dialogView(R.id.dialog_goods_lsitview), 2);
		assertEquals("汽车服务", text(form, R.id.bianjigoods_fabu_one));
		click(form, R.id.bianjigoods_fabu_two);
		assertEquals("没有二级分类", toast());

		// all day fixes the hours and keeps the wheels shut
		((CheckBox) form.findViewById(R.id.bianjigoods_allday)).setChecked(true);
		// With all day checked, tapping the start field opens no new dialog, because the latest
		// dialog is unchanged. The end field reads 23:59.
		Dialog before = ShadowDialog.getLatestDialog();
		click(form, R.id.bianjigoods_start);
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals("23:59", text(form, R.id.bianjigoods_end));

		// eight photos: no add cell, the last photo is replaced in place
		List<String> eight = new ArrayList<String>();
		// Eight photos are written straight into the picked-image store. A bare newIntent makes
		// the form reload its grid, which shows exactly 8 cells and no add cell because the grid
		// is full.
		for (int i = 0; i < 8; i++) {
			eight.add(photo("eight", i + ".png", Color.rgb(30 * i, 0, 0)));
		}
		new ImageRelatedDbImp().saveStringList(app(), new ArrayList<String>(eight));
		formScreen.newIntent(new Intent(app(), MyBianJiGoodsActivity.class));
		AdapterView<?> photos = form.findViewById(R.id.bianjigoods_info_gridview);
		assertEquals(8, photos.getAdapter().getCount());
		// Tapping photo 7 in a full grid asks to replace it: "aa" = "1" allows one pick and "bb" =
		// "7" names the slot. A second pick in the picker only shows the limit toast.
		pick(photos, 7);
		Intent toPicker = shadowOf(form).getNextStartedActivity();
		assertEquals("1", toPicker.getStringExtra("aa"));
		assertEquals("7", toPicker.getStringExtra("bb"));
		String other = photo("other", "x.png", Color.WHITE);
		album(other, photo("other", "y.png", Color.BLACK));
		ImgAddFileListActivity picker = open(ImgAddFileListActivity.class, toPicker);
		pick((AdapterView<?>) picker.findViewById(R.id.listView1), 0);
		AdapterView<?> grid = picker.findViewById(R.id.gridView1);
		pick(grid, 0);
		pick(grid, 1);
		assertEquals("最多选择1张", toast());
		click(picker, R.id.button3);
		// The replacement takes slot 7 in place and the stored length stays 8.
		assertEquals(other, new ImageRelatedDbImp().getAllImageUrl(app()).get(7));
		assertEquals(8, new ImageRelatedDbImp().getMaxImageLength(app()));

		// a photo's close mark removes that one
		row(photos, 0).findViewById(R.id.adapter_close).performClick();
		// Closing cell 0 removes the first photo. The list becomes photos 1 to 6 plus the
		// replacement, seven in all, and the grid shows 8 cells because the add cell returns.
		List<String> left = new ArrayList<String>(eight.subList(1, 7));
		left.add(other);
		assertEquals(left, new ImageRelatedDbImp().getAllImageUrl(app()));
		assertEquals(8, photos.getAdapter().getCount()); // seven and the add cell
	}

	@Test
	public void aFirstCategoryWithoutSubCategoriesIsTheFormsFirstChoice() {
		signIn("先选的人");
		// The table list is edited in place: the new sub-category-less top level is moved to its
		// front, so the form picks it as the first choice. The finally block takes the row out
		// again even when an assertion fails.
		List<Map<String, Object>> cates = state().table("shop_cates");
		Map<String, Object> lone = state().insert("shop_cates", State.row("pid", 0, "name", "先行分类"));
		cates.remove(lone);
		cates.add(0, lone);
		try {
			MyBianJiGoodsActivity form = open(MyBianJiGoodsActivity.class,
					new Intent(app(), MyBianJiGoodsActivity.class).putExtra("index", "abc"));
			assertEquals("先行分类", text(form, R.id.bianjigoods_fabu_one));
			click(form, R.id.bianjigoods_fabu_two);
			assertEquals("没有二级分类", toast());
		} finally {
			cates.remove(lone);
		}
	}

	@Test
	public void tapsBeforeTheStoreScreensHaveLoadedDoNothing() {
		// Handing the executor a list's add method queues every background task without running
		// it. None of these screens ever receive their data.
		String s = shop("501", signIn("性急的人"), "急店", "13800000016", 0, 1);
		// the replies are held back: nothing has loaded yet
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		try {
			EvaluationShopActivity reviews = Robolectric.buildActivity(EvaluationShopActivity.class,
					intent(EvaluationShopActivity.class, s)).setup().get();
			// A review typed and sent before loading stays in the input. Taps on the form's second
			// level, the detail's map and the detail's favourite start nothing.
			focus(reviews, R.id.pingjia_et_content);
			type(reviews, R.id.pingjia_et_content, "先评一句");
			click(reviews, R.id.pingjia_tv);
			assertEquals("先评一句", text(reviews, R.id.pingjia_et_content));
			MyBianJiGoodsActivity form = Robolectric.buildActivity(MyBianJiGoodsActivity.class,
					new Intent(app(), MyBianJiGoodsActivity.class).putExtra("index", "abc")).setup().get();
			click(form, R.id.bianjigoods_fabu_two);
			WaiMaiInfoActivity info = Robolectric.buildActivity(WaiMaiInfoActivity.class,
					intent(WaiMaiInfoActivity.class, s).putExtra("indexs", "")).setup().get();
			click(info, R.id.waimai_info_ditu);
			click(info, R.id.waimai_info_shoucang);
			assertNull(shadowOf(info).getNextStartedActivity());
		} finally {
			// Passing null here ends the executor override, so it does not carry into later tests.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	@Test
	public void onlyBackLeavesThePublishedScreen() {
		// A volume key leaves the published screen open. Only back finishes it.
		FaBuResultActivity done = open(FaBuResultActivity.class, new Intent(app(), FaBuResultActivity.class));
		done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(done.isFinishing());
		done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(done.isFinishing());
	}

	@Test
	public void theEditorChecksItsFieldsInOrderAndKeepsThePointPicked() {
		// A cancelled map result keeps the stored point 38.95,116.9. A real pick replaces the
		// point shown.
		String me = signIn("检查用户");
		String s = shop("502", me, "查验小馆", "13800000014", 0, 1);
		MyUpdateGoodsActivity edit = open(MyUpdateGoodsActivity.class, intent(MyUpdateGoodsActivity.class, s));
		click(edit, R.id.creategoods_weizhi);
		Intent toMap = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(toMap, Activity.RESULT_CANCELED, null);
		assertEquals("38.95,116.9", text(edit, R.id.creategoods_weizhi));
		point(edit, R.id.creategoods_weizhi, 39.5, 117.5);
		assertEquals("39.5,117.5", text(edit, R.id.creategoods_weizhi));

		headerLoaded(edit);
		// The fields are blanked one at a time, in the order of the messages array. Each blank
		// gives its own toast and is filled back before the next one, so only one field is empty
		// at each step; blanking the second field gives the second message. No activity is ever
		// started.
		String[] messages = { "请输入店铺名", "请输入简介", "请输入联系电话", "请输入联系人", "请输入联系地址" };
		int[] fields = { R.id.creategoods_name, R.id.creategoods_jianjie, R.id.creategoods_mobile,
				R.id.creategoods_people, R.id.creategoods_lianxi_dress };
		for (int i = 0; i < fields.length; i++) {
			String kept = text(edit, fields[i]);
			type(edit, fields[i], "");
			click(edit, R.id.creategoods_next);
			assertEquals(messages[i], toast());
			type(edit, fields[i], kept);
		}
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void aShopCanOnlyBeChangedOrDeletedByItsOwner() {
		// The impostor is signed in, and the picked-image store holds the shop's one photo url.
		// The update is then sent with the real shop's id under "goodsid".
		String owner = signIn("真店主");
		String s = shop("601", owner, "真的店", "13800000015", 0, 1);
		signIn("冒充者");
		new ImageRelatedDbImp().saveStringList(app(), new ArrayList<String>(Arrays.asList(
				String.valueOf(state().findAll("shop_imgs", "shop_id", s).get(0).get("url")))));
		Intent toConfirm = new Intent(app(), GoodsPreviewActivity.class).putExtra("panduan", "update")
				.putExtra("id", "601").putExtra("goodsid", s).putExtra("name", "假的店")
				.putExtra("header", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)).putExtra("mapdress", "39.0,117.0")
				.putExtra("starttime", "08:00").putExtra("endtime", "20:00");
		GoodsPreviewActivity confirm = open(GoodsPreviewActivity.class, toConfirm);
		click(confirm, R.id.goodspreview_fabu);
		waitForTasks();
		// The update fails with a toast and the stored title does not change.
		assertEquals("修改失败", toast());
		assertEquals("真的店", state().find("shops", "id", s).get("title"));

		// The impostor's delete reports that the shop does not exist. The preview stays open and
		// the shop row is kept.
		MyGoodsPreviewActivity preview = open(MyGoodsPreviewActivity.class, intent(MyGoodsPreviewActivity.class, s));
		click(preview, R.id.mygoodspreview_info_delete);
		waitForTasks();
		assertEquals("店铺不存在", toast());
		assertFalse(preview.isFinishing());
		assertTrue(state().find("shops", "id", s) != null);
	}

	@Test
	public void theServiceShopFormsIgnoreACategoryTapWhenNoCategoriesCame() {
		signIn("无分类的人");
		// server_cates is emptied in place and refilled from the copy in finally. Both service
		// forms then see no categories.
		List<Map<String, Object>> cates = state().table("server_cates");
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>(cates);
		cates.clear();
		try {
			Activity made = open(MineNewShopActivity.class, null);
			Activity edit = open(MineEditShopActivity.class, intent(MineEditShopActivity.class, "1").putExtra("cate_id", "11"));
			for (Activity form : new Activity[] { made, edit }) {
				// On both forms, taps on the second-level and first-level type fields open no
				// dialog.
				Dialog before = ShadowDialog.getLatestDialog();
				click(form, R.id.tv_shop_two_type);
				click(form, R.id.tv_shop_one_type);
				assertEquals(before, ShadowDialog.getLatestDialog());
			}
		} finally {
			cates.addAll(kept);
		}
	}

	@Test
	public void theNewShopKindOpensTheServiceShopForm() {
		// The kind chooser's other button leads to the service-shop form MineNewShopActivity.
		CreateGoodsFenLeiActivity kind = open(CreateGoodsFenLeiActivity.class, new Intent(app(), CreateGoodsFenLeiActivity.class));
		click(kind, R.id.mygoodsfenlei_zhoubian);
		next(kind, MineNewShopActivity.class);
	}
}
