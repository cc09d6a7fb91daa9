package com.taltetra.july;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.activity.fruits.fragment.DianCanFragment;
import com.taltetra.july.activity.fruits.fragment.MineFragment;
import com.taltetra.july.activity.fruits.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The start: the launcher that the manifest names shows the splash, then the main tabs. */
public class StartTest extends AppHarness {

	/** A screen the start shows; Launch saves it as a picture. */
	protected void shown(View screen, String name) throws Exception {
	}

	@Test
	public void splashLeadsToTheMainTabs() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(app, info.activityInfo.name);
		final Activity ready = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		shown(ready.getWindow().getDecorView(), "1-splash");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog ad = ShadowDialog.getLatestDialog();
		shown(ad.getWindow().getDecorView(), "2-start-ad");

		Intent next = waitForNext(ready);
		assertEquals(FruitMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ready.isFinishing());
		FruitMainActivity main = start(FruitMainActivity.class, next);
		waitFor(idle());
		assertEquals(0, main.mTabHost.getCurrentTab());
		assertShowing(main, DianCanFragment.class);
		shown(main.getWindow().getDecorView(), "3-home");

		main.mTabHost.setCurrentTab(1);
		waitFor(idle());
		assertShowing(main, OrderFragment.class);
		shown(main.getWindow().getDecorView(), "4-orders");

		main.mTabHost.setCurrentTab(2);
		waitFor(idle());
		assertShowing(main, MineFragment.class);
		shown(main.getWindow().getDecorView(), "5-mine");
	}

	private static Callable<Boolean> idle() {
		return new Callable<Boolean>() {
			int rounds;

			public Boolean call() {
				return ++rounds > 5;
			}
		};
	}

	/** The tab's fragment, found by the tab's title, is the one visible. */
	private static void assertShowing(FruitMainActivity main, Class<?> tab) {
		int visible = 0;
		for (String title : new String[] { "首页", "订单", "我的" }) {
			android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(title);
			if (fragment != null && fragment.isVisible()) {
				assertEquals(tab, fragment.getClass());
				visible++;
			}
		}
		assertEquals(1, visible);
	}
}
