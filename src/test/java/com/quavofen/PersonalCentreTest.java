/*
 * Drives the app's personal-centre screens under Robolectric against an in-process server
 * replacement, checking what they show and what they change in its state. Each test first builds
 * its data through the server's own actions (the `user`, `forum`, `server`, `shops` and `product`
 * helpers wrapped by `req` and `act`), which also sign in the last member made. It then opens a
 * screen, clicks through it and asserts texts, toasts, started intents and rows in `state()`. The
 * static flags cleared in `reset` are shared by the app's screens, so every test starts from the
 * same values. `waitForTasks` follows each action whose result reaches the screen later.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.album;
import static com.quavofen.AppTestSupport.author;
import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.dialogView;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.mainTab;
import static com.quavofen.AppTestSupport.mobile;
import static com.quavofen.AppTestSupport.next;
import static com.quavofen.AppTestSupport.open;
import static com.quavofen.AppTestSupport.row;
import static com.quavofen.AppTestSupport.screen;
import static com.quavofen.AppTestSupport.state;
import static com.quavofen.AppTestSupport.text;
import static com.quavofen.AppTestSupport.texts;
import static com.quavofen.AppTestSupport.toast;
import static com.quavofen.AppTestSupport.type;
import static com.quavofen.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.solnelor.activity.login.ExitLoginActivity;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.mine.MessageNotiActivity;
import com.solnelor.activity.mine.MyBlackListActivity;
import com.solnelor.activity.mine.MyCollectStoreActivity;
import com.solnelor.activity.mine.MyCommentActivity;
import com.solnelor.activity.mine.MyFavoriteActivity;
import com.solnelor.activity.mine.MyOrderActivity;
import com.solnelor.activity.mine.MyPublishArticleActivity;
import com.solnelor.activity.mine.OrderAdapter;
import com.solnelor.activity.mine.ReceiveFragment;
import com.solnelor.activity.mine.update.EditPersonalDataActivity;
import com.solnelor.activity.mine.update.SelectCitysActivity;
import com.solnelor.activity.mine.update.UpdateNameActivity;
import com.solnelor.activity.mine.update.UpdatePwdActivity;
import com.solnelor.activity.peripheral_services.ShopDetailsActivity;
import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.activity.square.WaiMaiInfoActivity;
import com.solnelor.bean.OrderBean;
import com.solnelor.fragment.MineFragment;
import com.solnelor.main.MainActivity;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.url.UrlConstants;
import com.solnelor.utils.userinfo.UserInfoUtils;

import community.server.ForumApi;
import community.server.ProductApi;
import community.server.Request;
import community.server.ServerApi;
import community.server.ShopApi;
import community.server.State;
import community.server.UserApi;

/**
 * The personal centre (the "mine" tab and the screens behind it) against the server
 * replacement. What the lists show is made through the server's own actions (posts, comments,
 * favourites, blocks, orders); the two system notices are the seed's.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void reset() {
		// Starts each test on a fresh server state, before any user or row is made.
		AppTestSupport.server();
		album();
		// These fields are static and outlive a single test, so each one is set back here;
		// otherwise an unread count or refresh flag left by one test would leak into the next.
		ZgqFinalUtils.MINE_REFRESH = true;
		ZgqFinalUtils.REFRESH = false;
		UrlConstants.TOTAL_COUNT = 0;
	}

	// ---- main paths ----

	@Test
	public void theTabShowsTheUserAndTheUnreadCountAndNothingWithoutAUser() {
		// `member` also signs this user in, so the tab opened below shows this user.
		String me = member("小明", "pw");
		act(user().editUserDetailLocation(req("user_id", me, "location", "静海镇")));
		// The uploaded picture is 60 wide and 40 high, which is what the width check on the avatar
		// further down relies on.
		act(user().editUserDetailImg(req("user_id", me, "img", BitmapUtils.sendPhoto(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)))));
		String post = post(me, "出售旧书桌");
		// A comment by someone else on the user's post adds one unread item on top of the seed's
		// two notices.
		act(forum().addComment(req("user_id", author("路人乙"), "projects_id", post, "comment_id", "0", "content", "多少钱")));

		ActivityController<MainActivity> tab = mainTab(R.id.main_tab_check);
		MainActivity a = tab.get();
		assertEquals("小明", text(a, R.id.mine_tv_name));
		assertEquals("所在地：静海镇", text(a, R.id.mine_tv_location));
		assertEquals("3", text(a, R.id.num)); // the seed's two notices and the comment
		assertEquals("(3)", text(a, R.id.tv_msg_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mine_ll).getVisibility());
		final ImageView avatar = a.findViewById(R.id.mine_iv_heade);
		// The avatar is filled in later than the texts, so the condition is checked through
		// `waitUntil` rather than once. A width of 40 is the shorter side of the 60×40 upload.
		AppTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 40; // cut round
			}
		});

		// With the stored id cleared and the tab brought back, the user block must be hidden.
		UserInfoUtils.clearId(a);
		comeBack(tab);
		assertEquals(View.GONE, a.findViewById(R.id.mine_ll).getVisibility());
	}

	@Test
	public void theProfileTakesANewAvatarNamePasswordAndLocationThenLogsOut() {
		String mobile = mobile();
		String me = member("老王", "old123", mobile);
		// The map read here is asserted again after the avatar upload, so the test relies on it
		// reflecting the server's later changes.
		Map<String, Object> u = state().user(me);
		MainActivity tab = mainTab(R.id.main_tab_check).get();
		click(tab, R.id.btn_update);
		ActivityController<EditPersonalDataActivity> editScreen = screen(EditPersonalDataActivity.class,
				next(tab, EditPersonalDataActivity.class));
		EditPersonalDataActivity edit = editScreen.get();
		assertEquals("老王", text(edit, R.id.edit_tv_name));
		assertEquals(mobile, text(edit, R.id.edit_tv_mobile));

		click(edit, R.id.rl_tx);
		// Picks "from album" in the avatar dialog, which must start an ACTION_PICK intent.
		dialogView(R.id.dialog_btn_jrxc).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Answers the pick with a content Uri. The screen must pass that same Uri on to the crop
		// intent.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop result carries the picture in the "data" extra. That picture is uploaded, and
		// its stored path must begin with /upload/.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
		waitForTasks();
		assertEquals("修改成功", toast());
		assertTrue(String.valueOf(u.get("img")).startsWith("/upload/"));

		click(edit, R.id.rl_nc);
		UpdateNameActivity name = follow(edit, UpdateNameActivity.class);
		type(name, R.id.update_name, "王大爷");
		click(name, R.id.zgq_title_right);
		waitForTasks();
		assertTrue(name.isFinishing());

		click(edit, R.id.rl_szd);
		SelectCitysActivity city = follow(edit, SelectCitysActivity.class);
		// Clicks the fourth row of the city list. The name of the town it stands for is checked
		// after the reload below.
		shadowOf((ListView) city.findViewById(R.id.city_listview)).performItemClick(3);
		click(city, R.id.zgq_title_right);
		waitForTasks();
		assertTrue(city.isFinishing());

		// Pausing and resuming the profile makes it load again, so the name and town shown come
		// from the server, not from the finished sub-screens.
		editScreen.pause().resume();
		waitForTasks();
		assertEquals("王大爷", text(edit, R.id.edit_tv_name));
		assertEquals("子牙镇", text(edit, R.id.edit_tv_city));

		click(edit, R.id.rl_mm);
		UpdatePwdActivity pwd = follow(edit, UpdatePwdActivity.class);
		type(pwd, R.id.old_pwd, "old123");
		type(pwd, R.id.new_pwd, "new456");
		type(pwd, R.id.sure_new_pwd, "new456");
		click(pwd, R.id.btn_sure_update);
		waitForTasks();
		assertEquals("修改密码成功", toast());
		assertTrue(pwd.isFinishing());

		click(edit, R.id.btn_exit);
		assertTrue(edit.isFinishing());
		// Logging out leaves the stored user as an empty string and opens the exit-login screen.
		assertEquals("", UserInfoUtils.getUser(edit));
		next(edit, ExitLoginActivity.class);

		// Logging in with the new password proves the change reached the server's stored password,
		// not only the screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_mobile, mobile);
		type(login, R.id.login_pass, "new456");
		click(login, R.id.login_btn);
		waitForTasks();
		assertEquals(me, UserInfoUtils.getUser(login));
	}

	@Test
	public void myPostsFavouritesCommentsAndShopsListWhatTheUserDidAndOpenIt() {
		String other = author("隔壁老李");
		String me = member("发帖人", "pw");
		String mine = post(me, "我的第一帖");
		String theirs = post(other, "闲置自行车");
		// One favourite and one comment each on a post, a service shop and a store. These feed the
		// favourites, comments and favourite-shops lists checked below.
		act(forum().shoucang(req("user_id", me, "projects_id", theirs)));
		act(forum().addComment(req("user_id", me, "projects_id", theirs, "comment_id", "0", "content", "还在吗")));
		String shop = serviceShop(other, "好家政");
		act(server().shoucang(req("user_id", me, "projects_id", shop)));
		act(server().addComment(req("user_id", me, "projects_id", shop, "comment_id", "0", "content", "阿姨很细心")));
		String store = store(other, "老张快餐");
		act(shops().shoucang(req("user_id", me, "projects_id", store)));

		MainActivity tab = mainTab(R.id.main_tab_check).get();

		click(tab, R.id.mine_rl_wdfw);
		ActivityController<MyPublishArticleActivity> postsScreen = screen(MyPublishArticleActivity.class,
				next(tab, MyPublishArticleActivity.class));
		ListView posts = postsScreen.get().findViewById(R.id.article_list);
		assertEquals(Arrays.asList("我的第一帖"), texts(posts, R.id.article_title));
		shadowOf(posts).performItemClick(0);
		// The post is opened from its own row and deleted through the popup menu. The popup is
		// read by reflection because the test reaches it only through the activity's field.
		TieDetailActivity detail = openPost(next(postsScreen.get(), TieDetailActivity.class), mine);
		click(detail, R.id.popu);
		PopupWindow menu = ReflectionHelpers.getField(detail, "mPopupWindow");
		menu.getContentView().findViewById(R.id.delete_tie).performClick();
		dialogView(R.id.sure_delete).performClick();
		waitForTasks();
		assertEquals("删除成功", toast());
		// Pause and resume reload the list, which must now be empty.
		postsScreen.pause().resume();
		waitForTasks();
		assertEquals(new ArrayList<String>(), texts(posts, R.id.article_title));

		click(tab, R.id.mine_rl_wdxh);
		MyFavoriteActivity favourites = follow(tab, MyFavoriteActivity.class);
		ListView loved = favourites.findViewById(R.id.favorite_list);
		assertEquals(Arrays.asList("闲置自行车"), texts(loved, R.id.favorite_title));
		assertEquals(Arrays.asList("隔壁老李"), texts(loved, R.id.favorite_name));
		shadowOf(loved).performItemClick(0);
		openPost(next(favourites, TieDetailActivity.class), theirs);

		click(tab, R.id.mine_rl_wdpl);
		MyCommentActivity comments = follow(tab, MyCommentActivity.class);
		ListView said = comments.findViewById(R.id.commemt_list);
		// Newest first: the shop comment was made after the post comment. Each content text is
		// asserted with a trailing space.
		assertEquals(Arrays.asList("好家政", "闲置自行车"), texts(said, R.id.comment_title));
		assertEquals(Arrays.asList("阿姨很细心 ", "还在吗 "), texts(said, R.id.comment_conent));
		shadowOf(said).performItemClick(1); // the list's header is row 0
		assertEquals(shop, next(comments, ShopDetailsActivity.class).getStringExtra("id"));
		shadowOf(said).performItemClick(2);
		assertEquals(theirs, next(comments, TieDetailActivity.class).getStringExtra("pro_id"));

		click(tab, R.id.mine_rl_dpsc);
		MyCollectStoreActivity shops = follow(tab, MyCollectStoreActivity.class);
		ListView kept = shops.findViewById(R.id.collect_list);
		// Both names must be present. With two rows their indices are 0 and 1, so a sum of 1 rules
		// out a missing name, whose index would be -1.
		int s = texts(kept, R.id.store_title).indexOf("老张快餐"), h = texts(kept, R.id.store_title).indexOf("好家政");
		assertEquals(1, s + h); // both, in either order (kept in the same second)
		// Only the store row shows opening hours, taken from the begin and end given in `store`.
		// The service-shop row hides that field.
		assertEquals(View.VISIBLE, row(kept, s).findViewById(R.id.store_time).getVisibility());
		assertEquals("9:00-21:00", text(row(kept, s), R.id.store_time));
		assertEquals(View.GONE, row(kept, h).findViewById(R.id.store_time).getVisibility());
		shadowOf(kept).performItemClick(s);
		Intent toStore = next(shops, WaiMaiInfoActivity.class);
		assertEquals(store, toStore.getStringExtra("id"));
		assertEquals("老张快餐", toStore.getStringExtra("index"));
		shadowOf(kept).performItemClick(h);
		assertEquals(shop, next(shops, ShopDetailsActivity.class).getStringExtra("id"));
		// The long-click listener is called directly with a null view, because only the position
		// is needed to choose the favourite to delete.
		kept.getOnItemLongClickListener().onItemLongClick(kept, null, h, h);
		dialogView(R.id.sure_delete).performClick();
		waitForTasks();
		assertEquals("删除成功", toast());
		assertEquals(Arrays.asList("老张快餐"), texts(kept, R.id.store_title));
		// After the delete, the user has no service-shop favourite left, and only the store
		// remains in the list.
		assertTrue(state().findAll("server_favs", "user_id", me).isEmpty());
	}

	@Test
	public void myOrdersFromTheSaleAreCancelledAndDeleted() {
		String me = member("买家", "pw");
		// Two orders, 2 of product 5 and then 1 of product 7. The list is newest first, so row 0
		// is product 7 with X1 and row 1 is product 5 with X2.
		act(product().addorder(req("user_id", me, "id", "5", "num", "2", "accept_name", "买家", "phone", "13800000009",
				"address", "静海镇1号")));
		act(product().addorder(req("user_id", me, "id", "7", "num", "1", "accept_name", "买家", "phone", "13800000009",
				"address", "静海镇1号")));
		Map<String, Object> oil = state().find("products", "id", 5);
		// Product 5's stock after both orders. Cancelling its order of 2 must put exactly 2 back.
		int stock = Integer.parseInt(String.valueOf(oil.get("stock")));

		MainActivity tab = mainTab(R.id.main_tab_check).get();
		click(tab, R.id.mine_rl_wddd);
		MyOrderActivity orders = follow(tab, MyOrderActivity.class);
		ListView list = orders.findViewById(R.id.order_listview);
		assertEquals(Arrays.asList("新西兰蜂蜜 500g", "美国鱼油 200粒"), texts(list, R.id.item_order_tv_title));
		assertEquals(Arrays.asList("X1", "X2"), texts(list, R.id.item_order_tv_num));
		assertEquals(Arrays.asList("未发货", "未发货"), texts(list, R.id.item_order_tv_zhuangtai));

		// On an open order the row button cancels. It then turns into a delete button, and only
		// that row's status becomes cancelled.
		row(list, 1).findViewById(R.id.item_order_type).performClick();
		waitForTasks();
		assertEquals("订单已取消", toast());
		assertEquals(Arrays.asList("未发货", "已取消"), texts(list, R.id.item_order_tv_zhuangtai));
		assertEquals(Arrays.asList("取消订单", "删除订单"), texts(list, R.id.item_order_type));
		assertEquals(stock + 2, Integer.parseInt(String.valueOf(oil.get("stock"))));

		// Deleting the cancelled order removes its row but leaves the stock as the cancel left it,
		// at the stock read above plus 2.
		row(list, 1).findViewById(R.id.item_order_type).performClick();
		waitForTasks();
		assertEquals("订单已删除", toast());
		assertEquals(Arrays.asList("新西兰蜂蜜 500g"), texts(list, R.id.item_order_tv_title));
		assertEquals(stock + 2, Integer.parseInt(String.valueOf(oil.get("stock"))));
	}

	@Test
	public void theOrderRowsFollowACancelAndADelete() {
		String me = member("另一个买家", "pw");
		act(product().addorder(req("user_id", me, "id", "7", "num", "1", "accept_name", "买家", "phone", "13800000009",
				"address", "静海镇1号")));
		MyOrderActivity orders = open(MyOrderActivity.class, null);
		List<OrderBean.Data> list = new ArrayList<OrderBean.Data>();
		// The first order's data is taken from the screen's own list and handed to a new adapter
		// in a separate ListView. This checks that the adapter updates its own rows after cancel
		// and delete.
		list.add((OrderBean.Data) ((ListView) orders.findViewById(R.id.order_listview)).getAdapter().getItem(0));
		OrderAdapter adapter = new OrderAdapter(orders, list, orders);
		ListView rows = new ListView(orders);
		rows.setAdapter(adapter);

		row(rows, 0).findViewById(R.id.item_order_type).performClick();
		waitForTasks();
		assertEquals("订单已取消", toast());
		assertEquals(Arrays.asList("删除订单"), texts(rows, R.id.item_order_type));
		row(rows, 0).findViewById(R.id.item_order_type).performClick();
		waitForTasks();
		assertEquals("订单已删除", toast());
		// After the delete, the adapter holds no rows.
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void aBlockedAuthorIsListedAndRemovedAndTheirPostsComeBack() {
		String troll = author("刷屏的");
		String post = post(troll, "广告广告");
		String me = member("清净", "pw");
		// Blocking is done through a post, yet the blacklist shows the post's author. Removing the
		// block brings their posts back into the board list.
		act(forum().shielding(req("user_id", me, "projects_id", post)));

		MainActivity tab = mainTab(R.id.main_tab_check).get();
		click(tab, R.id.mine_rl_hmd);
		MyBlackListActivity black = follow(tab, MyBlackListActivity.class);
		ListView list = black.findViewById(R.id.list);
		assertEquals(Arrays.asList("刷屏的"), texts(list, R.id.name));

		row(list, 0).findViewById(R.id.dele_btn).performClick();
		waitForTasks();
		assertEquals("移除成功", toast());
		assertEquals(new ArrayList<String>(), texts(list, R.id.name));
		assertTrue(boardTitles(me).contains("广告广告"));
	}

	@Test
	public void messagesShowNoticesAndReceivedCommentsWithTheirCountsAndOpenTheirPostOrShop() {
		String other = author("热心邻居");
		String me = member("楼主", "pw");
		String post = post(me, "寻找丢失的猫");
		String store = store(other, "王记包子");
		act(shops().addComment(req("user_id", me, "projects_id", store, "comment_id", "0", "content", "能送到团泊吗")));
		// The id of the user's own store comment, so the other user's reply can point at it
		// through comment_id.
		String asked = last("shop_comments");
		act(forum().addComment(req("user_id", other, "projects_id", post, "comment_id", "0", "content", "在小区门口见过")));
		act(shops().addComment(req("user_id", other, "projects_id", store, "comment_id", asked, "content", "满30元就送")));

		ActivityController<MainActivity> tabScreen = mainTab(R.id.main_tab_check);
		MainActivity tab = tabScreen.get();
		// 4 unread: the seed's two notices, the neighbour's comment on the post and the reply in
		// the store. The user's own comment is not counted.
		assertEquals("4", text(tab, R.id.num));

		click(tab, R.id.mine_rl_xxtz);
		MessageNotiActivity msgs = follow(tab, MessageNotiActivity.class);
		assertEquals("系统通知(2)", text(msgs, R.id.main_tab_text));
		assertEquals("收到的评论(2)", text(msgs, R.id.main_tab_ptoto));
		assertEquals(Arrays.asList("限时抢购即将开始", "海淘特卖新品上架，欢迎选购"),
				texts((ListView) msgs.findViewById(R.id.system_list), R.id.system_content));

		((RadioButton) msgs.findViewById(R.id.main_tab_ptoto)).setChecked(true);
		waitForTasks();
		ListView received = receiveList(msgs);
		assertEquals(Arrays.asList("热心邻居", "热心邻居"), texts(received, R.id.receive_title));
		assertEquals(Arrays.asList("满30元就送 ", "在小区门口见过 "), texts(received, R.id.receive_reply_content));
		// For the store reply this field shows the user's comment it answers. For the post comment
		// it shows the post's title.
		assertEquals(Arrays.asList("能送到团泊吗 ", "寻找丢失的猫 "), texts(received, R.id.receive_reply_my_content));
		// Each received row opens what it belongs to: the store's takeaway page or the post's
		// detail.
		row(received, 0).performClick();
		assertEquals(store, next(msgs, WaiMaiInfoActivity.class).getStringExtra("id"));
		row(received, 1).performClick();
		assertEquals(post, next(msgs, TieDetailActivity.class).getStringExtra("pro_id"));

		// After the messages have been seen, coming back to the tab hides the badge and sets the
		// shared unread total to zero.
		comeBack(tabScreen);
		waitForTasks();
		assertEquals(View.GONE, tab.findViewById(R.id.num).getVisibility());
		assertEquals(0, UrlConstants.TOTAL_COUNT);
	}

	@Test
	public void theMessagesAndTheTabKeepTheirBadgesWhenTheSystemRebuildsThem() {
		String post = post(member("重建的", "pw"), "谁家有梯子");
		MainActivity tab = mainTab(R.id.main_tab_check).get();
		// Only the seed's two notices at first. The comment added next must show up in a fragment
		// made afresh.
		assertEquals("2", text(tab, R.id.num));
		act(forum().addComment(req("user_id", author("邻居丙"), "projects_id", post, "comment_id", "0", "content", "我家有")));
		// the way the system brings a tab back: through the no-argument constructor
		tab.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_contain, new MineFragment()).commit();
		waitForTasks();
		assertEquals("3", text(tab, R.id.num));

		// The messages screen is recreated with the received-comments tab checked. The label is
		// checked once the screen has been paused and stopped.
		ActivityController<MessageNotiActivity> msgs = screen(MessageNotiActivity.class, null);
		((RadioButton) msgs.get().findViewById(R.id.main_tab_ptoto)).setChecked(true);
		waitForTasks();
		msgs.recreate();
		waitForTasks();
		msgs.pause().stop();
		assertEquals("收到的评论", text(msgs.get(), R.id.main_tab_ptoto));
	}

	// ---- rules and branches ----

	@Test
	public void profileEditsRefuseAnEmptyNameAWrongOldPasswordAndEmptyOrUnequalNewOnes() {
		String me = member("谨慎", "right1");
		UpdateNameActivity name = open(UpdateNameActivity.class, null);
		// An empty nickname is refused before any request. The refresh flag, set false in `reset`,
		// reads true afterwards.
		click(name, R.id.zgq_title_right);
		assertEquals("昵称不能为空", toast());
		assertTrue(ZgqFinalUtils.REFRESH);

		UpdatePwdActivity pwd = open(UpdatePwdActivity.class, null);
		// Checks run in this order: old password empty, then new or repeat empty, then the two
		// unequal. Only when all three pass does the server judge the old password.
		click(pwd, R.id.btn_sure_update);
		assertEquals("原密码不能为空", toast());
		type(pwd, R.id.old_pwd, "wrong");
		type(pwd, R.id.new_pwd, "n1");
		click(pwd, R.id.btn_sure_update);
		assertEquals("新密码不能为空", toast());
		type(pwd, R.id.sure_new_pwd, "n2");
		click(pwd, R.id.btn_sure_update);
		assertEquals("两次密码输入不一致", toast());
		type(pwd, R.id.sure_new_pwd, "n1");
		click(pwd, R.id.btn_sure_update);
		waitForTasks();
		assertEquals("原密码错误", toast());
		assertFalse(pwd.isFinishing());
		assertFalse(name.isFinishing());
		// Neither refused edit changed the stored password or nickname.
		assertEquals("right1", state().user(me).get("password"));
		assertEquals("谨慎", state().user(me).get("nickname"));
	}

	@Test
	public void aCameraPhotoIsCroppedFromTheFileTheDialogNamed() {
		String me = member("拍照的", "pw");
		EditPersonalDataActivity edit = open(EditPersonalDataActivity.class, null);
		click(edit, R.id.rl_tx);
		dialogView(R.id.dialog_btn_dkxj).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera target file's name is kept in the "temp" preferences. The camera's output Uri
		// and the later crop input must both be that file.
		String name = edit.getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
		Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), name));
		assertEquals(file, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The camera answers with no data, so the screen crops from the file it named rather than
		// from the result intent.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(file, crop.getData());

		// With an empty crop result there is nothing to upload, and the user's img stays an empty
		// string.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent()); // neither a file nor a picture
		waitForTasks();
		assertEquals("", state().user(me).get("img"));
	}

	@Test
	public void aThirdPartyAccountHasNoPhoneOrPasswordRows() {
		// A third-party account is written straight into the users table, with an openid and empty
		// mobile and password.
		String qq = String.valueOf(state().insert("users", State.row("nickname", "QQ用户", "mobile", "", "password", "",
				"img", "", "location", "", "openid", "qq-openid-1")).get("id"));
		AppTestSupport.signInAs(qq);
		EditPersonalDataActivity edit = open(EditPersonalDataActivity.class, null);
		assertEquals("QQ用户", text(edit, R.id.edit_tv_name));
		// For such an account the row holding phone and password is hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_openid).getVisibility());
	}

	@Test
	public void leavingForAListSkipsOneReloadOfTheTab() {
		String me = member("常客", "pw");
		String post = post(me, "求推荐理发店");
		ActivityController<MainActivity> tabScreen = mainTab(R.id.main_tab_check);
		MainActivity tab = tabScreen.get();
		assertEquals("2", text(tab, R.id.num));
		// The new comment would make 3, but the first return after opening a list still shows 2.
		// Only the second return reloads and shows 3.
		act(forum().addComment(req("user_id", author("理发师"), "projects_id", post, "comment_id", "0", "content", "来我家")));

		click(tab, R.id.mine_rl_wdfw);
		comeBack(tabScreen);
		waitForTasks();
		assertEquals("2", text(tab, R.id.num));
		comeBack(tabScreen);
		waitForTasks();
		assertEquals("3", text(tab, R.id.num));
	}

	@Test
	public void myCommentsComeTenAPage() {
		String me = member("话痨", "pw");
		String post = post(author("楼主甲"), "大家来聊天");
		// Eleven comments, one more than a page holds.
		for (int i = 1; i <= 11; i++) {
			act(forum().addComment(req("user_id", me, "projects_id", post, "comment_id", "0", "content", "第" + i + "句")));
		}
		MyCommentActivity comments = open(MyCommentActivity.class, null);
		ListView said = comments.findViewById(R.id.commemt_list);
		assertEquals(10, texts(said, R.id.comment_conent).size());
		// Newest first, so the first page starts at the eleventh comment. Loading more adds the
		// single remaining one at position 10 and reports that the end is reached.
		assertEquals("第11句 ", texts(said, R.id.comment_conent).get(0));

		comments.onLoadMore();
		waitForTasks();
		assertEquals(11, texts(said, R.id.comment_conent).size());
		assertEquals("第1句 ", texts(said, R.id.comment_conent).get(10));
		assertEquals("数据加载到底", toast());
	}

	@Test
	public void aReceivedCommentOrReplyIsAnsweredFromTheMessages() {
		String other = author("提问的");
		String me = member("店主", "pw");
		String post = post(me, "出租车位");
		String shop = serviceShop(me, "开锁王");
		act(forum().addComment(req("user_id", other, "projects_id", post, "comment_id", "0", "content", "多少钱一月")));
		act(server().addComment(req("user_id", other, "projects_id", shop, "comment_id", "0", "content", "晚上能来吗")));

		MessageNotiActivity msgs = open(MessageNotiActivity.class, null);
		((RadioButton) msgs.findViewById(R.id.main_tab_ptoto)).setChecked(true);
		waitForTasks();
		ListView received = receiveList(msgs);
		View page = receiveFragment(msgs).getView();
		// Row 0 is the newer comment, the one on the service shop. Its reply button opens the send
		// bar, which refuses empty content.
		row(received, 0).findViewById(R.id.recommend_reply).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.send_layout).getVisibility());
		page.findViewById(R.id.send_reply).performClick();
		assertEquals("内容不能为空", toast());
		((EditText) page.findViewById(R.id.content_edit)).setText("随叫随到");
		page.findViewById(R.id.send_reply).performClick();
		waitForTasks();
		assertEquals("评论成功", toast());
		assertEquals(View.GONE, page.findViewById(R.id.send_layout).getVisibility());
		String asked = String.valueOf(state().find("server_comments", "content", "晚上能来吗").get("id"));
		assertEquals("随叫随到", lastRow("server_comments").get("content"));
		// A shop reply is stored in server_comments with comment_id set to the id of the comment
		// it answers, and the bar closes afterwards.
		assertEquals(asked, lastRow("server_comments").get("comment_id"));

		row(received, 1).findViewById(R.id.recommend_reply).performClick();
		((EditText) page.findViewById(R.id.content_edit)).setText("三百");
		page.findViewById(R.id.send_reply).performClick();
		waitForTasks();
		assertEquals("回复成功", toast());
		Map<String, Object> reply = lastRow("post_comments");
		assertEquals("三百", reply.get("content"));
		assertEquals(me, String.valueOf(reply.get("user_id")));
		// A reply to a post comment goes to post_comments instead, under the replier's id, with
		// parent_id set to the answered comment's id.
		assertEquals(String.valueOf(state().find("post_comments", "content", "多少钱一月").get("id")), reply.get("parent_id"));
	}

	// ---- helpers ----

	/** The server's own actions, called in-process on its state. */
	private static UserApi user() {
		// Each call wraps the current `state()`, so actions always hit the state `reset` made for
		// this test.
		return new UserApi(state());
	}

	private static ForumApi forum() {
		return new ForumApi(state());
	}

	private static ServerApi server() {
		return new ServerApi(state());
	}

	private static ShopApi shops() {
		return new ShopApi(state());
	}

	private static ProductApi product() {
		return new ProductApi(state());
	}

	private static Request req(String... keyValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Turns the arguments into key-value pairs, kept in order. A last key with no value is
		// dropped, since the loop needs i + 1 in range.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put(keyValues[i], keyValues[i + 1]);
		}
		return new Request("/index.php", m);
	}

	/** An action's reply, which must be a success. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> act(Object reply) {
		Map<String, Object> m = (Map<String, Object>) reply;
		// Fails unless `success` is exactly `true`, and prints the whole reply so a refused action
		// shows why.
		assertEquals(m.toString(), true, m.get("success"));
		return m;
	}

	/** A registered user with a mobile and password, signed in. */
	private static String member(String nickname, String password) {
		return member(nickname, password, mobile());
	}

	private static String member(String nickname, String password, String mobile) {
		String id = String.valueOf(AppTestSupport.user(nickname, mobile, password).get("id"));
		// Signs this user in, so the last member made is the one the screens act for.
		AppTestSupport.signInAs(id);
		return id;
	}

	/** A post in the board 聊下吧 (forumapi/addForum); its id. */
	private static String post(String userId, String title) {
		// Adds the post under board 4. Its content is made from the title.
		act(forum().addForum(req("cate_id", "4", "user_id", userId, "title", title, "content", title + "，详情面谈")));
		return last("posts");
	}

	/** A service shop (serverapi/addServer); its id. */
	private static String serviceShop(String userId, String title) {
		act(server().addServer(req("user_id", userId, "cate_id", "11", "title", title, "content", title + "的介绍",
				"phone", "13900000000", "address", "静海镇", "lat", "38.9", "lng", "116.9")));
		return last("servers");
	}

	/** A store in 中餐, open 9 to 21 (shopapi/addshop); its id. */
	private static String store(String userId, String title) {
		// Category 501 with begin and end set. Those times are what the favourite-shops row shows
		// for a store.
		act(shops().addshop(req("user_id", userId, "cate_id", "501", "title", title, "content", title + "的介绍",
				"name", "店主", "address", "静海镇", "phone", "13900000001", "lat", "38.9", "lng", "116.9",
				"begin", "9:00", "end", "21:00")));
		return last("shops");
	}

	private static Map<String, Object> lastRow(String table) {
		List<Map<String, Object>> rows = state().table(table);
		// Takes the last row in table order as the newest. An empty table throws here.
		return rows.get(rows.size() - 1);
	}

	private static String last(String table) {
		return String.valueOf(lastRow(table).get("id"));
	}

	/** The titles of board 聊下吧 as userId gets them (forumapi/index). */
	@SuppressWarnings("unchecked")
	private static List<String> boardTitles(String userId) {
		Map<String, Object> d = (Map<String, Object>) ((List<Object>) act(forum().index(req("user_id", userId,
				"cate_id", "4", "page", "1"))).get("data")).get(0);
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> p : (List<Map<String, Object>>) d.get("list")) {
			out.add(String.valueOf(p.get("title")));
		}
		return out;
	}

	/** The user leaves the screen and comes back to it. */
	private static void comeBack(ActivityController<?> screen) {
		// Runs the lifecycle steps a screen goes through when the user leaves and comes back, so
		// code that reloads on restart or resume runs.
		screen.pause().stop().restart().resume();
	}

	private static TieDetailActivity openPost(Intent intent, String postId) {
		// Checks that the intent names the expected post before opening the detail screen with it.
		assertEquals(postId, intent.getStringExtra("pro_id"));
		return open(TieDetailActivity.class, intent);
	}

	private static ReceiveFragment receiveFragment(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ReceiveFragment) {
				return (ReceiveFragment) f;
			}
		}
		// Fails the test when no fragment for received comments has been added.
		throw new AssertionError("no received-comments tab");
	}

	private static ListView receiveList(FragmentActivity a) {
		// Inside that fragment, the list of received comments uses the id system_list.
		return (ListView) receiveFragment(a).getView().findViewById(R.id.system_list);
	}
}
