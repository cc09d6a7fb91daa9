/*
 * Opens a fixed website in a full-screen WebView with JavaScript enabled.
 */
package com.taltetra.july.activity.fruits;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

/**
 * 公司官方网址链接界面
 */
public class AuthorityIntentActivity extends BaseActivity {

	private WebView internet_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_authority_intent);
		internet_webView = (WebView) findViewById(R.id.internet_webView);
		internet_webView.getSettings().setJavaScriptEnabled(true);// 支持javascript

		// A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
		// to an external browser.
		internet_webView.setWebViewClient(new WebViewClient());
		internet_webView.loadUrl("http://www.fruitshop.example");
	}
}
