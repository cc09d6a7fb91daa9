package com.taltetra.july.activity.fruits.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMyHongbaoActivity;
import com.taltetra.july.activity.fruits.FruitSubOrderActivity;
import com.taltetra.july.utils.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The rules the order jobs rest on: the server's sums, the states that refuse, a voucher's condition. */
public class OrderRulesTest extends OrderHarness {

	private JSONObject total(int shopId, String itemIds, String nums) throws Exception {
		return data(ask("weidu.settlement.url", "shopId", shopId, "itemIds", itemIds, "nums", nums)).getJSONObject("total");
	}

	private String refusal(String key, Object... params) throws Exception {
		return ask(key, params).getMessage();
	}

	@Test
	public void settlementSumsFreightPackageAndDiscounts() throws Exception {
		JSONObject takeout = total(2, "201,202", "1,2");
		assertEquals(6600, takeout.getInt("totalPrice")); // 2200 + 2 × 1800, 3 boxes × 100, freight 500
		assertEquals(300, takeout.getInt("totalPackageBoxPrice"));
		assertEquals(500, takeout.getInt("freight"));
		JSONObject fruit = total(1, "103", "2");
		assertEquals(5980, fruit.getInt("totalPrice")); // the promotion price 29.90
		assertEquals(1000, fruit.getInt("reductionPrice")); // 满50减10
		assertEquals(200, fruit.getInt("onLinePayReductionPrice"));
		assertEquals(0, total(1, "103", "1").getInt("reductionPrice"));
		assertEquals(198, total(4, "401", "2").getInt("discountPrice")); // 九折
		assertEquals("店铺休息中，暂不接受订单", refusal("weidu.settlement.url", "shopId", 3, "itemIds", "301", "nums", "1"));
		assertEquals("草莓礼盒库存不足", refusal("weidu.settlement.url", "shopId", 1, "itemIds", "103", "nums", "21"));
		assertEquals("商品不存在", refusal("weidu.settlement.url", "shopId", 1, "itemIds", "201", "nums", "1"));
	}

	/** Self-pickup saves the shop's pickup reduction and the freight, on the screen and in the order; a count changed after it starts over. */
	@Test
	public void pickupSavesTheFreightOnScreenAndInTheOrder() throws Exception {
		login(1);
		FruitSubOrderActivity review = review(5, 501, 2);
		assertEquals("共：￥54.80", text(review, R.id.text_sum_price)); // 51.80 + 4 freight - 1 online
		click(review, R.id.get_shop);
		assertEquals("你可以享受 7.0元优惠", text(review, R.id.txt_discount));
		assertEquals("共：￥47.80", text(review, R.id.text_sum_price));
		place(review);
		assertEquals(1, order(13).getInt("postway"));
		assertEquals(4780, order(13).getInt("totalMoney"));

		review = review(5, 501, 2);
		click(review, R.id.get_shop);
		row(list(review, R.id.listview_orders), 0).findViewById(R.id.btn_fruit_order_price).performClick();
		waitText(review, R.id.text_sum_price, "共：￥80.70");
		place(review);
		assertEquals(2, order(14).getInt("postway"));
	}

	@Test
	public void cancelDeleteUrgeAndCommentFollowTheOrderState() throws Exception {
		assertEquals("该订单不能取消", refusal("weidu.cancelorder.url", "orderId", 6)); // paid
		assertEquals("该订单不能取消", refusal("weidu.cancelorder.url", "orderId", 5)); // signed
		assertEquals("该订单不能删除", refusal("weidu.deleteorder.url", "orderId", 12)); // unpaid
		assertEquals("该订单不能删除", refusal("weidu.deleteorder.url", "orderId", 9)); // cash on delivery
		assertEquals("该订单不能删除", refusal("weidu.deleteorder.url", "orderId", 5));
		assertEquals("该订单不能催单", refusal("weidu.remind.url", "orderId", 12));
		assertTrue(ask("weidu.remind.url", "orderId", 6).isSuccess());
		assertEquals("已经催过单了，请耐心等待", refusal("weidu.remind.url", "orderId", 6));
		assertEquals("该订单不能评价", refusal("weidu.shopping.order.url", "orderId", 6, "score", 5, "content", "好"));
		assertEquals("订单不存在", refusal("weidu.cancelorder.url", "orderId", 9, "userId", 2, "psw", server.find("users", "id", 2).getString("userPsw")));

		assertTrue(ask("weidu.cancelorder.url", "orderId", 9).isSuccess());
		assertTrue(ask("weidu.deleteorder.url", "orderId", 9).isSuccess());
		assertEquals("订单不存在", refusal("weidu.orderdetail.url", "orderId", 9));
		assertEquals(10, JsonUtil.getJsonObject(ask("weidu.shoporder.url", "page", 1).getModel()).getJSONArray("data").length());
		assertEquals(1, JsonUtil.getJsonObject(ask("weidu.shoporder.url", "page", 2).getModel()).getJSONArray("data").length());
	}

	/** A voucher goes only on an order in its shop that meets its condition, once; cancelling gives it and the wallet back. */
	@Test
	public void voucherConditionShopAndUse() throws Exception {
		login(1);
		FruitSubOrderActivity review = review(1, 101, 2, 103, 1);
		click(review, R.id.layoutUseVoucher);
		IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		final FruitMyHongbaoActivity usable = start(FruitMyHongbaoActivity.class, pick.intent);
		waitFor(() -> list(usable, R.id.my_fruits_list3).getAdapter().getCount() == 2);
		View over = row(list(usable, R.id.my_fruits_list3), 1);
		assertEquals("仅 七月鲜果 可用      满 80 元可以使用", text(over, R.id.txt_function));
		over.findViewById(R.id.hb_items).performClick();
		waitForToast("未达到可使用代金券的金额(满80.0元可使用)");
		assertTrue(usable.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(usable).getResultCode());

		String key = "weidu.makeorder.url";
		assertEquals("未达到代金券的使用条件(满80元可使用)", refusal(key, "shopId", 1, "itemIds", "101,103", "nums", "2,1", "addressId", 1, "paywayId", 2, "cashCode", "10002"));
		assertEquals("代金券不可用", refusal(key, "shopId", 1, "itemIds", "101", "nums", "3", "addressId", 1, "paywayId", 2, "cashCode", "10005")); // expired
		assertEquals("该代金券不能在本店使用", refusal(key, "shopId", 1, "itemIds", "101", "nums", "4", "addressId", 1, "paywayId", 2, "cashCode", "10003"));
		assertEquals("您已领取过该代金券", refusal("weidu.addvoucher.url", "cashCode", "10001"));
		server.find("users", "id", 1).put("wallet", 1000);
		JSONObject placed = data(ask(key, "shopId", 1, "itemIds", "101,103", "nums", "2,1", "addressId", 1, "paywayId", 2, "cashCode", "10001", "isUseWallet", 2));
		assertEquals(2850, placed.getInt("totalMoney")); // 55.50 - 10 - 2 online - 5 voucher - 10 wallet
		assertEquals(2, order(13).getInt("status"));
		assertEquals(0, server.find("users", "id", 1).getInt("wallet"));
		assertEquals("代金券不可用", refusal(key, "shopId", 1, "itemIds", "101", "nums", "3", "addressId", 1, "paywayId", 2, "cashCode", "10001"));
		assertTrue(ask("weidu.cancelorder.url", "orderId", 13).isSuccess());
		assertEquals(1000, server.find("users", "id", 1).getInt("wallet"));
		assertEquals(0, server.find("vouchers", "code", "10001").getInt("detailType"));
	}
}
