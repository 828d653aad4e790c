/*
 * Robolectric tests of the main screen: launching it, the home tab built from server data, the
 * screens it opens, switching tabs, the "more" tab's actions and leaving with back. The helpers
 * read view texts, and countdown turns the flash-sale card's hour, minute and second fields into
 * seconds. Several tests insert or edit rows of the shared server state() and undo the change in a
 * finally block, so later tests still see the seeded data. waitForTasks follows each action that
 * loads from the server.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.dialogView;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.next;
import static com.quavofen.AppTestSupport.rows;
import static com.quavofen.AppTestSupport.screen;
import static com.quavofen.AppTestSupport.signIn;
import static com.quavofen.AppTestSupport.state;
import static com.quavofen.AppTestSupport.text;
import static com.quavofen.AppTestSupport.toast;
import static com.quavofen.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipFile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.more.AboutActivity;
import com.solnelor.activity.more.FeedBackActivity;
import com.solnelor.activity.square.ActiveListActivity;
import com.solnelor.activity.square.BannerDetailsActivity;
import com.solnelor.activity.square.HaiTaoSaleActivity;
import com.solnelor.activity.square.HaiTaoSaleInfoActivity;
import com.solnelor.activity.square.TopTieWithCateActivity;
import com.solnelor.activity.square.WaiMaiActivity;
import com.solnelor.main.MainActivity;

import community.server.State;

/** The main screen (the app's start), its home tab, the tabs, the "more" tab, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	// ---------------------------------------------------------------- helpers

	/** The app as Android starts it (the launcher intent), with the home tab's replies in. */
	private static MainActivity main() throws Exception {
		// StartApp.launch hands back the launched activity, which is cast to the main screen.
		return (MainActivity) StartApp.launch();
	}

	private static List<String> shown(Activity a) {
		// Collects the texts shown anywhere in the activity's window, starting at its decor view.
		return StartApp.shownTexts(a.getWindow().getDecorView());
	}

	/** Seconds the flash-sale card counts down from. */
	private static int countdown(Activity a) {
		// For example, fields "01", "02" and "03" give 3600 + 120 + 3 = 3723 seconds; parseInt
		// accepts the leading zeros.
		return Integer.parseInt(text(a, R.id.h_tv_hour)) * 3600 + Integer.parseInt(text(a, R.id.h_tv_min)) * 60
				+ Integer.parseInt(text(a, R.id.h_tv_sec));
	}

	private static int pages(Activity a) {
		// Number of pages in the opened screen's content pager, one per category tab.
		return ((ViewPager) a.findViewById(R.id.content_pager)).getAdapter().getCount();
	}

	private static MainActivity moreTab() throws Exception {
		// Launches the app, switches to the "more" tab and lets its loading finish.
		MainActivity a = main();
		click(a, R.id.main_tab_activity);
		waitForTasks();
		return a;
	}

	private static void back(Activity a) {
		// Only a key-down event is dispatched, with no matching key-up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// ---------------------------------------------------------------- main paths

	@Test
	public void startShowsTheHomeTabFromTheServer() throws Exception {
		MainActivity a = main();
		List<String> home = shown(a);

		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ra)).getChildCount());
		assertTrue(home.contains("无忧社区上线啦"));
		assertTrue(home.containsAll(Arrays.asList("外卖订餐", "便民商店", "汽车服务")));
		assertEquals("德国炒锅 30cm", text(a, R.id.h_tv_title));
		assertEquals("￥299.00", text(a, R.id.h_tv_new_price));
		assertEquals("￥399.00", text(a, R.id.h_tv_old_price));
		assertEquals("距离结束:", text(a, R.id.h_tv_begin_or_end));
		// The countdown must be positive and at most twelve hours. Idling the main looper one
		// second of virtual time must lower it by exactly one.
		int left = countdown(a);
		assertTrue(left > 0 && left <= 12 * 3600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(left - 1, countdown(a));
		assertTrue(home.containsAll(Arrays.asList("美国鱼油 200粒", "￥168.00", "已售出9件")));

		// The invite image leads to the banner details screen for id "401".
		click(a, R.id.h_iv_yqhb);
		Intent invite = next(a, BannerDetailsActivity.class);
		assertEquals("401", invite.getStringExtra("id"));
	}

	@Test
	public void homeOpensBannerBoardsShopsSaleEventsAndTheFlashSaleItem() throws Exception {
		MainActivity a = main();

		ViewPager banners = (ViewPager) a.findViewById(R.id.home_viewpager);
		// Only the banner page whose title matches is tapped, whichever position the pager gave
		// it.
		for (int i = 0; i < banners.getChildCount(); i++) {
			View page = banners.getChildAt(i);
			if (((TextView) page.findViewById(R.id.tv_banner_title)).getText().toString().equals("无忧社区上线啦")) {
				page.findViewById(R.id.banner_iv).performClick();
			}
		}
		BannerDetailsActivity banner = follow(a, BannerDetailsActivity.class);
		assertEquals("301", banner.getIntent().getStringExtra("id"));

		click(a, R.id.ll_essc);
		TopTieWithCateActivity board = follow(a, TopTieWithCateActivity.class);
		assertEquals("1", board.getIntent().getStringExtra("id"));
		assertEquals(4, pages(board)); // 全部, 数码, 家具, 母婴

		AdapterView<?> cates = (AdapterView<?>) a.findViewById(R.id.home_gridview);
		cates.performItemClick(cates.getChildAt(0), 0, 0);
		WaiMaiActivity shops = follow(a, WaiMaiActivity.class);
		assertEquals("5", shops.getIntent().getStringExtra("id"));
		assertEquals(4, pages(shops)); // 栏目首页, 中餐, 快餐小吃, 饮品甜点

		click(a, R.id.ll_httm);
		HaiTaoSaleActivity sale = follow(a, HaiTaoSaleActivity.class);
		assertEquals("海淘特卖", text(sale, R.id.fml_title_text));
		assertEquals(10, rows((ListView) sale.findViewById(R.id.haitao_listview)).getCount());

		click(a, R.id.rl_tsh);
		ActiveListActivity events = follow(a, ActiveListActivity.class);
		// The event list shows one row per row of the events table.
		assertEquals(state().table("events").size(), rows((ListView) events.findViewById(R.id.active_list)).getCount());

		click(a, R.id.ms_rl);
		HaiTaoSaleInfoActivity item = follow(a, HaiTaoSaleInfoActivity.class);
		assertEquals("德国炒锅 30cm", text(item, R.id.haitaoinfo_title));
	}

	@Test
	public void anEndedFlashItemHandsTheCardAndItsTapToTheNextItem() throws Exception {
		// pan is the seconds left on the current flash item. If pan is 43000, then 200 s have
		// passed since the server started, and end_in is 43200 - 43000 + 20 = 220, so the inserted
		// item ends 20 s from now. Its begin_in of -3600 makes it already running.
		int pan = countdown(main()); // 德国炒锅 30cm (product 4) ends 43200 s after the server started
		Map<String, Object> soon = state().insert("products", State.row("title", "限时锅铲", "img", "", "price", "19.00",
				"num", 0, "begin_in", -3600, "end_in", 43200 - pan + 20));
		Map<String, Object> item = state().insert("home_goods", State.row("product_id", soon.get("id"), "kind",
				"miaosha", "old_price", "29.00"));
		try {
			MainActivity a = main();
			assertEquals("限时锅铲", text(a, R.id.h_tv_title));
			// After 25 virtual seconds the inserted item has ended, so the card must move on to
			// the pan.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
			assertEquals("德国炒锅 30cm", text(a, R.id.h_tv_title));
			int left = countdown(a); // 25 s on, less the seconds between the two launches
			// At least 24 seconds must have come off pan, but fewer than 30, which allows some
			// real time between the two launches.
			assertTrue(left <= pan - 24 && left > pan - 30);
			click(a, R.id.ms_rl);
			// The tap now opens product 4, so the click target follows the card rather than
			// staying on the ended item.
			assertEquals("4", next(a, HaiTaoSaleInfoActivity.class).getStringExtra("HaiTaiId"));
		} finally {
			// Both inserted rows are removed even if an assertion failed, so other tests see the
			// seeded home goods.
			state().delete("products", soon);
			state().delete("home_goods", item);
		}
	}

	@Test
	public void turningTheMainScreenKeepsTheHomeTabAndItsBadge() throws Exception {
		signIn("转屏的人");
		// The controller is kept so a configuration change can be driven on the same screen.
		ActivityController<MainActivity> main = screen(MainActivity.class, null);
		assertEquals("2", text(main.get(), R.id.num));
		Configuration land = new Configuration(main.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// main.get() is read again after the change because the controller may now hold a
		// recreated activity.
		main.configurationChange(land);
		waitForTasks();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.num).getVisibility());
		assertEquals("2", text(main.get(), R.id.num));
		assertTrue(shown(main.get()).contains("限时抢购"));
	}

	@Test
	public void tabsShowServicesThenMineWithoutUserFallsBackHomeThenMore() throws Exception {
		MainActivity a = main();

		click(a, R.id.main_tab_ptoto);
		waitForTasks();
		assertTrue(shown(a).containsAll(Arrays.asList("家政服务", "维修服务", "便民服务")));
		assertFalse(shown(a).contains("限时抢购"));

		click(a, R.id.main_tab_check);
		// With no one signed in, the "mine" tab starts the login screen for a result with request
		// code 2.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		// A cancelled login result, once the looper has idled, puts the home tab back as the
		// checked one.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) a.findViewById(R.id.main_tab_text)).isChecked());
		assertTrue(shown(a).contains("限时抢购"));

		click(a, R.id.main_tab_activity);
		waitForTasks();
		assertTrue(shown(a).containsAll(Arrays.asList("更多", "版本更新", "关于无忧社区")));
		assertFalse(shown(a).contains("限时抢购"));
	}

	@Test
	public void moreFeedbackNeedsLoginCacheClearsAndAboutOpens() throws Exception {
		// A 2048-byte file is written into the app's cache folder on external storage, so the
		// "more" tab shows 2048 / 1024 = "2.0K" before clearing and "0B" after.
		File cache = new File(Environment.getExternalStorageDirectory(), "jinghai/cache");
		cache.mkdirs();
		File img = new File(cache, "cached-image");
		FileOutputStream out = new FileOutputStream(img);
		out.write(new byte[2048]);
		out.close();
		MainActivity a = moreTab();

		// The first tap, made without a user, goes to login; after signIn the same row opens the
		// feedback screen.
		click(a, R.id.more_rl_yjfk);
		next(a, LoginActivity.class);
		signIn("更多用户");
		click(a, R.id.more_rl_yjfk);
		next(a, FeedBackActivity.class);

		assertEquals("2.0K", text(a, R.id.tv_clear));
		click(a, R.id.more_rl_qlhc);
		assertEquals("0B", text(a, R.id.tv_clear));
		assertFalse(img.exists());

		click(a, R.id.more_rl_gyjhshq);
		next(a, AboutActivity.class);
	}

	@Test
	public void versionSameSaysSoAndNewerIsDownloadedForTheInstaller() throws Exception {
		MainActivity a = moreTab();
		click(a, R.id.more_rl_bbgx);
		waitForTasks();
		assertEquals("当前是最新版本", toast());

		// The version row is changed in place. A copy is taken first so putAll in the finally
		// block restores both edited keys.
		Map<String, Object> version = state().table("version").get(0);
		Map<String, Object> seeded = new LinkedHashMap<String, Object>(version);
		version.put("android_version", "1.0.1");
		version.put("android_url", "http://community.example/download/community-1.0.1.apk");
		try {
			click(a, R.id.more_rl_bbgx);
			waitForTasks();
			dialogView(R.id.dialog_tv_update).performClick();
			waitForTasks();
		} finally {
			version.putAll(seeded);
		}
		// The installer intent must point at a downloaded file on disk, which is opened as a zip
		// to read its version.txt entry.
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		ZipFile apk = new ZipFile(new File(install.getData().getPath()));
		InputStream in = apk.getInputStream(apk.getEntry("version.txt"));
		// The "\\A" delimiter makes the Scanner return the whole stream as one token.
		assertEquals("无忧社区 1.0.1", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		apk.close();
	}

	@Test
	public void versionsAreComparedPartByPart() throws Exception {
		// Versions are compared part by part. "0.9.10" brings no update dialog despite its
		// two-digit last part, while "1.1" does. dialogView yields null when no dialog shows it.
		MainActivity a = moreTab();
		Map<String, Object> version = state().table("version").get(0);
		Object seeded = version.get("android_version");
		try {
			version.put("android_version", "0.9.10");
			click(a, R.id.more_rl_bbgx);
			waitForTasks();
			assertNull(dialogView(R.id.dialog_tv_update));
			version.put("android_version", "1.1");
			click(a, R.id.more_rl_bbgx);
			waitForTasks();
			assertNotNull(dialogView(R.id.dialog_tv_update));
		} finally {
			version.put("android_version", seeded);
		}
	}

	@Test
	public void backOnceShowsTheHintTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity a = main();
		// The first back only shows the hint and leaves the activity running. The second comes
		// without advancing the clock, so it falls within the two seconds.
		back(a);
		assertEquals("再按一次退出", toast());
		assertFalse(a.isFinishing());

		// The second back ends the process with System.exit. This manager allows every permission
		// but throws from checkExit with the status, so the exit becomes a catchable exception and
		// the test JVM keeps running. The previous manager is restored in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(a);
			fail("the second back did not leave");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Because the exit threw, isFinishing being true shows the activity was finished before
		// exit was called.
		assertTrue(a.isFinishing());
	}
}
