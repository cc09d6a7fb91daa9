/*
 * Runs the main screen on its mine tab, index 2, against the server. After login it checks the
 * score, wallet, unread and order counters and the face picture. It also covers the gift dialog,
 * the order shortcut that switches tabs and logging out. Further checks cover badges that follow
 * the server's orders and read messages on resume, and a login whose server password changed being
 * refused for both a nickname edit and logout.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitEditUserInfoActivity;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.activity.fruits.MessageCenterActivity;
import com.taltetra.july.activity.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** D1: the mine tab of the main screen. */
public class MineTabTest extends AppHarness {

	private FruitMainActivity mineTab() {
		FruitMainActivity main = start(FruitMainActivity.class, new Intent(app, FruitMainActivity.class));
		// mTabHost is reached directly on the activity; tab 2 is the mine tab.
		main.mTabHost.setCurrentTab(2);
		return main;
	}

	private Callable<Boolean> shows(final FruitMainActivity main, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View view = main.findViewById(id);
				// The null and visibility checks let the condition be polled before the tab's
				// views exist or are shown.
				return view != null && view.isShown() && text.equals(((TextView) view).getText().toString());
			}
		};
	}

	/** The image view shows a loaded picture of that width. */
	static Callable<Boolean> picture(final ImageView view, final int width) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only a bitmap of exactly this width counts, so a placeholder of another width or
				// a non-bitmap drawable does not pass; the profile tests reuse it.
				Drawable face = view.getDrawable();
				return face instanceof BitmapDrawable && ((BitmapDrawable) face).getBitmap().getWidth() == width;
			}
		};
	}

	@Test
	public void countersLogOutOrdersAndGifts() throws Exception {
		login(1);
		// A wallet of 3720 must show as 37.2, the stored value read as hundredths.
		server.find("users", "id", 1).put("wallet", 3720);
		final FruitMainActivity main = mineTab();
		waitFor(shows(main, R.id.user_score, "积分  120"));
		assertEquals("余额  37.2", text(main, R.id.user_wallent));
		assertEquals("12", text(main, R.id.notReadMessageNum));
		assertEquals("小七", text(main, R.id.user_nick));
		waitFor(picture((ImageView) main.findViewById(R.id.img_people), 64));

		click(main, R.id.layout_gift_center);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(main, R.id.layout_myOrder);
		// The order shortcut switches the main screen to tab 1 rather than starting an activity;
		// the test then goes back to tab 2.
		assertEquals(1, main.mTabHost.getCurrentTab());
		main.mTabHost.setCurrentTab(2);

		// A client id is put on the user so the logout can be seen to remove it.
		server.find("users", "id", 1).put("clientId", "cid-1");
		click(main, R.id.user_exit);
		waitForToast("退出登录成功");
		assertEquals("请点击头像登录！", text(main, R.id.user_nick));
		assertFalse(app.isLogin());
		// After logout the local user is empty (id 0), the server row has lost its client id and
		// the exit button is hidden.
		assertEquals(0, app.findLoginUserInfo().getUserId());
		assertFalse(server.find("users", "id", 1).has("clientId"));
		assertFalse(main.findViewById(R.id.user_exit).isShown());
		click(main, R.id.img_people);
		Intent login = waitForNext(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A tap on the face now opens login with flags 1.
		assertEquals(1, login.getIntExtra("flags", 0));
	}

	@Test
	public void badgesFollowTheServersCounts() throws Exception {
		login(1);
		JSONArray orders = server.table("orders");
		while (orders.length() > 0) {
			orders.remove(0);
		}
		// The orders table is emptied, then given one order for user 1 and one for user 2, so a
		// badge of 1 shows only this user's orders are counted.
		orders.put(new JSONObject().put("id", 901).put("userId", 1)).put(new JSONObject().put("id", 902).put("userId", 2));
		ActivityController<FruitMainActivity> shown = Robolectric.buildActivity(FruitMainActivity.class,
				new Intent(app, FruitMainActivity.class)).setup();
		final FruitMainActivity main = shown.get();
		main.mTabHost.setCurrentTab(2);
		waitFor(shows(main, R.id.count_myOrder, "1"));
		assertEquals("12", text(main, R.id.notReadMessageNum));

		MessageCenterActivity center = start(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class));
		// Loading the center's first page reads ten of the twelve unread messages, so after the
		// main screen resumes the badge shows 2.
		waitFor(MessageCenterTest.rows((ListView) center.findViewById(R.id.msgList), 10));
		shown.pause().resume();
		waitFor(shows(main, R.id.notReadMessageNum, "2"));

		((ListView) center.findViewById(R.id.msgList)).setSelection(9);
		waitFor(MessageCenterTest.rows((ListView) center.findViewById(R.id.msgList), 13));
		// With the last page loaded and the user's only order (id 901, index 0) removed, both
		// counters drop to 0, and a zero counter is hidden rather than shown.
		orders.remove(0);
		shown.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(text(main, R.id.notReadMessageNum)) && "0".equals(text(main, R.id.count_myOrder));
			}
		});
		assertFalse(main.findViewById(R.id.notReadMessageNum).isShown());
		assertFalse(main.findViewById(R.id.count_myOrder).isShown());
	}

	@Test
	public void staleLoginIsRefused() throws Exception {
		login(1);
		// The stored password changes, so the client's saved login is stale.
		server.find("users", "id", 1).put("userPsw", "changed-elsewhere");
		FruitEditUserInfoActivity edit = start(FruitEditUserInfoActivity.class, new Intent(app, FruitEditUserInfoActivity.class));
		type(edit, R.id.nick_name, "七月");
		click(edit, R.id.nick_save);
		waitForToast("请先登录");
		assertFalse(edit.isFinishing());
		// Neither the server row nor the local user was changed.
		assertEquals("小七", server.find("users", "id", 1).getString("nick"));
		assertEquals("小七", app.findLoginUserInfo().getNickName());

		FruitMainActivity main = mineTab();
		waitFor(shows(main, R.id.user_nick, "小七"));
		// Earlier toasts are cleared so the wait sees the one from this logout tap, not the one
		// left by the nickname save.
		ShadowToast.reset();
		click(main, R.id.user_exit);
		waitForToast("请先登录");
		// The refused logout leaves the user logged in and the exit button shown.
		assertTrue(app.isLogin());
		assertTrue(main.findViewById(R.id.user_exit).isShown());
	}
}
