package community.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the community server's replacement (stubs/server): {@code index.php?c=serverapi&a=...}. */
public class ServerApi extends Api {
	public ServerApi(State state) {
		super(state);
	}

	// ---- 周边服务. Tables: "server_cates" (seeded; id, pid 0 = top level, name),
	// "servers" (the service shops), "server_favs" (user_id, projects_id), "server_comments".

	/** 分类: data [{id, name, category [{id, name}]}], the top-level categories with their subs. */
	public Object index(Request r) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> top : state.findAll("server_cates", "pid", 0)) {
			Map<String, Object> d = pick(top, "id", "name");
			d.put("category", pickAll(state.findAll("server_cates", "pid", top.get("id")), "id", "name"));
			data.add(d);
		}
		return ok("", "data", data);
	}

	/** 服务列表 of cate_id: data [{id, title, address, phone, num, lat, lng}]. */
	public Object serverList(Request r) {
		return ok("", "data", pickAll(state.findAll("servers", "cate_id", r.get("cate_id")),
				"id", "title", "address", "phone", "num", "lat", "lng"));
	}

	/** 详情: data [{..., count (its comments), shoucang "1" when user_id keeps it as a favourite}]. */
	public Object serverShow(Request r) {
		Map<String, Object> shop = state.find("servers", "id", r.get("projects_id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		Map<String, Object> d = pick(shop, "id", "img", "title", "address", "content", "phone", "num");
		d.put("count", state.findAll("server_comments", "projects_id", shop.get("id")).size());
		d.put("shoucang", state.find("server_favs", "projects_id", shop.get("id"), "user_id", r.get("user_id")) == null ? "0" : "1");
		return ok("", "data", list(d));
	}

	/** 收藏 / 取消收藏 (a toggle). */
	public Object shoucang(Request r) {
		Map<String, Object> shop = state.find("servers", "id", r.get("projects_id"));
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		if (shop == null) {
			return fail("店铺不存在");
		}
		return toggleFavourite("server_favs", "projects_id", shop.get("id"), r.get("user_id"), "取消收藏成功");
	}

	/** 拨打电话次数: the shop's num goes up by one (a service shop's or a store's). */
	public Object call(Request r) {
		Map<String, Object> shop = state.find("servers", "id", r.get("projects_id"));
		if (shop == null) {
			shop = state.find("shops", "id", r.get("projects_id"));
		}
		if (shop == null) {
			return fail("店铺不存在");
		}
		shop.put("num", Integer.parseInt(String.valueOf(shop.get("num"))) + 1);
		return ok("");
	}

	/** 新增商家: listed at once under its cate_id; img is the uploaded picture (may be absent). */
	public Object addServer(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		if (state.find("server_cates", "id", r.get("cate_id")) == null) {
			return fail("请选择分类");
		}
		String img = state.saveImage(r.get("img"));
		state.insert("servers", State.row("id", state.nextId("servers", "shops"), "cate_id", r.get("cate_id"), "user_id", r.get("user_id"),
				"title", r.get("title"), "content", r.get("content"), "phone", r.get("phone"),
				"address", r.get("address"), "lat", r.get("lat"), "lng", r.get("lng"),
				"img", img == null ? "" : img, "num", 0, "created", now()));
		return ok("发布成功");
	}

	/** 评论 (comment_id "0") or 回复 (comment_id = the comment answered), with photos. */
	public Object addComment(Request r) {
		return addShopComment(r, "servers", "server_comments");
	}

	/** 评论列表, oldest first, page (1-based) of size rows. */
	public Object serverComment(Request r) {
		return shopComments(r, "server_comments");
	}

	/** 编辑店铺: the user's service shop projects_id: data [{id, cate_id, title, content, phone, address, lat, lng, img}]. */
	public Object editShow(Request r) {
		Map<String, Object> shop = own("servers", r.get("user_id"), r.get("projects_id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		return ok("", "data", list(pick(shop, "id", "cate_id", "title", "content", "phone", "address", "lat", "lng", "img")));
	}

	/** 修改店铺: the user's service shop id; img (Base64) replaces the picture when sent. */
	public Object editServer(Request r) {
		Map<String, Object> shop = own("servers", r.get("user_id"), r.get("id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		if (state.find("server_cates", "id", r.get("cate_id")) == null) {
			return fail("请选择分类");
		}
		for (String k : new String[] { "cate_id", "title", "content", "phone", "address", "lat", "lng" }) {
			shop.put(k, r.get(k));
		}
		String img = state.saveImage(r.get("img"));
		if (img != null) {
			shop.put("img", img);
		}
		shop.put("updated", now());
		return ok("修改成功");
	}
}
