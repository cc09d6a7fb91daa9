// Stand-in for the WeChat SDK: handleIntent() registers the event handler; sendReq(SendAuth.Req) answers
// it on the main thread with a SendAuth.Resp (errCode 0, a fresh code "wx-code-<hex>", the request's state).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
				handler = h;
				return false;
			}

			public boolean sendReq(BaseReq req) {
				final IWXAPIEventHandler h = handler;
				if (!(req instanceof SendAuth.Req) || h == null) {
					return false;
				}
				final SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = 0;
				resp.code = "wx-code-" + UUID.randomUUID().toString().replace("-", "");
				resp.state = ((SendAuth.Req) req).state;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						h.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
