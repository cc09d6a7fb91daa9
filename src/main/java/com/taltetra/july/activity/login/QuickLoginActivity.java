/*
 * Offers one-tap login for a user whose details are already stored. The saved phone number is
 * shown in the prompt. The button marks the session logged in, flags the score for refresh, opens
 * FruitMainActivity and closes this screen.
 */
package com.taltetra.july.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.utils.ChenApplication;

public class QuickLoginActivity extends BaseActivity {

	private Button loginBut;
	private TextView phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_login);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		loginBut = (Button) findViewById(R.id.login_btn);
		// Without stored user info the prompt keeps its layout text, and the login flag is not set
		// until the button is pressed.
		if (shenApplication.findLoginUserInfo()!=null) {
			phoneNum.setText("你可以使用手机号  "
					+ shenApplication.findLoginUserInfo().getTelephone() + " 登陆外卖库");
			shenApplication.changeLogin(true);
		} 
			
		loginBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChenApplication.scoreIsNeedRefresh = true;
				shenApplication.changeLogin(true);
				Intent intent = new Intent();
				intent.setClass(QuickLoginActivity.this,
						FruitMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
