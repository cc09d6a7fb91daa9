/*
 * Lets a user enter a phone number, checks its format locally and asks the server for a
 * verification code. A button click runs clickGetYzm, which validates the text and builds a POST
 * request. It starts the request in the background under a progress dialog and keeps the returned
 * Future in a field. When that dialog is dismissed, LoadCheckVerCode reads the Future and, on
 * success, opens GetYzmActivity with the code and the number.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QueryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView loginBg;
	private Button loadbut;
	private TextView reg_name;
	/**
	 * Set on every click and read again once the response arrives, so the number passed on is the
	 * one that was validated.
	 */
	private String reg_telephone;
	/**
	 * Stays null until the first valid request starts; the dismiss listener reports a connection
	 * failure in that case.
	 */
	private Future<Response> indexResponseFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query);
		initView();
	}

	public void initView() {
		reg_name = (TextView) findViewById(R.id.reg_name);
		loadbut = (Button) findViewById(R.id.loadbut);
		loginBg = (ImageView) findViewById(R.id.loginBg);
		loadbut.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadbut:
			clickGetYzm();
			break;

		default:
			break;
		}
	}

	public void clickGetYzm() {
		reg_telephone = reg_name.getText().toString();
		if (reg_telephone == null || "".equals(reg_telephone)) {
			toastShort("电话号码不能为空！");
		} else {
			// Accepts exactly 11 digits starting with 1 whose second digit is 3 through 9; a
			// 10-digit entry, or one whose second digit is 2, gets the invalid-number toast.
			Pattern p = Pattern
					.compile("^1[3-9][0-9]{9}$");
			Matcher m = p.matcher(reg_telephone);
			if (m.matches()) {
				RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
				Request request = manager.createQueryRequest(Config.getConfig()
						.getProperty("weidu.getveryfy.url"));
				request.addParameter("telephone", reg_telephone);
				request.addParameter("version", "2.5.1");
				ProgressDialog progress = this.showProgressDialog(R.string.app_up_data);
				// The listener is attached before the request is dispatched, so result handling is
				// in place whenever the dialog closes.
				progress.setOnDismissListener(new LoadCheckVerCode());
				indexResponseFuture = shenApplication
						.asyInvoke(new ThreadHelper(progress, request));
			} else {
				toastShort("请输入有效的电话号码");
			}
		}
	}

	class LoadCheckVerCode implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				// Blocks until the background request completes; an interruption or an exception
				// thrown by the task is only printed, and the user sees no message.
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("获取验证码失败!请重新获取");
					return;
				}
				if (response.isSuccess()) {
					JSONObject jsondata = JsonUtil.getJSONObject(
							JsonUtil.getJsonObject(response.getModel()), "data");
					// Defaults to null, so a success reply without this field still opens the next
					// screen with a null code.
					String verifycode = JsonUtil.getString(jsondata,
							"verifycode", null);
					Intent intent = new Intent();
					intent.setClass(mContext, GetYzmActivity.class);
					intent.putExtra("verifycode", verifycode);
					intent.putExtra("teleNum", reg_telephone);
					startActivity(intent);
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
