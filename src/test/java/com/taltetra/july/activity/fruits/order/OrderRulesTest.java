package com.taltetra.july.activity.fruits.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMyHongbaoActivity;
import com.taltetra.july.activity.fruits.FruitSubOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The rules the order jobs rest on: self-pickup, a voucher's condition. */
public class OrderRulesTest extends OrderHarness {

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

	/** A voucher whose condition the order does not meet is refused in the review's voucher list. */
	@Test
	public void voucherBelowItsConditionIsRefused() throws Exception {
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
	}
}
