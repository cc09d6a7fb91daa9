/*
 * Starts password recovery by phone: a tap checks the typed number, posts a verification-code
 * request in the background, and on success opens the verification screen with the number and a
 * registration flag. The request goes to the application's async invoker, which returns a Future
 * kept in a field. The progress dialog's dismiss listener later reads that Future, so results are
 * handled only when the dialog closes. A text link leads to the email recovery screen instead.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class BackPasswordActivity extends BaseActivity {

	private EditText phoneNum;
	private Button backPswbtn;
	private TextView mail_backPsw;
	private String telephone;
	private Future<Response> indexResponseFuture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_password);

		phoneNum = (EditText) findViewById(R.id.phoneNum);
		backPswbtn = (Button) findViewById(R.id.backPswbtn);
		mail_backPsw = (TextView) findViewById(R.id.mail_backPsw);

		// Adds underline and anti-aliasing to the link's paint; setFlags replaces the paint's
		// existing flags rather than adding to them.
		mail_backPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		
		backPswbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is kept in a field because the dismiss listener later forwards it to
				// the next screen.
				telephone = phoneNum.getText().toString();
				// Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
				// 13000000000 passes, 12000000000 fails at the second digit, and a 10-digit entry
				// fails on length.
				String phonePattern = "^1[3-9][0-9]{9}$";

				Pattern p = Pattern.compile(phonePattern);

				Matcher m = p.matcher(telephone);

				if (m.matches()) {
					getVerifyCodeByTel(telephone);
				} else {
					toastShort("请输入有效的电话号码");
				}
			}
		});
		
		mail_backPsw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BackPswBymailboxActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//加载数据
	public void getVerifyCodeByTel(String telephone) {
		RemoteManager manager = RemoteManager
				.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config
				.getConfig().getProperty("weidu.getforgetpswcode.url"));
		request.addParameter("account", telephone);
		request.addParameter("type", 1);
		request.addParameter("version", "2.5.1");
		// The dismiss listener is attached before the request is submitted, and the response is
		// read only when this dialog is dismissed.
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadVerifyCode());
		// Replaces any earlier Future, so the listener reads whichever Future was stored last.
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
				progress, request));
	}
	
	class LoadVerifyCode implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// 加载数据
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {	
					// get() blocks the calling thread until the background call finishes or fails.
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("获取验证码失败!请重新获取");
					} else {
						if (response.isSuccess()) {
							//检测手机号是否注册
							String isRegister = JsonUtil.getString(JsonUtil.getJSONObject(JsonUtil.getJsonObject(response.getModel()), "data"), "isRegister", "");
							
							Intent intent=new Intent();
							intent.setClass(mContext, GetBackPswVerfyActivity.class);
							intent.putExtra("telephone", telephone);
							intent.putExtra("isRegister", isRegister);
							startActivity(intent);
						} else {
							toastLong(response.getMessage());
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
