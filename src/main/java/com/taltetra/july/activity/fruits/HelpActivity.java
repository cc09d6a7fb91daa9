/*
 * Shows a help page whose title and content depend on the "type" extra: 1 selects the score-rules
 * title, and any other value selects the promotion title. onCreate enables JavaScript in the
 * WebView, exposes a toast bridge named Android and sends the type to the help URL asynchronously.
 * RequestHelpListener decodes the hex-encoded content into helpInfo, and ProcessWebString loads it
 * as HTML on the UI thread.
 */
package com.taltetra.july.activity.fruits;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠和积分规则
 * 
 */
public class HelpActivity extends BaseActivity {

    private TextView help_name;
    private WebView sofwIntroduction_webView;
    private String helpInfo;
    private int helpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.layout_help);
	help_name = (TextView) findViewById(R.id.help_name);
	// Callers must start this activity with a "type" extra; a missing int reads as 0 and shows the
	// promotion title.
	helpType = getIntent().getExtras().getInt("type");
	if(helpType == 1){
	    help_name.setText(getResources().getString(R.string.help_namescore));
	}else{
	    help_name.setText(getResources().getString(R.string.help_namepromotion));
	}
	
	sofwIntroduction_webView = (WebView) findViewById(R.id.sofwIntroduction_webView);
	WebSettings setting = sofwIntroduction_webView.getSettings();
	setting.setJavaScriptEnabled(true);
	// Page scripts can call Android.showToast(text); only methods annotated @JavascriptInterface
	// are reachable from them.
	sofwIntroduction_webView.addJavascriptInterface(new WebAppInterface(this), "Android");
	requestHelp();
    }

    public class WebAppInterface {

	Context mContext;

	WebAppInterface(Context c) {
	    mContext = c;
	}

	@JavascriptInterface
	public void showToast(String toast) {
	    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
    }
    /**
     * 请求
     */
    public void requestHelp() {
	RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
	Request request = remoteManager.createQueryRequest(Config
		.getConfig().getProperty("weidu.help.url"));
	// The same helpType that picked the title also picks the content the server returns.
	request.addParameter("type", helpType);
	shenApplication.asyInvoke(new ThreadAid(new RequestHelpListener(), request));
    }

    //加载界面
    private void ProcessWebString() {
	// WebView calls belong on the UI thread, and this method is called from the request listener,
	// so the load is posted through runOnUiThread.
	runOnUiThread(new Runnable() {
	    public void run() {
		sofwIntroduction_webView.loadDataWithBaseURL(null, helpInfo,
			"text/html", "utf-8", null);
	    }
	});
    }

    /**
     * 解析Response
     * 
     */
    class RequestHelpListener implements ThreadListener {

		@Override
		public void onPostExecute(Response response) {

		    if (response == null) {
		    	toastShort("请检查您的网络连接");
		    } else {
		    if (response.isSuccess()) {
			JSONObject jsonObject = JsonUtil.getJsonObject(response
				.getModel());
			try {
			    JSONObject json = jsonObject.getJSONObject("data");
			    helpInfo = JsonUtil.getString(json, "content", "");
			    // The content arrives hex-encoded and must be decoded before display.
			    helpInfo = toStringHex(helpInfo);
			    logError(helpInfo.toString());
			    ProcessWebString();
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    } else {
		    	toastShort("连接服务器失败，请检查您的网络连接");
		    }
		    }
		}

    }

    /**
     * Joins an asset's lines with their line breaks removed; returns an empty string if the asset
     * cannot be read.
     */
    public String getFromAssets(String fileName) {
	try {
	    InputStreamReader inputReader = new InputStreamReader(
		    getResources().getAssets().open(fileName));
	    BufferedReader bufReader = new BufferedReader(inputReader);
	    String line = "";
	    String Result = "";
	    while ((line = bufReader.readLine()) != null)
		Result += line;
	    return Result;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return "";
    }
    //将16进制转换成文字
    public static String toStringHex(String hexString) {
	// Each pair of hex digits becomes one byte, and the bytes are then decoded as UTF-8; e.g.
	// "414243" gives "ABC". An odd trailing digit is dropped, and a pair that fails to parse
	// leaves that byte 0.
	byte[] baKeyword = new byte[hexString.length() / 2];
	for (int i = 0; i < baKeyword.length; i++) {
	    try {
		baKeyword[i] = (byte) (0xff & Integer.parseInt(
			hexString.substring(i * 2, i * 2 + 2), 16));
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	try {
	    // If decoding throws, the input hex string is returned unchanged.
	    hexString = new String(baKeyword, "utf-8");
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return hexString;
    }
}
