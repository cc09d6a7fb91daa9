package com.taltetra.july.activity.fruits.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.BrowseHarness;
import com.taltetra.july.activity.fruits.FruitChooseMainActivity;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.activity.fruits.FruitPromotionActivity;
import com.taltetra.july.activity.login.LoadByCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DianCanFragmentTest extends BrowseHarness {
	/** B1: the home tab shows the address of the host's position. */
	@Test
	public void homeTabShowsTheAddressOfThePosition() throws Exception {
		locate();
		final FruitMainActivity main = start(FruitMainActivity.class, null);
		waitFor(() -> ADDRESS.equals(text(main, R.id.local_msg)));
		assertEquals("31.23", app.findLat());
	}

	/** B2: the city's home banners turn, also after the tab was left and shown again; a tap opens the banner's page. */
	@Test
	public void homeBannersTurnAndOpenTheirPage() throws Exception {
		locate();
		ActivityController<FruitMainActivity> screen = Robolectric.buildActivity(FruitMainActivity.class).setup();
		final FruitMainActivity main = screen.get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
		assertEquals(2, pager.getAdapter().getCount());
		screen.pause().stop().restart().start().resume();
		waitFor(() -> pager.getCurrentItem() == 0);
		waitFor(() -> pager.getCurrentItem() == 1);
		pager.getChildAt(0).performClick();
		Intent page = waitForNext(main);
		assertEquals(FruitPromotionActivity.class.getName(), page.getComponent().getClassName());
		FruitPromotionActivity promotion = start(FruitPromotionActivity.class, page);
		assertEquals(server.base + "/img/promotion-3.png", shadowOf((android.webkit.WebView) promotion.findViewById(R.id.promotion_webView)).getLastLoadedUrl());
		assertEquals(1, server.find("banners", "id", 3).getInt("clicks"));
	}

	/** B3: a city chosen from the list becomes the home tab's city, with its banners. */
	@Test
	public void chosenCitySetsTheHomeTab() throws Exception {
		locate();
		final FruitMainActivity main = start(FruitMainActivity.class, null);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		chooseCity(main, "杭州市");
		waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals("杭州市", text(main, R.id.local_msg));
	}

	/** B4: the buttons open the shop list of their type; without a position, a chosen city not open for it opens LoadByCityActivity. */
	@Test
	public void shopButtonsOpenTheListOrTheCityNotice() throws Exception {
		locate();
		final FruitMainActivity main = start(FruitMainActivity.class, null);
		waitFor(() -> ADDRESS.equals(text(main, R.id.local_msg)));
		click(main, R.id.but_waimai);
		Intent list = waitForNext(main);
		assertEquals(FruitChooseMainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("type", -1));
		app.setLat("");
		app.setLng("");
		chooseCity(main, "杭州市");
		click(main, R.id.but_waimai);
		assertEquals(LoadByCityActivity.class.getName(), waitForNext(main).getComponent().getClassName());
		click(main, R.id.but_shuiguo);
		list = waitForNext(main);
		assertEquals(0, list.getIntExtra("type", -1));
		assertEquals(2, list.getIntExtra("cityId", 0));
	}
}
