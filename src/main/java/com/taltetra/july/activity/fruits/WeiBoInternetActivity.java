/*
 * Shows one fixed web page in this screen: onCreate inflates the layout, turns on JavaScript for
 * the WebView and installs a plain WebViewClient so that followed links load inside the same view
 * rather than in an external browser, then starts loading.
 */
package com.taltetra.july.activity.fruits;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

public class WeiBoInternetActivity extends BaseActivity {
	private WebView weibo_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_bo_internet);
		weibo_webView = (WebView) findViewById(R.id.weibo_webView);
		weibo_webView.getSettings().setJavaScriptEnabled(true);
		weibo_webView.setWebViewClient(new WebViewClient());
		weibo_webView.loadUrl("http://weibo.com/example_shop");

	}

}
