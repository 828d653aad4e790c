/*
 * Robolectric tests for the overseas-goods sale and its delivery addresses. They cover the product
 * list with its banners and paging, a product's detail with countdown, quantity and buy button,
 * and the order confirmation, submit and cancel steps. They also cover the address list and form,
 * and the map that turns a point into a written address. Helpers open screens with the extras each
 * one reads and seed addresses in server state; stock and order rows are read back after
 * waitForTasks. Two Geocoder shadows, chosen per test with @Config, return either a fixed address
 * or an IOException.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.app;
import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.next;
import static com.quavofen.AppTestSupport.open;
import static com.quavofen.AppTestSupport.rows;
import static com.quavofen.AppTestSupport.screen;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.square.AddDressActivity;
import com.solnelor.activity.square.DressMapInfoActivity;
import com.solnelor.activity.square.HaiTaoInformationBigPhotoActivity;
import com.solnelor.activity.square.HaiTaoSaleActivity;
import com.solnelor.activity.square.HaiTaoSaleInfoActivity;
import com.solnelor.activity.square.QiangGouResultActivity;
import com.solnelor.activity.square.ReceiptDressActivity;
import com.solnelor.activity.square.SnapUpActivity;

/** The overseas-goods sale, ordering, delivery addresses and the address map. */
@RunWith(RobolectricTestRunner.class)
public class OverseasSaleTest {

	/** The geocoder of a device that knows one address for every point. */
	@Implements(Geocoder.class)
	public static class KnownPlaceGeocoder {
		/**
		 * The max argument is ignored; a single address is returned, carrying the queried
		 * coordinates.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "天津市静海区胜利大街");
			a.setLatitude(lat);
			a.setLongitude(lng);
			return Collections.singletonList(a);
		}
	}

	/** The geocoder of a device without a network. */
	@Implements(Geocoder.class)
	public static class OfflineGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
			// Every lookup fails, the way it would on a device without a network.
			throw new IOException("no network");
		}
	}

	private static Map<String, Object> product(int id) {
		return state().find("products", "id", id);
	}

	private static HaiTaoSaleInfoActivity detail(String productId) {
		return open(HaiTaoSaleInfoActivity.class,
				new Intent(app(), HaiTaoSaleInfoActivity.class).putExtra("HaiTaiId",
						productId));
	}

	private static SnapUpActivity confirm(String productId, String number, String price, String postage) {
		return open(SnapUpActivity.class, new Intent(app(), SnapUpActivity.class)
				.putExtra("id", productId).putExtra("title", "商品").putExtra("number", number)
				.putExtra("price", price).putExtra("postage", postage));
	}

	/**
	 * Status 2 marks the address an order shows first; status 1 is used for any other.
	 */
	private static Map<String, Object> address(String userId, String name, int status) {
		return state().insert("addresses", community.server.State.row("user_id", userId, "name", name, "mobile",
				"13800000000", "address", name + "的家", "status", status));
	}

	/** Whether the screen's banner auto-advance is still scheduled. */
	private static boolean ticking(Object screen) {
		// Reads the private handler and its runnable by reflection; the answer is true while that
		// runnable is still queued.
		Handler h = ReflectionHelpers.getField(screen, "handler");
		return h.hasCallbacks((Runnable) ReflectionHelpers.getField(screen, "viewpagerRunnable"));
	}

	// ---- main paths ----

	@Test
	public void browseTheSaleAndAProductWithItsPhotos() throws Exception {
		HaiTaoSaleActivity list = open(HaiTaoSaleActivity.class,
				new Intent(app(), HaiTaoSaleActivity.class).putExtra("id", "1")
						.putExtra("name", "海淘特卖"));
		ListView rowsView = (ListView) list.findViewById(R.id.haitao_listview);
		assertEquals("海淘特卖", text(list, R.id.fml_title_text));
		// The banner view group holds two children.
		assertEquals(2, ((ViewGroup) list.findViewById(R.id.item_haitaosale_viewGroup)).getChildCount());
		assertEquals(10, rows(rowsView).getCount());
		// onLoad appends the next page, 10 rows to 12; onRefresh drops back to the first page of
		// 10.
		list.onLoad();
		waitForTasks();
		assertEquals(12, rows(rowsView).getCount());
		list.onRefresh(null);
		waitForTasks();
		assertEquals(10, rows(rowsView).getCount());

		rowsView.performItemClick(null, 1, 0);
		HaiTaoSaleInfoActivity info = follow(list, HaiTaoSaleInfoActivity.class);
		assertEquals("澳洲奶粉 900g", text(info, R.id.haitaoinfo_title));
		assertEquals("198.00", text(info, R.id.haitaoinfo_price));
		// The countdown reads 0 days and 23 hours until the end; the minutes and seconds vary.
		assertTrue(text(info, R.id.haitaoinfo_time).matches("距离结束:0天23:\\d+:\\d+"));
		assertEquals(View.GONE, info.findViewById(R.id.haitaoinfo_goumaiss).getVisibility());
		// The page the WebView loaded is fetched directly, and its body must contain the stock of
		// 5 pieces.
		String page = shadowOf((WebView) info.findViewById(R.id.haitaoinfo_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("库存：5件"));
		}

		ViewPager photos = (ViewPager) info.findViewById(R.id.haitaoinfo_goods_header_pager);
		photos.getChildAt(0).performClick();
		HaiTaoInformationBigPhotoActivity big = follow(info, HaiTaoInformationBigPhotoActivity.class);
		assertEquals(2, ((ViewGroup) big.findViewById(R.id.big_goods_viewGroup)).getChildCount());
	}

	@Test
	public void theSalesBannersFollowARefreshAndEveryCarouselStopsWithItsScreen() {
		ActivityController<HaiTaoSaleActivity> list = screen(HaiTaoSaleActivity.class,
				new Intent(app(), HaiTaoSaleActivity.class).putExtra("id", "1").putExtra("name", "海淘特卖"));
		ViewPager banners = (ViewPager) list.get().findViewById(R.id.item_haitaosale_header_pager);
		// The refresh is started but not finished, so a banner click at this point starts no
		// screen.
		list.get().onRefresh(null);
		banners.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		banners.getChildAt(0).performClick();
		assertNull(shadowOf(list.get()).getNextStartedActivity());
		waitForTasks();
		assertEquals(2, ((ViewGroup) list.get().findViewById(R.id.item_haitaosale_viewGroup)).getChildCount());

		ActivityController<HaiTaoSaleInfoActivity> info = screen(HaiTaoSaleInfoActivity.class,
				new Intent(app(), HaiTaoSaleInfoActivity.class).putExtra("HaiTaiId", "1"));
		((ViewPager) info.get().findViewById(R.id.haitaoinfo_goods_header_pager)).getChildAt(0).performClick();
		ActivityController<HaiTaoInformationBigPhotoActivity> big = screen(HaiTaoInformationBigPhotoActivity.class,
				next(info.get(), HaiTaoInformationBigPhotoActivity.class));
		((ViewPager) big.get().findViewById(R.id.big_goods_header_pager)).getChildAt(0).performClick();
		// A tap on a photo in the big viewer finishes it.
		assertTrue(big.get().isFinishing());
		// Destroying each screen must cancel its banner auto-advance, so none of the three
		// runnables stays queued.
		big.pause().stop().destroy();
		info.pause().stop().destroy();
		list.pause().stop().destroy();
		assertFalse(ticking(big.get()));
		assertFalse(ticking(info.get()));
		assertFalse(ticking(list.get()));
	}

	@Test
	public void buyAProductThenCancelTheUnpaidOrder() {
		String user = AppTestSupport.signIn("买家");
		// A status-2 address, so the order screen fills it in.
		address(user, "王芳", 2);
		HaiTaoSaleInfoActivity info = detail("4");
		// Starting from 1, plus, plus, minus leaves 2.
		click(info, R.id.haitaoinfo_jia);
		click(info, R.id.haitaoinfo_jia);
		click(info, R.id.haitaoinfo_jian);
		assertEquals("2", text(info, R.id.haitaoinfo_number));
		click(info, R.id.haitaoinfo_goumai);

		SnapUpActivity order = follow(info, SnapUpActivity.class);
		assertEquals("王芳", text(order, R.id.snapup_name));
		assertEquals("×2", text(order, R.id.snapup_goods_number));
		assertEquals("￥613.0", text(order, R.id.snapup_heji_price));
		// A fresh order of 3 at 19.90 with postage 0 totals 3 × 19.90 + 0 = 59.7.
		assertEquals("￥59.7", text(confirm("5", "3", "19.90", "0"), R.id.snapup_heji_price));
		click(order, R.id.snapup_tijiao);
		waitForTasks();
		assertEquals("提交订单成功", toast());
		Intent result = next(order, QiangGouResultActivity.class);
		Map<String, Object> kept = state().find("orders", "id", result.getStringExtra("id"));
		assertEquals(2, kept.get("total_num"));
		assertEquals("王芳的家", kept.get("address"));
		// Ordering 2 takes the stock of product 4 down to 6; cancelling puts it back to 8.
		assertEquals(6, product(4).get("stock"));

		QiangGouResultActivity done = open(QiangGouResultActivity.class, result);
		// A volume key is passed through without finishing either screen.
		done.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(done.isFinishing() || order.isFinishing());
		// Cancelling deletes the order, finishes the result screen and returns the units to stock.
		click(done, R.id.qianggou_false);
		waitForTasks();
		assertEquals("订单已删除", toast());
		assertTrue(done.isFinishing());
		assertNull(state().find("orders", "id", result.getStringExtra("id")));
		assertEquals(8, product(4).get("stock"));
	}

	/** Fills the address form and saves it; answers the screen after the server's reply. */
	private static AddDressActivity save(Intent form, String name, String mobile, String where) {
		// The same intent can be reused for several saves, and the caller checks the returned
		// screen for finishing.
		AddDressActivity a = open(AddDressActivity.class, form);
		type(a, R.id.address_name, name);
		type(a, R.id.address_mobile, mobile);
		type(a, R.id.address_info, where);
		click(a, R.id.address_save);
		waitForTasks();
		return a;
	}

	private static String shownOnOrder() {
		// Each call opens a new order screen, whose name shows the address an order would use now.
		return text(confirm("5", "1", "168.00", "0"), R.id.snapup_name);
	}

	@Test
	public void addEditMakeDefaultAndDeleteAddresses() {
		String user = AppTestSupport.signIn("收货人");
		ActivityController<ReceiptDressActivity> c = screen(ReceiptDressActivity.class,
				new Intent(app(), ReceiptDressActivity.class));
		ReceiptDressActivity list = c.get();
		ListView rowsView = (ListView) list.findViewById(R.id.receipt_dress_listview);
		assertEquals(0, rows(rowsView).getCount());
		// With no rows, an item click neither picks anything nor finishes the list.
		rowsView.performItemClick(null, 0, 0);
		assertFalse(list.isFinishing());

		list.findViewById(R.id.item_receipterdress_adddress).performClick();
		Intent add = next(list, AddDressActivity.class);
		// An empty mobile is refused with the incomplete-info toast, and the form for a new
		// address keeps its title.
		assertEquals("新增收货地址", text(save(add, "张伟", "", "胜利大街1号"), R.id.fml_title_text));
		assertEquals("信息不全", toast());
		// A seven-digit mobile is refused and the form stays open; an eleven-digit one saves and
		// finishes it.
		assertFalse(save(add, "张伟", "1380000", "胜利大街1号").isFinishing());
		assertEquals("手机号码格式不对", toast());
		assertTrue(save(add, "张伟", "13800000001", "胜利大街1号").isFinishing());
		assertEquals("添加成功", toast());
		save(add, "李娜", "13900000002", "团泊大道2号");
		assertEquals("李娜", shownOnOrder());

		// Pausing and resuming reloads the list from the server.
		c.pause().resume();
		waitForTasks();
		assertEquals(2, rows(rowsView).getCount());
		rowsView.getAdapter().getView(0, null, rowsView).findViewById(R.id.item_receipt_bianji).performClick();
		Intent edit = next(list, AddDressActivity.class);
		// The edit intent carries the row's current values, here its name.
		assertEquals("张伟", edit.getStringExtra("name"));
		save(edit, "张伟", "13800000001", "胜利大街10号");
		assertEquals("修改成功", toast());
		assertEquals("张伟", shownOnOrder());

		// Opened with the edit intent, the form shows a delete button in its title.
		AddDressActivity delete = open(AddDressActivity.class, edit);
		assertEquals(View.VISIBLE, delete.findViewById(R.id.fml_title_delete).getVisibility());
		click(delete, R.id.fml_title_delete);
		waitForTasks();
		assertEquals("删除成功", toast());
		c.pause().resume();
		waitForTasks();
		assertEquals(1, rows(rowsView).getCount());
		assertEquals("李娜", shownOnOrder());
		assertEquals(1, state().findAll("addresses", "user_id", user).size());
	}

	@Test
	@Config(shadows = KnownPlaceGeocoder.class)
	public void mapShowsTheAddressPointAndItsWrittenAddress() {
		DressMapInfoActivity map = open(DressMapInfoActivity.class,
				new Intent(app(), DressMapInfoActivity.class).putExtra("name", "张伟")
						.putExtra("lat", 38.94).putExtra("lng", 116.91));
		// The toast is the geocoded address followed by a suffix, and the marker sits on the given
		// point.
		assertEquals("天津市静海区胜利大街附近", toast());
		LatLng at = ((Marker) ReflectionHelpers.getField(map, "mMarker")).getPosition();
		assertEquals(38.94, at.latitude, 1e-6);
		assertEquals(116.91, at.longitude, 1e-6);
	}

	// ---- rules ----

	@Test
	public void quantityStaysAtLeastOne() {
		HaiTaoSaleInfoActivity info = detail("5");
		// Minus at 1 is refused with a toast.
		click(info, R.id.haitaoinfo_jian);
		assertEquals("购买数量不能少于1", toast());
		// A typed 0 is reset to 1, and an empty field with minus gives another toast and a reset
		// to 1.
		type(info, R.id.haitaoinfo_number, "0");
		assertEquals("1", text(info, R.id.haitaoinfo_number));
		type(info, R.id.haitaoinfo_number, "");
		click(info, R.id.haitaoinfo_jian);
		assertEquals("购买数量不能为空", toast());
		assertEquals("1", text(info, R.id.haitaoinfo_number));
	}

	@Test
	public void buyingNeedsASignedInUserAndARunningSale() {
		// An empty id signs the user out.
		AppTestSupport.signInAs(""); // signed out
		HaiTaoSaleInfoActivity running = detail("6");
		click(running, R.id.haitaoinfo_goumai);
		next(running, LoginActivity.class);

		HaiTaoSaleInfoActivity upcoming = detail("2");
		// An upcoming sale counts down to its start, shows the extra view and disables buy once
		// tapped.
		assertTrue(text(upcoming, R.id.haitaoinfo_time).matches("距离开始:0天1:\\d+:\\d+"));
		assertEquals(View.VISIBLE, upcoming.findViewById(R.id.haitaoinfo_goumaiss).getVisibility());
		click(upcoming, R.id.haitaoinfo_goumai);
		assertFalse(upcoming.findViewById(R.id.haitaoinfo_goumai).isEnabled());

		HaiTaoSaleInfoActivity ended = detail("3");
		assertEquals("抢购已结束", text(ended, R.id.haitaoinfo_time));
		// An ended sale disables buy and starts nothing.
		click(ended, R.id.haitaoinfo_goumai);
		assertFalse(ended.findViewById(R.id.haitaoinfo_goumai).isEnabled());
		assertNull(shadowOf(ended).getNextStartedActivity());
	}

	@Test
	public void theServerRefusesMoreThanTheStockAndAnEndedSale() {
		String user = AppTestSupport.signIn("抢购者");
		address(user, "赵磊", 2);
		// The order count is taken first, so the last check proves no order row was added.
		int orders = state().table("orders").size();

		// Seven units is more than the 6 in stock of product 11; the submit fails and the stock
		// stays at 6.
		click(confirm("11", "7", "358.00", "12"), R.id.snapup_tijiao);
		waitForTasks();
		assertEquals("提交订单失败", toast());
		assertEquals(6, product(11).get("stock"));

		// Product 3's sale has ended, so the server refuses this submit too.
		click(confirm("3", "1", "59.00", "8"), R.id.snapup_tijiao);
		waitForTasks();
		assertEquals("提交订单失败", toast());
		assertEquals(orders, state().table("orders").size());
	}

	@Test
	public void withoutAnAddressTheOrderAsksForOne() {
		AppTestSupport.signIn("新用户");
		SnapUpActivity order = confirm("7", "1", "139.00", "10");
		assertEquals("添加地址", text(order, R.id.snapup_dress));
		click(order, R.id.snapup_tijiao);
		assertEquals("请添加收货地址", toast());
		click(order, R.id.snapup_dress_layout);
		// The form is opened in add mode, marked by the "add" extra "1".
		assertEquals("1", next(order, AddDressActivity.class).getStringExtra("add"));
	}

	@Test
	public void anAddressPickedFromTheListIsUsedForTheOrder() {
		String user = AppTestSupport.signIn("挑地址");
		address(user, "孙丽", 2);
		int other = (Integer) address(user, "周强", 1).get("id");
		SnapUpActivity order = confirm("8", "1", "149.00", "10");
		click(order, R.id.snapup_dress_layout);
		Intent pick = next(order, ReceiptDressActivity.class);

		ReceiptDressActivity list = open(ReceiptDressActivity.class, pick);
		((ListView) list.findViewById(R.id.receipt_dress_listview)).performItemClick(null, 1, 1);
		assertEquals(13, shadowOf(list).getResultCode());
		shadowOf(order).receiveResult(pick, 13, shadowOf(list).getResultIntent());
		waitForTasks();
		assertEquals(other, shadowOf(list).getResultIntent().getIntExtra("mId", 0));
		assertEquals("周强", text(order, R.id.snapup_name));
	}

	@Test
	public void leavingTheListAfterTheDefaultWasDeletedDropsTheChosenAddress() {
		String user = AppTestSupport.signIn("删默认");
		Map<String, Object> first = address(user, "吴静", 2);
		address(user, "郑凯", 1);
		ActivityController<ReceiptDressActivity> c = screen(ReceiptDressActivity.class,
				new Intent(app(), ReceiptDressActivity.class).putExtra("mId", (Integer) first.get("id")));
		state().delete("addresses", first);
		state().find("addresses", "name", "郑凯").put("status", 2);
		// Resuming reloads the list without the chosen address.
		c.pause().resume();
		waitForTasks();

		click(c.get(), R.id.fml_title_back_btn);
		// Leaving by back answers code 14, and an "mSize" of 0 tells the order to drop the chosen
		// address.
		assertEquals(14, shadowOf(c.get()).getResultCode());
		assertEquals(0, shadowOf(c.get()).getResultIntent().getIntExtra("mSize", -1));
	}

	@Test
	@Config(shadows = OfflineGeocoder.class)
	public void mapWithoutNetworkSaysSo() {
		open(DressMapInfoActivity.class, new Intent(app(), DressMapInfoActivity.class)
				.putExtra("lat", 38.94).putExtra("lng", 116.91));
		// A geocoder IOException becomes a network-error toast.
		assertEquals("网络出错，请检查网络连接", toast());
	}
}
