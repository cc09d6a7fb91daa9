/*
 * Starts password recovery by email: the typed address is posted as the account to the same
 * configured recovery URL the phone screen uses, with type 2 instead of 1. As on the phone screen,
 * the request runs in the background through the application's async invoker, and its Future is
 * stored in a field. The progress dialog's dismiss listener reads that Future; on success the next
 * screen receives the address under "eMail".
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
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class BackPswBymailboxActivity extends BaseActivity {

	private EditText mail;
	private Button backPswbtn;
	private String eMail;
	private Future<Response> indexResponseFuture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_psw_bymailbox);
		
		mail=(EditText)findViewById(R.id.mail);
		backPswbtn=(Button)findViewById(R.id.backPswbtn);
		backPswbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Kept in a field so the dismiss listener can forward the same address; the text
				// is sent exactly as entered.
				eMail = mail.getText().toString();
				backPswByMail(eMail);
			}
		});
	}
	
	// 邮箱找回密码
	public void backPswByMail(String mail) {
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.getforgetpswcode.url"));
		request.addParameter("account", mail);
		request.addParameter("type", 2);
		request.addParameter("version", "2.5.1");
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadMail());
		// Replaces any previous Future; the listener reads whichever one was stored last and
		// blocks in get() until it completes.
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));

	}

	class LoadMail implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// 加载数据
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("获取验证码失败!请重新获取");
					} else {
						if (response.isSuccess()) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									ResetPswByMailBoxMainActivity.class);
							intent.putExtra("eMail", eMail);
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
