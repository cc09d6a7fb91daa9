/*
 * Covers the vouchers list opened from Mine and from the order review, and the score detail
 * screen. vouchers(rows) builds the list through an ActivityController, so a test can pause,
 * resume and destroy it, and it waits for the rows to load. pickVoucher opens the list of usable
 * vouchers from the review and hands its result back by hand. The voucher picked in the review is
 * followed to the stored order and to its row on the fake server.
 */
package com.taltetra.july.activity.fruits.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.AddRedBagActivity;
import com.taltetra.july.activity.fruits.FruitMyHongbaoActivity;
import com.taltetra.july.activity.fruits.FruitSubOrderActivity;
import com.taltetra.july.activity.fruits.HelpActivity;
import com.taltetra.july.activity.score.ScoreDetailActivity;
import com.taltetra.july.utils.ChenApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** C7 vouchers, C8 score. */
public class VoucherScoreTest extends OrderHarness {

	/** The vouchers screen as Mine opens it, once its list has this many rows. */
	private ActivityController<FruitMyHongbaoActivity> vouchers(final int rows) throws Exception {
		// loadRedBag is a static on the application class and outlives any one screen, so it is
		// set back to 0 before each build. The first test opens the screen twice and expects the
		// same six rows both times.
		ChenApplication.loadRedBag = 0;
		final ActivityController<FruitMyHongbaoActivity> screen = Robolectric.buildActivity(FruitMyHongbaoActivity.class,
				new Intent(app, FruitMyHongbaoActivity.class)).setup();
		// Rows arrive after setup, so the count is polled rather than read once.
		waitFor(() -> list(screen.get(), R.id.my_fruits_list3).getAdapter().getCount() == rows);
		return screen;
	}

	/** Opened from Mine a second time, the list shows all the user's vouchers; a code adds one, shown on coming back. */
	@Test
	public void vouchersFromMineAndAddedByCode() throws Exception {
		login(1);
		ActivityController<FruitMyHongbaoActivity> first = vouchers(6);
		click(first.get(), R.id.btn_back);
		// The first screen is taken down fully before the second one opens, so the second opening
		// runs with whatever static state the first left.
		first.pause().stop().destroy();
		ActivityController<FruitMyHongbaoActivity> screen = vouchers(6);
		ListView list = list(screen.get(), R.id.my_fruits_list3);
		// Row 0 gives 5 off with a minimum of 30, and row 1 is tied to one shop with a minimum of
		// 80. Rows 3 and 4 show used and expired in text_overTime instead of days left.
		assertEquals("5", text(row(list, 0), R.id.img_price));
		assertEquals("满 30 元可以使用", text(row(list, 0), R.id.txt_function));
		assertTrue(text(row(list, 0), R.id.text_overTime).endsWith("天后过期"));
		assertEquals("仅 七月鲜果 可用      满 80 元可以使用", text(row(list, 1), R.id.txt_function));
		assertEquals("已使用", text(row(list, 3), R.id.text_overTime));
		assertEquals("2025-03-31已过期", text(row(list, 4), R.id.text_overTime));

		click(screen.get(), R.id.addRedBag);
		// The list is paused before the add screen opens, so the resume below is what reloads it,
		// with the new voucher as a seventh row.
		screen.pause();
		AddRedBagActivity add = start(AddRedBagActivity.class, shadowOf(screen.get()).getNextStartedActivity());
		// An unknown code is refused first, and then a known one is added.
		type(add, R.id.voucherEdt, "99999");
		click(add, R.id.voucher_But);
		waitForToast("代金券优惠码不存在");
		type(add, R.id.voucherEdt, "20001");
		click(add, R.id.voucher_But);
		waitForToast("新增代金券成功");
		add.finish();
		screen.resume();
		waitFor(() -> list(screen.get(), R.id.my_fruits_list3).getAdapter().getCount() == 7);
		// Coming back must reload the list, not close it.
		assertFalse(screen.get().isFinishing());
	}

	/** Picks the voucher in this row of the list that the review offers. */
	private void pickVoucher(FruitSubOrderActivity review, int position) throws Exception {
		click(review, R.id.layoutUseVoucher);
		IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
		final FruitMyHongbaoActivity usable = start(FruitMyHongbaoActivity.class, pick.intent);
		// The review offers only the two vouchers usable for this cart, against six in the full
		// list.
		waitFor(() -> list(usable, R.id.my_fruits_list3).getAdapter().getCount() == 2);
		// Clicking a row's hb_items sets the screen's result, which receiveResult then hands to
		// the review.
		row(list(usable, R.id.my_fruits_list3), position).findViewById(R.id.hb_items).performClick();
		shadowOf(review).receiveResult(pick.intent, shadowOf(usable).getResultCode(), shadowOf(usable).getResultIntent());
	}

	/** In the review only the vouchers usable there are offered; the one picked (again) lowers the total once and the order uses it up. */
	@Test
	public void voucherPickedInTheReviewLowersTheOrder() throws Exception {
		login(1);
		FruitSubOrderActivity review = review(1, 101, 2, 103, 1);
		// Picking twice checks that the discount is applied only once: 43.50 − 5 = 38.50, stored
		// as 3850.
		pickVoucher(review, 0);
		pickVoucher(review, 0);
		assertEquals("￥ 5.0", text(review, R.id.text_voucherFree));
		assertEquals("共：￥38.50", text(review, R.id.text_sum_price));
		place(review);
		assertEquals(3850, order(13).getInt("totalMoney"));
		// Placing binds the voucher to the order: its detailType becomes 1 and its orderId becomes
		// the new order's id, 13.
		assertEquals(1, server.find("vouchers", "code", "10001").getInt("detailType"));
		assertEquals("13", server.find("vouchers", "code", "10001").getString("orderId"));
	}

	/**
	 * The score screen takes its total from the score extra and lists four server entries, newest
	 * first, with signed amounts. Its help link opens the help screen with type 1, whose HTML is
	 * loaded into a WebView, and the market button shows a dialog.
	 */
	@Test
	public void scoreListRulesAndTips() throws Exception {
		login(1);
		final ScoreDetailActivity score = start(ScoreDetailActivity.class, new Intent(app, ScoreDetailActivity.class).putExtra("score", 120));
		final ListView list = list(score, R.id.scoreList);
		// Entries arrive after start, so the count of four is polled.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("120", text(score, R.id.totalScore));
		View newest = row(list, 0);
		assertEquals("-20", text(newest, R.id.score_num));
		assertEquals("使用积分", text(newest, R.id.score_title));
		assertEquals("2025-05-18 21:00:00", text(newest, R.id.score_time));
		assertEquals("+100", text(row(list, 3), R.id.score_num));

		click(score, R.id.txt_help);
		Intent help = shadowOf(score).getNextStartedActivity();
		assertEquals(1, help.getIntExtra("type", 0));
		final WebView page = (WebView) start(HelpActivity.class, help).findViewById(R.id.sofwIntroduction_webView);
		// Once fetched, the help text is loaded with loadDataWithBaseURL. The test waits for that
		// call and then checks that the page starts with the score rules heading.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h3>积分规则</h3>"));

		click(score, R.id.btn_market);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
