// Stand-in of the portal's SOAP server: the data it holds and the answer to each doAct request name.
package com.jaldevex.zpqzw.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {"flag":1,"msg":...} from the data file's objects (model, ads, news, supply, buy, shops, users,
 * comments, collections, push) and keeps what the app sends (users, comments, collections, clicks,
 * feedbacks, pushclicks), all in memory. Lists are paged by "page" (from 1), PAGE_SIZE a page.
 */
class PortalService {
	static final int PAGE_SIZE = 5;
	/** subject types of comments and collections: 1 product, 2 buy request, 3 news, 4 shop */
	private static final String[] SUBJECTS = { null, "supply", "buy", "news", "shops" };

	final JSONObject data;
	private final String imageBase;

	PortalService(JSONObject data, String imageBase) throws JSONException {
		this.data = data;
		this.imageBase = imageBase;
		for (String key : new String[] { "clicks", "feedbacks", "pushclicks" }) {
			if (!data.has(key)) {
				data.put(key, new JSONArray());
			}
		}
		expandImages(data, imageBase);
	}

	/** image names in fields named ...Url or ...Urls (comma separated) become addresses on this server */
	private static void expandImages(Object node, String base) throws JSONException {
		if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				expandImages(((JSONArray) node).get(i), base);
			}
		} else if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				Object v = o.get(k);
				if (v instanceof String && (k.endsWith("Url") || k.endsWith("Urls"))) {
					StringBuilder b = new StringBuilder();
					for (String name : ((String) v).split(",")) {
						if (name.length() > 0) {
							b.append(b.length() > 0 ? "," : "").append(name.startsWith("http") ? name : base + name);
						}
					}
					o.put(k, b.toString());
				} else {
					expandImages(v, base);
				}
			}
		}
	}

	String doAct(String name, JSONObject p) throws JSONException {
		switch (name) {
		case "getmodel":
			return ok(data.getJSONObject("model"));
		case "adinfo":
			return ok(data.getJSONObject("ads"));
		case "getmessinfo": {
			final int mtype = p.optInt("mtype");
			// the news tab's menu of type 1 lists the headlines of every menu
			final boolean headlines = !select(data.getJSONObject("model").getJSONObject("news").getJSONArray("menus"),
					m -> m.optInt("id") == mtype && m.optInt("type") == 1).isEmpty();
			return ok(page(select(data.getJSONArray("news"),
					o -> headlines ? o.optInt("headed") == 1 : o.optInt("menu") == mtype), p));
		}
		case "gqlist":
		case "searchs": {
			final String keyword = p.optString("keyword").trim();
			int type = p.optInt("type");
			if (type == 3 && keyword.length() > 0) {
				return ok(page(shops(p), p));
			}
			// type: 0 sale / 1 buy in the lists; 1 product / 2 buy when a keyword is searched
			int kind = keyword.length() > 0 ? type : type + 1;
			final int stype = p.optInt("stype"), member = p.optInt("MemberID"), shop = p.optInt("ShopId");
			return ok(page(withFavoraters(kind, select(data.getJSONArray(SUBJECTS[kind]), o -> (stype == 0 || o.optInt("stype") == stype)
					&& (member == 0 || o.optInt("userId") == member) && (shop == 0 || o.optInt("shopid") == shop)
					&& contains(o, keyword, "title", "description"))), p));
		}
		case "shopinfo":
			return ok(page(shops(p), p));
		case "getShopDetail": {
			List<JSONObject> shop = shops(p);
			return shop.isEmpty() ? refuse("没有找到商铺") : ok(shop.get(0));
		}
		case "chklogin": {
			JSONObject user = user(p.optString("username"));
			if (user == null || !user.optString("password").equals(p.optString("userpass"))) {
				return refuse("用户名或密码错误");
			}
			return ok(withoutPassword(user));
		}
		case "register": {
			String username = p.optString("username");
			if (user(username) != null) {
				return refuse("该账号已被注册");
			}
			int id = 0;
			for (JSONObject u : select(data.getJSONArray("users"), u -> true)) {
				id = Math.max(id, u.optInt("userId"));
			}
			JSONObject user = new JSONObject().put("userId", id + 1).put("username", username)
					.put("password", p.optString("userpass")).put("nickname", username).put("levelid", 1)
					.put("levelname", "普通会员").put("portraitImageUrl", imageBase + "face.png");
			data.getJSONArray("users").put(user);
			return ok(withoutPassword(user));
		}
		case "getcomments": {
			final int subject = p.optInt("SubjectId"), type = p.optInt("type");
			List<JSONObject> list = select(data.getJSONArray("comments"),
					o -> o.optInt("SubjectId") == subject && o.optInt("type") == type);
			Collections.reverse(list);
			return ok(page(list, p));
		}
		case "addcomment":
			data.getJSONArray("comments").put(new JSONObject().put("SubjectId", p.optInt("SubjectId")).put("type", p.optInt("type"))
					.put("userId", p.optInt("UserId")).put("userName", p.optString("UserName")).put("content", p.optString("content"))
					.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return ok("ok");
		case "addcollection": {
			int subject = p.optInt("SubjectId"), type = p.optInt("Type");
			boolean had = !collections(p.optInt("UserId"), type, subject).isEmpty();
			if (!had) {
				data.getJSONArray("collections").put(new JSONObject().put("UserId", p.optInt("UserId")).put("Type", type)
						.put("SubjectId", subject).put("OwnerId", p.optInt("OwnerId")));
			}
			return new JSONObject().put("flag", had ? 0 : 1).put("msg", had ? "您已经收藏过了" : "收藏成功")
					.put("info", String.valueOf(collections(0, type, subject).size())).toString();
		}
		case "showcollection": {
			int type = p.optInt("Type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : collections(p.optInt("CuserId"), type, 0)) {
				list.addAll(select(data.getJSONArray(SUBJECTS[type]), o -> o.optInt("id") == c.optInt("SubjectId")));
			}
			Collections.reverse(list);
			return ok(page(type == 1 || type == 2 ? withFavoraters(type, list) : list, p));
		}
		case "delcollection": {
			List<JSONObject> gone = collections(p.optInt("UserId"), p.optInt("Type"), p.optInt("SubjectId"));
			JSONArray all = data.getJSONArray("collections");
			for (int i = all.length() - 1; i >= 0; i--) {
				if (gone.contains(all.get(i))) {
					all.remove(i);
				}
			}
			return gone.isEmpty() ? refuse("没有该收藏") : ok("ok");
		}
		case "clickcount":
			data.getJSONArray("clicks").put(p);
			return ok("ok");
		case "feedback":
			data.getJSONArray("feedbacks").put(p.optString("content"));
			return ok("ok");
		case "msg_getmsg": {
			List<JSONObject> list = select(data.getJSONArray("push"), o -> true);
			Collections.reverse(list);
			return ok(new JSONArray(list));
		}
		case "msg_clickurl":
			data.getJSONArray("pushclicks").put(p.optInt("msgid"));
			return ok("ok");
		default:
			return refuse("未知的请求：" + name);
		}
	}

	/** shopinfo's params: shopid (one shop), top=1 (recommended), keyword, or type (the shop tab's menu id) */
	private List<JSONObject> shops(JSONObject p) throws JSONException {
		final int id = p.optInt("shopid"), type = p.optInt("type");
		final boolean byId = p.has("shopid"), top = p.optInt("top") == 1;
		final String keyword = p.optString("keyword").trim();
		return select(data.getJSONArray("shops"), o -> byId ? o.optInt("id") == id : top ? o.optInt("recommended") == 1
				: keyword.length() > 0 ? contains(o, keyword, "name", "description", "address") : o.optInt("category") == type);
	}

	/** a shop's coordinates {latitude, longitude} by its address, or null */
	double[] geocode(final String address) throws JSONException {
		List<JSONObject> shop = select(data.getJSONArray("shops"), o -> o.optString("address").equals(address.trim()));
		return shop.isEmpty() ? null : new double[] { shop.get(0).getDouble("latitude"), shop.get(0).getDouble("longitude") };
	}

	private JSONObject user(final String username) throws JSONException {
		List<JSONObject> users = select(data.getJSONArray("users"), u -> u.optString("username").equals(username));
		return users.isEmpty() ? null : users.get(0);
	}

	private static JSONObject withoutPassword(JSONObject user) throws JSONException {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("password");
		return copy;
	}

	/** collections of a user (0: anyone) of a type, of a subject (0: any) */
	private List<JSONObject> collections(final int user, final int type, final int subject) throws JSONException {
		return select(data.getJSONArray("collections"), c -> (user == 0 || c.optInt("UserId") == user)
				&& c.optInt("Type") == type && (subject == 0 || c.optInt("SubjectId") == subject));
	}

	/** sets each product's or buy request's count of collectors */
	private List<JSONObject> withFavoraters(int type, List<JSONObject> items) throws JSONException {
		for (JSONObject o : items) {
			o.put("countOfFavorater", collections(0, type, o.optInt("id")).size());
		}
		return items;
	}

	private static boolean contains(JSONObject o, String keyword, String... keys) {
		for (String k : keys) {
			if (o.optString(k).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> select(JSONArray a, Predicate<JSONObject> f) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			if (f.test(a.optJSONObject(i))) {
				r.add(a.optJSONObject(i));
			}
		}
		return r;
	}

	private static JSONArray page(List<JSONObject> list, JSONObject p) {
		int from = Math.max(0, (p.optInt("page", 1) - 1) * PAGE_SIZE);
		return new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
	}

	private static String ok(Object msg) throws JSONException {
		return new JSONObject().put("flag", 1).put("msg", msg).toString();
	}

	private static String refuse(String reason) throws JSONException {
		return new JSONObject().put("flag", 0).put("msg", reason).toString();
	}
}
