// Part of the backend stand-in: cities, banners, shops, goods, favourites, search.
package com.taltetra.july.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Shop {
	/** Shops on one page of the shop list (the app sends only the page number). */
	static final int PAGE = 5;

	static void register(final BackendServer server) {
		server.on("weidu.citylist.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				return new JSONObject().put("areaList", server.table("cities"));
			}
		});
		// Banners of the city (by id, or by name while no city is chosen) at the position; the default ones when it has none.
		server.on("weidu.image_url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject city = server.find("cities", "name", call.get("cityName"));
				int cityId = call.number("cityId", city == null ? 0 : city.getInt("id"));
				JSONArray list = new JSONArray();
				for (int pass = 0; pass < 2 && list.length() == 0; pass++, cityId = 0) {
					for (JSONObject b : rows(server, "banners")) {
						if (b.getInt("cityId") == cityId && b.getInt("displayPosition") == call.number("displayPosition", 1)) {
							list.put(b);
						}
					}
				}
				return new JSONObject().put("bannerList", list);
			}
		});
		server.on("weidu.bannerclick.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject banner = server.find("banners", "id", call.number("bannerId", 0));
				if (banner == null) {
					throw new BackendServer.Refused("广告不存在");
				}
				banner.put("clicks", banner.optInt("clicks") + 1);
				return new JSONObject();
			}
		});
		// The shop list, the map and the full search: the shops of the type (of the city, or delivering to the position;
		// any whose name holds queryCondition), in the order asked, one page of them when a page is asked.
		server.on("weidu.getnearfruitstore", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				String query = call.get("queryCondition");
				int cityId = call.number("cityId", 0), free = call.number("deliverType", 0), page = call.number("page", 0);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject s : shops(server, call)) {
					if ((query != null ? s.getString("name").contains(query)
							: cityId > 0 ? s.getInt("cityId") == cityId : near(s)) && (free == 0 || s.getInt("deliverFee") == 0)) {
						found.add(s);
					}
				}
				sort(found, call.number("orderBy", 0));
				if (page > 0) {
					found = found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE));
				}
				return new JSONObject().put("shopList", new JSONArray(found));
			}
		});
		server.on("weidu.quicksearch.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				String query = call.get("queryCondition");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject s : shops(server, call)) {
					if (query != null && query.length() > 0 && s.getString("name").contains(query)) {
						found.add(s);
					}
				}
				sort(found, 0);
				return new JSONObject().put("shopList", new JSONArray(found.subList(0, Math.min(found.size(), 10))));
			}
		});
		server.on("weidu.shopinfo.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject info = shop(server, server.find("shops", "id", call.number("shopId", 0)), null, call.number("userId", 0));
				JSONArray comments = new JSONArray();
				JSONArray rows = server.table("comments");
				for (int i = rows.length() - 1; i >= 0; i--) {
					JSONObject c = rows.getJSONObject(i), user = server.find("users", "id", c.optInt("userId"));
					if (c.getInt("shopId") == info.getInt("id")) {
						JSONObject by = user != null ? user : c;
						comments.put(new JSONObject().put("id", c.getInt("id")).put("userId", c.optInt("userId"))
								.put("userName", by.optString("userName")).put("nick", by.optString("nick"))
								.put("userFace", by.optString("userFace")).put("score", c.optInt("score"))
								.put("content", hex(c.optString("content"))).put("imgs", c.optString("imgs"))
								.put("gmtCreate", c.optString("gmtCreate")));
					}
				}
				return info.put("commentList", comments);
			}
		});
		// A shop's menu: its promotions and its categories in order, each with its goods.
		server.on("weidu.list.itemfruits.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject shop = shop(server, server.find("shops", "id", call.number("shopId", 0)), null, 0);
				JSONArray cats = new JSONArray();
				for (JSONObject c : rows(server, "categories")) {
					if (c.getInt("shopId") == shop.getInt("id")) {
						JSONArray items = new JSONArray();
						for (JSONObject g : rows(server, "goods")) {
							if (g.getInt("catId") == c.getInt("id")) {
								items.put(item(server, g, call.number("userId", 0)));
							}
						}
						cats.put(new JSONObject().put("cat", new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")))
								.put("itemListSize", items.length()).put("itemList", items));
					}
				}
				return new JSONObject().put("promotionList", shop.get("promotionList")).put("itemListBean", cats);
			}
		});
		// Adds (isCollection 1) or removes (2) a favourite shop (type 1) or item (type 2) of the user.
		server.on("weidu.collection.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int userId = member(server, call), type = call.number("type", 0), id = call.number("operationId", 0);
				if (server.find(type == 1 ? "shops" : "goods", "id", id) == null) {
					throw new BackendServer.Refused(type == 1 ? "店铺不存在" : "商品不存在");
				}
				JSONArray favourites = server.table("favourites");
				int at = favourite(server, userId, type, id);
				if (call.number("isCollection", 0) == 1 && at < 0) {
					favourites.put(new JSONObject().put("userId", userId).put("type", type).put("operationId", id)
							.put("shopType", call.number("shopType", 0)));
				} else if (call.number("isCollection", 0) == 2 && at >= 0) {
					favourites.remove(at);
				}
				return new JSONObject();
			}
		});
		// The user's favourite shops (type 1) or items (type 2), split by whether the shop delivers to the position.
		server.on("weidu.collectlist.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int userId = member(server, call), type = call.number("type", 1);
				JSONArray near = new JSONArray(), far = new JSONArray();
				for (JSONObject f : rows(server, "favourites")) {
					JSONObject row = server.find(type == 1 ? "shops" : "goods", "id", f.getInt("operationId"));
					if (f.getInt("userId") == userId && f.getInt("type") == type && row != null) {
						JSONObject shop = shop(server, type == 1 ? row : server.find("shops", "id", row.getInt("shopId")), position(call), userId);
						(near(shop) ? near : far).put(type == 1 ? shop : item(server, row, userId));
					}
				}
				String kind = type == 1 ? "Shop" : "Item";
				return new JSONObject().put("nearCollect" + kind + "List", near).put("farCollect" + kind + "List", far);
			}
		});
	}

	static List<JSONObject> rows(BackendServer server, String table) throws Exception {
		JSONArray rows = server.table(table);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(rows.getJSONObject(i));
		}
		return list;
	}

	/** The shops of the call's shopType as the app reads them, with distance from the call's position. */
	static List<JSONObject> shops(BackendServer server, BackendServer.Call call) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : rows(server, "shops")) {
			if (s.getInt("shopType") == call.number("shopType", 0)) {
				list.add(shop(server, s, position(call), call.number("userId", 0)));
			}
		}
		return list;
	}

	/** A copy of a shop row with its distance (km) from the position, its promotions and the user's favourite flag. */
	static JSONObject shop(BackendServer server, JSONObject row, double[] at, int userId) throws Exception {
		if (row == null) {
			throw new BackendServer.Refused("店铺不存在");
		}
		JSONObject s = new JSONObject(row.toString());
		double distance = 0;
		if (at != null) {
			double a = Math.toRadians(s.getDouble("lat")), b = Math.toRadians(at[0]);
			double h = Math.pow(Math.sin((b - a) / 2), 2)
					+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(at[1] - s.getDouble("lng")) / 2), 2);
			distance = Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
		}
		JSONArray promotions = new JSONArray();
		for (JSONObject p : rows(server, "promotions")) {
			if (p.getInt("shopId") == s.getInt("id")) {
				promotions.put(p);
			}
		}
		return s.put("distance", distance).put("deliverAverageTime", s.optInt("arrivalRate")).put("promotionList", promotions)
				.put("isCollect", favourite(server, userId, 1, s.getInt("id")) < 0 ? 0 : 1);
	}

	static JSONObject item(BackendServer server, JSONObject row, int userId) throws Exception {
		return new JSONObject(row.toString()).put("isCollect", favourite(server, userId, 2, row.getInt("id")) < 0 ? 0 : 1);
	}

	/** Whether the shop delivers to the position it was measured from (any shop, with no position). */
	static boolean near(JSONObject shop) {
		return shop.optDouble("distance") <= shop.optDouble("serviceRadius");
	}

	/** The call's lat and lng, or null when it sends none. */
	static double[] position(BackendServer.Call call) {
		try {
			return new double[] { Double.parseDouble(call.get("lat")), Double.parseDouble(call.get("lng")) };
		} catch (Exception e) {
			return null;
		}
	}

	/** orderBy 0 nearest, 1 lowest minimum order, 2 fastest delivery, 3 most sold, 4 best score; then nearest. */
	static void sort(List<JSONObject> shops, final int orderBy) {
		final String[] keys = { "distance", "minPrice", "deliverMinutes", "volume", "score" };
		Collections.sort(shops, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String key = keys[orderBy >= 0 && orderBy < keys.length ? orderBy : 0];
				int c = Double.compare(a.optDouble(key), b.optDouble(key)) * (orderBy >= 3 ? -1 : 1);
				c = c != 0 ? c : Double.compare(a.optDouble("distance"), b.optDouble("distance"));
				return c != 0 ? c : a.optInt("id") - b.optInt("id");
			}
		});
	}

	/** Index of the user's favourite in the table, or -1. */
	static int favourite(BackendServer server, int userId, int type, int id) throws Exception {
		JSONArray rows = server.table("favourites");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject f = rows.getJSONObject(i);
			if (f.getInt("userId") == userId && f.getInt("type") == type && f.getInt("operationId") == id) {
				return i;
			}
		}
		return -1;
	}

	/** The id of the known user the call names (the app sends no password with favourites). */
	static int member(BackendServer server, BackendServer.Call call) throws Exception {
		if (server.find("users", "id", call.number("userId", 0)) == null) {
			throw new BackendServer.Refused("请先登录");
		}
		return call.number("userId", 0);
	}

	/** Text as the hex of its UTF-8 bytes, as the app's comment reader decodes it. */
	static String hex(String text) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : text.getBytes("utf-8")) {
			b.append(String.format("%02x", x & 0xff));
		}
		return b.toString();
	}
}
