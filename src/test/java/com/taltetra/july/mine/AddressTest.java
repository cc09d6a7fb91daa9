/*
 * Drives the address list, add and edit screens against the server's addresses table. Helpers open
 * the list in one of two modes through the type extra, read rows and their text, and tell whether
 * a row carries the highlight colour. Another helper renders a user's stored addresses as
 * "id:defaultValue" pairs for short comparisons. Location is arranged by seeding the location
 * manager's last known fix and a geocoder answer before a screen asks for them. The tests cover
 * picking a row for an order (type 1), and in type 2 adding with validation, editing to set the
 * default, and deleting by swipe and from the edit screen.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitAddAddressActivity;
import com.taltetra.july.activity.fruits.FruitEditAddressActivity;
import com.taltetra.july.activity.fruits.FruitMyAddressActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

/** D5: the address list from the mine tab or the order review; adding, locating, editing, deleting, picking. */
public class AddressTest extends AppHarness {

	/**
	 * Runs the list through setup and returns the controller so tests can pause and resume it; the
	 * condition passes only once the adapter has rows and a child view is laid out for every one,
	 * so row(...) can index children directly.
	 */
	private ActivityController<FruitMyAddressActivity> list(int type) throws Exception {
		ActivityController<FruitMyAddressActivity> shown = Robolectric.buildActivity(FruitMyAddressActivity.class,
				new Intent(app, FruitMyAddressActivity.class).putExtra("type", type)).setup();
		final ListView rows = (ListView) shown.get().findViewById(R.id.my_address_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() > 0 && rows.getChildCount() == rows.getAdapter().getCount();
			}
		});
		return shown;
	}

	private static View row(Activity list, int position) {
		// getChildAt counts laid-out children, not adapter positions; the two agree only because
		// list(...) waits until every row is laid out.
		return ((ListView) list.findViewById(R.id.my_address_list)).getChildAt(position);
	}

	private static String address(Activity list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.text_address)).getText().toString();
	}

	private boolean marked(Activity list, int position) {
		// The cast requires the row background to be a plain colour; a row that is not highlighted
		// compares unequal to the orange-red resource.
		ColorDrawable back = (ColorDrawable) row(list, position).findViewById(R.id.address_items).getBackground();
		return back.getColor() == app.getResources().getColor(R.color.orange_red);
	}

	/** The user's stored addresses, "id:defaultValue" in the order of the table. */
	private String stored(int userId) throws Exception {
		StringBuilder b = new StringBuilder();
		JSONArray rows = server.table("addresses");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getInt("userId") == userId) {
				// A space goes only between entries, so ids 2 and 3 with values 0 and 1 give "2:0
				// 3:1".
				b.append(b.length() > 0 ? " " : "").append(row.getInt("id") + ":" + row.getInt("defaultValue"));
			}
		}
		return b.toString();
	}

	@Test
	public void pickForTheOrderReview() throws Exception {
		login(1);
		FruitMyAddressActivity list = list(1).get();
		// The default address is listed first and is the only highlighted row.
		assertEquals("杭州市滨江区江南大道88号七月大厦5楼", address(list, 0));
		assertTrue(marked(list, 0));
		assertFalse(marked(list, 1));
		assertFalse(marked(list, 2));
		// In type 1, tapping a row's address text returns that address to the caller: the list
		// finishes with RESULT_OK and the row's id, address, name and phone as extras.
		row(list, 2).findViewById(R.id.text_address).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(3, picked.getIntExtra("addrId", 0));
		assertEquals("杭州市拱墅区湖墅南路66号", picked.getStringExtra("addrName"));
		assertEquals("王小明", picked.getStringExtra("username"));
		assertEquals("0571888", picked.getStringExtra("tele"));
	}

	/** Gives the host a position whose address is 杭州市上城区延安路1号. */
	private Location locate() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		// The fix becomes the GPS provider's last known location, and the location client's
		// geocoder answers reverse lookups with the single address line below.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address place = new Address(Locale.CHINA);
		place.setAddressLine(0, "杭州市上城区延安路1号");
		shadowOf(LocationClient.geocoder(app)).setFromLocation(Arrays.asList(place));
		return fix;
	}

	/** Locate tapped twice before the fix comes; the address found is corrected by hand, and a later fix or a return to the screen keeps it. */
	private void locateThenCorrect(ActivityController<? extends Activity> screen, int button, final int field, Location fix) throws Exception {
		final Activity activity = screen.get();
		click(activity, button);
		// The second tap comes while the first request is still open.
		click(activity, button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "杭州市上城区延安路1号".equals(text(activity, field));
			}
		});
		type(activity, field, "杭州市上城区延安路1号3楼");
		// A new fix arrives after the hand correction, then pause/resume and draining the main
		// looper give any late or re-requested location callback a chance to run; the assertion
		// requires none of them to overwrite the field.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州市上城区延安路1号3楼", text(activity, field));
	}

	@Test
	public void addWithItsChecksAndLocate() throws Exception {
		Location fix = locate();
		// User 2 has no stored addresses, so the list shows its empty layout; list(...) cannot be
		// used here because it waits for rows.
		login(2);
		ActivityController<FruitMyAddressActivity> shown = Robolectric.buildActivity(FruitMyAddressActivity.class,
				new Intent(app, FruitMyAddressActivity.class).putExtra("type", 2)).setup();
		final FruitMyAddressActivity list = shown.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.layout_empty).isShown();
			}
		});
		click(list, R.id.but_add_addrress);
		ActivityController<FruitAddAddressActivity> adding = Robolectric.buildActivity(FruitAddAddressActivity.class, waitForNext(list)).setup();
		final FruitAddAddressActivity add = adding.get();
		// Each tap stops at the first missing or bad field, in this order: name, phone, phone
		// format, address.
		click(add, R.id.text_add);
		waitForToast("请输入收货人姓名！");
		type(add, R.id.addr_name, "阿橙");
		click(add, R.id.text_add);
		waitForToast("请输入收货人联系电话！");
		type(add, R.id.addr_phone, "1380000");
		// Only the last typed phone is checked: nine digits gets the format toast, and the eleven
		// digits typed next pass.
		type(add, R.id.addr_phone, "138000000");
		click(add, R.id.text_add);
		waitForToast("收货人联系电话格式有误！");
		type(add, R.id.addr_phone, "13800000002");
		click(add, R.id.text_add);
		waitForToast("请输入收货人联系地址！");
		locateThenCorrect(adding, R.id.img_localaddr, R.id.textadd, fix);
		click(add, R.id.text_add);
		waitForToast("新增地址成功");
		assertTrue(add.isFinishing());
		JSONObject added = server.find("addresses", "userId", 2);
		assertEquals("阿橙", added.getString("userName"));
		assertEquals("13800000002", added.getString("cellphone"));
		assertEquals("杭州市上城区延安路1号3楼", added.getString("address"));
		// In the table 0 marks the default: this single address is stored with 0 and, after the
		// reload, its row is highlighted.
		assertEquals(0, added.getInt("defaultValue"));
		// pause/resume is expected to reload the list from the server; the condition then waits
		// for exactly one row.
		shown.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.my_address_list)).getChildCount() == 1;
			}
		});
		assertEquals("杭州市上城区延安路1号3楼", address(list, 0));
		assertTrue(marked(list, 0));
	}

	@Test
	public void editToMakeTheDefault() throws Exception {
		Location fix = locate();
		login(1);
		ActivityController<FruitMyAddressActivity> shown = list(2);
		final FruitMyAddressActivity list = shown.get();
		// Row 2 holds id 3, the same address the pick test returns from that row.
		row(list, 2).findViewById(R.id.but_edit).performClick();
		ActivityController<FruitEditAddressActivity> editing = Robolectric.buildActivity(FruitEditAddressActivity.class, waitForNext(list)).setup();
		FruitEditAddressActivity edit = editing.get();
		assertEquals("王小明", text(edit, R.id.edit_addr_name));
		assertEquals("0571888", text(edit, R.id.editaddr_phone));
		locateThenCorrect(editing, R.id.img_localeditaddr, R.id.textedit, fix);
		type(edit, R.id.editaddr_phone, "13900000003");
		// Ticking the checkbox makes this address the default.
		click(edit, R.id.checkBox2);
		click(edit, R.id.text_edit);
		waitForToast("修改地址成功");
		assertTrue(edit.isFinishing());
		// Exactly one default remains: id 3 holds 0 and ids 1 and 2 hold 1.
		assertEquals("1:1 2:1 3:0", stored(1));
		assertEquals("13900000003", server.find("addresses", "id", 3).getString("cellphone"));
		shown.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the reload the new default is listed first, and it alone is highlighted.
				return "杭州市上城区延安路1号3楼".equals(address(list, 0));
			}
		});
		assertTrue(marked(list, 0));
		assertFalse(marked(list, 1));
	}

	@Test
	public void deleteBySwipeAndFromTheEditScreen() throws Exception {
		login(1);
		final FruitMyAddressActivity list = list(2).get();
		View second = row(list, 1);
		ListView rows = (ListView) list.findViewById(R.id.my_address_list);
		// The swipe runs at the second row's vertical centre, dragging from x 300 to x 40 over 150
		// ms, and is sent straight to the list.
		float y = second.getTop() + second.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 40, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 40, y, 0));
		View holder = second.findViewById(R.id.holder);
		// The row must be left scrolled open, which exposes the holder view that is tapped as the
		// delete control.
		assertTrue(second.getScrollX() > 0);
		holder.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.my_address_list)).getChildCount() == 2;
			}
		});
		// Row 1 held id 1; with it gone, id 2 keeps the default (0) and id 3 keeps 1.
		assertEquals("2:0 3:1", stored(1));

		row(list, 0).findViewById(R.id.but_edit).performClick();
		final FruitEditAddressActivity edit = start(FruitEditAddressActivity.class, waitForNext(list));
		JSONObject user = server.find("users", "id", 1);
		String psw = user.getString("userPsw");
		// A password changed on the server makes the saved login stale, so the delete is refused
		// with the login toast: the screen stays open and nothing is removed.
		user.put("userPsw", "changed on another phone");
		click(edit, R.id.layout_del_addr);
		waitForToast("请先登录");
		assertFalse(edit.isFinishing());
		assertEquals("2:0 3:1", stored(1));
		// With the old password restored, the same tap deletes and closes the edit screen.
		user.put("userPsw", psw);
		click(edit, R.id.layout_del_addr);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return edit.isFinishing();
			}
		});
		// Deleting the default, id 2, leaves id 3 as the only address, now stored as the default
		// (0).
		assertEquals("3:0", stored(1));
		// User 2 still has no addresses, so nothing of another user's was touched.
		assertNull(server.find("addresses", "userId", 2));
	}
}
