// Part of the backend stand-in: settlement, orders and their states, vouchers, wallet, score, comments, complaints, help pages.
package com.taltetra.july.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Order states: 1 cancelled, 2 unpaid (online), 3 paid, 4 cash on delivery, 5 picking, 6 to send, 7 to sign,
 * 8 signed, 9 refused, 10 closed, 11 commented. Nothing here marks an order paid but a wallet that covers it.
 */
class Order {
	static void register(final BackendServer server) {
		server.on("weidu.settlement.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.user(call), bill = bill(server, call), shop = bill.getJSONObject("shop");
				JSONObject invoice = server.find("invoices", "userId", user.getInt("id")), address = null;
				for (JSONObject a : Shop.rows(server, "addresses")) {
					if (a.getInt("userId") == user.getInt("id") && (address == null || address.optInt("defaultValue") == 0 && a.optInt("defaultValue") == 1)) {
						address = a;
					}
				}
				return new JSONObject().put("invoiceState", shop.optInt("invoiceState")).put("invoiceId", invoice == null ? 0 : invoice.getInt("id"))
						.put("invoiceTitle", invoice == null ? "" : invoice.getString("title"))
						.put("invoicePrice", bill.getJSONObject("rule").optInt("invoicePrice"))
						.put("arrivedTime", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + shop.optInt("deliverMinutes") * 60000L)))
						.put("walletAmount", user.optInt("wallet")).put("canDeliver", true).put("postway", shop.getInt("postWay"))
						.put("total", bill.get("total")).put("item", bill.get("item")).putOpt("userDefaultAddress", address);
			}
		});
		// The order as the server prices it; a wallet that covers the rest pays it here.
		server.on("weidu.makeorder.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject user = server.user(call), bill = bill(server, call), t = bill.getJSONObject("total"), shop = bill.getJSONObject("shop");
				if (bill.getInt("count") == 0) {
					throw new BackendServer.Refused("请选择商品");
				}
				JSONObject address = server.find("addresses", "id", call.number("addressId", 0));
				if (address == null || address.getInt("userId") != user.getInt("id")) {
					throw new BackendServer.Refused("请填写收货地址");
				}
				boolean online = call.number("paywayId", 1) == 2, pickup = call.number("postwayId", 2) == 1;
				int due = t.getInt("totalPrice") - t.getInt("reductionPrice") - t.getInt("discountPrice")
						- (online ? t.getInt("onLinePayReductionPrice") : 0) - (pickup ? t.getInt("selfReductionPrice") + t.getInt("selfDiscountPrice") : 0);
				String code = call.get("cashCode") == null ? "" : call.get("cashCode");
				JSONObject voucher = server.find("vouchers", "code", code);
				if (!code.isEmpty()) {
					if (voucher == null || voucher.getInt("userId") != user.getInt("id") || state(voucher) != 0) {
						throw new BackendServer.Refused("代金券不可用");
					}
					if (!fits(voucher, shop)) {
						throw new BackendServer.Refused("该代金券不能在本店使用");
					}
					if (t.getInt("totalPrice") < voucher.getInt("conditionMoney")) {
						throw new BackendServer.Refused("未达到代金券的使用条件(满" + voucher.getInt("conditionMoney") / 100 + "元可使用)");
					}
					due -= voucher.getInt("money");
				}
				due = Math.max(due, 0);
				int wallet = call.number("isUseWallet", 1) == 2 ? Math.min(user.optInt("wallet"), due) : 0;
				user.put("wallet", user.optInt("wallet") - wallet);
				due -= wallet;
				int id = server.nextId("orders");
				if (voucher != null && !code.isEmpty()) {
					voucher.put("detailType", 1).put("orderId", String.valueOf(id));
				}
				String title = call.get("invoiceTitle") == null ? "" : call.get("invoiceTitle").trim();
				JSONObject invoice = server.find("invoices", "userId", user.getInt("id"));
				if (!title.isEmpty() && invoice == null) {
					server.table("invoices").put(invoice = new JSONObject().put("id", server.nextId("invoices")).put("userId", user.getInt("id")));
				}
				if (!title.isEmpty()) {
					invoice.put("title", title);
				}
				JSONObject order = new JSONObject().put("id", id).put("userId", user.getInt("id"))
						.put("code", stamp("yyyyMMddHHmmss") + String.format("%04d", id)).put("shopId", shop.getInt("id"))
						.put("status", online ? (due == 0 ? 3 : 2) : 4).put("payway", online ? 2 : 1).put("postway", pickup ? 1 : 2)
						.put("items", bill.get("lines")).put("freight", pickup ? 0 : t.getInt("freight")).put("packageMoney", t.getInt("totalPackageBoxPrice"))
						.put("useWalletAmount", wallet).put("totalMoney", due).put("cashCode", code).put("invoiceTitle", title)
						.put("note", text(call, "note")).put("sendTimeInfo", text(call, "sendTimeInfo")).put("addressId", address.getInt("id"))
						.put("userName", address.optString("userName")).put("cellphone", address.optString("cellphone"))
						.put("address", address.optString("address")).put("gmtCreate", stamp("yyyy-MM-dd HH:mm:ss"));
				server.table("orders").put(order);
				return new JSONObject().put("id", id).put("code", order.getString("code")).put("itemNum", String.valueOf(bill.getInt("count")))
						.put("totalMoney", due).put("payway", order.getInt("payway"));
			}
		});
		// The user's orders, newest first, ten a page.
		server.on("weidu.shoporder.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int userId = server.user(call).getInt("id");
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject o : Shop.rows(server, "orders")) {
					if (o.getInt("userId") == userId && o.optInt("deleted") == 0) {
						mine.add(o);
					}
				}
				Collections.sort(mine, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int c = b.optString("gmtCreate").compareTo(a.optString("gmtCreate"));
						return c != 0 ? c : b.optInt("id") - a.optInt("id");
					}
				});
				JSONArray page = new JSONArray();
				for (int i = (Math.max(call.number("page", 1), 1) - 1) * 10; i < mine.size() && page.length() < 10; i++) {
					page.put(show(server, mine.get(i)));
				}
				return page;
			}
		});
		server.on("weidu.orderdetail.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				return show(server, own(server, call));
			}
		});
		server.on("weidu.remind.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject order = own(server, call);
				if (order.getInt("status") < 3 || order.getInt("status") > 6) {
					throw new BackendServer.Refused("该订单不能催单");
				}
				if (order.optInt("reminderOrder") == 1) {
					throw new BackendServer.Refused("已经催过单了，请耐心等待");
				}
				order.put("reminderOrder", 1);
				return null;
			}
		});
		// Cancels an unpaid or cash-on-delivery order, giving back the wallet amount and the voucher it used.
		server.on("weidu.cancelorder.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject order = own(server, call);
				if (order.getInt("status") != 2 && order.getInt("status") != 4) {
					throw new BackendServer.Refused("该订单不能取消");
				}
				order.put("status", 1).put("cancelDate", stamp("yyyy-MM-dd HH:mm:ss"));
				JSONObject user = server.find("users", "id", order.getInt("userId"));
				user.put("wallet", user.optInt("wallet") + order.optInt("useWalletAmount"));
				JSONObject voucher = server.find("vouchers", "code", order.optString("cashCode"));
				if (voucher != null && !order.optString("cashCode").isEmpty()) {
					voucher.put("detailType", 0).put("orderId", "");
				}
				return null;
			}
		});
		server.on("weidu.deleteorder.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject order = own(server, call);
				int status = order.getInt("status");
				if (status != 1 && status != 10 && status != 11) {
					throw new BackendServer.Refused("该订单不能删除");
				}
				order.put("deleted", 1);
				return null;
			}
		});
		// A comment on a signed order (the app sends no login): stored with the shop's comments, the order becomes commented.
		server.on("weidu.shopping.order.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject order = server.find("orders", "id", call.number("orderId", 0));
				if (order == null || order.optInt("deleted") == 1) {
					throw new BackendServer.Refused("订单不存在");
				}
				if (order.getInt("status") != 8) {
					throw new BackendServer.Refused("该订单不能评价");
				}
				int score = call.number("score", 0);
				if (score < 1 || score > 5) {
					throw new BackendServer.Refused("请为本次订单打分");
				}
				if (text(call, "content").trim().isEmpty()) {
					throw new BackendServer.Refused("请填写评价内容");
				}
				JSONArray praises = new JSONArray(call.get("itemJson") == null ? "[]" : call.get("itemJson")), items = order.getJSONArray("items");
				for (int i = 0; i < praises.length(); i++) {
					for (int j = 0; j < items.length(); j++) {
						if (items.getJSONObject(j).getInt("itemId") == praises.getJSONObject(i).optInt("itemId")) {
							items.getJSONObject(j).put("praise", praises.getJSONObject(i).optInt("praise"));
						}
					}
				}
				String now = stamp("yyyy-MM-dd HH:mm:ss");
				order.put("status", 11).put("arrivalRate", call.number("arrivalRate", 0));
				server.table("comments").put(new JSONObject().put("id", server.nextId("comments")).put("shopId", order.getInt("shopId"))
						.put("userId", order.getInt("userId")).put("orderId", order.getInt("id")).put("score", score)
						.put("content", text(call, "content")).put("imgs", "").put("gmtCreate", now));
				return null;
			}
		});
		server.on("weidu.ordercomplain.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject order = own(server, call);
				if (text(call, "content").trim().isEmpty()) {
					throw new BackendServer.Refused("请填写投诉内容");
				}
				server.table("complaints").put(new JSONObject().put("id", server.nextId("complaints")).put("userId", order.getInt("userId"))
						.put("orderId", order.getInt("id")).put("shopId", order.getInt("shopId")).put("content", text(call, "content"))
						.put("gmtCreate", stamp("yyyy-MM-dd HH:mm:ss")));
				return null;
			}
		});
		// The user's vouchers; type 1 asks only for those usable now in the call's shop.
		server.on("weidu.voucherlist.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int userId = server.user(call).getInt("id");
				JSONObject shop = server.find("shops", "id", call.number("shopId", 0));
				JSONArray list = new JSONArray();
				for (JSONObject v : Shop.rows(server, "vouchers")) {
					if (v.getInt("userId") != userId || call.number("type", 0) == 1 && (state(v) != 0 || shop == null || !fits(v, shop))) {
						continue;
					}
					long left = day(v.getString("endTime")) + 86400000L - System.currentTimeMillis();
					JSONObject owner = server.find("shops", "id", v.getInt("shopId"));
					list.put(new JSONObject().put("id", v.getInt("id")).put("code", v.getString("code")).put("detailType", state(v))
							.put("orderId", v.optString("orderId")).put("startTime", v.getString("startTime")).put("endTime", v.getString("endTime"))
							.put("money", String.valueOf(v.getInt("money"))).put("conditionMoney", v.getInt("conditionMoney")).put("type", v.getInt("type"))
							.put("day", left >= 86400000L ? String.valueOf(left / 86400000L) : "")
							.put("hour", String.valueOf(Math.max(1, left / 3600000L))).put("shopName", owner == null ? "" : owner.getString("name")));
				}
				return new JSONObject().put("cashCouponList", list);
			}
		});
		// Binds an unclaimed voucher to the user by its code.
		server.on("weidu.addvoucher.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int userId = server.user(call).getInt("id");
				JSONObject voucher = server.find("vouchers", "code", call.need("cashCode"));
				if (voucher == null) {
					throw new BackendServer.Refused("代金券优惠码不存在");
				}
				if (voucher.getInt("userId") != 0) {
					throw new BackendServer.Refused(voucher.getInt("userId") == userId ? "您已领取过该代金券" : "该代金券已被领取");
				}
				voucher.put("userId", userId);
				return null;
			}
		});
		server.on("weidu.scoredetail.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				int userId = server.user(call).getInt("id");
				JSONArray list = new JSONArray();
				for (JSONObject s : Shop.rows(server, "scores")) {
					if (s.getInt("userId") == userId) {
						list.put(s);
					}
				}
				JSONArray newest = new JSONArray();
				for (int i = list.length() - 1; i >= 0; i--) {
					newest.put(list.get(i));
				}
				return new JSONObject().put("scoreDetailList", newest);
			}
		});
		// Help pages (1 score rules, 2 promotion rules), stored as the hex of their UTF-8 HTML, as the app decodes them.
		server.on("weidu.help.url", new BackendServer.Api() {
			public Object answer(BackendServer.Call call) throws Exception {
				JSONObject page = server.find("helps", "type", call.number("type", 0));
				if (page == null) {
					throw new BackendServer.Refused("没有这个帮助页面");
				}
				return new JSONObject().put("content", page.getString("content"));
			}
		});
	}

	/**
	 * The call's goods (itemIds, nums) in its shop, priced in fen: goods at their promotion price when they have one,
	 * the package fee per piece, freight unless the shop only lets the user pick up, the full-reduction and discount
	 * promotions, and the shop's online and pickup reductions (pickup also saves the freight).
	 */
	static JSONObject bill(BackendServer server, BackendServer.Call call) throws Exception {
		JSONObject shop = server.find("shops", "id", call.number("shopId", 0));
		if (shop == null) {
			throw new BackendServer.Refused("店铺不存在");
		}
		if (shop.optInt("shopCanOrderStatue") != 1) {
			throw new BackendServer.Refused("店铺休息中，暂不接受订单");
		}
		JSONObject rule = server.find("orderRules", "shopId", shop.getInt("id"));
		rule = rule == null ? new JSONObject() : rule;
		String[] ids = text(call, "itemIds").isEmpty() ? new String[0] : text(call, "itemIds").split(","), nums = text(call, "nums").split(",");
		if (ids.length > 0 && ids.length != nums.length) {
			throw new BackendServer.Refused("商品数量有误");
		}
		JSONArray items = new JSONArray(), lines = new JSONArray();
		int goods = 0, count = 0;
		for (int i = 0; i < ids.length; i++) {
			JSONObject g = server.find("goods", "id", ids[i].trim());
			int num = Integer.parseInt(nums[i].trim());
			if (g == null || g.getInt("shopId") != shop.getInt("id") || num < 0) {
				throw new BackendServer.Refused("商品不存在");
			}
			if (num > g.getInt("stockNum")) {
				throw new BackendServer.Refused(g.getString("name") + "库存不足");
			}
			int unit = g.optInt("promotionPrice") > 0 ? g.getInt("promotionPrice") : g.getInt("price");
			items.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("price", g.getInt("price"))
					.put("promotionPrice", g.optInt("promotionPrice")).put("marketPrice", g.getInt("price")).put("stockNum", g.getInt("stockNum"))
					.put("stopBuyNum", 0).put("buyNum", num).put("buyTotalPrice", unit * num));
			if (num > 0) {
				lines.put(new JSONObject().put("itemId", g.getInt("id")).put("itemName", g.getString("name")).put("itemNum", num).put("itemTotalMoney", unit * num));
			}
			goods += unit * num;
			count += num;
		}
		int reduction = 0, discount = 0;
		for (JSONObject p : Shop.rows(server, "promotions")) {
			if (p.getInt("shopId") == shop.getInt("id") && p.getInt("promotionType") == 2 && goods >= p.getInt("money")) {
				reduction = Math.max(reduction, p.getInt("promotionMoney"));
			} else if (p.getInt("shopId") == shop.getInt("id") && p.getInt("promotionType") == 4) {
				discount = goods / 10;
			}
		}
		int postWay = shop.getInt("postWay"), freight = postWay == 1 ? 0 : shop.optInt("deliverFee"), box = rule.optInt("packageBoxPrice") * count;
		JSONObject total = new JSONObject().put("totalPrice", goods + box + freight).put("freight", freight).put("totalPackageBoxPrice", box)
				.put("onLinePayReductionPrice", rule.optInt("onLinePayReductionPrice")).put("reductionPrice", reduction).put("discountPrice", discount)
				.put("selfReductionPrice", postWay == 2 ? 0 : rule.optInt("selfReductionPrice") + freight).put("selfDiscountPrice", 0)
				.put("totalNum", count).put("totalWeight", 0);
		return new JSONObject().put("shop", shop).put("rule", rule).put("total", total).put("item", items).put("lines", lines).put("count", count);
	}

	/** The order the call names, if it is the calling user's and not deleted. */
	static JSONObject own(BackendServer server, BackendServer.Call call) throws Exception {
		int userId = server.user(call).getInt("id");
		JSONObject order = server.find("orders", "id", call.number("orderId", 0));
		if (order == null || order.getInt("userId") != userId || order.optInt("deleted") == 1) {
			throw new BackendServer.Refused("订单不存在");
		}
		return order;
	}

	/** An order as the list and the detail read it; minute is the seconds since it was placed. */
	static JSONObject show(BackendServer server, JSONObject o) throws Exception {
		JSONObject shop = server.find("shops", "id", o.getInt("shopId"));
		JSONArray items = o.getJSONArray("items");
		int num = 0, money = 0;
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			JSONObject line = items.getJSONObject(i);
			num += line.getInt("itemNum");
			money += line.getInt("itemTotalMoney");
			names.append(i > 0 ? "、" : "").append(line.getString("itemName")).append("×").append(line.getInt("itemNum"));
		}
		JSONObject first = server.find("goods", "id", items.getJSONObject(0).getInt("itemId"));
		long age = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("gmtCreate")).getTime()) / 1000;
		return new JSONObject().put("id", o.getInt("id")).put("code", o.getString("code")).put("status", o.getInt("status"))
				.put("payway", o.getInt("payway")).put("shopId", shop.getInt("id")).put("shopName", shop.getString("name"))
				.put("shopType", shop.getInt("shopType")).put("telephone", shop.optString("telephone")).put("itemNum", num)
				.put("itemsName", names.toString()).put("imgs", first == null ? "" : first.optString("imgs")).put("gmtCreate", o.getString("gmtCreate"))
				.put("pickingDate", o.optString("pickingDate")).put("cancelDate", o.optString("cancelDate")).put("successDate", o.optString("successDate"))
				.put("userName", o.optString("userName")).put("cellphone", o.optString("cellphone")).put("address", o.optString("address"))
				.put("note", o.optString("note")).put("itemMoney", money).put("totalMoney", o.getInt("totalMoney"))
				.put("promotionMoney", money + o.optInt("freight") + o.optInt("packageMoney") - o.optInt("useWalletAmount") - o.getInt("totalMoney"))
				.put("useWalletAmount", o.optInt("useWalletAmount")).put("minute", Math.max(0, age)).put("reminderOrder", o.optInt("reminderOrder"))
				.put("orderDetailList", items);
	}

	/** 0 usable, 1 used, 2 expired, 3 locked. */
	static int state(JSONObject voucher) throws Exception {
		int state = voucher.optInt("detailType");
		return state == 0 && day(voucher.getString("endTime")) + 86400000L < System.currentTimeMillis() ? 2 : state;
	}

	/** Whether the voucher is for this shop (or any) and of its kind (1 fruit, 2 takeout). */
	static boolean fits(JSONObject voucher, JSONObject shop) throws Exception {
		return (voucher.getInt("shopId") == 0 || voucher.getInt("shopId") == shop.getInt("id"))
				&& voucher.getInt("type") == (shop.getInt("shopType") == 1 ? 2 : 1);
	}

	static long day(String date) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
	}

	static String stamp(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String text(BackendServer.Call call, String name) {
		return call.get(name) == null ? "" : call.get(name);
	}
}
