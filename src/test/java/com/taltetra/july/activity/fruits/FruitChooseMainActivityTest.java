package com.taltetra.july.activity.fruits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltetra.july.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FruitChooseMainActivityTest extends BrowseHarness {
	/** The fruit-shop list as the home tab opens it, at the position its fix stored. */
	private FruitChooseMainActivity open() {
		app.setLat("31.23");
		app.setLng("121.47");
		Intent intent = new Intent(app, FruitChooseMainActivity.class).putExtra("type", 0).putExtra("cityId", 0).putExtra("cityName", "上海市");
		return start(FruitChooseMainActivity.class, intent);
	}

	/** B5: banners first, then the shops near, nearest first, the next page as the list reaches its end; the banners turn. */
	@Test
	public void listShowsNearShopsNearestFirstPageByPage() throws Exception {
		FruitChooseMainActivity list = open();
		final ListView rows = (ListView) list.findViewById(R.id.my_fruits_list2);
		waitFor(() -> shops(rows).size() == 6);
		assertEquals(Arrays.asList(-2, 1, 3, 4, 5, 6), shops(rows));
		final ViewPager banners = (ViewPager) list.findViewById(R.id.vpShoplist);
		assertEquals(2, banners.getAdapter().getCount());
		waitFor(() -> banners.getCurrentItem() == 1);
		scrollToEnd(rows);
		waitFor(() -> shops(rows).size() == 7);
		assertEquals(Arrays.asList(-2, 1, 3, 4, 5, 6, 7), shops(rows));
		rows.setSelection(0);
		waitFor(() -> list.findViewById(R.id.vpShoplist) != null);
		ViewPager shown = (ViewPager) list.findViewById(R.id.vpShoplist);
		int other = 1 - shown.getCurrentItem();
		shown.setCurrentItem(other);
		ViewGroup dots = (ViewGroup) list.findViewById(R.id.dotsShopList);
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(2 * other).getBackground()).getCreatedFromResId());
	}

	/** B5 with the banners refused by the server: the shops still come, with no banner row. */
	@Test
	public void shopsComeWhenTheBannersFail() throws Exception {
		server.table("banners").put(new JSONObject());
		final ListView rows = (ListView) open().findViewById(R.id.my_fruits_list2);
		waitFor(() -> Arrays.asList(1, 3, 4, 5, 6).equals(shops(rows)));
	}

	/** Each sort order and the free-delivery filter show the list in that order from its first page, also after a leftover choice. */
	@Test
	public void sortOrdersAndFreeDeliveryStartFromTheFirstPage() throws Exception {
		app.setOrderBy(3);
		FruitChooseMainActivity list = open();
		final ListView rows = (ListView) list.findViewById(R.id.my_fruits_list2);
		waitFor(() -> shops(rows).size() == 6);
		scrollToEnd(rows);
		waitFor(() -> Arrays.asList(-2, 1, 3, 4, 5, 6, 7).equals(shops(rows)));
		List<List<Integer>> orders = Arrays.asList(Arrays.asList(-2, 7, 4, 3, 1, 5, 6), Arrays.asList(-2, 4, 1, 7, 5, 3, 6),
				Arrays.asList(-2, 4, 1, 7, 3, 5, 6), Arrays.asList(-2, 1, 3, 7, 4, 5, 6));
		for (int i = 0; i < orders.size(); i++) {
			choose(list, R.id.layout_order, i + 1);
			final List<Integer> expected = orders.get(i);
			waitFor(() -> expected.subList(0, 6).equals(shops(rows)));
			scrollToEnd(rows);
			waitFor(() -> expected.equals(shops(rows)));
		}
		choose(list, R.id.layout_peisong, 1);
		waitFor(() -> Arrays.asList(-2, 1, 7, 4).equals(shops(rows)));
	}

	private static void scrollToEnd(ListView rows) {
		rows.setSelection(rows.getCount() - 1);
	}

	/** Taps a row of the popup that the sort or delivery bar opens. */
	private void choose(FruitChooseMainActivity list, int bar, int row) throws Exception {
		click(list, bar);
		ListView popup = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		popup.performItemClick(null, row, 0);
	}
}
