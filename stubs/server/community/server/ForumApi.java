package community.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Part of the community server's replacement (stubs/server): {@code index.php?c=forumapi&a=...}. */
public class ForumApi extends Api {
	public ForumApi(State state) {
		super(state);
	}

	/** The page AgreementActivity shows (使用协议). */
	public Object xieyi(Request r) {
		return page("使用协议", "使用无忧社区即表示同意：发布的内容真实合法，不发布广告与他人隐私。");
	}

	/** The page BannerDetailsActivity shows for banner id: its title and content from "banners". */
	public Object adshow(Request r) {
		Map<String, Object> b = state.find("banners", "id", r.get("id"));
		return b == null ? page("未找到", "没有这条广告") : page(String.valueOf(b.get("title")), String.valueOf(b.get("content")));
	}

	/** The sub-boards of board cate_id: data [{id, name}] from the seeded "forum_cates" (pid = cate_id). */
	public Object cartList(Request r) {
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : state.findAll("forum_cates", "pid", r.get("cate_id"))) {
			subs.add(State.row("id", String.valueOf(c.get("id")), "name", c.get("name")));
		}
		return ok("", "data", subs);
	}

	/**
	 * Posts of board cate_id (with its sub-boards), newest first, 10 a page, without the authors
	 * user_id has blocked: data [{list [{id, is_top ("2" pinned), title, time_date, num (comments),
	 * user_name, user_img}], gg [{id, img, title, url}] (the board's banners)}].
	 */
	public Object index(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : page(visiblePosts(r.get("user_id"), r.get("cate_id")), r.getInt("page", 1), 10)) {
			Map<String, Object> item = listItem(p);
			item.put("is_top", p.get("is_top") == null ? "1" : String.valueOf(p.get("is_top")));
			item.put("user_img", person(p.get("user_id")).get("img"));
			list.add(item);
		}
		List<Map<String, Object>> gg = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : state.findAll("banners", "place", "forum")) {
			if (String.valueOf(b.get("cate_id")).equals(topBoard(r.get("cate_id")))) {
				gg.add(State.row("id", String.valueOf(b.get("id")), "img", b.get("img"), "title", b.get("title"), "url", b.get("url")));
			}
		}
		return ok("", "data", list(State.row("list", list, "gg", gg)));
	}

	/** A post as user_id sees it: data {..., sc_num (favourites), shoucang ("1" when user_id keeps it)}. */
	public Object show(Request r) {
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (p == null) {
			return fail("贴子不存在");
		}
		Map<String, Object> u = person(p.get("user_id"));
		boolean kept = state.find("post_favorites", "post_id", p.get("id"), "user_id", r.get("user_id")) != null;
		return ok("", "data", State.row("user_id", String.valueOf(p.get("user_id")), "user_name", u.get("nickname"),
				"user_img", u.get("img"), "location", u.get("location"), "address", p.get("address"),
				"time_date", timeDate(p.get("created")), "sc_num", state.findAll("post_favorites", "post_id", p.get("id")).size(),
				"title", p.get("title"), "content", p.get("content"), "img", p.get("img"), "shoucang", kept ? "1" : "0",
				"name", p.get("name"), "phone", p.get("phone")));
	}

	/** 发帖: cate_id, user_id, title, content, name, phone, address, img (Base64 pictures joined by ","). */
	public Object addForum(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		if (state.find("forum_cates", "id", r.get("cate_id")) == null) {
			return fail("版块不存在");
		}
		if (r.get("title").trim().isEmpty() || r.get("content").trim().isEmpty()) {
			return fail("标题和内容不能为空");
		}
		state.insert("posts", State.row("cate_id", r.get("cate_id"), "user_id", r.get("user_id"), "title", r.get("title"),
				"content", r.get("content"), "name", r.get("name"), "phone", r.get("phone"), "address", r.get("address"),
				"img", state.saveImages(r.get("img")), "is_top", "1", "created", now()));
		return ok("发布成功");
	}

	/** Posts whose title holds the word title, in board cate_id (all boards when empty): data [{id, title, time_date, num, user_name, img}]. */
	public Object searchForum(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : visiblePosts(r.get("user_id"), r.get("cate_id"))) {
			if (String.valueOf(p.get("title")).contains(r.get("title"))) {
				Map<String, Object> item = listItem(p);
				item.put("img", person(p.get("user_id")).get("img"));
				out.add(item);
			}
		}
		return ok("", "data", out);
	}

	/** 评论 (comment_id "0") or reply to comment comment_id: user_id, projects_id, content, img. */
	public Object addComment(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (p == null) {
			return fail("贴子不存在");
		}
		String parent = r.get("comment_id").isEmpty() ? "0" : r.get("comment_id");
		Map<String, Object> c = state.find("post_comments", "id", parent);
		if (!parent.equals("0") && (c == null || !String.valueOf(c.get("post_id")).equals(String.valueOf(p.get("id"))))) {
			return fail("评论不存在");
		}
		String img = state.saveImages(r.get("img"));
		if (r.get("content").trim().isEmpty() && img.isEmpty()) {
			return fail("评论内容不能为空");
		}
		state.insert("post_comments", State.row("post_id", p.get("id"), "user_id", r.get("user_id"), "parent_id", parent,
				"content", r.get("content"), "img", img, "created", now()));
		return ok(parent.equals("0") ? "评论成功" : "回复成功");
	}

	/**
	 * Comments of post projects_id, 10 a page: oldest first (sort "1") or newest first ("0"), only the
	 * author's when louzhu is "1": data [{id, type ("0" comment, "1" reply), content, img, user_img,
	 * user_name, created, p_content, p_user_name}].
	 */
	public Object forumComment(Request r) {
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (p == null) {
			return fail("贴子不存在");
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : state.findAll("post_comments", "post_id", p.get("id"))) {
			if (!r.get("louzhu").equals("1") || String.valueOf(c.get("user_id")).equals(String.valueOf(p.get("user_id")))) {
				all.add(c);
			}
		}
		if (r.get("sort").equals("0")) {
			Collections.reverse(all);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : page(all, r.getInt("page", 1), 10)) {
			Map<String, Object> u = person(c.get("user_id"));
			Map<String, Object> parent = state.find("post_comments", "id", c.get("parent_id"));
			out.add(State.row("id", String.valueOf(c.get("id")), "type", parent == null ? "0" : "1", "content", c.get("content"),
					"img", c.get("img"), "user_img", u.get("img"), "user_name", u.get("nickname"), "created",
					String.valueOf(c.get("created")), "p_content", parent == null ? "" : parent.get("content"),
					"p_user_name", parent == null ? "" : person(parent.get("user_id")).get("nickname")));
		}
		return ok("", "data", out);
	}

	/** 收藏 or 取消收藏 post projects_id for user_id (a toggle). */
	public Object shoucang(Request r) {
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (state.user(r.get("user_id")) == null || p == null) {
			return fail(p == null ? "贴子不存在" : "用户不存在，请重新登录");
		}
		return toggleFavourite("post_favorites", "post_id", p.get("id"), r.get("user_id"), "取消收藏");
	}

	/** 举报 post projects_id: kept in "post_reports" for the administrator. */
	public Object report(Request r) {
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (state.user(r.get("user_id")) == null || p == null) {
			return fail(p == null ? "贴子不存在" : "用户不存在，请重新登录");
		}
		state.insert("post_reports", State.row("user_id", r.get("user_id"), "post_id", p.get("id"), "created", now()));
		return ok("举报成功");
	}

	/** 屏蔽 the author of post projects_id: their posts leave user_id's lists ("shields": user_id, shield_id). */
	public Object shielding(Request r) {
		Map<String, Object> p = state.find("posts", "id", r.get("projects_id"));
		if (state.user(r.get("user_id")) == null || p == null) {
			return fail(p == null ? "贴子不存在" : "用户不存在，请重新登录");
		}
		String author = String.valueOf(p.get("user_id"));
		if (author.equals(r.get("user_id"))) {
			return fail("不能屏蔽自己");
		}
		if (!shielded(r.get("user_id")).contains(author)) {
			state.insert("shields", State.row("user_id", r.get("user_id"), "shield_id", author, "created", now()));
		}
		return ok("屏蔽成功");
	}

	/** The posts of board cate_id and its sub-boards (every board when empty), newest first, less those of authors user_id blocked. */
	List<Map<String, Object>> visiblePosts(String userId, String cateId) {
		List<String> boards = new ArrayList<String>();
		boards.add(cateId);
		for (Map<String, Object> c : state.findAll("forum_cates", "pid", cateId)) {
			boards.add(String.valueOf(c.get("id")));
		}
		List<String> hidden = shielded(userId);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : state.table("posts")) {
			if ((cateId.isEmpty() || boards.contains(String.valueOf(p.get("cate_id"))))
					&& !hidden.contains(String.valueOf(p.get("user_id")))) {
				out.add(0, p);
			}
		}
		return out;
	}

	private List<String> shielded(String userId) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> s : state.findAll("shields", "user_id", userId)) {
			ids.add(String.valueOf(s.get("shield_id")));
		}
		return ids;
	}

	/** The top-level board of board cateId (itself when it has no parent). */
	private String topBoard(String cateId) {
		Map<String, Object> c = state.find("forum_cates", "id", cateId);
		return c == null || String.valueOf(c.get("pid")).equals("0") ? cateId : String.valueOf(c.get("pid"));
	}

	private Map<String, Object> listItem(Map<String, Object> p) {
		return State.row("id", String.valueOf(p.get("id")), "title", p.get("title"), "time_date", timeDate(p.get("created")), "num",
				String.valueOf(state.findAll("post_comments", "post_id", p.get("id")).size()), "user_name", person(p.get("user_id")).get("nickname"));
	}
}
