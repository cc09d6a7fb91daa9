package com.taltetra.july.activity.fruits;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class FruitMyCareActivityTest extends BrowseHarness {
	/** My favourites as the mine tab opens them, at the position the home tab's fix stored. */
	private FruitMyCareActivity open() {
		app.setLat("31.23");
		app.setLng("121.47");
		return start(FruitMyCareActivity.class, new Intent(app, FruitMyCareActivity.class));
	}

	/** The list of a tab (0 shops, 1 goods). */
	private static ListView list(FruitMyCareActivity care, int tab) {
		return (ListView) care.getSupportFragmentManager().findFragmentByTag("care" + tab).getView().findViewById(R.id.my_goods_list);
	}

	private static int fid(ListView list, int position) {
		return ((FruitItemBean) list.getAdapter().getItem(position)).getFid();
	}

	/** B12: the favourite shops and goods, split into those near and far. */
	@Test
	public void favouritesAreSplitIntoNearAndFar() throws Exception {
		login(1);
		final FruitMyCareActivity care = open();
		waitFor(() -> shops(list(care, 0)).size() == 4);
		assertEquals(Arrays.asList(0, 1, 0, 8), shops(list(care, 0)));
		assertEquals("当前区域店铺", text(row(list(care, 0), 0), R.id.list_title));
		assertEquals("其他区域店铺", text(row(list(care, 0), 2), R.id.list_title));
		click(care, R.id.care_tab_danpin);
		waitFor(() -> list(care, 1).getAdapter().getCount() == 4);
		assertEquals(101, fid(list(care, 1), 1));
		assertEquals(801, fid(list(care, 1), 3));
		assertEquals("其他区域店铺", text(row(list(care, 1), 2), R.id.list_title));
	}

	/** Only far goods still get their header; a favourite takeout shop opens as a takeout shop. */
	@Test
	public void farOnlyGoodsHaveTheirHeaderAndTakeoutOpensAsTakeout() throws Exception {
		login(2);
		server.table("favourites").put(new JSONObject().put("userId", 2).put("type", 1).put("operationId", 2).put("shopType", 1))
				.put(new JSONObject().put("userId", 2).put("type", 2).put("operationId", 801).put("shopType", 0));
		final FruitMyCareActivity care = open();
		waitFor(() -> Arrays.asList(2).equals(shops(list(care, 0))));
		row(list(care, 0), 0).findViewById(R.id.care_shops).performClick();
		Intent menu = waitForNext(care);
		assertEquals(2, menu.getIntExtra("shopId", 0));
		assertEquals(1, menu.getIntExtra("shopType", 0));
		click(care, R.id.care_tab_danpin);
		waitFor(() -> list(care, 1).getAdapter().getCount() == 2);
		assertEquals("其他区域店铺", text(row(list(care, 1), 0), R.id.list_title));
		assertEquals(801, fid(list(care, 1), 1));
	}
}
