package community.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Part of the community server's replacement (stubs/server): {@code index.php?c=userapi&a=...}. */
public class UserApi extends Api {
	public UserApi(State state) {
		super(state);
	}

	/** 意见反馈: user_id, content, email (the contact). Kept in the "feedback" table. */
	public Object feedback(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		state.insert("feedback", State.row("user_id", r.get("user_id"), "content", r.get("content"),
				"email", r.get("email"), "created", now()));
		return ok("反馈成功，谢谢您的意见");
	}

	/** 所在地 list: data [{name}] from the seeded "areas". */
	public Object userAreaList(Request r) {
		return ok("", "data", pickAll(state.table("areas"), "name"));
	}

	/** Code for a password reset (ForgetPassActivity): only for a registered mobile. */
	public Object sendCode(Request r) {
		if (state.find("users", "mobile", r.get("mobile")) == null) {
			return fail("该手机号未注册");
		}
		return resendCode(r);
	}

	/**
	 * Code for registering (RegisterActivity): a new 6-digit code replaces the mobile's old one and is
	 * "sent" by printing it.
	 */
	public Object resendCode(Request r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不对");
		}
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		Map<String, Object> old = state.find("codes", "mobile", mobile);
		if (old != null) {
			state.delete("codes", old);
		}
		state.insert("codes", State.row("mobile", mobile, "code", code, "checked", false));
		System.out.println("[sms] code for " + mobile + ": " + code);
		return ok("验证码已发送");
	}

	/** The mobile's current code row when smscode matches it, else null. */
	private Map<String, Object> code(String mobile, String smscode) {
		Map<String, Object> c = state.find("codes", "mobile", mobile);
		return c != null && !smscode.isEmpty() && smscode.equals(c.get("code")) ? c : null;
	}

	/** 注册: mobile, password, smscode, nickname. The code is used up. */
	public Object reg(Request r) {
		String mobile = r.get("mobile");
		if (mobile.isEmpty() || r.get("password").isEmpty() || r.get("nickname").isEmpty()) {
			return fail("信息不全");
		}
		if (state.find("users", "mobile", mobile) != null) {
			return fail("该手机号已注册");
		}
		Map<String, Object> c = code(mobile, r.get("smscode"));
		if (c == null) {
			return fail("验证码错误");
		}
		state.delete("codes", c);
		state.insert("users", State.row("nickname", r.get("nickname"), "mobile", mobile, "password",
				r.get("password"), "img", "", "location", "", "openid", ""));
		return ok("注册成功");
	}

	/** 登录: mobile, password; data [{id}]. */
	public Object loginMobile(Request r) {
		Map<String, Object> u = state.find("users", "mobile", r.get("mobile"));
		if (u == null || r.get("mobile").isEmpty()) {
			return fail("该手机号未注册");
		}
		if (!r.get("password").equals(u.get("password"))) {
			return fail("密码错误");
		}
		return ok("登录成功", "data", list(pick(u, "id")));
	}

	/** Third-party log-in: openid, type (1 QQ, 2 WeChat), name, img; a new openid registers. data [{id}]. */
	public Object reqlogin(Request r) {
		String openid = r.get("openid");
		if (openid.isEmpty()) {
			return fail("第三方登录失败");
		}
		Map<String, Object> u = state.find("users", "openid", openid);
		if (u == null) {
			u = state.insert("users", State.row("nickname", r.get("name"), "mobile", "", "password", "",
					"img", r.get("img"), "location", "", "openid", openid, "type", r.get("type")));
		}
		return ok("登录成功", "data", list(pick(u, "id")));
	}

	/** 找回密码, step 1: mobile, smscode. A matching code is marked checked for editpassword. */
	public Object checkCode(Request r) {
		Map<String, Object> c = code(r.get("mobile"), r.get("smscode"));
		if (c == null) {
			return fail("验证码错误");
		}
		c.put("checked", true);
		return ok("验证成功", "data", list());
	}

	/** 找回密码, step 2: mobile, password, repassword; needs the mobile's checked code, which is used up. */
	public Object editpassword(Request r) {
		Map<String, Object> c = state.find("codes", "mobile", r.get("mobile"));
		Map<String, Object> u = state.find("users", "mobile", r.get("mobile"));
		if (c == null || !Boolean.TRUE.equals(c.get("checked")) || u == null) {
			return fail("请先验证手机号");
		}
		if (r.get("password").isEmpty() || !r.get("password").equals(r.get("repassword"))) {
			return fail("密码不一致");
		}
		state.delete("codes", c);
		u.put("password", r.get("password"));
		return ok("修改密码成功", "data", list());
	}

	/** 个人信息: user_id; data [{img, nickname, location, count, telephone, openid}]. */
	public Object userShow(Request r) {
		Map<String, Object> u = state.user(r.get("user_id"));
		if (u == null) {
			return fail("用户不存在，请重新登录");
		}
		Map<String, Object> d = pick(u, "img", "nickname", "location", "openid");
		d.put("count", String.valueOf(unread(r.get("user_id"))));
		d.put("telephone", pick(u, "mobile").get("mobile"));
		return ok("", "data", list(d));
	}

	/** The user's unread messages: system notices and received comments (myMessage) not yet looked at. */
	private int unread(String userId) {
		int n = 0;
		for (String status : new String[] { "1", "2" }) {
			for (String key : messages(userId, status).keySet()) {
				n += read(userId, key) ? 0 : 1;
			}
		}
		return n;
	}

	/** 修改所在地: user_id, location. */
	public Object editUserDetailLocation(Request r) {
		Map<String, Object> u = state.user(r.get("user_id"));
		if (u == null) {
			return fail("用户不存在，请重新登录");
		}
		if (r.get("location").isEmpty()) {
			return fail("请选择一个所在地");
		}
		u.put("location", r.get("location"));
		return ok("修改成功");
	}

	/** The page AboutActivity shows. */
	public Object about(Request r) {
		return page("关于无忧社区", "无忧社区：社区论坛、周边服务、外卖与海淘、社区活动。");
	}

	/** 版本更新: data [{android_version, android_url}] from the seeded "version" row. */
	public Object version(Request r) {
		return ok("", "data", pickAll(state.table("version"), "android_version", "android_url"));
	}

	/**
	 * The install file of the "version" row whose android_url ends with path (served at
	 * /download/...): a zip naming that version; null when no row has that path.
	 */
	public static byte[] apk(State state, String path) throws IOException {
		for (Map<String, Object> v : state.table("version")) {
			if (String.valueOf(v.get("android_url")).endsWith(path)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("无忧社区 " + v.get("android_version")).getBytes("UTF-8"));
				zip.close();
				return bytes.toByteArray();
			}
		}
		return null;
	}
	/** 收货地址 list of user_id: data [{id, name, mobile, address, status (2 = the default, else 1)}]. */
	public Object addressList(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		return ok("", "data", pickAll(state.findAll("addresses", "user_id", r.get("user_id")), "id", "name", "mobile",
				"address", "status"));
	}

	/** A new address (user_id, name, mobile, address); it becomes the user's default. */
	public Object addAddress(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		String bad = checkAddress(r);
		if (bad != null) {
			return fail(bad);
		}
		Map<String, Object> a = state.insert("addresses", State.row("user_id", r.get("user_id"), "name", r.get("name"),
				"mobile", r.get("mobile"), "address", r.get("address"), "status", 1));
		makeDefault(a);
		return ok("添加成功", "data", list());
	}

	/** Changes address id of user_id (name, mobile, address); the address saved last is the default. */
	public Object editAddress(Request r) {
		Map<String, Object> a = state.find("addresses", "id", r.get("id"));
		if (a == null || !String.valueOf(a.get("user_id")).equals(r.get("user_id"))) {
			return fail("地址不存在");
		}
		String bad = checkAddress(r);
		if (bad != null) {
			return fail(bad);
		}
		a.put("name", r.get("name"));
		a.put("mobile", r.get("mobile"));
		a.put("address", r.get("address"));
		makeDefault(a);
		return ok("修改成功", "data", list());
	}

	/** Deletes address id; when it was the default, the user's latest other address takes its place. */
	public Object deltailAddress(Request r) {
		Map<String, Object> a = state.find("addresses", "id", r.get("id"));
		if (a == null) {
			return fail("地址不存在");
		}
		state.delete("addresses", a);
		List<Map<String, Object>> left = state.findAll("addresses", "user_id", a.get("user_id"));
		if ("2".equals(String.valueOf(a.get("status"))) && !left.isEmpty()) {
			makeDefault(left.get(left.size() - 1));
		}
		return ok("删除成功", "data", list());
	}

	/**
	 * Deletes order id (of user_id, when sent). An unpaid order (status "1") gives its pieces back to
	 * the product's stock.
	 */
	public Object delOrder(Request r) {
		Map<String, Object> o = state.find("orders", "id", r.get("id"));
		if (o == null || (r.has("user_id") && !String.valueOf(o.get("user_id")).equals(r.get("user_id")))) {
			return fail("订单不存在");
		}
		state.delete("orders", o);
		if ("1".equals(String.valueOf(o.get("status")))) {
			restock(o);
		}
		return ok("订单已删除");
	}

	/** 删除贴子: only its author may; its comments and favourites go with it. */
	public Object delForum(Request r) {
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (p == null || !String.valueOf(p.get("user_id")).equals(r.get("user_id"))) {
			return fail(p == null ? "贴子不存在" : "只能删除自己的贴子");
		}
		state.delete("posts", p);
		state.deleteAll("post_comments", "post_id", p.get("id"));
		state.deleteAll("post_favorites", "post_id", p.get("id"));
		return ok("删除成功");
	}

	/** What is wrong with the address fields of r, or null. */
	private static String checkAddress(Request r) {
		if (r.get("name").trim().isEmpty() || r.get("mobile").trim().isEmpty() || r.get("address").trim().isEmpty()) {
			return "信息不全";
		}
		return r.get("mobile").matches("^1[3-9]\\d{9}$") ? null : "手机号码格式不对";
	}

	/** a becomes its user's only default address (status 2). */
	private void makeDefault(Map<String, Object> a) {
		for (Map<String, Object> other : state.findAll("addresses", "user_id", a.get("user_id"))) {
			other.put("status", 1);
		}
		a.put("status", 2);
	}

	// ---- 个人中心. Reads the tables the other screens write: "posts", "post_comments",
	// "post_favorites", "shields" (forumapi), "shops", "shop_favs", "shop_comments" (shopapi),
	// "servers", "server_favs", "server_comments" (serverapi),
	// "orders" (productapi); "notices" (seed) are the system notices, "message_reads" (user_id,
	// message) the messages a user has looked at.

	/** 修改头像: user_id, img (the Base64 picture). */
	public Object editUserDetailImg(Request r) {
		Map<String, Object> u = state.user(r.get("user_id"));
		if (u == null) {
			return fail("用户不存在，请重新登录");
		}
		String img = state.saveImage(r.get("img"));
		if (img == null) {
			return fail("头像上传失败");
		}
		u.put("img", img);
		return ok("修改成功");
	}

	/** 修改昵称: user_id, nickname. */
	public Object editUserDetailNickname(Request r) {
		Map<String, Object> u = state.user(r.get("user_id"));
		if (u == null) {
			return fail("用户不存在，请重新登录");
		}
		if (r.get("nickname").trim().isEmpty()) {
			return fail("昵称不能为空");
		}
		u.put("nickname", r.get("nickname"));
		return ok("修改成功");
	}

	/** 修改密码: user_id, oldpassword (must be the current one), password, repassword (equal). */
	public Object editDetailPassword(Request r) {
		Map<String, Object> u = state.user(r.get("user_id"));
		if (u == null) {
			return fail("用户不存在，请重新登录");
		}
		if (!r.get("oldpassword").equals(String.valueOf(u.get("password")))) {
			return fail("原密码错误");
		}
		if (r.get("password").isEmpty() || !r.get("password").equals(r.get("repassword"))) {
			return fail(r.get("password").isEmpty() ? "新密码不能为空" : "两次密码输入不一致");
		}
		u.put("password", r.get("password"));
		return ok("修改密码成功");
	}

	/** 我的发帖: user_id's posts, newest first: data [{id, title, created}]. */
	public Object myForumList(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : state.findAll("posts", "user_id", r.get("user_id"))) {
			out.add(0, State.row("id", text(p.get("id")), "title", p.get("title"), "created", text(p.get("created"))));
		}
		return ok("", "data", out);
	}

	/**
	 * 我的喜欢: the posts user_id keeps as favourites, newest first: data [{num (comments), projects_id,
	 * projects [{title, created, user_name (author), img (author's avatar)}]}].
	 */
	public Object myLoveList(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : state.findAll("post_favorites", "user_id", r.get("user_id"))) {
			Map<String, Object> p = state.find("posts", "id", f.get("post_id"));
			if (p != null) {
				Map<String, Object> author = person(p.get("user_id"));
				out.add(0, State.row("num", text(state.findAll("post_comments", "post_id", p.get("id")).size()),
						"projects_id", text(p.get("id")), "projects", list(State.row("title", p.get("title"), "created",
								text(p.get("created")), "user_name", author.get("nickname"), "img", author.get("img")))));
			}
		}
		return ok("", "data", out);
	}

	/**
	 * 我的评论: user_id's comments on posts (type 3), stores (5) and service shops (6), newest first, page (from 1)
	 * of 10: data [{title (of the post or shop), created, content, type, projects_id}].
	 */
	public Object myComment(Request r) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (Map<String, Object> c : state.findAll("post_comments", "user_id", r.get("user_id"))) {
			mine(found, c, state.find("posts", "id", c.get("post_id")), 3);
		}
		for (Map<String, Object> c : state.findAll("shop_comments", "user_id", r.get("user_id"))) {
			mine(found, c, state.find("shops", "id", c.get("projects_id")), 5);
		}
		for (Map<String, Object> c : state.findAll("server_comments", "user_id", r.get("user_id"))) {
			mine(found, c, state.find("servers", "id", c.get("projects_id")), 6);
		}
		List<Map<String, Object>> all = newestFirst(found);
		return ok("", "data", page(all, r.getInt("page", 1), 10));
	}

	private static void mine(List<Object[]> found, Map<String, Object> comment, Map<String, Object> on, int type) {
		if (on != null) {
			found.add(new Object[] { comment.get("created"), State.row("title", on.get("title"), "created",
					text(comment.get("created")), "content", comment.get("content"), "type", type, "projects_id",
					text(on.get("id"))) });
		}
	}

	/**
	 * 我的收藏店铺: the stores (type 5) and service shops (type 6) user_id keeps, newest first: data [{type,
	 * projects_id, projects [{id, title, content, begin, end (opening hours), num (calls), img, phone}]}].
	 */
	public Object myShopLoveList(Request r) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (String[] t : new String[][] { { "shop_favs", "shops", "5" }, { "server_favs", "servers", "6" } }) {
			for (Map<String, Object> f : state.findAll(t[0], "user_id", r.get("user_id"))) {
				Map<String, Object> s = state.find(t[1], "id", f.get("projects_id"));
				if (s != null) {
					Map<String, Object> p = pick(s, "id", "title", "content", "begin", "end", "num", "img", "phone");
					for (String k : new String[] { "id", "begin", "end", "num" }) {
						p.put(k, text(p.get(k)));
					}
					found.add(new Object[] { f.get("created"), State.row("type", Integer.parseInt(t[2]), "projects_id",
							text(s.get("id")), "projects", list(p)) });
				}
			}
		}
		return ok("", "data", newestFirst(found));
	}

	/** 删除收藏: goods_id (the store or service shop; they share one id space), user_id. */
	public Object delCollect(Request r) {
		for (String table : new String[] { "shop_favs", "server_favs" }) {
			Map<String, Object> f = state.find(table, "projects_id", r.get("goods_id"), "user_id", r.get("user_id"));
			if (f != null) {
				state.delete(table, f);
				return ok("删除成功");
			}
		}
		return fail("收藏不存在");
	}

	/** 我的订单: user_id's orders from the overseas sale, newest first: data [{id, title, created, total_num, status}]. */
	public Object myOrderBuy(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : state.findAll("orders", "user_id", r.get("user_id"))) {
			out.add(0, State.row("id", text(o.get("id")), "title", o.get("title"), "created", text(o.get("created")),
					"total_num", text(o.get("total_num")), "status", text(o.get("status"))));
		}
		return ok("", "data", out);
	}

	/** 取消订单 id of user_id: only an unshipped one (status "1"); it becomes "3" and its pieces go back to the stock. */
	public Object cancelOrder(Request r) {
		Map<String, Object> o = state.find("orders", "id", r.get("id"));
		if (o == null || !text(o.get("user_id")).equals(r.get("user_id"))) {
			return fail("订单不存在");
		}
		if (!"1".equals(text(o.get("status")))) {
			return fail("只能取消未发货的订单");
		}
		o.put("status", "3");
		restock(o);
		return ok("订单已取消");
	}

	/** The pieces of an unpaid order go back to its product's stock (and leave its sold count). */
	private void restock(Map<String, Object> o) {
		Map<String, Object> p = state.find("products", "id", o.get("product_id"));
		if (p != null) {
			int num = Integer.parseInt(text(o.get("total_num")));
			p.put("stock", Integer.parseInt(text(p.get("stock"))) + num);
			p.put("num", Integer.parseInt(text(p.get("num"))) - num);
		}
	}

	/** 黑名单: the authors user_id blocked in the forum: data [{id (the author), name, img}]. */
	public Object blacklist(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : state.findAll("shields", "user_id", r.get("user_id"))) {
			Map<String, Object> u = person(s.get("shield_id"));
			out.add(State.row("id", text(s.get("shield_id")), "name", u.get("nickname"), "img", u.get("img")));
		}
		return ok("", "data", out);
	}

	/** 移除黑名单: user_id, id (the blocked author); their posts show again. */
	public Object delBlack(Request r) {
		Map<String, Object> s = state.find("shields", "user_id", r.get("user_id"), "shield_id", r.get("id"));
		if (s == null) {
			return fail("不在黑名单中");
		}
		state.delete("shields", s);
		return ok("移除成功");
	}

	/**
	 * 消息 of user_id, newest first: status "1" the system notices, "2" the comments others left on
	 * the user's posts, stores and service shops (item status "2") and the replies to the user's comments
	 * (item status "1"): data [{count (those not looked at before), list [{created, content, fcontent
	 * (the notice's subject, the post's or shop's title, or the comment answered), type ("3" post, "5"
	 * store, "6" service shop, a notice's own), pid, cate_id, comment_id, admin_id, user_name (who wrote),
	 * admin_name (the user), img (the writer's avatar), status}]}]. Looking marks them read.
	 */
	public Object myMessage(Request r) {
		String userId = r.get("user_id");
		if (state.user(userId) == null) {
			return fail("用户不存在，请重新登录");
		}
		Map<String, Map<String, Object>> msgs = messages(userId, r.get("status"));
		int count = 0;
		for (String key : msgs.keySet()) {
			if (!read(userId, key)) {
				count++;
				state.insert("message_reads", State.row("user_id", userId, "message", key));
			}
		}
		return ok("", "data", list(State.row("count", count, "list", new ArrayList<Map<String, Object>>(msgs.values()))));
	}

	private boolean read(String userId, String key) {
		return state.find("message_reads", "message", key, "user_id", userId) != null;
	}

	/** The messages of status for userId, newest first, each under a key ("notices:1", "post_comments:4", ...). */
	private Map<String, Map<String, Object>> messages(String userId, String status) {
		List<Object[]> found = new ArrayList<Object[]>();
		if ("1".equals(status)) {
			for (Map<String, Object> n : state.table("notices")) {
				found.add(new Object[] { n.get("created"), State.row("created", text(n.get("created")), "content",
						n.get("content"), "fcontent", n.get("fcontent"), "type", text(n.get("type")), "pid",
						text(n.get("pid")), "cate_id", text(n.get("cate_id")), "comment_id", "", "admin_id", "",
						"user_name", "", "admin_name", "", "img", "", "status", "1"), "notices:" + n.get("id") });
			}
		} else {
			received(found, userId, "post_comments", "post_id", "parent_id", "posts", "3");
			received(found, userId, "shop_comments", "projects_id", "comment_id", "shops", "5");
			received(found, userId, "server_comments", "projects_id", "comment_id", "servers", "6");
		}
		Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
		for (Object[] f : newest(found)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) f[1];
			out.put((String) f[2], item);
		}
		return out;
	}

	/**
	 * The comments of table that others wrote on userId's things (rows of things, by thingField) or in
	 * answer to userId's comments (by parentField).
	 */
	private void received(List<Object[]> found, String userId, String table, String thingField, String parentField,
			String things, String type) {
		for (Map<String, Object> c : state.table(table)) {
			Map<String, Object> thing = state.find(things, "id", c.get(thingField));
			Map<String, Object> parent = state.find(table, "id", c.get(parentField));
			boolean answer = parent != null && text(parent.get("user_id")).equals(userId);
			boolean onMine = parent == null && thing != null && text(thing.get("user_id")).equals(userId);
			if (thing == null || text(c.get("user_id")).equals(userId) || !(answer || onMine)) {
				continue;
			}
			Map<String, Object> writer = person(c.get("user_id"));
			found.add(new Object[] { c.get("created"), State.row("created", text(c.get("created")), "content",
					c.get("content"), "fcontent", answer ? parent.get("content") : thing.get("title"), "type", type,
					"pid", text(thing.get("id")), "cate_id", text(thing.get("cate_id")), "comment_id", text(c.get("id")),
					"admin_id", userId, "user_name", writer.get("nickname"), "admin_name", person(userId).get("nickname"),
					"img", writer.get("img"), "status", answer ? "1" : "2"), table + ":" + c.get("id") });
		}
	}

	/** The entries [created, item, ...] newest first (later rows first among equal times). */
	private static List<Object[]> newest(List<Object[]> found) {
		List<Object[]> out = new ArrayList<Object[]>(found);
		Collections.reverse(out);
		Collections.sort(out, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Long.compare(seconds(b[0]), seconds(a[0]));
			}
		});
		return out;
	}

	/** A row's time (unix seconds); 0 when it has none. */
	private static long seconds(Object created) {
		return created == null ? 0 : Long.parseLong(text(created));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> newestFirst(List<Object[]> found) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object[] f : newest(found)) {
			out.add((Map<String, Object>) f[1]);
		}
		return out;
	}

	/**
	 * 我的店铺: user_id's stores (type "5") and service shops (type "6"), newest first:
	 * data [{id, title, created, updated, type}].
	 */
	public Object myShop(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		List<Object[]> found = new ArrayList<Object[]>();
		for (String[] t : new String[][] { { "shops", "5" }, { "servers", "6" } }) {
			for (Map<String, Object> s : state.findAll(t[0], "user_id", r.get("user_id"))) {
				Object updated = s.get("updated") == null ? s.get("created") : s.get("updated");
				found.add(new Object[] { s.get("created"), State.row("id", text(s.get("id")), "title", s.get("title"),
						"created", text(s.get("created")), "updated", text(updated), "type", t[1]) });
			}
		}
		return ok("", "data", newestFirst(found));
	}

	/** 删除店铺: user_id's store or service shop projects_id, with its photos, comments and favourites. */
	public Object delServer(Request r) {
		Map<String, Object> shop = own("shops", r.get("user_id"), r.get("projects_id"));
		if (shop != null) {
			state.delete("shops", shop);
			state.deleteAll("shop_imgs", "shop_id", shop.get("id"));
			state.deleteAll("shop_comments", "projects_id", shop.get("id"));
			state.deleteAll("shop_favs", "projects_id", shop.get("id"));
			return ok("删除成功", "data", list());
		}
		Map<String, Object> server = own("servers", r.get("user_id"), r.get("projects_id"));
		if (server == null) {
			return fail("店铺不存在");
		}
		state.delete("servers", server);
		state.deleteAll("server_comments", "projects_id", server.get("id"));
		state.deleteAll("server_favs", "projects_id", server.get("id"));
		return ok("删除成功", "data", list());
	}

	private static String text(Object v) {
		return v == null ? "" : String.valueOf(v);
	}
}
