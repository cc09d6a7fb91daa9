/*
 * Shows the page named by the "linkUrl" extra inside an in-app WebView with JavaScript enabled.
 */
package com.taltetra.july.activity.fruits;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

public class FruitPromotionActivity extends BaseActivity {

	private WebView promotion_webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_promotion);
		String linkurl = getIntent().getStringExtra("linkUrl");
		promotion_webView = (WebView)findViewById(R.id.promotion_webView);
		//不设置WebViewClient，请求会跳转系统浏览器
		promotion_webView.getSettings().setJavaScriptEnabled(true);
		promotion_webView.setWebViewClient(new WebViewClient());
		// The URL comes straight from the intent, so the caller decides which page is shown.
		promotion_webView.loadUrl(linkurl);
	}
	
}
