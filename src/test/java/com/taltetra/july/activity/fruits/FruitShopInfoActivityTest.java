/*
 * Runs the shop info screen for shop 1, with user 2 logged in, through one scenario. It waits for
 * the shop to load, then checks the promotion and comment lists and ticks the favourite. It then
 * dials the shop, pauses and resumes to see the favourite come back checked, and opens the photo
 * popup, share and map. The activity controller is kept so the lifecycle can be driven partway
 * through.
 */
package com.taltetra.july.activity.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.taltetra.july.R;
import com.taltetra.july.utils.LvHeightUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FruitShopInfoActivityTest extends BrowseHarness {
	/** B9: the shop with its promotions and comments; favourite, photo, call, share and map, as the menu's shop button opens it. */
	@Test
	public void shopInfoShowsTheShopAndItsActions() throws Exception {
		login(2);
		Intent intent = new Intent(app, FruitShopInfoActivity.class).putExtra("sid", 1).putExtra("shopType", 0);
		// Built through a controller rather than started through the harness, so that the same
		// screen can later be paused and resumed.
		ActivityController<FruitShopInfoActivity> screen = Robolectric.buildActivity(FruitShopInfoActivity.class, intent).setup();
		final FruitShopInfoActivity info = screen.get();
		// The favourite checkbox and the shop name only appear once the shop's data has arrived,
		// so both are waited on before any view is read.
		waitFor(() -> info.findViewById(R.id.check_fav) != null && "七月鲜果".equals(text(info, R.id.shopName)));
		ListView promotions = (ListView) info.findViewById(R.id.list_promotion);
		assertEquals(2, promotions.getAdapter().getCount());
		// The promotion list must be exactly as tall as LvHeightUtil computes for its rows, so
		// every promotion shows without the list scrolling.
		assertEquals(LvHeightUtil.getListViewHeight(promotions), promotions.getLayoutParams().height);
		ListView comments = (ListView) info.findViewById(R.id.comment_list);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("橙子", text(row(comments, 0), R.id.text_user_name));
		assertEquals("\"草莓很甜，包装精致🍓\"", text(row(comments, 0), R.id.comment_content));
		assertEquals("小七", text(row(comments, 1), R.id.text_user_name));
		final CheckBox favourite = (CheckBox) info.findViewById(R.id.check_fav);
		assertFalse(favourite.isChecked());
		favourite.performClick();
		// Waits until the harness's favourite check holds for user 2 and shop 1, with 1 as the
		// middle argument.
		waitFor(() -> favourite(2, 1, 1));
		click(info, R.id.img_phone);
		Intent dial = waitForNext(info);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-60000001", dial.getDataString());
		// After pause and resume, the wait on the next line needs a different checkbox instance.
		// This shows the views were rebuilt and the checked state was read again, not kept from
		// the click.
		screen.pause().resume();
		waitFor(() -> info.findViewById(R.id.check_fav) != favourite && ((CheckBox) info.findViewById(R.id.check_fav)).isChecked());
		assertEquals(6, ((ViewGroup) info.findViewById(R.id.dots_layout_shopInfo)).getChildCount());
		click(info, R.id.img_first);
		// The photo viewer opens as a popup window, so it is found through the application's
		// latest popup rather than the activity.
		ViewPager photos = (ViewPager) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.vp_iamge);
		assertEquals(3, photos.getAdapter().getCount());
		click(info, R.id.layout_share);
		assertEquals("分享：分享", ShadowToast.getTextOfLatestToast());
		click(info, R.id.img_location);
		Intent map = waitForNext(info);
		assertEquals(FruitShopOnMapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen gets the shop's latitude as a string extra, and the info screen finishes
		// once the map opens.
		assertEquals("31.2327", map.getStringExtra("lat"));
		assertTrue(info.isFinishing());
	}
}
