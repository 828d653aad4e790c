package community.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the community server's replacement (stubs/server): {@code index.php?c=activityapi&a=...}. */
public class ActivityApi extends Api {
	public ActivityApi(State state) {
		super(state);
	}

	/** The page ActiveWebActivity shows for event id: its title and content from "events". */
	public Object content(Request r) {
		Map<String, Object> e = state.find("events", "id", r.get("id"));
		return e == null ? page("未找到", "没有这个活动") : page(String.valueOf(e.get("title")), String.valueOf(e.get("content")));
	}

	/** 活动列表, 10 a page: data [{id, title, address, date, number (sign-ups), image, is_now, is_hot, is_free}]. */
	public Object index(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : page(state.table("events"), r.getInt("page", 1), 10)) {
			out.add(event(e));
		}
		return ok("", "data", out);
	}

	/** The banners over the event list: data [{id, img, url}] from "banners" of place "activity". */
	public Object banner(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : state.findAll("banners", "place", "activity")) {
			out.add(State.row("id", String.valueOf(b.get("id")), "img", b.get("img"), "url", b.get("url")));
		}
		return ok("", "data", out);
	}

	/** Event id with page of its sign-ups (10 a page): data [{sponsor, ..., list [{nickname, age, memo, img, sex}]}]. */
	public Object show(Request r) {
		Map<String, Object> e = state.find("events", "id", r.get("id"));
		if (e == null) {
			return fail("活动不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : page(state.findAll("applies", "event_id", e.get("id")), r.getInt("page", 1), 10)) {
			list.add(State.row("nickname", a.get("name"), "age", a.get("age"), "memo", a.get("memo"),
					"img", person(a.get("user_id")).get("img"), "sex", a.get("sex")));
		}
		Map<String, Object> d = event(e);
		d.put("sponsor", e.get("sponsor"));
		d.put("list", list);
		return ok("", "data", list(d));
	}

	/** 报名: user_id, id (the event), name, age, sex, mobile, weixin_qq, memo; once per user and event. */
	public Object addapply(Request r) {
		Map<String, Object> e = state.find("events", "id", r.get("id"));
		if (state.user(r.get("user_id")) == null || e == null) {
			return fail(e == null ? "活动不存在" : "用户不存在，请重新登录");
		}
		if (state.find("applies", "event_id", e.get("id"), "user_id", r.get("user_id")) != null) {
			return fail("您已报名该活动");
		}
		state.insert("applies", State.row("event_id", e.get("id"), "user_id", r.get("user_id"), "name", r.get("name"),
				"age", r.get("age"), "sex", r.get("sex"), "mobile", r.get("mobile"), "weixin_qq", r.get("weixin_qq"),
				"memo", r.get("memo"), "created", now()));
		return ok("报名成功");
	}

	private Map<String, Object> event(Map<String, Object> e) {
		return State.row("id", String.valueOf(e.get("id")), "title", e.get("title"), "address", e.get("address"),
				"date", e.get("date"), "number", String.valueOf(state.findAll("applies", "event_id", e.get("id")).size()),
				"image", e.get("image"), "is_now", e.get("is_now"), "is_hot", e.get("is_hot"), "is_free", e.get("is_free"));
	}
}
