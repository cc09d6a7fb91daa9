/*
 * Shows the user agreement. It reads html/agreement.html from the app assets into a string and
 * loads that string into a WebView with JavaScript enabled. Pages can call the exposed object
 * named Android, whose showToast method displays a short toast.
 */
package com.taltetra.july.activity.fruits;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 用户协议
 *
 */
public class ArgeeMentActivity extends BaseActivity {

	private WebView agree_webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_argee_ment);
        agree_webView = (WebView) findViewById(R.id.agree_webView);
		agree_webView.getSettings().setJavaScriptEnabled(true);
		// 本地的java代码在javascript中调用
		agree_webView.addJavascriptInterface(new WebAppInterface(this),"Android"); 
		ProcessWebString();
	}

	private void ProcessWebString() {
		String tpl = getFromAssets("html/agreement.html");
        // The page comes from the string read from assets and uses no base URL; if reading fails,
        // the string is empty and a blank page loads.
        agree_webView.loadDataWithBaseURL(null,tpl, "text/html", "utf-8", null);
	}
	
	/**
	 * 将asset下的文件 转为String
	 * @param fileName 文件名称
	 * @return 
	 */
	public String getFromAssets(String fileName){ 
		try { 
			InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
			BufferedReader bufReader = new BufferedReader(inputReader); 
			String line=""; 
			String Result=""; 
			// Lines are joined with no separator, so the line breaks in the asset do not appear in
			// the result.
			while((line = bufReader.readLine()) != null)
			Result += line; 
			bufReader.close();
			return Result; 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		// Reached only when opening or reading the asset throws.
		return ""; 
	} 
	/** 
	* 用于与本地的JS进行交互
	* 
	*/ 
		public class WebAppInterface {
			Context mContext;
			/** Instantiate the interface and set the context */
			WebAppInterface(Context c)
			{
			mContext = c;
			}
			/** Show a toast from the web page */
			@JavascriptInterface
			public void showToast(String toast)
			{
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		} 
	}
}
