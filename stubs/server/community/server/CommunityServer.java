package community.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The community server's replacement (stands in for the PHP API at http://community.example/ and
 * the other hosts the app names). The app reaches it through the JVM proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so every host arrives here and only the
 * path and query of the request count:
 * <ul>
 * <li>{@code /index.php?c=<controller>&a=<action>} (also {@code /?c=...}): the controller's method
 * named like the action, given a {@link Request} with the query and form parameters;</li>
 * <li>{@code /App/webapp.php?action=<action>}: the same on {@link WebApp};</li>
 * <li>{@code /upload/...}: the images the app uploaded ({@link State#saveImage});</li>
 * <li>{@code /download/...}: the install file of the seeded version ({@link UserApi#apk});</li>
 * <li>{@code /download.html}: a plain page.</li>
 * </ul>
 * Replies are JSON with "success" and "msg" always; an unknown action, or an error inside one,
 * answers success false with a msg.
 */
public class CommunityServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final State state;
	private final Map<String, Api> controllers = new LinkedHashMap<String, Api>();
	private final ObjectMapper json = new ObjectMapper();

	private CommunityServer(int port, State state) throws IOException {
		this.state = state;
		controllers.put("userapi", new UserApi(state));
		controllers.put("forumapi", new ForumApi(state));
		controllers.put("shopapi", new ShopApi(state));
		controllers.put("serverapi", new ServerApi(state));
		controllers.put("productapi", new ProductApi(state));
		controllers.put("activityapi", new ActivityApi(state));
		controllers.put("webapp", new WebApp(state));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
	}

	/** Starts a server on 127.0.0.1:port with the seeded state. */
	public static CommunityServer start(int port) throws IOException {
		CommunityServer s = new CommunityServer(port, State.seeded());
		s.http.start();
		return s;
	}

	public State state() {
		return state;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Runs the server by itself: {@code main(port)} (default 18080). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("community server on 127.0.0.1:" + port);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath().replaceAll("/+", "/");
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(uri.getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
			}
			if (path.startsWith("/upload/")) {
				sendFile(ex, path.endsWith(".png") ? "image/png" : "image/jpeg", state.image(path));
			} else if (path.startsWith("/download/")) {
				sendFile(ex, "application/vnd.android.package-archive", UserApi.apk(state, path));
			} else if (path.equals("/download.html")) {
				sendReply(ex, Api.page("无忧社区", "下载无忧社区客户端。"));
			} else if (path.equals("/App/webapp.php")) {
				sendReply(ex, call("webapp", params.get("action"), new Request(path, params)));
			} else if (path.equals("/index.php") || path.equals("/")) {
				sendReply(ex, call(params.get("c"), params.get("a"), new Request(path, params)));
			} else {
				sendFile(ex, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sendReply(ex, Api.fail("服务器错误: " + e));
			} catch (Exception ignored) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	/** Runs controller.action(request); any failure becomes a success-false reply. */
	Object call(String controller, String action, Request req) {
		System.out.println("[server] " + controller + "/" + action + " " + shortParams(req.params));
		Api api = controller == null ? null : controllers.get(controller.toLowerCase());
		Method m = null;
		if (api != null && action != null) {
			try {
				m = api.getClass().getMethod(action, Request.class);
			} catch (NoSuchMethodException e) {
				m = null;
			}
		}
		if (m == null || !Api.class.isAssignableFrom(m.getDeclaringClass()) || m.getDeclaringClass() == Api.class) {
			return Api.fail("未知的接口: " + controller + "/" + action);
		}
		try {
			synchronized (state) {
				Object reply = m.invoke(api, req);
				return reply == null ? Api.fail("无返回") : reply;
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			return Api.fail("服务器错误: " + e.getCause());
		} catch (Exception e) {
			e.printStackTrace();
			return Api.fail("服务器错误: " + e);
		}
	}

	private void sendReply(HttpExchange ex, Object reply) throws IOException {
		if (reply instanceof String) {
			send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", json.writeValueAsBytes(reply));
	}

	/** The file's bytes, or 404 "not found" when there are none. */
	private static void sendFile(HttpExchange ex, String type, byte[] body) throws IOException {
		if (body == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, type, body);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static String shortParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			String v = e.getValue();
			sb.append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "...(" + v.length() + ")" : v).append(' ');
		}
		return sb.toString().trim();
	}
}
