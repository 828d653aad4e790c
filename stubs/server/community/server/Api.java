package community.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the community server's replacement (stubs/server): the base of the controllers
 * (UserApi, ForumApi, ...). Each public method {@code Object name(Request)} of a controller answers
 * the action of that name ({@code index.php?c=<controller>&a=<name>}). It returns a Map or List (sent
 * as JSON) or a String (sent as an HTML page).
 */
public abstract class Api {
	protected final State state;

	protected Api(State state) {
		this.state = state;
	}

	/** {"success":true,"msg":msg} followed by the given key/value pairs. */
	public static Map<String, Object> ok(String msg, Object... keyValues) {
		Map<String, Object> m = reply(true, msg);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** {"success":false,"msg":msg}. */
	public static Map<String, Object> fail(String msg) {
		return reply(false, msg);
	}

	private static Map<String, Object> reply(boolean success, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("msg", msg);
		return m;
	}

	/** A copy of the row with only the named fields, in that order ("" for a missing one). */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			Object v = row.get(k);
			m.put(k, v == null ? "" : v);
		}
		return m;
	}

	/** pick() applied to each row. */
	public static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			out.add(pick(r, keys));
		}
		return out;
	}

	public static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	/** A plain HTML page (what the web screens load). */
	public static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1><div>" + esc(body).replace("\n", "<br>")
				+ "</div></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
