package com.quavofen;

import static org.robolectric.Shadows.shadowOf;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solnelor.main.MainActivity;
import com.solnelor.utils.userinfo.UserInfoUtils;

import community.server.CommunityServer;
import community.server.State;

/**
 * Shared by the test classes: the server replacement (started once on the proxy port that
 * surefire's argLine names), the signed-in user, waiting for the app's AsyncTasks, opening screens,
 * clicks and reading views, the device's media store and picture files.
 */
public final class AppTestSupport {
	private static final String LIVE = "community.server.live";
	private static CommunityServer server;

	private AppTestSupport() {
	}

	/**
	 * The server replacement on 127.0.0.1:${http.proxyPort}. One runs per JVM: a new Robolectric
	 * sandbox (its own class loader) stops the one an earlier sandbox started and starts its own.
	 */
	public static synchronized CommunityServer server() {
		if (server == null) {
			try {
				Object old = System.getProperties().get(LIVE);
				if (old instanceof Closeable) {
					((Closeable) old).close();
				}
				final CommunityServer s = CommunityServer.start(Integer.getInteger("http.proxyPort"));
				System.getProperties().put(LIVE, new Closeable() {
					@Override
					public void close() {
						s.stop();
					}
				});
				server = s;
			} catch (IOException e) {
				throw new IllegalStateException("server replacement did not start", e);
			}
		}
		return server;
	}

	public static State state() {
		return server().state();
	}

	/** Registers a user in the server's state and signs the app in as that user; answers the id. */
	public static String signIn(String nickname) {
		String id = author(nickname);
		signInAs(id);
		return id;
	}

	/** Registers a user in the server's state without signing in (another user); answers the id. */
	public static String author(String nickname) {
		return String.valueOf(user(nickname, "", "").get("id"));
	}

	/** Registers a user with that mobile and password in the server's state, not signed in; answers the row. */
	public static Map<String, Object> user(String nickname, String mobile, String password) {
		return state().insert("users", State.row("nickname", nickname, "mobile", mobile, "password", password,
				"img", "", "location", "", "openid", ""));
	}

	private static int mobiles = 1000;

	/** A mobile number no other test uses. */
	public static String mobile() {
		return "1390000" + (mobiles++);
	}

	/** Stores id as the signed-in user, the way the app stores it. */
	public static void signInAs(String id) {
		UserInfoUtils.saveId(RuntimeEnvironment.getApplication(), id);
	}

	/**
	 * Runs the main looper until the app's AsyncTasks are done and their results delivered
	 * (fails after about 10 s).
	 */
	public static void waitForTasks() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(new Callable<Boolean>() {
			int quiet;

			@Override
			public Boolean call() {
				quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
				// A task handed to a worker that has not started yet counts as neither active nor
				// queued: stay quiet long enough for a thread to start on a busy machine.
				return quiet >= 10;
			}
		});
	}

	/** Runs the main looper until condition holds (fails after about 10 s). */
	public static void waitUntil(Callable<Boolean> condition) {
		// Robolectric's clock stands still while the looper is idle, so the time limit counts rounds.
		for (int round = 0; round < 1000; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("still waiting after 10 s");
	}

	/** Clicks the view with this id on the activity's screen. */
	public static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the screen from the intent and waits for its first server replies. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return screen(cls, intent).get();
	}

	/** open(), answering the screen's controller (to pause and resume it, or hand it a new intent). */
	public static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		waitForTasks();
		return c;
	}

	/** The app's main screen with the tab of this button chosen, once the tab's replies are in. */
	public static ActivityController<MainActivity> mainTab(int tabId) {
		ActivityController<MainActivity> main = screen(MainActivity.class, null);
		click(main.get(), tabId);
		waitForTasks();
		return main;
	}

	/** The next screen the activity started, which must be screen. */
	public static Intent next(Activity from, Class<?> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !screen.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getName() + " to start, was " + i);
		}
		return i;
	}

	/** Opens the next screen the activity started, which must be screen. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(screen, next(from, screen));
	}

	/** An intent for the screen with extra "id". */
	public static Intent intent(Class<?> screen, String id) {
		return new Intent(app(), screen).putExtra("id", id);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The rows a list shows (without its header and footer views). */
	public static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text of view id in each of the list's rows (headers and footers left out). */
	public static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter rows = rows(list);
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			out.add(text(rows.getView(i, null, list), id));
		}
		return out;
	}

	/** The view of the list's item at position (headers count). */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the list's item at position. */
	public static void pick(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with this id has the focus (the screens hide the keyboard from the focused view). */
	public static void focus(Activity a, int id) {
		View v = a.findViewById(id);
		v.requestFocus();
		shadowOf(a).setCurrentFocus(v);
	}

	/** The device's SIM card is in this TelephonyManager state (the screens call only with a ready one). */
	public static void simState(int state) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	/** The view with this id in the latest dialog. */
	public static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * The device's media store as the screens meet it: every query answers the pictures of album(...)
	 * (the album, or the one picture a gallery pick returns); a scanned file keeps its own address
	 * (the camera writes where it is told).
	 */
	public static class MediaStoreProvider extends ContentProvider {
		static final List<String> photos = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : photos) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Installs the device's media store holding these pictures. */
	public static void album(String... paths) {
		MediaStoreProvider.photos.clear();
		MediaStoreProvider.photos.addAll(Arrays.asList(paths));
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** A one-colour picture file in the app's cache folder; answers its path. */
	public static String photo(String folder, String name, int color) throws IOException {
		File f = new File(new File(app().getCacheDir(), folder), name);
		writePhoto(f, color);
		return f.getPath();
	}

	/** Writes a one-colour picture to the file (as a camera would). */
	public static void writePhoto(File out, int color) throws IOException {
		out.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream stream = new FileOutputStream(out);
		b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
	}
}
