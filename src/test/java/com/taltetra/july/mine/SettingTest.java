/*
 * Covers settings: the cache size label and clearing the cache, plus two update checks. One finds
 * a newer version, downloads it and starts the package installer; the other finds none. Both
 * update tests depend on the server's versions table, whose last row is the newer version.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMySettingActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** D3: settings, reached from the mine tab: cache size, clearing it, checking for an update. */
public class SettingTest extends AppHarness {

	@Test
	public void cacheSizeAndClearing() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "taltetra/imgCache");
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "a.png"));
		// 1572864 bytes is 1.5 × 1024 × 1024, shown with two decimals as "1.50MB".
		out.write(new byte[1572864]);
		out.close();
		FruitMySettingActivity setting = start(FruitMySettingActivity.class, new Intent(app, FruitMySettingActivity.class));
		assertEquals("1.50MB", text(setting, R.id.cashe_size));
		click(setting, R.id.layout_clear_cashe);
		// Clearing updates the label at once, with no wait, and removes the cache directory
		// itself.
		assertEquals("0.00MB", text(setting, R.id.cashe_size));
		assertFalse(cache.exists());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		final File sdcard = new File("/sdcard");
		// The download is expected at a fixed path under /sdcard; the directory is made only when
		// absent, and any old file is removed so the length check sees this download.
		boolean made = sdcard.mkdir();
		final File apk = new File("/sdcard/download_taltetra.apk");
		apk.delete();
		try {
			final FruitMySettingActivity setting = start(FruitMySettingActivity.class, new Intent(app, FruitMySettingActivity.class));
			click(setting, R.id.layout_checkupdate);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A progress dialog shows first; the condition passes once the latest dialog
					// is a shown dialog that is not the progress one, namely the question.
					return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing();
				}
			});
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("有新的客户端版本，是否更新到最新版本？", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForToast("下载完成");
			// The first started activity is the installer's view intent, and the next one is a
			// home-category intent.
			Intent installer = shadowOf(setting).getNextStartedActivity();
			assertTrue(shadowOf(setting).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertEquals(apk.getPath(), installer.getData().getPath());
			byte[] served = server.images.get("july-2.5.2.apk");
			// The downloaded file must be as long as the bytes the server holds for that version.
			assertEquals(served.length, apk.length());
		} finally {
			apk.delete();
			new File("/sdcard/download_").delete();
			// The /sdcard directory is removed only if this test created it.
			if (made) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void noNewerVersion() throws Exception {
		JSONArray versions = server.table("versions");
		// Dropping the last versions row leaves no newer version than the installed one.
		versions.remove(versions.length() - 1);
		FruitMySettingActivity setting = start(FruitMySettingActivity.class, new Intent(app, FruitMySettingActivity.class));
		click(setting, R.id.layout_checkupdate);
		waitForToast("当前已是最新版本");
	}
}
