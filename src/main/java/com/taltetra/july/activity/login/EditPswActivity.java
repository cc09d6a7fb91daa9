/*
 * Changes the logged-in user's password. A save tap runs a chain of checks on the three fields,
 * and each failure shows a toast and moves the cursor to the end of the field concerned. Only when
 * every check passes does it post the update in the background. When the progress dialog is
 * dismissed, its listener reads the stored Future. On success it overwrites the cached user record
 * with the data the server returns, saves it and closes the screen.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.taltetra.july.utils.StringUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 
 * @Description:修改密码
 */

public class EditPswActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout psw_save;
	private EditText now_psw,new_psw,sure_psw;
	private String newPsw,surePsw,nowPsw;
	private Future<Response> indexResponseFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_psw);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		psw_save=(RelativeLayout)findViewById(R.id.psw_save);
		now_psw=(EditText)findViewById(R.id.now_psw);
		new_psw=(EditText)findViewById(R.id.new_psw);
		sure_psw=(EditText)findViewById(R.id.sure_psw);
		
		now_psw.setFocusable(true);
		//切换软键盘
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		psw_save.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.psw_save:
			//新密码验证
			clickCheckPsw();
			break;
		}
	}
	
	public void clickCheckPsw() {
		// The values are copied into fields because loadData later hashes newPsw from its field.
		newPsw = new_psw.getText().toString();
		nowPsw = now_psw.getText().toString();
		surePsw =sure_psw.getText().toString();
		//字母/数字/特殊字符/长度
		Pattern pa = Pattern.compile("^[\\w!@#$%\\^&\\*\\(\\)_]{6,20}$");
		Matcher m = pa.matcher(newPsw);
		if (StringUtil.isNotEmpty(nowPsw)) {
			if (m.matches()) {
				// 需要MD5加密
				String old = shenApplication.findLoginUserInfo().getPassword();
				String oldtest = MD5.getMD5(MD5.getMD5(nowPsw.getBytes()).getBytes());
				if (old.equals(oldtest)) {
					// 新密码是否为空
					if (StringUtil.isNotEmpty(newPsw)) {
						// 确认新密码是否为空
						if (StringUtil.isNotEmpty(surePsw)) {
							// 判断新密码与确认密码是否一致
							if (surePsw.equals(newPsw)) {
								loadData();
							} else {
								// setSelection puts the cursor at the end of the entered text so
								// the user can correct it.
								sure_psw.setSelection(surePsw.length());
								toastShort("新密码与确认密码不一致");
							}

						} else {
							sure_psw.setSelection(surePsw.length());
							toastShort("请输入你确认的新密码");

						}

					} else {
						new_psw.setSelection(newPsw.length());
						toastShort("请输入你的新密码");

					}

				} else {
					now_psw.setSelection(nowPsw.length());
					toastShort("现在的密码输入不正确！");
				
				}
			} else {
				toastShort("请输入6—20位的数字/字母/特殊字符");
			
			}
		} else {
			now_psw.setSelection(nowPsw.length());
			toastShort("请输入现在的密码!");
	
		}
	}
	
	//加载后台数据
	public void loadData() {
		RemoteManager manager = RemoteManager
				.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config
				.getConfig().getProperty("weidu.psw.update.url"));
		// Sends the user id, the new password hashed once and the cached password as stored.
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("newPsw",MD5.getMD5(newPsw.getBytes()));
		request.addParameter("psw",shenApplication.findLoginUserInfo().getPassword());
		request.addParameter("version", "2.5.1");
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadEditUserInfo());
		// The listener reads whichever Future this line stored last.
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
	}
	
	class LoadEditUserInfo implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// 加载数据
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("修改用户密码失败");
					} else {
						if (response.isSuccess()) {
							toastLong("修改用户密码成功");
							// Reads the fields from the response's data object. A missing key
							// falls back to null for the nickname, 0 for the id and an empty
							// string for the others.
							JSONObject jsondata = JsonUtil.getJSONObject(
									JsonUtil.getJsonObject(response.getModel()), "data");
							String nickname = JsonUtil.getString(jsondata, "nick", null);
							String username = JsonUtil.getString(jsondata,"userName", "");
							String userPsw = JsonUtil.getString(jsondata,"userPsw", "");
							String userFace = JsonUtil.getString(jsondata,"userFace", "");
							int userid = JsonUtil.getInt(jsondata, "userId", 0);
							
							UserInfoDao user = shenApplication.findLoginUserInfo();
							user.setNickName(nickname);
							user.setUserId(userid);
							// The server's userName value is stored as the telephone.
							user.setTelephone(username);
							user.setPassword(userPsw);
							user.setUserFace(userFace);
							// Saving the returned userPsw keeps the cached password current, since
							// the next change is checked against it.
							shenApplication.saveLoginUserInfo(user);
							EditPswActivity.this.finish();
							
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
