/*
 * Exercises the forum and event screens end to end under Robolectric. Posts, comments and sign-ups
 * are written straight into the server replacement's State tables through post() and comment(),
 * and screens are opened with intents that carry those ids. The helpers tab(), popup(),
 * takePhoto() and signUp() wrap the waits, reflection and result delivery those screens need.
 * Losing the network is simulated by clearing the active NetworkInfo, and some tests read private
 * fields (mPopupWindow, handler, viewpagerRunnable) to reach the post menu and the banner timer.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.album;
import static com.quavofen.AppTestSupport.app;
import static com.quavofen.AppTestSupport.author;
import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.dialogView;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.next;
import static com.quavofen.AppTestSupport.open;
import static com.quavofen.AppTestSupport.photo;
import static com.quavofen.AppTestSupport.row;
import static com.quavofen.AppTestSupport.rows;
import static com.quavofen.AppTestSupport.screen;
import static com.quavofen.AppTestSupport.state;
import static com.quavofen.AppTestSupport.text;
import static com.quavofen.AppTestSupport.texts;
import static com.quavofen.AppTestSupport.toast;
import static com.quavofen.AppTestSupport.type;
import static com.quavofen.AppTestSupport.waitForTasks;
import static com.quavofen.AppTestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.king.photo.activity.GalleryActivity;
import com.king.photo.activity.ImageFile;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.mine.EnterEventActivity;
import com.solnelor.activity.square.ActiveDetailActivity;
import com.solnelor.activity.square.ActiveListActivity;
import com.solnelor.activity.square.CreateTieActivity;
import com.solnelor.activity.square.ImageViewPreviewActivity;
import com.solnelor.activity.square.SearchActivity;
import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.activity.square.TopTieFragmnet;
import com.solnelor.activity.square.TopTieWithCateActivity;
import com.solnelor.utils.userinfo.UserInfoUtils;

import community.server.State;

/**
 * The forum (boards, posts, comments, new posts, search) and the events (list, detail,
 * sign-up), from their screens against the server replacement. Boards and events are the seed's
 * (stubs/server/seed.json); each test writes its own posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAndEventsTest {

	/**
	 * Bimp's picked-photo list and its max are static, so one test's picks would otherwise count
	 * toward the next test's eight-photo limit; album() with no paths installs an empty media
	 * store.
	 */
	@Before
	public void noPickedPhotos() {
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		album();
	}

	// ---- main paths ----

	@Test
	public void aBoardShowsItsSubBoardsAsTabsWithTheirPosts() {
		String author = author("老王");
		// Boards 401 and 402 are the sub-boards that show up as the second and third tabs.
		post(author, 401, "周末去哪玩");
		post(author, 402, "求推荐修车铺");
		AppTestSupport.signIn("看帖人");

		TopTieWithCateActivity a = openBoard("4", "聊下吧");

		assertEquals("聊下吧", text(a, R.id.title));
		ViewPager pager = (ViewPager) a.findViewById(R.id.content_pager);
		assertEquals(Arrays.asList("全部", "生活", "求助"), Arrays.asList(pager.getAdapter().getPageTitle(0).toString(),
				pager.getAdapter().getPageTitle(1).toString(), pager.getAdapter().getPageTitle(2).toString()));
		List<String> all = titles(tab(a, 0));
		// The post inserted later is listed above the earlier one.
		assertTrue(all.indexOf("求推荐修车铺") < all.indexOf("周末去哪玩"));
		View row = rows(tab(a, 0)).getView(all.indexOf("周末去哪玩"), null, tab(a, 0));
		assertEquals("老王", text(row, R.id.favorite_name));

		// The sub-board's tab lists only its own posts, not those of the sibling sub-board.
		pager.setCurrentItem(2);
		assertTrue(titles(tab(a, 2)).contains("求推荐修车铺"));
		assertFalse(titles(tab(a, 2)).contains("周末去哪玩"));
	}

	@Test
	public void aPostWrittenWithTwoPhotosShowsInItsBoardAndOpensWithThem() throws Exception {
		String me = AppTestSupport.signIn("发帖人");
		TopTieWithCateActivity board = openBoard("1", "二手市场");
		((ViewPager) board.findViewById(R.id.content_pager)).setCurrentItem(1);
		titles(tab(board, 1));

		click(board, R.id.create);
		Intent started = next(board, CreateTieActivity.class);
		assertEquals("101", started.getStringExtra("cate_id"));
		CreateTieActivity c = open(CreateTieActivity.class, started);
		assertEquals("二手市场-数码", text(c, R.id.title));
		type(c, R.id.title_edit, "九成新相机");
		type(c, R.id.content_edit, "用了半年，配件齐全");
		type(c, R.id.name, "张先生");
		type(c, R.id.phone, "13800000005");
		type(c, R.id.address, "静海镇东大街1号");
		// One picture comes from the camera and one from the album, so the grid ends up with two
		// items.
		takePhoto(c);
		album(photo("album", "album.jpg", Color.GRAY));
		click(c, R.id.take_camera);
		ImageFile album = follow(c, ImageFile.class);
		((GridView) album.findViewById(R.id.showallphoto_myGrid)).performItemClick(null, 0, 0);
		click(album, R.id.showallphoto_ok_button);
		assertTrue(album.isFinishing());
		assertEquals(2, ((GridView) c.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		click(c, R.id.publish);
		waitForTasks();

		assertEquals("发布成功", toast());
		assertTrue(c.isFinishing());
		Map<String, Object> kept = state().findAll("posts", "user_id", me).get(0);
		// The server keeps the pictures as one comma-separated string in "img".
		assertEquals(2, String.valueOf(kept.get("img")).split(",").length);
		assertEquals("九成新相机", titles(tab(board, 1)).get(0));

		// Position 2 is tapped to open the new post, which sits after the list's header views; the
		// detail screen's comment list then shows the post itself as item 1.
		tab(board, 1).performItemClick(null, 2, 0);
		TieDetailActivity d = follow(board, TieDetailActivity.class);
		View post = list(d).getAdapter().getView(1, null, list(d));
		assertEquals("九成新相机", text(post, R.id.title));
		assertEquals("用了半年，配件齐全", text(post, R.id.content));
		assertEquals("张先生", text(post, R.id.call_name));
		assertEquals("地址:静海镇东大街1号", text(post, R.id.address));
		LinearLayout photos = (LinearLayout) post.findViewById(R.id.my_layout);
		assertEquals(2, photos.getChildCount());
		// Tapping the photo strip opens the preview with the paths of both pictures.
		photos.performClick();
		assertEquals(2, next(d, ImageViewPreviewActivity.class).getStringArrayExtra("images").length);
	}

	@Test
	public void aCommentAndAReplyToItShowInThePostsCommentList() {
		String author = author("楼主");
		String postId = id(post(author, 102, "出旧书桌"));
		AppTestSupport.signIn("评论人");
		TieDetailActivity d = openPost(postId);

		click(d, R.id.send);
		// An empty comment is refused on the screen, before any request.
		assertEquals("评论内容不能为空!", toast());

		type(d, R.id.content_edit, "书桌多大");
		click(d, R.id.send);
		waitForTasks();
		assertEquals("评论成功", toast());
		assertEquals(1, comments(d).getCount());

		// The comment's reply button turns the next send into a reply to that comment, which then
		// lists under it and quotes it.
		comments(d).getView(0, null, list(d)).findViewById(R.id.reply).performClick();
		type(d, R.id.content_edit, "一米二");
		click(d, R.id.send);
		waitForTasks();

		assertEquals("回复成功", toast());
		assertEquals(2, comments(d).getCount());
		View reply = comments(d).getView(1, null, list(d));
		// The texts in the comment rows end with a space, so the expected strings include it.
		assertEquals("一米二 ", text(reply, R.id.reply_content));
		assertEquals("引用 评论人 的回复", text(reply, R.id.recommend_name));
		assertEquals("书桌多大 ", text(reply, R.id.recommend_content));
	}

	@Test
	public void aPostIsFavouritedReportedItsAuthorBlockedAndOnesOwnPostDeleted() {
		String other = author("路人甲");
		String otherPost = id(post(other, 2, "征婚启事"));
		String me = AppTestSupport.signIn("版友");
		String myPost = id(post(me, 2, "我的自我介绍"));
		TopTieWithCateActivity board = openBoard("2", "非诚勿扰");
		assertTrue(titles(tab(board, 0)).containsAll(Arrays.asList("我的自我介绍", "征婚启事")));

		TieDetailActivity d = openPost(otherPost);
		// The favourite button toggles: the first tap brings the count to 1, the second brings it
		// back to 0.
		click(d, R.id.like);
		waitForTasks();
		assertEquals("1", text(d, R.id.sc_num));
		click(d, R.id.like);
		waitForTasks();
		assertEquals("0", text(d, R.id.sc_num));
		popup(d, R.id.ju_bao);
		waitForTasks();
		assertEquals("举报成功", toast());
		// Blocking the author closes the post, and the board no longer lists that author's posts,
		// while the signed-in user's own post stays.
		popup(d, R.id.not_look_author);
		waitForTasks();
		assertEquals("屏蔽成功", toast());
		assertTrue(d.isFinishing());
		assertTrue(titles(tab(board, 0)).contains("我的自我介绍"));
		assertFalse(titles(tab(board, 0)).contains("征婚启事"));

		TieDetailActivity mine = openPost(myPost);
		// On one's own post the menu hides the block-author entry and offers delete, which asks
		// for confirmation in a dialog.
		PopupWindow menu = ReflectionHelpers.getField(mine, "mPopupWindow");
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.not_look_author).getVisibility());
		popup(mine, R.id.delete_tie);
		dialogView(R.id.sure_delete).performClick();
		waitForTasks();
		assertEquals("删除成功", toast());
		assertTrue(mine.isFinishing());
		// find answers null once the row is gone.
		assertNull(state().find("posts", "id", myPost));
		assertFalse(titles(tab(board, 0)).contains("我的自我介绍"));
	}

	@Test
	public void searchFindsTheBoardsMatchingPostsAndItsHistorySearchesAgain() {
		String author = author("房东");
		// The posts go to board 3 and to board 103, so the search shows whether it keeps to the
		// cate_id it was opened with.
		post(author, 3, "整租两居室");
		post(author, 3, "合租单间");
		post(author, 103, "两居室出售");
		TopTieWithCateActivity board = openBoard("3", "房屋出租");
		click(board, R.id.search);
		Intent started = shadowOf(board).getNextStartedActivity();
		assertEquals("3", started.getStringExtra("cate_id"));

		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
		type(s, R.id.search_edit, "两居");
		click(s, R.id.search_text);
		waitForTasks();
		// Only the board-3 post whose title contains the word is found; the board-103 one is left
		// out.
		assertEquals(Arrays.asList("整租两居室"), texts((ListView) s.findViewById(R.id.search_result_list), R.id.favorite_title));

		// A second search screen shows the stored history, so the history outlives the screen that
		// wrote it.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
		ListView history = (ListView) again.findViewById(R.id.search_list);
		assertEquals("两居", text(row(history, 0), R.id.record_name));
		history.performItemClick(null, 0, 0);
		waitForTasks();
		ListView results = (ListView) again.findViewById(R.id.search_result_list);
		assertEquals(Arrays.asList("整租两居室"), texts(results, R.id.favorite_title));
		// Searching again from the history does not add a second entry for the same word.
		assertEquals(1, history.getAdapter().getCount());

		results.performItemClick(null, 0, 0);
		next(again, TieDetailActivity.class);
		// Opening a result finishes the search screen.
		assertTrue(again.isFinishing());
	}

	@Test
	public void anEventIsListedOpenedAndSignedUpFor() {
		AppTestSupport.signIn("报名人");
		ActiveListActivity list = open(ActiveListActivity.class, null);
		ListView events = (ListView) list.findViewById(R.id.active_list);
		// The seed's events come in this order.
		assertEquals(Arrays.asList("周末亲子运动会", "社区书法讲座", "旧物交换集市"), texts(events, R.id.active_title));
		View banners = events.getAdapter().getView(1, null, events);
		assertEquals(268435455, ((ViewPager) banners.findViewById(R.id.header_pager)).getAdapter().getCount());

		// The list's rows start after its header views, so position 3 is the second event, which
		// the seed gives id "2".
		events.performItemClick(null, 3, 0);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals("2", started.getExtras().getString("id"));
		ActivityController<ActiveDetailActivity> detail = screen(ActiveDetailActivity.class, started);
		ListView people = (ListView) detail.get().findViewById(R.id.active_detail_list);
		assertEquals("社区书法讲座", text(row(people, 1), R.id.active_title));
		int before = rows(people).getCount();

		// The join button is in the detail list's row 2; sign-up then goes through
		// EnterEventActivity.
		people.getAdapter().getView(2, null, people).findViewById(R.id.active_detail_join_btn).performClick();
		EnterEventActivity form = follow(detail.get(), EnterEventActivity.class);
		// The form checks name, mobile and age for presence in that order, and tests the mobile's
		// format only once all three are filled in.
		assertEquals("姓名不能为空", signUp(form, "", "", ""));
		assertEquals("手机号不能为空", signUp(form, "李雷", "", ""));
		assertEquals("年龄不能为空", signUp(form, "李雷", "13800000006", ""));
		assertEquals("手机格式不对", signUp(form, "李雷", "1380000", "30"));
		assertEquals("报名成功", signUp(form, "李雷", "13800000006", "30"));
		assertTrue(form.isFinishing());

		// Pausing and resuming the detail screen reloads its sign-ups, and the new one is appended
		// after the earlier rows.
		detail.pause().resume();
		waitForTasks();
		ListAdapter rows = rows(people);
		assertEquals(before + 1, rows.getCount());
		assertEquals("李雷", text(rows.getView(before, null, people), R.id.item_active_detail_username));
	}

	@Test
	public void theEventListGoesOnAfterAFailedPageIgnoresItsHeaderRowAndStopsItsBanners() {
		ActivityController<ActiveListActivity> c = screen(ActiveListActivity.class, null);
		ActiveListActivity list = c.get();
		((ListView) list.findViewById(R.id.active_list)).performItemClick(null, 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());

		// A page that fails offline must not stop later pages: the next load-more runs after the
		// network is back.
		NetworkInfo network = offline();
		list.onLoadMore();
		waitForTasks();
		online(network);
		list.onLoadMore();
		waitForTasks();
		offline();
		// Clears earlier toasts, so the network-error toast checked below can only come from this
		// refresh.
		ShadowToast.reset();
		list.onRefresh();
		waitForTasks();
		assertEquals("网络异常", toast());

		// Destroying the screen must take the banner auto-advance off its handler.
		c.pause().stop().destroy();
		assertFalse(ticking(list));
	}

	@Test
	public void anEventsSignUpsGoOnAfterAFailedPage() {
		// Eleven sign-ups exceed the first page of ten, so one is left for the second page.
		for (int i = 0; i < 11; i++) {
			state().insert("applies", State.row("event_id", 3, "user_id", author("报名" + i), "name", "报名" + i, "age", "20",
					"sex", "1", "mobile", "", "weixin_qq", "", "memo", "", "created", 0));
		}
		ActiveDetailActivity d = open(ActiveDetailActivity.class, new Intent().putExtra("id", "3"));
		ListView people = (ListView) d.findViewById(R.id.active_detail_list);
		assertEquals(10, rows(people).getCount());

		NetworkInfo network = offline();
		d.onLoadMore();
		waitForTasks();
		online(network);
		d.onLoadMore();
		waitForTasks();
		// The page that failed offline is asked for again, and the eleventh sign-up arrives.
		assertEquals(11, rows(people).getCount());
	}

	@Test
	public void sharingAPostGetsTheShareAnswerAndTheScreenStays() {
		String postId = id(post(author("分享者"), 102, "好地方推荐"));
		TieDetailActivity d = openPost(postId);

		click(d, R.id.share);
		// Choosing WeChat in the share dialog ends with a cancelled-share toast, and the post
		// screen stays open.
		dialogView(R.id.weichat).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("分享取消", toast());
		assertFalse(d.isFinishing());
	}

	// ---- rules, branches and error paths ----

	@Test
	public void signedOutEveryPostAndEventActionOpensTheLogInScreen() {
		String postId = id(post(author("作者"), 103, "婴儿车转让"));
		// Clears the stored user, so every action below must send the user to log in instead.
		UserInfoUtils.clearId(RuntimeEnvironment.getApplication());

		TopTieWithCateActivity board = openBoard("1", "二手市场");
		click(board, R.id.create);
		assertLogIn(board);

		TieDetailActivity d = openPost(postId);
		// next() takes each started intent off the queue, so every check sees only the screen its
		// own tap started.
		for (int id : new int[] { R.id.like, R.id.send }) {
			click(d, id);
			assertLogIn(d);
		}
		for (int id : new int[] { R.id.ju_bao, R.id.not_look_author }) {
			popup(d, id);
			assertLogIn(d);
		}

		Bundle event = new Bundle();
		event.putString("id", "1");
		ActiveDetailActivity detail = open(ActiveDetailActivity.class, new Intent().putExtras(event));
		ListView people = (ListView) detail.findViewById(R.id.active_detail_list);
		people.getAdapter().getView(2, null, people).findViewById(R.id.active_detail_join_btn).performClick();
		assertLogIn(detail);
		// The favourite tap made while signed out left no favourite row.
		assertTrue(state().findAll("post_favorites", "post_id", postId).isEmpty());
	}

	@Test
	public void pinnedPostsAndTheBoardsBannersHeadItsList() {
		String author = author("管理员");
		post(author, 1, "普通闲置");
		Map<String, Object> pinned = post(author, 1, "二手交易规则");
		// The change to the returned row must reach what the board loads, which relies on insert
		// answering the row the server keeps; is_top "2" moves the post into the pinned list above
		// the rows.
		pinned.put("is_top", "2");

		TopTieWithCateActivity board = openBoard("1", "二手市场");
		ListView list = tab(board, 0);
		// The list's item 1 is a header that holds the pinned list and the banners.
		View header = list.getAdapter().getView(1, null, list);
		ListView top = (ListView) header.findViewById(R.id.top_list);
		assertTrue(texts(top, R.id.top_title).contains("二手交易规则"));
		assertFalse(titles(list).contains("二手交易规则"));
		assertTrue(titles(list).contains("普通闲置"));

		ViewPager banners = (ViewPager) header.findViewById(R.id.header_pager);
		assertEquals(268435455, banners.getAdapter().getCount());
		top.performItemClick(null, texts(top, R.id.top_title).indexOf("二手交易规则"), 0);
		// Tapping a pinned post opens its detail with the post id as "pro_id".
		assertEquals(id(pinned), shadowOf(board).getNextStartedActivity().getStringExtra("pro_id"));
	}

	@Test
	public void aBoardRefreshedWhileItFirstLoadsShowsEachPostOnceAndItsBannersStopWithIt() {
		post(author("早刷新"), 1, "刷新前的帖子");
		// The board's sub-boards come; the tabs' first loads are held back until the pull.
		final List<Runnable> held = new ArrayList<Runnable>();
		// The first task the app starts (the board's sub-boards) runs at once; every later one,
		// the tabs' first loads among them, is held until after the pull to refresh.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			int n;

			@Override
			public void execute(Runnable task) {
				if (n++ == 0) {
					AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
				} else {
					held.add(task);
				}
			}
		});
		ActivityController<TopTieWithCateActivity> c = Robolectric.buildActivity(TopTieWithCateActivity.class,
				new Intent().putExtra("id", "1").putExtra("name", "二手市场")).setup();
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !held.isEmpty();
			}
		});
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// is how tab 0's fragment is found.
		TopTieFragmnet f = (TopTieFragmnet) c.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content_pager + ":0");
		f.onRefresh();
		// The executor override is removed before the held tasks are released, so the tasks those
		// loads start run normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		}
		ListView list = tab(c.get(), 0);
		// The refresh and the held first load both finish, but the post may be listed only once.
		assertEquals(1, Collections.frequency(titles(list), "刷新前的帖子"));

		// Position 1 is a header row, so tapping it opens nothing.
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.pause().stop().destroy();
		assertFalse(ticking(f));
	}

	@Test
	public void theCommentMenuShowsOnlyTheAuthorsCommentsAndReversesTheOrder() {
		String author = author("发起人");
		String other = author("跟帖人");
		String postId = id(post(author, 102, "求助：水管漏水"));
		comment(postId, author, "谁会修");
		comment(postId, other, "找物业");
		comment(postId, author, "物业不管");
		TieDetailActivity d = openPost(postId);
		// Comments are listed oldest first.
		assertEquals(Arrays.asList("谁会修 ", "找物业 ", "物业不管 "), texts(list(d), R.id.content));

		// "Only the author" keeps just the author's comments, and the menu entry's label changes
		// to its cancel form.
		popup(d, R.id.only_look_author);
		waitForTasks();
		assertEquals(Arrays.asList("谁会修 ", "物业不管 "), texts(list(d), R.id.content));
		PopupWindow menu = ReflectionHelpers.getField(d, "mPopupWindow");
		assertEquals("取消只看楼主", text(menu.getContentView(), R.id.only_look_author));

		// Reversed order shows the remaining comments newest first, and that entry's label changes
		// too.
		popup(d, R.id.dao_order_look);
		waitForTasks();
		assertEquals(Arrays.asList("物业不管 ", "谁会修 "), texts(list(d), R.id.content));
		assertEquals("取消倒叙查看", text(menu.getContentView(), R.id.dao_order_look));
	}

	@Test
	public void aCommentPageTheServerRefusedIsAskedForAgainAndTheMenuWaitsForThePost() {
		String author = author("话痨");
		Map<String, Object> post = post(author, 102, "十二条评论");
		// Twelve comments fill the first page of ten and leave two for the next page.
		for (int i = 1; i <= 12; i++) {
			comment(id(post), author, "第" + i + "条");
		}
		TieDetailActivity d = openPost(id(post));
		assertEquals(10, comments(d).getCount());
		// With the post deleted, the server refuses the next page; the same row is then put back.
		state().delete("posts", post);
		d.onLoadMore();
		waitForTasks();
		assertEquals("贴子不存在", toast());
		state().table("posts").add(post);
		d.onLoadMore();
		waitForTasks();
		// The refused page is asked for again instead of being skipped, so all twelve comments end
		// up listed.
		assertEquals(12, comments(d).getCount());

		// Offline, the post's details never arrive; tapping the menu button before they do must
		// not close the screen.
		offline();
		TieDetailActivity early = openPost(id(post));
		click(early, R.id.popu);
		assertFalse(early.isFinishing());
	}

	@Test
	public void aPostNeedsATitleAndText() {
		AppTestSupport.signIn("空白发帖人");
		CreateTieActivity c = Robolectric.buildActivity(CreateTieActivity.class,
				new Intent().putExtra("cate_id", "102").putExtra("name", "家具")).setup().get();
		int before = state().table("posts").size();

		click(c, R.id.publish);
		assertEquals("标题不能为空", toast());
		type(c, R.id.title_edit, "旧沙发");
		click(c, R.id.publish);
		assertEquals("内容不能为空", toast());

		// Waiting for tasks shows that neither refused tap sent a post to the server.
		waitForTasks();
		assertEquals(before, state().table("posts").size());
		assertFalse(c.isFinishing());
	}

	@Test
	public void theAlbumStopsAtEightPhotosAndTheGalleryDropsOne() throws Exception {
		// Seven pictures are already picked, so the album allows only one more: the second pick is
		// refused with the limit toast.
		for (int i = 0; i < 7; i++) {
			ImageItem item = new ImageItem();
			item.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
			Bimp.tempSelectBitmap.add(item);
		}
		album(photo("album", "a.jpg", Color.RED), photo("album", "b.jpg", Color.BLUE));
		ImageFile album = Robolectric.buildActivity(ImageFile.class).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.showallphoto_myGrid);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		assertEquals("最多只能选择8张图片", toast());
		click(album, R.id.showallphoto_ok_button);
		assertEquals(8, Bimp.tempSelectBitmap.size());

		Bitmap third = Bimp.tempSelectBitmap.get(2).getBitmap();
		// The gallery is opened on picked item 2 ("ID"); deleting it leaves seven, and a different
		// bitmap now sits at index 2.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				new Intent().putExtra("position", "1").putExtra("ID", 2)).setup().get();
		click(gallery, R.id.gallery_del);
		assertEquals(7, Bimp.tempSelectBitmap.size());
		assertNotSame(third, Bimp.tempSelectBitmap.get(2).getBitmap());
		assertFalse(gallery.isFinishing());
	}

	@Test
	public void searchWithoutMatchesSaysSoAndClearingTheHistoryEmptiesIt() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("cate_id", "3")).setup().get();
		// With no history yet, the empty-history message is shown.
		assertEquals(View.VISIBLE, s.findViewById(R.id.no_recoed_text).getVisibility());
		type(s, R.id.search_edit, "不存在的词");
		click(s, R.id.search_text);
		waitForTasks();
		assertEquals("无搜索结果", text(s, R.id.no_recoed_text));

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("cate_id", "3")).setup().get();
		// The word that found nothing was still kept in the history.
		assertEquals(1, ((ListView) again.findViewById(R.id.search_list)).getAdapter().getCount());
		click(again, R.id.clear_record);
		assertEquals("无搜索记录", text(again, R.id.no_recoed_text));
		// A third screen still shows the empty message, so clearing removed the stored history,
		// not just the list on screen.
		SearchActivity third = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("cate_id", "3")).setup().get();
		assertEquals(View.VISIBLE, third.findViewById(R.id.no_recoed_text).getVisibility());
	}

	@Test
	public void signingUpTwiceForAnEventIsRefused() {
		AppTestSupport.signIn("重复报名人");
		EnterEventActivity first = Robolectric.buildActivity(EnterEventActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		assertEquals("报名成功", signUp(first, "韩梅梅", "13800000007", "28"));

		EnterEventActivity second = Robolectric.buildActivity(EnterEventActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		// The second sign-up for the same event by the same user is refused, and the form stays
		// open.
		assertEquals("您已报名该活动", signUp(second, "韩梅梅", "13800000007", "28"));
		assertFalse(second.isFinishing());
	}

	// ---- helpers ----

	/** A post as forumapi/addForum keeps it. */
	private static Map<String, Object> post(String userId, int board, String title) {
		// The content is set to the title; is_top "1" keeps the post out of the pinned list, and
		// "created" is in seconds. The row insert answers is returned so callers can read its id
		// or change it.
		return state().insert("posts", State.row("cate_id", board, "user_id", userId, "title", title, "content",
				title, "name", "", "phone", "", "address", "", "img", "", "is_top", "1", "created",
				System.currentTimeMillis() / 1000));
	}

	/** A comment as forumapi/addComment keeps it. */
	private static void comment(String postId, String userId, String content) {
		// post_id is stored as a number parsed from the string id.
		state().insert("post_comments", State.row("post_id", Integer.valueOf(postId), "user_id", userId, "parent_id",
				"0", "content", content, "img", "", "created", System.currentTimeMillis() / 1000));
	}

	private static String id(Map<String, Object> row) {
		return String.valueOf(row.get("id"));
	}

	private static TopTieWithCateActivity openBoard(String id, String name) {
		return open(TopTieWithCateActivity.class, new Intent().putExtra("id", id).putExtra("name", name));
	}

	/** The post list of tab i, once it has loaded. */
	private static ListView tab(final TopTieWithCateActivity a, final int i) {
		// The ViewPager builds tab fragments only as they are needed, so this waits until tab i
		// has a fragment, a view and a list adapter, and then for its load to finish.
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + i);
				return f != null && f.getView() != null
						&& ((ListView) f.getView().findViewById(R.id.normal_list)).getAdapter() != null;
			}
		});
		waitForTasks();
		return (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + i)
				.getView().findViewById(R.id.normal_list);
	}

	/** The titles of a RefreshListView's rows (after its headers). */
	private static List<String> titles(ListView list) {
		return texts(list, R.id.favorite_title);
	}

	private static TieDetailActivity openPost(String postId) {
		return open(TieDetailActivity.class, new Intent(app(), TieDetailActivity.class).putExtra("pro_id", postId));
	}

	private static ListView list(TieDetailActivity d) {
		return (ListView) d.findViewById(R.id.commemt_lists);
	}

	private static ListAdapter comments(TieDetailActivity d) {
		return rows(list(d));
	}

	/** Taps an entry of the post's menu (the popu button's window). */
	private static void popup(TieDetailActivity d, int id) {
		// The menu button is clicked first so the popup is shown; its window is then taken from
		// the screen's private field and the entry is tapped inside it.
		click(d, R.id.popu);
		PopupWindow menu = ReflectionHelpers.getField(d, "mPopupWindow");
		menu.getContentView().findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Answers the camera the screen opened with a picture written where it asked. */
	private static void takePhoto(Activity a) throws Exception {
		// Reads the output Uri the screen put in the camera intent, writes a PNG there, and
		// delivers RESULT_OK with no data.
		click(a, R.id.take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		writePhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GRAY);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Fills the sign-up form, sends it and answers the message shown. */
	private static String signUp(EnterEventActivity form, String name, String mobile, String age) {
		type(form, R.id.m_info_name, name);
		type(form, R.id.m_info_mobile, mobile);
		type(form, R.id.m_info_age, age);
		click(form, R.id.m_info_login);
		waitForTasks();
		return toast();
	}

	private static void assertLogIn(Activity from) {
		// next() fails unless the next started screen is LoginActivity, and it takes that intent
		// off the queue.
		next(from, LoginActivity.class);
	}

	/** Takes the device off the network; answers the network it had. */
	private static NetworkInfo offline() {
		// Returns the network that was active, so online() can put it back.
		NetworkInfo was = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		online(null);
		return was;
	}

	private static void online(NetworkInfo network) {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	/** Whether the screen's banner auto-advance is still scheduled. */
	private static boolean ticking(Object screen) {
		// Reads the private fields by name, so this works for any screen or fragment that has
		// fields called handler and viewpagerRunnable.
		Handler h = ReflectionHelpers.getField(screen, "handler");
		return h.hasCallbacks((Runnable) ReflectionHelpers.getField(screen, "viewpagerRunnable"));
	}
}
