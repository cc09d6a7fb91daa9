/*
 * Opens the about screen directly and checks the version label. It then taps each of four rows in
 * turn, checking which activity each fires and what that activity's web view loads. Two pages load
 * local HTML assets as data, and two load a remote address.
 */
package com.taltetra.july.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.AboutUsActivity;
import com.taltetra.july.activity.fruits.ArgeeMentActivity;
import com.taltetra.july.activity.fruits.AuthorityIntentActivity;
import com.taltetra.july.activity.fruits.SoftwareIntroductionActivity;
import com.taltetra.july.activity.fruits.WeiBoInternetActivity;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** D8: about, reached from settings, and the pages it opens. */
public class AboutTest extends AppHarness {

	/**
	 * Taps a row on the about screen, asserts the fired intent names the expected activity, starts
	 * that activity with the very same intent and returns the web view with the given id from it.
	 */
	private WebView open(Activity about, int row, Class<? extends Activity> page, int view) throws Exception {
		click(about, row);
		Intent next = waitForNext(about);
		assertEquals(page.getName(), next.getComponent().getClassName());
		return (WebView) start(page, next).findViewById(view);
	}

	/** The asset's lines joined as the pages read them. */
	private String asset(String name) throws Exception {
		// The stream is read with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open(name)));
		StringBuilder page = new StringBuilder();
		// readLine drops line terminators, so a file with lines "a" and "b" yields "ab"; the
		// comparison holds only if the page's loaded data lacks them too.
		for (String line; (line = in.readLine()) != null;) {
			page.append(line);
		}
		return page.toString();
	}

	@Test
	public void versionPagesAndAddresses() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class, new Intent(app, AboutUsActivity.class));
		assertEquals("v2.5.1", text(about, R.id.version));
		WebView introduction = open(about, R.id.SoftwareIntroduction, SoftwareIntroductionActivity.class, R.id.sofwIntroduction_webView);
		// getLastLoadDataWithBaseURL records what was passed to loadDataWithBaseURL, so this also
		// requires the page to load the asset that way rather than by URL.
		assertEquals(asset("html/introduction.html"), shadowOf(introduction).getLastLoadDataWithBaseURL().data);
		WebView agreement = open(about, R.id.User_service_agreement, ArgeeMentActivity.class, R.id.agree_webView);
		assertEquals(asset("html/agreement.html"), shadowOf(agreement).getLastLoadDataWithBaseURL().data);
		WebView site = open(about, R.id.text_internet, AuthorityIntentActivity.class, R.id.internet_webView);
		assertEquals("http://www.fruitshop.example", shadowOf(site).getLastLoadedUrl());
		WebView weibo = open(about, R.id.weibo, WeiBoInternetActivity.class, R.id.weibo_webView);
		assertEquals("http://weibo.com/example_shop", shadowOf(weibo).getLastLoadedUrl());
	}
}
