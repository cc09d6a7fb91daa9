package com.taltetra.july;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.server.BackendServer;
import com.taltetra.july.utils.ChenApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the app under Robolectric against the backend stand-in, as the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected BackendServer server;
	protected ChenApplication app;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
		server.reset();
		app = (ChenApplication) RuntimeEnvironment.getApplication();
		ChenApplication.scoreIsNeedRefresh = true;
		ChenApplication.isFirst = true;
		ChenApplication.orderIsNeedRefresh = false;
	}

	/** Saves the seeded user as logged in, as LoginActivity does after a login. */
	protected UserInfoDao login(int userId) throws Exception {
		JSONObject row = server.find("users", "id", userId);
		UserInfoDao user = new UserInfoDao();
		user.setUserId(userId);
		user.setTelephone(row.getString("userName"));
		user.setPassword(row.getString("userPsw"));
		user.setNickName(row.getString("nick"));
		user.setUserFace(row.getString("userFace"));
		app.saveLoginUserInfo(user);
		app.changeLogin(true);
		return user;
	}

	/** Runs the main looper, letting time pass, until the condition holds (10 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until a toast with this text has been shown. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the next activity that this one starts. */
	protected Intent waitForNext(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row the list's own adapter makes for a position. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
