/*
 * Robolectric tests that drive the feedback screen, and once the blacklist screen, against the
 * server state reached through AppTestSupport. They check what the server stores, which toast
 * appears and whether the screen finishes. Each test signs in first and fills the two fields
 * through open. Every click on send is followed by waitForTasks before state() or toast() is read,
 * so background work has settled.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.state;
import static com.quavofen.AppTestSupport.toast;
import static com.quavofen.AppTestSupport.type;
import static com.quavofen.AppTestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solnelor.activity.mine.MyBlackListActivity;
import com.solnelor.activity.more.FeedBackActivity;

/** The HTTP layer and the server replacement, through the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	/**
	 * Builds and sets up the screen, then types the content and contact fields without sending
	 * anything.
	 */
	private FeedBackActivity open(String content, String contact) {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(a, R.id.edit_content, content);
		type(a, R.id.edit_type, contact);
		return a;
	}

	@Test
	public void feedbackReachesTheServerAndClosesTheScreen() {
		String id = AppTestSupport.signIn("反馈用户");
		FeedBackActivity a = open("小区路灯坏了", "13800000001");

		click(a, R.id.btn_send);
		waitForTasks();

		// The stored row is looked up by the signed-in user's id, and the contact typed into
		// edit_type comes back under the "email" column.
		List<Map<String, Object>> kept = state().findAll("feedback", "user_id", id);
		assertEquals(1, kept.size());
		assertEquals("小区路灯坏了", kept.get(0).get("content"));
		assertEquals("13800000001", kept.get(0).get("email"));
		assertEquals("反馈成功，谢谢您的意见", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedRequestOfTheForumLayerIsShown() throws Exception {
		AppTestSupport.signIn("断线用户");
		// The current proxy port is saved, then replaced by the port of a socket that is bound and
		// at once closed, so connections through the proxy are refused; the finally block puts the
		// saved port back.
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			Robolectric.buildActivity(MyBlackListActivity.class).setup();
			waitForTasks();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("网络不给力", toast());
	}

	@Test
	public void emptyContentOrContactIsNotSent() {
		AppTestSupport.signIn("空白用户");
		// Counting rows first makes the check relative to rows other tests left behind, not to
		// zero.
		int before = state().table("feedback").size();

		FeedBackActivity a = open("", "13800000002");
		click(a, R.id.btn_send);
		assertEquals("内容不能为空", toast());

		type(a, R.id.edit_content, "有意见");
		type(a, R.id.edit_type, "");
		click(a, R.id.btn_send);
		assertEquals("联系方式不能为空", toast());

		// Waiting after both clicks gives any request that did start time to land before the count
		// is compared.
		waitForTasks();
		assertEquals(before, state().table("feedback").size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void unknownUserIsRefusedAndTheScreenStaysOpen() {
		// Signs in with an id the server has no user for, so the send is refused.
		AppTestSupport.signInAs("99999");
		int before = state().table("feedback").size();
		FeedBackActivity a = open("没人收到", "13800000003");

		click(a, R.id.btn_send);
		waitForTasks();

		assertEquals("用户不存在，请重新登录", toast());
		assertFalse(a.isFinishing());
		assertEquals(before, state().table("feedback").size());
	}
}
