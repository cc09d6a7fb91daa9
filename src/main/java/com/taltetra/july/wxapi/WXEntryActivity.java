/*
 * Runs a WeChat login. The first creation sends an authorization request; the reply comes back
 * through handleIntent to onResp. A successful code is exchanged for an access token by an
 * asynchronous remote request shown with a progress dialog. When that dialog is dismissed,
 * GetToken reads the request's future and stores the token and openid in ChenApplication's static
 * fields. Each instance joins the shared WeChat list, and after any response the handler finishes
 * every listed activity two seconds later.
 */
package com.taltetra.july.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.JsonUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	private IWXAPI api;

	private ProgressDialog progress;

	private String access_token;

	private String openid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_blank);

		// Registering here lets the delayed handler finish this instance along with any other
		// WeChat entry activities.
		shenApplication.getWxList().add(this);

		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		// Handles the starting intent, so a WeChat reply that opens a new instance still reaches
		// onResp.
		api.handleIntent(getIntent(), this);

		// Only the first creation sends the request and clears the flag; later instances finish
		// right after handling their intent.
		if (ChenApplication.isFirst) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "taltetra_state";
			api.sendReq(req);

			ChenApplication.isFirst = false;
		} else {
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the latest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			if (authResp.errCode != 0) {// 取消或拒绝授权：不取token，登录页提示授权失败
				ChenApplication.access_token = null;
				// Even on failure, the shared list is closed two seconds later.
				handler.sendMessageDelayed(new Message(), 2000);
				return;
			}

			RemoteManager manager = RemoteManager.getPostOnceRemoteManager();

			Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.wx.token"));
			request.addParameter("appid", APP_ID);
			request.addParameter("secret", APP_SECRET);
			request.addParameter("code", authResp.code);
			request.addParameter("grant_type", "authorization_code");
			progress = showProgressDialog(R.string.app_up_data);
			// The token result is read only when the dialog closes. If it closes before
			// indexResponseFuture is assigned, GetToken sees null and reports that the server is
			// unreachable.
			progress.setOnDismissListener(new GetToken());
			indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
			
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
			
			// The close is scheduled 2000 ms later, whether or not the token request has finished.
			handler.sendMessageDelayed(new Message(), 2000);
		} else {
			handler.sendMessageDelayed(new Message(), 2000);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progress != null) {
			progress.dismiss();
		}
	}

	public class GetToken implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}

			Response response;
			try {
				// get() blocks until the asynchronous request completes. An interrupt or execution
				// failure is only printed, so the stored token is left as it was.
				response = indexResponseFuture.get();

				if (response == null) {
					toastLong("失败");
					return;
				}

				JSONObject obj = JsonUtil.getJsonObject(response.getBody());

				access_token = JsonUtil.getString(obj, "access_token", "");
				openid = JsonUtil.getString(obj, "openid", "");

				logError("open_id = " + openid);

				// These are the same static fields that the failure path in onResp sets to null.
				ChenApplication.access_token = access_token;
				ChenApplication.openid = openid;

				setResult(RESULT_OK);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		}
	}

	private String wxUserName;
	private Future<Response> indexResponseFuture;

	// Closes all WeChat-related activities and empties the list
	Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that built the activity, so
		// this runs there; the message content is ignored.
		public void handleMessage(android.os.Message msg) {
			for (Activity actvity : shenApplication.getWxList()) {
				actvity.finish();
			}
			shenApplication.getWxList().clear();

		};
	};

}
