/*
 * Handles the password step of sign-up for a phone number passed in the "teleNum" extra. The
 * button validates the password and sends the number with the MD5 of the password; the Future is
 * kept in indexResponseFuture. LoadReg reads it when the progress dialog closes, saves the
 * returned user and moves on to QuickLoginActivity. If no number was passed, the user is sent back
 * to QueryActivity.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.MD5;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class LoginPswActivity extends BaseActivity implements View.OnClickListener{


	private EditText psw_name;  //密码输入
	private Button psw_but;  //确认按钮
	private Future<Response> indexResponseFuture;

	private TextView psw_title;

	private String teleNum;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_psw);

		// May be null if the extra is missing; clickPswReg checks this before anything else.
		teleNum = getIntent().getStringExtra("teleNum");

		psw_but=(Button)findViewById(R.id.psw_but);
		psw_but.setOnClickListener(this);
		psw_title=(TextView)findViewById(R.id.psw_title);

		psw_name=(EditText)findViewById(R.id.psw_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.psw_but:
				clickPswReg();
				break;
			default:
				break;
		}
	}

	public void clickPswReg() {
		// Without a phone number the request cannot be built, so this screen is replaced by
		// QueryActivity rather than left open.
		if(teleNum!=null && !"".equals(teleNum)) {
			password=psw_name.getText().toString();
			if(password!=null && !"".equals(password)) {
				// Example: "abcde" (5 characters) is rejected, while "abcdef" (6) is sent.
				if(password.length()<6){
					toastShort("请输入6位数以上的密码！");
				}else{
					RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
					Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.checkusernamepassword"));
					request.addParameter("deviceId",shenApplication.findDeviceId());
					request.addParameter("telephone",teleNum);
					request.addParameter("psw", MD5.getMD5(password.getBytes()));
					request.addParameter("version","2.5.1");

					final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
					progress.setOnDismissListener(new LoadReg());
					// LoadReg is attached before the request starts so it is in place when
					// ThreadHelper closes the dialog.
					indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
				}
			}else{
				toastShort("请输入你的密码！");
			}
		}else{
			toastShort("用户名为空，请重新注册");
			Intent intent = new Intent();
			intent.setClass(mContext,QueryActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_psw, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the registration result when the dialog closes; a null Future or null response only
	 * shows a toast and keeps the screen open.
	 */
	class LoadReg implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}

			try {
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("注册失败");
				} else {
					if (response.isSuccess()) {
						toastLong("注册成功");
						UserInfoDao user=new UserInfoDao();
						// Fields are read from the "data" object of the response model, with ""
						// passed as the fallback for missing strings and 0 for userId.
						JSONObject json=JsonUtil.getJSONObject(JsonUtil.getJsonObject(response.getModel()),"data");

						String username= JsonUtil.getString(json, "userName","");
						String pass=JsonUtil.getString(json, "userPsw","");
						String nick=JsonUtil.getString(json,"nick","");
						int userId=JsonUtil.getInt(json, "userId", 0);
						String userFace=JsonUtil.getString(json,"userFace","");
						user.setUserId(userId);
						user.setNickName(nick);
						user.setPassword(pass);
						user.setTelephone(username);
						user.setUserFace(userFace);
						// The user is stored before QuickLoginActivity opens, but unlike
						// LoginActivity, the login state is not changed here.
						shenApplication.saveLoginUserInfo(user);
						Intent intent = new Intent();
						intent.setClass(LoginPswActivity.this,QuickLoginActivity.class);
						startActivity(intent);
						finish();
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
