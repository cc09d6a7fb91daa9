/*
 * Static notice screen whose only action, the back control, finishes the activity without setting
 * a result.
 */
package com.taltetra.july.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

/**
 * 所选城市未开通该服务时的提示
 */
public class LoadByCityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_load_by_city);
		findViewById(R.id.load_by_city_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
