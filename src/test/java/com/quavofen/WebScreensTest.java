/*
 * Opens each web screen under Robolectric through AppTestSupport.open, using the intent extras its
 * callers send. It then checks the title text, the URL last loaded into the screen's WebView and
 * that the back button finishes the activity. Two screens are also opened with their url extra
 * empty or missing, to show which fallback each takes: another page, or only a toast.
 */
package com.quavofen;

import static com.quavofen.AppTestSupport.open;
import static com.quavofen.AppTestSupport.text;
import static com.quavofen.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solnelor.activity.login.AgreementActivity;
import com.solnelor.activity.more.AboutActivity;
import com.solnelor.activity.square.ActiveWebActivity;
import com.solnelor.activity.square.BannerDetailsActivity;
import com.solnelor.activity.square.HaiTaoSaleWebActivity;

/** The foundation (BaseActivity, xUtils injection) and the web screens. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Builds an explicit intent on the application context, with no extras; tests that need an id
	 * or url add them to the returned intent.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * Checks in a fixed order: title and loaded URL first, back click last, because the click asks
	 * the activity to finish and isFinishing only turns true after that. The ids are passed in
	 * because the screens use different layouts for their title, web view and back button.
	 */
	private static void assertScreen(Activity a, int titleId, String title, int webId, String url, int backId) {
		assertEquals(title, text(a, titleId));
		assertEquals(url, shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl());
		a.findViewById(backId).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsTheAboutPage() {
		// MoreFragment: new Intent(getActivity(), AboutActivity.class)
		assertScreen(open(AboutActivity.class, intent(AboutActivity.class)),
				R.id.zgq_title_text, "关于无忧社区", R.id.about_webview,
				"http://community.example/index.php?c=userapi&a=about", R.id.zgq_title_back_btn);
	}

	@Test
	public void agreementShowsTheTerms() {
		// RegisterActivity: new Intent(mContext, AgreementActivity.class)
		assertScreen(open(AgreementActivity.class, intent(AgreementActivity.class)),
				R.id.fml_title_text, "使用协议", R.id.WebView,
				"http://api.example/index.php?c=forumapi&a=xieyi", R.id.fml_title_back_btn);
	}

	@Test
	public void activeWebShowsTheEventOfItsId() {
		// ActiveDetailActivity: StartIntentWithBundle(ActiveWebActivity.class, {"id": active_id})
		Bundle bundle = new Bundle();
		// The id travels as a String inside a Bundle, and the expected URL ends with it: id "7"
		// gives "...&a=content&id=7".
		bundle.putString("id", "7");
		Intent i = intent(ActiveWebActivity.class).putExtras(bundle);
		assertScreen(open(ActiveWebActivity.class, i), R.id.title, "活动详情", R.id.web,
				"http://app-server.example/index.php?c=activityapi&a=content&id=7", R.id.back);
	}

	@Test
	public void bannerDetailsLoadsTheBannerUrlOrElseThePageOfItsId() {
		// ActiveListActivity, TopTieFragmnet, HaiTaoSaleActivity: extras "id" and "url"
		Intent withUrl = intent(BannerDetailsActivity.class).putExtra("id", "3")
				.putExtra("url", "http://community.example/upload/banner3.html");
		// With a non-empty url extra the screen loads exactly that address; the id "3" does not
		// show up in it.
		assertScreen(open(BannerDetailsActivity.class, withUrl), R.id.zgq_title_text, "详情",
				R.id.about_webview, "http://community.example/upload/banner3.html", R.id.zgq_title_back_btn);

		// An empty url counts as absent, so the screen falls back to the adshow page of id 3:
		// "...&a=adshow&id=3".
		Intent noUrl = intent(BannerDetailsActivity.class).putExtra("id", "3").putExtra("url", "");
		assertScreen(open(BannerDetailsActivity.class, noUrl), R.id.zgq_title_text, "详情",
				R.id.about_webview, "http://app-server.example/index.php?c=forumapi&a=adshow&id=3",
				R.id.zgq_title_back_btn);
	}

	@Test
	public void haiTaoSaleWebLoadsItsUrlIntoItsWebView() {
		Intent i = intent(HaiTaoSaleWebActivity.class).putExtra("url", "http://community.example/goods/5.html");
		assertScreen(open(HaiTaoSaleWebActivity.class, i), R.id.fml_title_text, "详情页",
				R.id.haitaosale_webview, "http://community.example/goods/5.html", R.id.fml_title_back_btn);
	}

	@Test
	public void haiTaoSaleWebWithoutUrlOnlyToasts() {
		// Without any url extra the screen only shows the toast; getLastLoadedUrl staying null
		// proves nothing was loaded into the WebView.
		HaiTaoSaleWebActivity a = open(HaiTaoSaleWebActivity.class, intent(HaiTaoSaleWebActivity.class));
		assertEquals("暂无信息", toast());
		assertEquals(null, shadowOf((WebView) a.findViewById(R.id.haitaosale_webview)).getLastLoadedUrl());
	}
}
