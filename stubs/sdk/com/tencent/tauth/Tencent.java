// Stand-in for the Tencent QQ SDK: login() signs in at once and answers, on the main thread, with
// {access_token, openid, expires_in}; the openid is derived from the app id ("qq-openid-<n>").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("access_token", "qq-token-" + UUID.randomUUID().toString().replace("-", ""));
			response.put("openid", "qq-openid-" + (token.getAppId().hashCode() & 0x7fffffff));
			response.put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	public QQToken getQQToken() {
		return token;
	}
}
