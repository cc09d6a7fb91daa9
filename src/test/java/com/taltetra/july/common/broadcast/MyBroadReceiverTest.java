/*
 * Checks the push-service receiver from two sides. The first test reads the client id that the
 * push side stored in a private preferences file, waits until the application holds the same id,
 * then logs in through the login screen and expects the server's user row to carry that id. The
 * second broadcasts two push messages addressed to this package: one has a JSON payload and one
 * plain text. After each it counts the notifications posted to the system notification manager.
 */
package com.taltetra.july.common.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.activity.login.LoginActivity;
import com.taltetra.july.utils.ChenApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

/** A10: the push service's client id goes with the login; a pushed message becomes a notification opening the main tabs. */
public class MyBroadReceiverTest extends AppHarness {

	@Test
	public void clientIdFromThePushServiceIsSentAtLogin() throws Exception {
		// The id is read once before the wait, so the condition compares the application's field
		// against this fixed value.
		final String cid = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE).getString("clientid", null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cid.equals(ChenApplication.clientId);
			}
		});
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flags", 1));
		type(login, R.id.loginname, "13800000001");
		type(login, R.id.loginpsw, "123456");
		click(login, R.id.loadbut);
		waitForToast("登录成功");
		assertEquals(cid, server.find("users", "id", 1).getString("clientId"));
	}

	@Test
	public void pushedMessageBecomesANotificationThatOpensMain() throws Exception {
		// Action 10001 with task and message ids and a UTF-8 byte payload; the content field
		// nested under data is what should become the ticker text, not the whole JSON.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.july").setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", "{\"data\":{\"content\":\"您的订单已送达\",\"type\":\"0\"}}".getBytes("UTF-8")));
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() == 1;
			}
		});
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("您的订单已送达", notification.tickerText.toString());
		// The content intent is a pending intent; the shadow exposes the intent it wraps, which
		// must name the main tabs activity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FruitMainActivity.class.getName(), open.getComponent().getClassName());

		// A payload that is not JSON and has no task or message id: the whole text is expected as
		// the ticker of the second notification, index 1.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.july").setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", "今晚九点前下单立减5元".getBytes("UTF-8")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() == 2;
			}
		});
		assertEquals("今晚九点前下单立减5元", shadowOf(manager).getAllNotifications().get(1).tickerText.toString());
	}
}
