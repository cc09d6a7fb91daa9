/*
 * Sets a new password for the phone number passed in the intent, then logs the user in. The click
 * handler validates the two entries. changePsw picks one of two endpoints from the isRegister
 * extra, sends the password through MD5.getMD5 and starts the request under a progress dialog.
 * When that dialog is dismissed, LoadChangePsw reads the Future, copies the returned user fields
 * into the stored login info, saves it and opens FruitMainActivity.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.MD5;
import com.taltetra.july.utils.StringUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResetPswActivity extends BaseActivity {
	private EditText psw_sure, psw_new;
	private Button resetSuccess;
	private String pswNew, pswSure, telephone, isRegister;

	private Future<Response> indexResponseFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psw);
		// Both extras are read once here: telephone is the account sent to the server, and
		// isRegister selects the endpoint in changePsw.
		telephone = getIntent().getStringExtra("telephone");
		isRegister = getIntent().getStringExtra("isRegister");
		psw_sure = (EditText) findViewById(R.id.psw_sure);
		psw_new = (EditText) findViewById(R.id.psw_new);
		resetSuccess = (Button) findViewById(R.id.resetSuccess);
		resetSuccess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取出输入的新密码与确认密码
				pswSure = psw_sure.getText().toString();
				pswNew = psw_new.getText().toString();
				// 判断密码，确认密码
				// 正则匹配，密码长度6-20数字/字母/特殊字符
				Pattern pa = Pattern.compile("^[\\w!@#$%\\^&\\*\\(\\)_]{6,20}$");
				Matcher newMatcher = pa.matcher(pswNew);
				Matcher sureMatcher = pa.matcher(pswSure);

				// Checks run in a fixed order and stop at the first failure, so only one toast
				// appears: empty new password, badly formed new password, empty confirmation,
				// badly formed confirmation, then mismatch.
				if (!StringUtil.isNotEmpty(pswNew)) {
					psw_new.setFocusable(true);
					toastShort("请输入你的新密码");
				} else if (!newMatcher.matches()) {
					toastShort("请输入6—20位的数字/字母/特殊字符");
				} else if (!StringUtil.isNotEmpty(pswSure)) {
					psw_sure.setSelection(pswSure.length());
					toastShort("请输入确认密码");
				} else if (!sureMatcher.matches()) {
					toastShort("请输入6—20位的数字/字母/特殊字符");
				} else if (!pswNew.equals(pswSure)) {
					toastLong("你两次输入的密码不一致！");
				} else {
					// Both entries are equal at this point, so passing the confirmation is the
					// same as passing the new password.
					changePsw(pswSure);
				}
			}
		});
	}

	public void changePsw(String surePsw) {
		// 判断是否是注册后的登录
		if (isRegister.equals("0")) {
			RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
			Request request = manager.createQueryRequest(Config.getConfig()
					.getProperty("weidu.checkusernamepassword"));
			request.addParameter("deviceId", shenApplication.findDeviceId());
			request.addParameter("telephone", telephone);
			request.addParameter("psw", MD5.getMD5(surePsw.getBytes()));
			request.addParameter("version", "2.5.1");
			ProgressDialog progress = this.showProgressDialog(R.string.app_up_data);
			progress.setOnDismissListener(new LoadChangePsw());
			indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
					progress, request));
			// Returns so the reset request below is not also sent.
			return;
		}
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.resetpswword.url"));
		request.addParameter("type", 1);
		request.addParameter("newPsw", MD5.getMD5(surePsw.getBytes()));
		request.addParameter("account", telephone);
		request.addParameter("version", "2.5.1");
		ProgressDialog progress = this.showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadChangePsw());
		indexResponseFuture = shenApplication
				.asyInvoke(new ThreadHelper(progress, request));
	}

	class LoadChangePsw implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Null means no request was started, and the user is told the server could not be
			// reached.
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				// Blocks until the request finishes; an interruption or a task exception is only
				// printed, and the screen stays as it is.
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("重置密码失败");
					return;
				}
				if (response.isSuccess()) {
					toastLong("重置密码成功");
					// 登陆成功存取值在用户中
					JSONObject jsondata = JsonUtil.getJSONObject(
							JsonUtil.getJsonObject(response.getModel()), "data");
					// Missing fields fall back to null for the nickname, 0 for the id and empty
					// strings for the rest, and these defaults are saved as they are.
					String nickname = JsonUtil.getString(jsondata, "nick", null);
					String username = JsonUtil.getString(jsondata, "userName",
							"");
					String userPsw = JsonUtil
							.getString(jsondata, "userPsw", "");
					String userFace = JsonUtil.getString(jsondata, "userFace",
							"");
					int userid = JsonUtil.getInt(jsondata, "userId", 0);
					UserInfoDao user = shenApplication.findLoginUserInfo();
					user.setNickName(nickname);
					user.setUserId(userid);
					// The telephone is taken from the reply's userName field, not from the
					// telephone extra.
					user.setTelephone(username);
					user.setPassword(userPsw);
					user.setUserFace(userFace);
					System.out.println(user.toString());
					// The user is saved and marked logged in before leaving, so the main screen
					// sees the updated user.
					shenApplication.saveLoginUserInfo(user);
					shenApplication.changeLogin(true);
					ChenApplication.scoreIsNeedRefresh = true;
					Intent intent = new Intent();
					intent.setClass(ResetPswActivity.this,
							FruitMainActivity.class);
					startActivity(intent);
					finish();
				} else {
					toastLong(response.getMessage());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
}
