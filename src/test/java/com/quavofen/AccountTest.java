/*
 * Drives the log-in, sign-up, password-reset and location screens under Robolectric against the
 * server replacement, the way a user would: it types into fields, clicks buttons, then calls
 * waitForTasks so the app's AsyncTasks reach the server and their toasts and screen changes land
 * on the main looper. Every test takes a fresh number from mobile(), and SMS codes are read back
 * from or written into the server's "codes" table instead of being received. Assertions look at
 * the latest toast, whether a screen is finishing, which screen it started next, and the rows the
 * server keeps.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.click;
import static com.quavofen.AppTestSupport.follow;
import static com.quavofen.AppTestSupport.mobile;
import static com.quavofen.AppTestSupport.next;
import static com.quavofen.AppTestSupport.open;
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

import java.time.Duration;
import java.util.Map;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bramerel.utils.PublicFinal;
import com.solnelor.activity.login.ExitLoginActivity;
import com.solnelor.activity.login.ExitSelectCitysActivity;
import com.solnelor.activity.login.ForgetPassActivity;
import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.login.RegisterActivity;
import com.solnelor.activity.login.SelectCitysActivity;
import com.solnelor.activity.login.UpdatePassActivity;
import com.solnelor.utils.userinfo.UserInfoUtils;

import community.server.State;

/** Sign-up, log-in, password reset and location, through the log-in screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Nothing here clears the server's state between tests, so tests keep apart by using a new
	 * mobile each time.
	 */
	@Before
	public void startServer() {
		AppTestSupport.server();
	}

	/** A registered user (as the server keeps one) with that mobile and password, no location yet. */
	private static Map<String, Object> user(String mobile, String password) {
		// The nickname is built from the mobile, so distinct mobiles also give distinct nicknames.
		return AppTestSupport.user("住户" + mobile, mobile, password);
	}

	/**
	 * Looks up the code the server stored for this mobile; find answers null when no row matches,
	 * so this must run after the send-code request has been waited on, or the get throws a
	 * NullPointerException.
	 */
	private static String code(String mobile) {
		return (String) state().find("codes", "mobile", mobile).get("code");
	}

	/**
	 * Bounded by LoginActivity so the same steps also drive ExitLoginActivity; it answers the
	 * activity after its tasks settle, so callers can check isFinishing, the toast and the next
	 * started screen.
	 */
	private static <T extends LoginActivity> T logIn(Class<T> cls, String mobile, String password) {
		T a = Robolectric.buildActivity(cls).setup().get();
		type(a, R.id.login_mobile, mobile);
		type(a, R.id.login_pass, password);
		click(a, R.id.login_btn);
		waitForTasks();
		return a;
	}

	/**
	 * Builds a new screen on every call, so no field value carries over from an earlier attempt;
	 * it never presses the send-code button, so callers that need a valid code insert a "codes"
	 * row themselves.
	 */
	private static RegisterActivity register(String nickname, String mobile, String code, String password) {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(r, R.id.register_nickname, nickname);
		type(r, R.id.register_mobile, mobile);
		type(r, R.id.register_yzm, code);
		type(r, R.id.register_pass, password);
		click(r, R.id.register_btn);
		waitForTasks();
		return r;
	}

	// ---- main paths ----

	@Test
	public void registerWithAnSmsCode() {
		String m = mobile();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_register);
		RegisterActivity r = follow(login, RegisterActivity.class);

		type(r, R.id.register_mobile, m);
		click(r, R.id.register_yzm_btn);
		waitForTasks();
		assertEquals("验证码已发送，注意查收", toast());
		Button codeButton = r.findViewById(R.id.register_yzm_btn);
		assertFalse(codeButton.isEnabled());
		// The paused looper moves Robolectric's clock: 30 s in, the button still shows the
		// countdown, and 61 s in it is enabled again with its first label, so the countdown ends
		// after 30 s and no later than 61 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(codeButton.isEnabled());
		assertEquals("获取验证码", codeButton.getText().toString());

		type(r, R.id.register_nickname, "新住户");
		type(r, R.id.register_yzm, code(m));
		type(r, R.id.register_pass, "secret1");
		click(r, R.id.register_btn);
		waitForTasks();

		assertEquals("注册成功", toast());
		assertTrue(r.isFinishing());
		// The password is compared as a plain string, so the server row keeps it exactly as it was
		// typed.
		Map<String, Object> u = state().find("users", "mobile", m);
		assertEquals("新住户", u.get("nickname"));
		assertEquals("secret1", u.get("password"));
	}

	@Test
	public void logInPicksALocationOnceThenGoesStraightThrough() {
		String m = mobile();
		Map<String, Object> u = user(m, "pw1234");

		LoginActivity first = logIn(LoginActivity.class, m, "pw1234");
		// After a good log-in the app stores the server's user id, as a string, through
		// UserInfoUtils.
		assertEquals(String.valueOf(u.get("id")), UserInfoUtils.getUser(RuntimeEnvironment.getApplication()));
		assertTrue(first.isFinishing());
		// Because this user has no location yet, the log-in screen finishes and opens the city
		// picker.
		SelectCitysActivity city = follow(first, SelectCitysActivity.class);
		ListView list = city.findViewById(R.id.city_listview);
		// Picks the third entry of the list; the title bar's right button then submits it. The
		// check reads u itself, so it relies on insert answering the same row object that the
		// server later updates.
		shadowOf(list).performItemClick(2);
		click(city, R.id.zgq_title_right);
		waitForTasks();
		assertTrue(city.isFinishing());
		assertEquals("陈官屯镇", u.get("location"));

		// Now that a location is stored, the log-in screen finishes without starting any other
		// screen.
		LoginActivity second = logIn(LoginActivity.class, m, "pw1234");
		assertTrue(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		String m = mobile();
		user(m, "oldpass");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_forget_pass);
		ForgetPassActivity f = follow(login, ForgetPassActivity.class);

		type(f, R.id.forgetpass_mobile, m);
		click(f, R.id.forgetpass_yzm_btn);
		waitForTasks();
		assertEquals("验证码已发送，注意查收", toast());
		type(f, R.id.forgetpass_yzm, code(m));
		click(f, R.id.forgetpass_btn);
		waitForTasks();
		assertEquals("验证成功", toast());

		// The reset screen hands the mobile to UpdatePassActivity as the "mobile" extra, so the
		// next step knows whose password it changes.
		Intent started = next(f, UpdatePassActivity.class);
		assertEquals(m, started.getStringExtra("mobile"));
		UpdatePassActivity u = open(UpdatePassActivity.class, started);
		type(u, R.id.update_pass, "newpass");
		type(u, R.id.update_pass_two, "newpass");
		click(u, R.id.update_btn);
		waitForTasks();
		assertEquals("修改密码成功", toast());
		assertTrue(u.isFinishing());
		assertTrue("ZgqActivityUtils.exit() closes the first step too", f.isFinishing());

		// The new password is accepted; the old one is refused with a toast and the screen stays
		// open.
		assertTrue(logIn(LoginActivity.class, m, "newpass").isFinishing());
		assertFalse(logIn(LoginActivity.class, m, "oldpass").isFinishing());
		assertEquals("密码错误", toast());
	}

	@Test
	public void weChatAndQqAreCancelledAndTheScreenStays() {
		// Clears any stored user, so the last check proves that neither button signed anyone in.
		UserInfoUtils.clearId(RuntimeEnvironment.getApplication());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_mobile, "13900001111");

		// WeChat is expected to report that its client is missing and QQ to report a cancelled
		// log-in; neither may finish the screen, start another one or wipe the typed mobile.
		click(a, R.id.login_weixin);
		assertEquals("您还未安装微信客户端", toast());
		click(a, R.id.login_qq);
		assertEquals("取消登录", toast());

		waitForTasks();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("13900001111", text(a, R.id.login_mobile));
		assertEquals("", UserInfoUtils.getUser(RuntimeEnvironment.getApplication()));
	}

	// ---- rules ----

	@Test
	public void registerRefusesIncompleteMalformedWrongCodeAndTakenMobile() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// These two checks run before any request is made: the toast is already there with no
		// waitForTasks.
		click(r, R.id.register_yzm_btn);
		assertEquals("手机号码不能为空", toast());
		type(r, R.id.register_mobile, "12345");
		click(r, R.id.register_yzm_btn);
		assertEquals("手机号码格式不对", toast());

		// An empty code is refused as incomplete, and a ten-digit number starting with 2 fails the
		// format check.
		register("甲", mobile(), "", "pw");
		assertEquals("信息不全", toast());
		register("甲", "2390000000", "1", "pw");
		assertEquals("手机格式不正确", toast());

		String m = mobile();
		// Inserting the code row directly lets the test choose the code without the send-code
		// round trip; a different code is then refused and the screen stays open.
		state().insert("codes", State.row("mobile", m, "code", "111111", "checked", false));
		assertFalse(register("乙", m, "222222", "pw").isFinishing());
		assertEquals("验证码错误", toast());

		String taken = mobile();
		user(taken, "pw");
		state().insert("codes", State.row("mobile", taken, "code", "333333", "checked", false));
		// Even with the right code, a mobile that is already registered is refused.
		assertFalse(register("丙", taken, "333333", "pw").isFinishing());
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void logInRefusesIncompleteMalformedAndUnknownMobile() {
		// The empty, malformed and unknown mobiles go through the same helper; only the unknown
		// one reaches the server.
		logIn(LoginActivity.class, "", "pw");
		assertEquals("信息不全", toast());
		logIn(LoginActivity.class, "1234", "pw");
		assertEquals("手机格式不正确", toast());
		assertFalse(logIn(LoginActivity.class, mobile(), "pw").isFinishing());
		assertEquals("该手机号未注册", toast());
	}

	@Test
	public void resetRefusesUnknownMobileWrongCodeAndUnequalPasswords() {
		ForgetPassActivity f = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		type(f, R.id.forgetpass_mobile, mobile());
		click(f, R.id.forgetpass_yzm_btn);
		waitForTasks();
		// Asking for a code for an unregistered mobile is refused by the server.
		assertEquals("该手机号未注册", toast());

		String m = mobile();
		user(m, "pw");
		state().insert("codes", State.row("mobile", m, "code", "444444", "checked", false));
		type(f, R.id.forgetpass_mobile, m);
		type(f, R.id.forgetpass_yzm, "555555");
		click(f, R.id.forgetpass_btn);
		waitForTasks();
		assertEquals("验证码错误", toast());
		// A wrong code empties the code field and starts no next screen.
		assertEquals("", text(f, R.id.forgetpass_yzm));
		assertNull(shadowOf(f).getNextStartedActivity());

		// Opens the update step directly with the mobile extra, skipping the verification step.
		UpdatePassActivity u = Robolectric.buildActivity(UpdatePassActivity.class,
				new Intent().putExtra("mobile", m)).setup().get();
		type(u, R.id.update_pass, "a1");
		type(u, R.id.update_pass_two, "a2");
		click(u, R.id.update_btn);
		// The mismatch is caught on the screen before any request, so no wait is needed.
		assertEquals("密码不一致", toast());
		type(u, R.id.update_pass_two, "a1");
		click(u, R.id.update_btn);
		waitForTasks();
		assertEquals("the code was never checked", "修改密码失败", toast());
		// The refused update leaves the stored password as it was.
		assertEquals("pw", state().find("users", "mobile", m).get("password"));
	}

	@Test
	public void logInAfterLogOutFlagsTheExitAndUsesTheExitLocationScreen() {
		// IS_EXIT is a static flag, so it is reset first; the assertion then shows that this
		// log-in set it.
		PublicFinal.IS_EXIT = false;
		String m = mobile();
		user(m, "pw");
		ExitLoginActivity a = logIn(ExitLoginActivity.class, m, "pw");
		assertTrue(PublicFinal.IS_EXIT);
		assertTrue(a.isFinishing());
		// This user has no location, so the exit variant goes on to ExitSelectCitysActivity rather
		// than SelectCitysActivity.
		next(a, ExitSelectCitysActivity.class);
	}
}
