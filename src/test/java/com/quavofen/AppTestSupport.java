package com.quavofen;

import static org.robolectric.Shadows.shadowOf;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solnelor.utils.userinfo.UserInfoUtils;

import community.server.CommunityServer;
import community.server.State;

/**
 * Shared by the IssueNTest classes: the server replacement (started once on the proxy port that
 * surefire's argLine names), the signed-in user, waiting for the app's AsyncTasks, clicks.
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
		String id = String.valueOf(state().insert("users", State.row("nickname", nickname, "mobile", "",
				"password", "", "img", "", "location", "")).get("id"));
		signInAs(id);
		return id;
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
}
