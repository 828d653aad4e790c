package community.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Part of the community server's replacement (stubs/server): {@code index.php?c=productapi&a=...}. */
public class ProductApi extends Api {
	/** When the server started (unix seconds): the seed gives sale times relative to it. */
	private final long started = now();

	public ProductApi(State state) {
		super(state);
	}

	/** A product's sale start in unix seconds: the seed's "begin_in" seconds after the server started. */
	public long begin(Map<String, Object> p) {
		return started + Long.parseLong(String.valueOf(p.get("begin_in")));
	}

	/** A product's sale end in unix seconds ("end_in" after the server started). */
	public long end(Map<String, Object> p) {
		return started + Long.parseLong(String.valueOf(p.get("end_in")));
	}

	private static int intOf(Object v) {
		return Integer.parseInt(String.valueOf(v));
	}

	/** The page HaiTaoSaleInfoActivity shows for product id: its title and content from "products". */
	public Object content(Request r) {
		Map<String, Object> p = state.find("products", "id", r.get("id"));
		return p == null ? page("未找到", "没有这个商品") : page(String.valueOf(p.get("title")), "价格：￥" + p.get("price")
				+ "\n库存：" + p.get("stock") + "件\n" + p.get("content"));
	}

	/** 海淘特卖 list: cate_id, page (from 1), size; data [{id, img, title, price, num (sold)}]. */
	public Object productList(Request r) {
		List<Map<String, Object>> rows = page(state.findAll("products", "cate_id", r.get("cate_id")), r.getInt("page", 1),
				Math.max(1, r.getInt("size", 10)));
		return ok("", "data", pickAll(rows, "id", "img", "title", "price", "num"));
	}

	/** The banners over the 海淘特卖 list of cate_id: data [{id, img, url}] from "product_ads". */
	public Object projects_ad(Request r) {
		return ok("", "data", pickAll(state.findAll("product_ads", "cate_id", r.get("cate_id")), "id", "img", "url"));
	}

	/**
	 * A product: data [{id, title, price, begin, time (now), end, postage, projects_img [{url}]}], the
	 * times unix seconds as text.
	 */
	public Object productShow(Request r) {
		Map<String, Object> p = state.find("products", "id", r.get("id"));
		if (p == null) {
			return fail("没有这个商品");
		}
		List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
		for (Object url : (List<?>) p.get("images")) {
			imgs.add(State.row("url", url));
		}
		Map<String, Object> d = pick(p, "id", "title", "price");
		d.put("id", String.valueOf(p.get("id")));
		d.put("begin", String.valueOf(begin(p)));
		d.put("time", String.valueOf(now()));
		d.put("end", String.valueOf(end(p)));
		d.put("postage", String.valueOf(p.get("postage")));
		d.put("projects_img", imgs);
		return ok("", "data", list(d));
	}

	/**
	 * 提交订单: id (product), num, user_id, accept_name, phone, address. Only while the sale runs and
	 * for at most the stock left; the stock drops by num. The order (status "1", unpaid) goes to
	 * "orders"; data [{order_id}].
	 */
	public Object addorder(Request r) {
		if (state.user(r.get("user_id")) == null) {
			return fail("用户不存在，请重新登录");
		}
		Map<String, Object> p = state.find("products", "id", r.get("id"));
		if (p == null) {
			return fail("没有这个商品");
		}
		int num = r.getInt("num", 0);
		if (num < 1) {
			return fail("购买数量不能少于1");
		}
		if (r.get("accept_name").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty()) {
			return fail("请添加收货地址");
		}
		if (now() < begin(p)) {
			return fail("抢购未开始");
		}
		if (now() > end(p)) {
			return fail("抢购已结束");
		}
		int stock = intOf(p.get("stock"));
		if (num > stock) {
			return fail("库存不足，仅剩" + stock + "件");
		}
		p.put("stock", stock - num);
		p.put("num", intOf(p.get("num")) + num);
		double total = Double.parseDouble(String.valueOf(p.get("price"))) * num
				+ Double.parseDouble(String.valueOf(p.get("postage")));
		Map<String, Object> o = state.insert("orders", State.row("user_id", r.get("user_id"), "product_id",
				p.get("id"), "title", p.get("title"), "total_num", num, "total", String.format("%.2f", total),
				"accept_name", r.get("accept_name"), "phone", r.get("phone"), "address", r.get("address"),
				"status", "1", "created", now()));
		return ok("提交订单成功", "data", list(State.row("order_id", String.valueOf(o.get("id")))));
	}

	/** 首页轮播: data [{id, img, url, title}] from "banners" of place "home". */
	public Object adAll(Request r) {
		return ok("", "data", banners("home"));
	}

	/** The 邀请红包 image of the home screen: data [{id, img, url, title}] from "banners" of place "yqhb". */
	public Object yqhb(Request r) {
		return ok("", "data", banners("yqhb"));
	}

	/** 首页分类: the shop directory's top categories, data [{id, name, img}] from "shop_cates" (pid 0). */
	public Object categoryList(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : state.findAll("shop_cates", "pid", 0)) {
			out.add(State.row("id", String.valueOf(c.get("id")), "name", c.get("name"), "img",
					c.get("img") == null ? "" : c.get("img")));
		}
		return ok("", "data", out);
	}

	private List<Map<String, Object>> banners(String place) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : state.findAll("banners", "place", place)) {
			out.add(State.row("id", String.valueOf(b.get("id")), "img", b.get("img"), "url", b.get("url"), "title",
					b.get("title")));
		}
		return out;
	}

	/**
	 * The home screen's goods, from "home_goods" (product_id, kind "miaosha" or "tejia", old_price)
	 * joined with "products": data [{list (限时抢购: not yet ended, soonest end first), goods (限时特价)}],
	 * each [{id, title, img, price, old_price, num (sold), begin, time (now), end}], the times unix
	 * seconds, all as text.
	 */
	public Object shouyegoods(Request r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : state.table("home_goods")) {
			Map<String, Object> p = state.find("products", "id", h.get("product_id"));
			if (p == null) {
				continue;
			}
			Map<String, Object> g = State.row("id", String.valueOf(p.get("id")), "title", p.get("title"), "img",
					p.get("img"), "price", String.valueOf(p.get("price")), "old_price", String.valueOf(h.get("old_price")),
					"num", String.valueOf(p.get("num")), "begin", String.valueOf(begin(p)), "time", String.valueOf(now()),
					"end", String.valueOf(end(p)));
			if (!"miaosha".equals(h.get("kind"))) {
				goods.add(g);
			} else if (end(p) > now()) {
				list.add(g);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.valueOf(String.valueOf(a.get("end"))).compareTo(Long.valueOf(String.valueOf(b.get("end"))));
			}
		});
		return ok("", "data", list(State.row("list", list, "goods", goods)));
	}
}
