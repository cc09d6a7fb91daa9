/*
 * Runs the shop search screen through one scenario. An empty search is refused with a toast.
 * Typing fills the quick-match list, and a quick match opens the shop's menu with its fee, order
 * and hours extras. A wider term gives two matches, and the search button then lists the full
 * results, whose row button opens that shop's menu.
 */
package com.taltetra.july.activity.fruits;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.taltetra.july.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchShopActivityTest extends BrowseHarness {
	/** B11: typing shows quick matches, a search lists the shops whose name matches, a result opens its menu; an empty search says so. */
	@Test
	public void searchFindsShopsByNameAndOpensTheirMenu() throws Exception {
		locate();
		final SearchShopActivity search = start(SearchShopActivity.class, new Intent(app, SearchShopActivity.class).putExtra("shoptype", 0));
		// Searching before any text is typed gives the empty-search toast below.
		click(search, R.id.btn_search);
		assertEquals("请输入你要搜索的店铺名称！", ShadowToast.getTextOfLatestToast());
		final ListView quick = (ListView) search.findViewById(R.id.search_list);
		type(search, R.id.edit_search, "果然");
		// The quick list is hidden until text is typed, and "果然" matches a single shop.
		waitFor(() -> quick.isShown() && quick.getAdapter().getCount() == 1);
		assertEquals("果然鲜", text(row(quick, 0), R.id.shop_title));
		row(quick, 0).performClick();
		Intent menu = waitForNext(search);
		assertEquals(FruitChooseActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(3, menu.getIntExtra("shopId", 0));
		// The delivery fee travels as a double extra and is compared with a delta of zero, so it
		// must match exactly.
		assertEquals(1500, menu.getDoubleExtra("deliverFee", 0), 0);
		assertEquals(1, menu.getIntExtra("acceptOrder", 0));
		assertEquals("09:00~21:00", menu.getStringExtra("openTime"));
		// Typing replaces the earlier text, and "鲜果" matches two shops, so the quick list grows to
		// two rows.
		type(search, R.id.edit_search, "鲜果");
		waitFor(() -> quick.getAdapter().getCount() == 2);
		click(search, R.id.btn_search);
		final ListView found = (ListView) search.findViewById(R.id.my_fruits_shop_list);
		waitFor(() -> found.isShown() && Arrays.asList(1, 7).equals(shops(found)));
		// The menu is opened by the care_shops button inside the row, not by tapping the row
		// itself.
		row(found, 1).findViewById(R.id.care_shops).performClick();
		menu = waitForNext(search);
		assertEquals(7, menu.getIntExtra("shopId", 0));
		assertEquals(500, menu.getDoubleExtra("deliverFee", 0), 0);
	}
}
