/*
 * Tests the main screen's orders tab, an order's detail, commenting and complaining against the
 * harness's server. Each test checks both the screen and the stored record read back through
 * order. ordersTab logs a user in, starts the main screen on its second tab and keeps it in main,
 * which later steps use to read the activity each tap started. detail opens one order and waits
 * until it has loaded. Actions on rows wait for their toast before the stored order is read.
 */
package com.taltetra.july.activity.fruits.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.bean.fruit.preference.OrderDetailBean;
import com.taltetra.july.activity.fruits.ComplainActivity;
import com.taltetra.july.activity.fruits.FruitChooseMainActivity;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.activity.fruits.FruitShopInfoActivity;
import com.taltetra.july.activity.fruits.FruitSubOrderActivity;
import com.taltetra.july.activity.fruits.OrderCommentActivity;
import com.taltetra.july.activity.fruits.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** C3 the orders tab, C4 an order's detail, C5 commenting, C6 complaining. */
public class OrdersTest extends OrderHarness {
	/**
	 * Set by each ordersTab call and replaced on the next call. Tests read the activities a row
	 * tap started through it.
	 */
	private FruitMainActivity main;

	/** The orders tab of the main screen, picked as the user picks it, once its first page has come. */
	private ListView ordersTab(int userId) throws Exception {
		login(userId);
		main = start(FruitMainActivity.class, new Intent(app, FruitMainActivity.class));
		main.mTabHost.setCurrentTab(1);
		// The tab's views are null until the tab is built. After that, the first page has arrived
		// once the list has rows or the empty layout shows.
		waitFor(() -> main.findViewById(R.id.my_fruits_list_order) != null && (list(main, R.id.my_fruits_list_order).getAdapter().getCount() > 0
				|| main.findViewById(R.id.layout_empty_order).isShown()));
		return list(main, R.id.my_fruits_list_order);
	}

	private OrderDetailActivity detail(int orderId) throws Exception {
		final OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra("orderId", orderId));
		// A filled shop name is the sign that the order has loaded.
		waitFor(() -> !text(detail, R.id.shopName).isEmpty());
		return detail;
	}

	private void waitForRow(final ListView list, final int position, final int id, final String text) throws Exception {
		// Waits until the reloaded list has more than position + 1 rows and the row at position
		// shows the text. This lets a refresh that has only partly refilled the list settle first.
		waitFor(() -> list.getAdapter().getCount() > position + 1 && text.equals(text(row(list, position), id)));
	}

	@Test
	public void ordersTabPagesNewestFirstAndActsOnEachState() throws Exception {
		final ListView list = ordersTab(1);
		assertEquals(10, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("七月鲜果", text(newest, R.id.fruit_shop_name));
		assertEquals("红富士苹果×1", text(newest, R.id.fruit_details));
		assertEquals("¥10.8", text(newest, R.id.fruit_price));
		assertEquals("付款", text(newest, R.id.text_status));
		assertEquals("取消", text(newest, R.id.text_cancle));
		// Selecting the last of the 10 first-page rows loads the next page, bringing the list to
		// 12 rows.
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("已评价", text(row(list, 11), R.id.text_status));

		// The newest row is order 12, as the stored-order checks after each action show.
		newest.findViewById(R.id.text_status).performClick();
		waitForToast("支付失败");
		assertEquals(2, order(12).getInt("status"));
		// Passing row 1's view as the convertView for position 3 mimics the list recycling a row.
		// Position 3 must still show its own status.
		View reused = list.getAdapter().getView(3, row(list, 1), list);
		assertEquals("货到付款", text(reused, R.id.text_status));
		int toasts = ShadowToast.shownToastCount();
		reused.findViewById(R.id.text_status).performClick();
		// Idling the main looper runs any posted work, so an unchanged toast count shows that
		// tapping "货到付款" produced no toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		newest.findViewById(R.id.text_cancle).performClick();
		waitForToast("订单取消成功");
		assertEquals(1, order(12).getInt("status"));
		// Once cancelled, the row's cancel button turns into delete.
		waitForRow(list, 0, R.id.text_cancle, "删除");
		row(list, 0).findViewById(R.id.text_cancle).performClick();
		waitForToast("订单删除成功");
		assertEquals(1, order(12).getInt("deleted"));
		// After the deletion the list reloads, and order 11 becomes the top row, as the next
		// intent's orderId confirms.
		waitForRow(list, 0, R.id.fruit_price, "¥47.8");

		row(list, 0).findViewById(R.id.my_fuirt_item).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(11, detail.getIntExtra("orderId", 0));

		// User 2 has no orders, so the list is hidden in favour of the empty layout, whose button
		// opens the shop list.
		ordersTab(2);
		assertFalse(list(main, R.id.my_fruits_list_order).isShown());
		click(main, R.id.but_add_orders);
		assertEquals(FruitChooseMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailShowsTheOrderUrgesOnceAndLeadsOn() throws Exception {
		login(1);
		OrderDetailActivity detail = detail(6);
		assertEquals("七月鲜果", text(detail, R.id.shopName));
		assertEquals("下单成功", text(detail, R.id.txt_makeOrder));
		assertEquals("(3件商品)", text(detail, R.id.txt_count));
		assertEquals("海南香蕉", text(row(list(detail, R.id.order_list), 0), R.id.itemName));
		assertEquals("¥19.5", text(detail, R.id.txt_money));
		assertEquals("¥5.0", text(detail, R.id.txt_promotionMoney));
		// The balance shown is the order total minus the promotion: 19.5 - 5.0 = 14.5.
		assertEquals("¥14.5", text(detail, R.id.txt_balanceMoney));
		assertEquals("¥0.0", text(detail, R.id.txt_paymoney));
		assertEquals("在线支付", text(detail, R.id.txt_payway));
		assertEquals("杭州市西湖区文三路100号", text(detail, R.id.txt_address));
		assertEquals("不要太熟的", text(detail, R.id.txt_remarks));
		// The pattern accepts any year, and only the day and time of order 8's send time are
		// fixed.
		assertTrue(text(detail(8), R.id.txt_sendTime).matches("\\d{4}-06-01 08:35"));
		click(detail, R.id.btn_urge);
		waitForToast("催单成功");
		assertEquals("已催单", text(detail, R.id.txt_urge));
		assertFalse(detail.findViewById(R.id.btn_urge).isEnabled());
		// Opening order 6 again shows it as urged, so the urge is stored by the server, not only
		// on the open screen.
		assertEquals("已催单", text(detail(6), R.id.txt_urge));

		click(detail, R.id.layout_link_custome);
		assertEquals("tel:021-60000001", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.layout_titleshop);
		Intent shop = shadowOf(detail).getNextStartedActivity();
		assertEquals(FruitShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("sid", 0));
		// Ordering again sends the order's goods as the cart. Here that is item 102 with a count
		// of 3, which the review prices at 17.50.
		click(detail, R.id.but_click);
		Intent again = shadowOf(detail).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		List<FruitItemBean> cart = (List<FruitItemBean>) again.getSerializableExtra("list_shop_car");
		assertEquals(102, cart.get(0).getFid());
		assertEquals(3, cart.get(0).getCountCare());
		FruitSubOrderActivity review = start(FruitSubOrderActivity.class, again);
		waitText(review, R.id.text_sum_price, "共：￥17.50");

		OrderDetailActivity unpaid = detail(12);
		assertEquals("待  支  付", text(unpaid, R.id.txt_makeOrder));
		click(unpaid, R.id.but_pay);
		waitForToast("支付失败");
		click(unpaid, R.id.but_quit);
		waitForToast("订单取消成功");
		// Cancelling from the unpaid detail closes that screen.
		assertTrue(unpaid.isFinishing());
		assertEquals(1, order(12).getInt("status"));
	}

	/** C4: the clock of an order on its way stops when its detail is left. */
	@Test
	public void clockStopsWhenTheDetailIsLeft() throws Exception {
		login(1);
		ActivityController<OrderDetailActivity> shown = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("orderId", 6)).setup();
		final OrderDetailActivity detail = shown.get();
		waitFor(() -> !text(detail, R.id.shopName).isEmpty());
		// After destroy, one idle runs pending work, and the clock text is sampled. A real
		// one-and-a-half-second sleep and a second idle would then show any tick still scheduled.
		shown.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		String clock = text(detail, R.id.txt_sending3);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(clock, text(detail, R.id.txt_sending3));
	}

	/** C5 for two goods: a row reused for the other item shows and sets that item's own like. */
	@Test
	public void commentRowsKeepEachItemsLike() throws Exception {
		ListView list = ordersTab(1);
		// Row 7 is an order with two goods, so the comment screen lists two items.
		row(list, 7).findViewById(R.id.text_status).performClick();
		OrderCommentActivity comment = start(OrderCommentActivity.class, shadowOf(main).getNextStartedActivity());
		ListView goods = list(comment, R.id.order_item_list);
		View first = row(goods, 0);
		first.findViewById(R.id.prase).performClick();
		// Reusing row 0's view for item 1 checks that the like box is reset from item 1's own data
		// rather than left checked from item 0.
		View reused = goods.getAdapter().getView(1, first, goods);
		assertFalse(((CheckBox) reused.findViewById(R.id.prase)).isChecked());
		reused.findViewById(R.id.prase).performClick();
		assertEquals(1, ((OrderDetailBean) goods.getAdapter().getItem(0)).getPrase());
		assertEquals(1, ((OrderDetailBean) goods.getAdapter().getItem(1)).getPrase());
	}

	@Test
	public void signedOrderGetsItsComment() throws Exception {
		ListView list = ordersTab(1);
		// Row 2 is order 10, a signed order whose status offers a comment.
		View signed = row(list, 2);
		assertEquals("评价", text(signed, R.id.text_status));
		signed.findViewById(R.id.text_status).performClick();
		OrderCommentActivity comment = start(OrderCommentActivity.class, shadowOf(main).getNextStartedActivity());
		// Submitting with no stars or text is refused.
		click(comment, R.id.sub_comment);
		waitForToast("请填写你的评价！");
		// The fourth star and the fast-speed choice are read back from the server below as score 4
		// and arrivalRate 100.
		click(comment, R.id.star_img4);
		((RadioGroup) comment.findViewById(R.id.speed_group)).check(R.id.speed_fast);
		ListView goods = list(comment, R.id.order_item_list);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals(501, ((OrderDetailBean) goods.getAdapter().getItem(0)).getItemId());
		row(goods, 0).findViewById(R.id.prase).performClick();
		type(comment, R.id.content, "蓝莓很新鲜");
		click(comment, R.id.sub_comment);
		waitForToast("订单评价成功");
		assertTrue(comment.isFinishing());
		JSONObject order = order(10);
		assertEquals(11, order.getInt("status"));
		assertEquals(100, order.getInt("arrivalRate"));
		assertEquals(1, order.getJSONArray("items").getJSONObject(0).getInt("praise"));
		JSONArray comments = server.table("comments");
		// The new comment is the last entry of the comments table.
		JSONObject stored = comments.getJSONObject(comments.length() - 1);
		assertEquals(5, stored.getInt("shopId"));
		assertEquals(4, stored.getInt("score"));
		assertEquals("蓝莓很新鲜", stored.getString("content"));
	}

	@Test
	public void complaintIsStored() throws Exception {
		login(1);
		OrderDetailActivity detail = detail(5);
		click(detail, R.id.layout_link_seller);
		ComplainActivity complain = start(ComplainActivity.class, shadowOf(detail).getNextStartedActivity());
		click(complain, R.id.layoutSub);
		waitForToast("请填写投诉内容");
		type(complain, R.id.complainContent, "草莓压坏了");
		click(complain, R.id.layoutSub);
		waitForToast("投诉成功");
		assertTrue(complain.isFinishing());
		// Reads the first complaint, so this test relies on the complaints table holding none
		// before it runs.
		JSONObject stored = server.table("complaints").getJSONObject(0);
		assertEquals(5, stored.getInt("orderId"));
		assertEquals("草莓压坏了", stored.getString("content"));
	}
}
