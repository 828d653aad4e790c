package community.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the community server's replacement (stubs/server): {@code index.php?c=shopapi&a=...}. */
public class ShopApi extends Api {
	public ShopApi(State state) {
		super(state);
	}

	// ---- 商家. Tables: "shop_cates" (seeded; id, pid 0 = top level, name), "shops" (the
	// stores; their ids share one space with "servers", as userapi delServer/myShop and serverapi
	// call take either), "shop_imgs" (shop_id, url), "shop_favs" (user_id, projects_id),
	// "shop_comments" (projects_id, user_id, comment_id, content, img, created).

	/** The sub-categories of cate_id: data [{id, name}]. */
	public Object cartList(Request r) {
		return ok("", "data", pickAll(state.findAll("shop_cates", "pid", r.get("cate_id")), "id", "name"));
	}

	/** The categories for the new-shop form: data [{id, name, goods_category [{id, name}] or null}]. */
	public Object goodsCategoryList(Request r) {
		return ok("", "data", categories("goods_category"));
	}

	/** The categories for the shop editor: data [{id, name, category [{id, name}] or null}]. */
	public Object index(Request r) {
		return ok("", "data", categories("category"));
	}

	/** The shops of cate_id and its sub-categories, newest first, page (1-based) of size. */
	public Object shopList(Request r) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : page(inCategory(r.get("cate_id")), r.getInt("page", 1), r.getInt("size", 10))) {
			data.add(pick(s, "id", "title", "img", "content", "num", "begin", "end", "is_top", "phone"));
		}
		return ok("", "data", data);
	}

	/** The shops whose title holds the word title, in cate_id (every shop when empty). */
	public Object searchShop(Request r) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : inCategory(r.get("cate_id"))) {
			if (String.valueOf(s.get("title")).contains(r.get("title"))) {
				data.add(pick(s, "id", "title", "img", "content", "num", "begin", "end", "phone"));
			}
		}
		return ok("", "data", data);
	}

	/** 详情: data [{..., count (its comments), shoucang 1 when user_id keeps it, projects_img}]. */
	public Object shopShow(Request r) {
		Map<String, Object> shop = state.find("shops", "id", r.get("projects_id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		Map<String, Object> d = pick(shop, "id", "user_id", "cate_id", "title", "img", "content", "address",
				"name", "phone", "begin", "end", "num", "lat", "lng");
		d.put("count", state.findAll("shop_comments", "projects_id", shop.get("id")).size());
		d.put("shoucang", state.find("shop_favs", "projects_id", shop.get("id"), "user_id", r.get("user_id")) == null ? 0 : 1);
		d.put("projects_img", pickAll(state.findAll("shop_imgs", "shop_id", shop.get("id")), "id", "url"));
		return ok("", "data", list(d));
	}

	/** 收藏 / 取消收藏 (a toggle); "取消成功" when it was kept. */
	public Object shoucang(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		Map<String, Object> shop = state.find("shops", "id", r.get("projects_id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		return toggleFavourite("shop_favs", "projects_id", shop.get("id"), r.get("user_id"), "取消成功");
	}

	/** 新建店铺: img the header, images the photos (Base64, joined by ","), begin/end "HH:MM". */
	public Object addshop(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		if (state.find("shop_cates", "id", r.get("cate_id")) == null) {
			return fail("请选择分类");
		}
		Map<String, Object> shop = State.row("id", state.nextId("shops", "servers"), "user_id", r.get("user_id"),
				"num", 0, "is_top", "0", "created", now());
		fill(shop, r);
		String img = state.saveImage(r.get("img"));
		shop.put("img", img == null ? "" : img);
		state.insert("shops", shop);
		addImages(shop.get("id"), r.get("images"));
		return ok("创建成功", "data", list());
	}

	/** 修改店铺 id (the owner's): the fields of addshop but the photos; a new header when img is sent. */
	public Object editshop(Request r) {
		Map<String, Object> shop = own("shops", r.get("user_id"), r.get("id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		if (state.find("shop_cates", "id", r.get("cate_id")) == null) {
			return fail("请选择分类");
		}
		fill(shop, r);
		String img = state.saveImage(r.get("img"));
		if (img != null) {
			shop.put("img", img);
		}
		return ok("修改成功", "data", list());
	}

	/**
	 * A shop's photos: id "" adds url (Base64, joined by ","), else photo id becomes the first of url;
	 * data the photos added, or the one replaced, [{id, url}].
	 */
	public Object addimg(Request r) {
		Map<String, Object> shop = state.find("shops", "id", r.get("projects_id"));
		if (shop == null) {
			return fail("店铺不存在");
		}
		if (r.get("id").isEmpty()) {
			List<Map<String, Object>> added = addImages(shop.get("id"), r.get("url"));
			if (added.isEmpty()) {
				return fail("请选择图片");
			}
			touch(shop);
			return ok("添加成功", "data", pickAll(added, "id", "url"));
		}
		Map<String, Object> photo = state.find("shop_imgs", "id", r.get("id"));
		if (photo == null || !String.valueOf(photo.get("shop_id")).equals(String.valueOf(shop.get("id")))) {
			return fail("图片不存在");
		}
		String url = state.saveImage(r.get("url").split(",")[0]);
		if (url == null) {
			return fail("请选择图片");
		}
		photo.put("url", url);
		touch(shop);
		return ok("修改成功", "data", list(pick(photo, "id", "url")));
	}

	/** Removes photo id. */
	public Object delImg(Request r) {
		Map<String, Object> photo = state.find("shop_imgs", "id", r.get("id"));
		if (photo == null) {
			return fail("图片不存在");
		}
		state.delete("shop_imgs", photo);
		Map<String, Object> shop = state.find("shops", "id", photo.get("shop_id"));
		if (shop != null) {
			touch(shop);
		}
		return ok("删除成功", "data", list());
	}

	/** 评论 (comment_id "0") or 回复 (comment_id = the comment answered), with photos. */
	public Object addComment(Request r) {
		return addShopComment(r, "shops", "shop_comments");
	}

	/** 评论列表, oldest first, page (1-based) of size rows. */
	public Object shopComment(Request r) {
		return shopComments(r, "shop_comments");
	}

	/** Top-level categories; a category without subs has null under subKey (the forms test for null). */
	private List<Map<String, Object>> categories(String subKey) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> top : state.findAll("shop_cates", "pid", 0)) {
			Map<String, Object> d = pick(top, "id", "name");
			List<Map<String, Object>> subs = pickAll(state.findAll("shop_cates", "pid", top.get("id")), "id", "name");
			d.put(subKey, subs.isEmpty() ? null : subs);
			data.add(d);
		}
		return data;
	}

	/** The shops of cateId or of its sub-categories (every shop when empty), newest first. */
	private List<Map<String, Object>> inCategory(String cateId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : state.table("shops")) {
			Map<String, Object> cate = state.find("shop_cates", "id", s.get("cate_id"));
			if (cateId.isEmpty() || cateId.equals(String.valueOf(s.get("cate_id")))
					|| (cate != null && cateId.equals(String.valueOf(cate.get("pid"))))) {
				out.add(0, s);
			}
		}
		return out;
	}

	/** The form's fields; begin/end "HH:MM" are kept as the hour. */
	private void fill(Map<String, Object> shop, Request r) {
		for (String k : new String[] { "cate_id", "title", "content", "name", "address", "phone" }) {
			shop.put(k, r.get(k));
		}
		shop.put("lat", number(r.get("lat")));
		shop.put("lng", number(r.get("lng")));
		shop.put("begin", hour(r.get("begin")));
		shop.put("end", hour(r.get("end")));
		shop.put("updated", now());
	}

	private List<Map<String, Object>> addImages(Object shopId, String base64s) {
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		for (String url : state.saveImages(base64s).split(",")) {
			if (!url.isEmpty()) {
				added.add(state.insert("shop_imgs", State.row("shop_id", shopId, "url", url)));
			}
		}
		return added;
	}

	private static void touch(Map<String, Object> shop) {
		shop.put("updated", now());
	}

	private static int hour(String hhmm) {
		try {
			return Integer.parseInt(hhmm.split(":")[0].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
