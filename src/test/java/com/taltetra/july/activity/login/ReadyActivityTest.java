/*
 * Starts the splash screen ReadyActivity and waits for the intent it fires, which must open the
 * main tabs. The first test logs in and polls for the greeting built from the saved nickname. The
 * second edits the fake server's startAd entry to show that the splash still moves on with the ad
 * turned off or with no ad data at all.
 */
package com.taltetra.july.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A1: the splash greets a logged-in user; it reaches the main tabs whatever the start-up ad reply. */
public class ReadyActivityTest extends AppHarness {

	@Test
	public void loggedInUserIsWelcomedBackThenMain() throws Exception {
		login(1);
		final ReadyActivity ready = start(ReadyActivity.class, new Intent(app, ReadyActivity.class));
		// The greeting is set after start, so it is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(ready, R.id.txt_username).equals("小七,欢迎回来");
			}
		});
		assertEquals(FruitMainActivity.class.getName(), waitForNext(ready).getComponent().getClassName());
	}

	@Test
	public void noAdOrAFailedAdReplyStillLeadsToMain() throws Exception {
		// With isShow set to 0, no dialog is shown before the main tabs.
		server.store.getJSONObject("startAd").put("isShow", 0);
		ReadyActivity ready = start(ReadyActivity.class, new Intent(app, ReadyActivity.class));
		assertEquals(FruitMainActivity.class.getName(), waitForNext(ready).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());

		// With the startAd entry removed the ad reply fails, and the splash must still reach the
		// main tabs.
		server.store.remove("startAd");
		ready = start(ReadyActivity.class, new Intent(app, ReadyActivity.class));
		assertEquals(FruitMainActivity.class.getName(), waitForNext(ready).getComponent().getClassName());
	}
}
