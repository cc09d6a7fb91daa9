/*
 * Shows an introduction page read from the app's assets in a WebView with JavaScript enabled, and
 * exposes a toast method to the page's scripts under the name Android.
 */
package com.taltetra.july.activity.fruits;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 软件简介
 */
public class SoftwareIntroductionActivity extends BaseActivity {
	private WebView sofwIntroduction_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_software_introduction);

		sofwIntroduction_webView = (WebView) findViewById(R.id.sofwIntroduction_webView);
		WebSettings setting = sofwIntroduction_webView.getSettings();
		// JavaScript must be on for page scripts to call Android.showToast.
		setting.setJavaScriptEnabled(true);
		sofwIntroduction_webView.addJavascriptInterface(new WebAppInterface(
				this), "Android");
		ProcessWebString();
	}

	private void ProcessWebString() {
		// getFromAssets returns an empty string if reading fails, which gives a blank page.
		String tpl = getFromAssets("html/introduction.html");
		sofwIntroduction_webView.loadDataWithBaseURL(null, tpl, "text/html",
				"utf-8", null);
	}

	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources()
					.getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// readLine drops line terminators, so the lines are joined without newlines.
			while ((line = bufReader.readLine()) != null)
				Result += line;
			bufReader.close();
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * Methods must carry this annotation to be callable from page JavaScript on API 17 and
		 * later.
		 */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}
}
