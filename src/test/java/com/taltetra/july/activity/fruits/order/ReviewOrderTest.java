/*
 * Drives the order review screen against the harness's fake server. A cart is priced, then the
 * user changes goods, payment, remarks, delivery time, address and invoice, and place(...) submits
 * the order and returns the intent of the payment screen that follows. Assertions read the stored
 * order through order(n). In these tests order ids start at 13 and rise by one per placed order,
 * so the order of place calls in a test fixes which id each check reads. Screens opened for a
 * result are started by hand, and their results are handed back with receiveResult. Amounts are
 * stored in fen, so a shown 23.60 is stored as 2360.
 */
package com.taltetra.july.activity.fruits.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.fruits.BanlancePayActivity;
import com.taltetra.july.activity.fruits.CashonDeliveryActivity;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.activity.fruits.FruitMyAddressActivity;
import com.taltetra.july.activity.fruits.FruitOrderPayActivity;
import com.taltetra.july.activity.fruits.FruitOrderRemarksActivity;
import com.taltetra.july.activity.fruits.FruitSubOrderActivity;
import com.taltetra.july.activity.fruits.HelpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** C1 review an order, C2 place it. */
public class ReviewOrderTest extends OrderHarness {

	/**
	 * Returns the class name of the intent's target component, used to tell which screen an intent
	 * opens. It expects an explicit intent whose component is set.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** C1, and C2 paid whole by the balance: the server's settlement, priced again as the user changes it, then stored. */
	@Test
	public void reviewShowsTheSettlementAndTheBalancePaysTheOrder() throws Exception {
		login(1);
		// The cart holds item 101 twice and item 103 once; the items stored at the end confirm the
		// count of 101.
		final FruitSubOrderActivity review = review(1, 101, 2, 103, 1);
		ListView goods = list(review, R.id.listview_orders);
		assertEquals(2, goods.getAdapter().getCount());
		// Row 1 sums to 29.90, so row 0 sums to 55.50 − 29.90 = 25.60, which is two at 12.80. That
		// unit price is behind the 1280 and 1080 totals in the other tests.
		assertEquals("￥ 29.90", text(row(goods, 1), R.id.text_fruit_order_sum_price));
		assertEquals("共：￥43.50", text(review, R.id.text_sum_price)); // 55.50 less 2 online, less 10 (满50减10)
		assertEquals("￥ 10.0", text(review, R.id.isOnsale));
		assertEquals("￥ 2", text(review, R.id.onLinePrice));
		assertEquals("￥ 50", text(review, R.id.txtBalance));
		assertEquals("杭州市西湖区文三路100号", text(review, R.id.txt_address));
		assertEquals("小七", text(review, R.id.username));
		click(review, R.id.openInvoice);
		assertEquals("七月科技有限公司", text(review, R.id.invoiceTitle));

		// Pressing minus on the single item of row 1 removes the row. Goods fall to 25.60, which
		// is under 50, so the 10 off no longer applies and only the online 2 comes off: 25.60 − 2
		// = 23.60. The total is waited for rather than read at once.
		row(goods, 1).findViewById(R.id.btn_fruit_order_jian).performClick();
		waitText(review, R.id.text_sum_price, "共：￥23.60");
		assertEquals(1, goods.getAdapter().getCount());
		// Cash on delivery drops the online discount, so the total goes back to 25.60.
		click(review, R.id.cb_cod);
		assertEquals("共：￥25.60", text(review, R.id.text_sum_price));
		// After switching back to online, the balance of 50 covers all 23.60 and leaves 0.0 to
		// pay.
		click(review, R.id.cb_pay);
		click(review, R.id.cb_amount);
		assertEquals("共：￥0.0", text(review, R.id.text_sum_price));

		// In the remarks round trip, the remarks screen's result code and intent are handed back
		// to the review by hand.
		click(review, R.id.fruit_order_reamrks);
		IntentForResult ask = shadowOf(review).getNextStartedActivityForResult();
		FruitOrderRemarksActivity remarks = start(FruitOrderRemarksActivity.class, ask.intent);
		type(remarks, R.id.remarks, "少放点冰");
		click(remarks, R.id.remarks_ok);
		shadowOf(review).receiveResult(ask.intent, shadowOf(remarks).getResultCode(), shadowOf(remarks).getResultIntent());
		assertEquals("少放点冰", text(review, R.id.text_reamkes));

		// The delivery time is whatever slot row 2 shows, read from the slot rather than fixed,
		// and it must later appear in the stored order.
		click(review, R.id.order_choose_time);
		View slot = row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cate_list), 2);
		slot.performClick();
		String time = text(slot, R.id.item_title);
		assertEquals(time, text(review, R.id.txt_post_time));

		click(review, R.id.layout_toAdd_address);
		ask = shadowOf(review).getNextStartedActivityForResult();
		final FruitMyAddressActivity addresses = start(FruitMyAddressActivity.class, ask.intent);
		// The address list loads after the screen starts, so the test waits for its three rows
		// before picking the third by its address text.
		waitFor(() -> list(addresses, R.id.my_address_list).getAdapter().getCount() == 3);
		View other = row(list(addresses, R.id.my_address_list), 2);
		other.findViewById(R.id.text_address).performClick();
		shadowOf(review).receiveResult(ask.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		String address = text(other, R.id.text_address);
		assertEquals(address, text(review, R.id.txt_address));

		// The rules link opens the help screen with type 2, while the score screen's help uses
		// type 1.
		click(review, R.id.userRule);
		Intent rules = shadowOf(review).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), screen(rules));
		assertEquals(2, rules.getIntExtra("type", 0));

		// Because the balance covers everything, placing leads to the balance payment screen.
		Intent next = place(review);
		assertEquals(BanlancePayActivity.class.getName(), screen(next));
		JSONObject order = order(13);
		assertEquals(3, order.getInt("status"));
		// Worked numbers: 0 is left to pay and 2360 fen comes from the wallet, so the wallet goes
		// from 5000 to 5000 − 2360 = 2640.
		assertEquals(0, order.getInt("totalMoney"));
		assertEquals(2360, order.getInt("useWalletAmount"));
		assertEquals(2640, server.find("users", "id", 1).getInt("wallet"));
		assertEquals("少放点冰", order.getString("note"));
		assertEquals(time, order.getString("sendTimeInfo"));
		assertEquals(server.find("addresses", "address", address).getInt("id"), order.getInt("addressId"));
		assertEquals("七月科技有限公司", order.getString("invoiceTitle"));
		// Only item 101 remains, two at 1280 each, giving 2560. The address id above is looked up
		// by the address text chosen earlier.
		assertEquals("[{\"itemId\":101,\"itemName\":\"红富士苹果\",\"itemNum\":2,\"itemTotalMoney\":2560}]", order.getJSONArray("items").toString());
		// The balance payment screen shows 0 left, and confirming starts the main tabs.
		BanlancePayActivity paid = start(BanlancePayActivity.class, next);
		assertEquals("¥0.0", text(paid, R.id.orderMoney));
		click(paid, R.id.subOrderByBalance);
		assertEquals(FruitMainActivity.class.getName(), screen(shadowOf(paid).getNextStartedActivity()));
	}

	/** C2 paid online: the order is stored unpaid, billing answers unpaid, and it stays so. */
	@Test
	public void onlineOrderIsStoredAndStaysUnpaid() throws Exception {
		login(1);
		// One item paid online costs 12.80 less the online 2, which is 1080 fen. It is stored with
		// payway 2 and status 2, and with address 1, the one the review loaded.
		Intent next = place(review(1, 101, 1));
		assertEquals(FruitOrderPayActivity.class.getName(), screen(next));
		JSONObject order = order(13);
		assertEquals(2, order.getInt("status"));
		assertEquals(2, order.getInt("payway"));
		assertEquals(1080, order.getInt("totalMoney"));
		assertEquals(1, order.getInt("addressId"));
		FruitOrderPayActivity pay = start(FruitOrderPayActivity.class, next);
		assertEquals("¥10.8", text(pay, R.id.order_gen_money_items1));
		// Alipay gets a failed answer from billing, shown as a toast, and the stored status stays
		// 2.
		click(pay, R.id.alipay);
		waitForToast("支付失败");
		assertEquals(2, order(13).getInt("status"));
		// The back key is sent straight through onKeyDown, and it starts the main tabs.
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(FruitMainActivity.class.getName(), screen(shadowOf(pay).getNextStartedActivity()));
	}

	/** A balance with fen counts them all: the rest to pay on screen is what the order leaves. */
	@Test
	public void balanceCountsItsFen() throws Exception {
		login(1);
		// The wallet is set to 1234 fen, or 12.34. Two items cost 25.60 − 2 = 23.60, and 23.60 −
		// 12.34 leaves 11.26, so all 1234 fen are used and none are dropped.
		server.find("users", "id", 1).put("wallet", 1234);
		FruitSubOrderActivity review = review(1, 101, 2);
		click(review, R.id.cb_amount);
		assertEquals("共：￥11.26", text(review, R.id.text_sum_price));
		place(review);
		assertEquals(1234, order(13).getInt("useWalletAmount"));
		assertEquals(1126, order(13).getInt("totalMoney"));
	}

	/** A takeout review whose settlement brought no delivery time (here refused for a stale login) offers times from now. */
	@Test
	public void takeoutTimesWithoutASettlement() throws Exception {
		login(1);
		// Changing the stored password invalidates the saved login. The server then refuses the
		// settlement with a toast, and the review gets no delivery time from it.
		server.find("users", "id", 1).put("userPsw", "changed on another phone");
		ArrayList<FruitItemBean> cart = new ArrayList<FruitItemBean>();
		FruitItemBean item = new FruitItemBean();
		item.setFid(202);
		item.setCountCare(1);
		cart.add(item);
		// The review is started by hand with the extras it reads, including the shop type and
		// opening hours.
		FruitSubOrderActivity review = start(FruitSubOrderActivity.class, new Intent(app, FruitSubOrderActivity.class)
				.putExtra("list_shop_car", cart).putExtra("shopid", 2).putExtra("shopType", 1).putExtra("acceptOrder", 0)
				.putExtra("openTime", "10:00~22:00").putExtra("large_price", 20.0));
		waitForToast("请先登录");
		click(review, R.id.order_choose_time);
		ListView times = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cate_list);
		// Without a settlement, the time dialog must still offer 15 slots.
		assertEquals(15, times.getAdapter().getCount());
	}

	/** What is sent is what the screen shows: cash on delivery; a balance ticked and unticked; a count changed after choosing (the choice starts over); an invoice without a title or no address sends nothing. */
	@Test
	public void placedOrderFollowsTheScreen() throws Exception {
		login(1);
		FruitSubOrderActivity review = review(1, 101, 1);
		// Cash on delivery is stored with status 4 and the full 1280, with no online discount.
		click(review, R.id.cb_cod);
		Intent next = place(review);
		assertEquals(CashonDeliveryActivity.class.getName(), screen(next));
		assertEquals(4, order(13).getInt("status"));
		assertEquals(1280, order(13).getInt("totalMoney"));
		CashonDeliveryActivity cash = start(CashonDeliveryActivity.class, next);
		assertEquals("¥12.8", text(cash, R.id.order_gen_money_items));
		click(cash, R.id.subOrder);
		assertEquals(FruitMainActivity.class.getName(), screen(shadowOf(cash).getNextStartedActivity()));

		review = review(1, 101, 1);
		// Ticking and unticking the balance uses none of it: the order goes online and the wallet
		// stays at 5000.
		click(review, R.id.cb_amount);
		click(review, R.id.cb_amount);
		assertEquals(FruitOrderPayActivity.class.getName(), screen(place(review)));
		assertEquals(0, order(14).getInt("useWalletAmount"));
		assertEquals(5000, server.find("users", "id", 1).getInt("wallet"));

		review = review(1, 101, 1);
		// Choosing cash and then changing the count with the row button resets the payment choice.
		// The new total of 23.60 is the online price of two, and the order is stored with payway
		// 2.
		click(review, R.id.cb_cod);
		row(list(review, R.id.listview_orders), 0).findViewById(R.id.btn_fruit_order_price).performClick();
		waitText(review, R.id.text_sum_price, "共：￥23.60");
		assertEquals(FruitOrderPayActivity.class.getName(), screen(place(review)));
		assertEquals(2, order(15).getInt("payway"));

		review = review(1, 101, 1);
		// The same holds for the balance: a count change after ticking it leaves 0 used.
		click(review, R.id.cb_amount);
		row(list(review, R.id.listview_orders), 0).findViewById(R.id.btn_fruit_order_price).performClick();
		waitText(review, R.id.text_sum_price, "共：￥23.60");
		assertEquals(FruitOrderPayActivity.class.getName(), screen(place(review)));
		assertEquals(0, order(16).getInt("useWalletAmount"));

		review = review(1, 101, 2, 103, 1);
		click(review, R.id.openInvoice);
		// An emptied invoice title blocks placing with a toast, so no order is stored.
		type(review, R.id.invoiceTitle, "");
		click(review, R.id.layout_sure_order);
		waitForToast("请输入发票信息");

		// User 2 has no address, so placing is refused. Nothing was stored since order 16, so 17
		// would have been the next id, and it stays absent.
		login(2);
		review = review(1, 101, 1);
		click(review, R.id.layout_sure_order);
		waitForToast("请填写你的收获地址");
		assertNull(order(17));
	}
}
