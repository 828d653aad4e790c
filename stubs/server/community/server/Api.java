package community.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

	/** Page n (from 1) of size rows ([] past the end). */
	public static List<Map<String, Object>> page(List<Map<String, Object>> rows, int n, int size) {
		int from = Math.max(0, (n - 1) * size);
		return from >= rows.size() ? new ArrayList<Map<String, Object>>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Now in unix seconds (the rows' "created"). */
	protected static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A row's created (unix seconds) as "yyyy-MM-dd HH:mm". */
	protected static String timeDate(Object created) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(String.valueOf(created)) * 1000));
	}

	/** nickname, img and location of user id ("" when gone). */
	protected Map<String, Object> person(Object id) {
		Map<String, Object> u = state.user(String.valueOf(id));
		return pick(u == null ? State.row() : u, "nickname", "img", "location");
	}

	/** The row id of table (a store or service shop) when userId owns it, else null. */
	protected Map<String, Object> own(String table, String userId, String id) {
		Map<String, Object> row = state.find(table, "id", id);
		return row != null && String.valueOf(row.get("user_id")).equals(userId) ? row : null;
	}

	/**
	 * 收藏 or 取消收藏 thing id for userId (a toggle); table keeps the favourites as {user_id, field (the
	 * thing), created}. offMsg answers the 取消.
	 */
	protected Map<String, Object> toggleFavourite(String table, String field, Object id, String userId, String offMsg) {
		Map<String, Object> f = state.find(table, field, id, "user_id", userId);
		if (f != null) {
			state.delete(table, f);
			return ok(offMsg);
		}
		state.insert(table, State.row("user_id", userId, field, id, "created", now()));
		return ok("收藏成功");
	}

	/**
	 * 评论 (comment_id "0") or 回复 (comment_id = the comment answered), with photos, on the store or
	 * service shop projects_id of things; kept in table.
	 */
	protected Map<String, Object> addShopComment(Request r, String things, String table) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		if (state.find(things, "id", r.get("projects_id")) == null) {
			return fail("店铺不存在");
		}
		String commentId = r.has("comment_id") ? r.get("comment_id") : "0";
		if (!"0".equals(commentId) && state.find(table, "id", commentId) == null) {
			return fail("该评论不存在");
		}
		String img = state.saveImages(r.get("img"));
		if (r.get("content").isEmpty() && img.isEmpty()) {
			return fail("内容和图片不能同时为空");
		}
		state.insert(table, State.row("projects_id", r.get("projects_id"), "user_id", r.get("user_id"), "comment_id",
				commentId, "content", r.get("content"), "img", img, "created", now()));
		return ok("评论成功");
	}

	/**
	 * 评论列表 of projects_id from table, oldest first, page (1-based) of size rows: data [{id, content, img,
	 * user_img, user_name, time_date, p_user_name, p_content, p_img (of the comment answered)}].
	 */
	protected Map<String, Object> shopComments(Request r, String table) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : page(state.findAll(table, "projects_id", r.get("projects_id")), r.getInt("page", 1),
				r.getInt("size", 10))) {
			Map<String, Object> user = person(c.get("user_id"));
			Map<String, Object> parent = state.find(table, "id", c.get("comment_id"));
			Map<String, Object> d = pick(c, "id", "content", "img");
			d.put("user_img", user.get("img"));
			d.put("user_name", user.get("nickname"));
			d.put("time_date", timeDate(c.get("created")));
			d.put("p_user_name", parent == null ? "" : person(parent.get("user_id")).get("nickname"));
			d.put("p_content", parent == null ? "" : parent.get("content"));
			d.put("p_img", parent == null ? "" : parent.get("img"));
			data.add(d);
		}
		return ok("", "data", data);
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
