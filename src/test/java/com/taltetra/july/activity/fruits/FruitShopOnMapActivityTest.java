/*
 * Runs the map screen for shop 1 through one scenario. It waits for a marker for each nearby shop
 * and for the summary dialog of the centre shop. It then checks which shops the markers stand for,
 * taps shop 4's marker and opens that shop's info from its summary. Two helpers read the dialog
 * state through ShadowDialog: one counts open dialogs, the other checks which shop the top dialog
 * names.
 */
package com.taltetra.july.activity.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.taltetra.july.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FruitShopOnMapActivityTest extends BrowseHarness {
	/** B10: a marker for each shop near, centred on the shop; a marker opens its summary, and that opens its shop info. */
	@Test
	public void mapShowsNearShopsAndOpensTheirInfo() throws Exception {
		// The position is set before the screen starts, since the nearby shops are found from it.
		locate();
		Intent intent = new Intent(app, FruitShopOnMapActivity.class).putExtra("shopid", 1).putExtra("shopType", 0)
				.putExtra("lat", "31.2327").putExtra("lon", "121.47");
		FruitShopOnMapActivity screen = start(FruitShopOnMapActivity.class, intent);
		final BaiduMap map = ((MapView) screen.findViewById(R.id.show_locus_map_view)).getMap();
		waitFor(() -> map.getMarkers().size() == 5 && shown("七月鲜果"));
		// Only one summary dialog is open at the start.
		assertEquals(1, open());
		Set<Integer> ids = new HashSet<Integer>();
		for (Marker m : map.getMarkers()) {
			// Each marker's z-index carries its shop id, so the set of z-indexes is the set of
			// shops shown.
			ids.add(m.getZIndex());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 3, 4, 5, 6)), ids);
		// The map is centred on the latitude passed in the intent, parsed from "31.2327" into a
		// double.
		assertEquals(31.2327, map.getMapStatus().target.latitude, 1e-9);
		for (Marker m : map.getMarkers()) {
			if (m.getZIndex() == 4) {
				map.performMarkerClick(m);
			}
		}
		waitFor(() -> shown("橙心果园"));
		// Tapping another marker still leaves exactly one dialog open, so the earlier summary does
		// not stay stacked under the new one.
		assertEquals(1, open());
		ShadowDialog.getLatestDialog().findViewById(R.id.shopName).performClick();
		Intent info = waitForNext(screen);
		assertEquals(FruitShopInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(4, info.getIntExtra("sid", 0));
		// The map screen finishes when it opens the shop info.
		assertTrue(screen.isFinishing());
	}

	/** How many dialogs are open. */
	private static int open() {
		int open = 0;
		// getShownDialogs lists every dialog shown so far, dismissed ones included, so isShowing
		// filters it down to those still open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			open += dialog.isShowing() ? 1 : 0;
		}
		return open;
	}

	/** Whether the summary dialog on top shows the named shop. */
	private static boolean shown(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null is possible before any dialog has been shown, which makes the check simply false.
		return dialog != null && dialog.isShowing() && name.equals(text(dialog.getWindow().getDecorView(), R.id.shopName));
	}
}
