/*
 * Shows the about screen without a title bar, sets the version label, and sends taps on four rows
 * to separate screens. onCreate binds the views and registers this activity as the only click
 * listener. onClick chooses the target by view id, and each click method starts its screen with an
 * explicit Intent built from the inherited mContext.
 */
package com.taltetra.july.activity.fruits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.common.activity.BaseActivity;

/**
 * 关于我们界面
 * 
 * 
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout SoftwareIntroduction; // 软件介绍
	private RelativeLayout User_service_agreement; // 用户服务协议
	private TextView text_internet; // 公司官方网址链接
	private TextView text_weibo; // 公司微博链接
	
	/**
	 * Looked up in onCreate but given no listener or content in this class.
	 */
	private ImageView logo;  //logo图片
	 private TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; the framework throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);

		SoftwareIntroduction = (RelativeLayout) findViewById(R.id.SoftwareIntroduction); // 软件介绍
		User_service_agreement = (RelativeLayout) findViewById(R.id.User_service_agreement); // 用户服务协议
		text_internet = (TextView) findViewById(R.id.text_internet); // 公司官方网址链接
		text_weibo = (TextView) findViewById(R.id.weibo); // 公司微博链接
		logo = (ImageView) findViewById(R.id.logo);                    //logo图片
		version = (TextView) findViewById(R.id.version);
		version.setText("v2.5.1");
		
		SoftwareIntroduction.setOnClickListener(this); // 软件介绍
		User_service_agreement.setOnClickListener(this); // 用户服务协议
		text_internet.setOnClickListener(this); // 公司官方网址链接
		text_weibo.setOnClickListener(this); // 公司微博链接
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SoftwareIntroduction: // 软件介绍
			clickSoftwareIntroduction();
			break;
		case R.id.User_service_agreement: // 用户服务协议
			clickUser_service_agreement();
			break;
		case R.id.text_internet: // 公司官方网址链接
			clickToIntent();
			break;
		// The website row is matched by R.id.text_internet but the microblog row by R.id.weibo,
		// the same ids passed to findViewById in onCreate.
		case R.id.weibo: // 公司微博链接
			clickToLoginWeiBo();
			break;
		// Any other id falls through with no action; the logo and version views have no listener
		// anyway.
		default:
			break;
		}
	}

	@Override
	protected void onStop() {

		// Only delegates to the superclass; nothing is released here.
		super.onStop();
	}

	/**
	 * 点击用户服务协议
	 */
	public void clickUser_service_agreement() {
		Intent intent = new Intent();
		intent.setClass(mContext, ArgeeMentActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击软件介绍
	 */
	public void clickSoftwareIntroduction() {
		Intent intent = new Intent();
		intent.setClass(mContext, SoftwareIntroductionActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击公司官方网址链接
	 */
	public void clickToIntent() {
		Intent intent = new Intent();
		intent.setClass(mContext, AuthorityIntentActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击公司微博链接
	 */
	public void clickToLoginWeiBo() {
		Intent intent = new Intent();
		intent.setClass(mContext, WeiBoInternetActivity.class);
		startActivity(intent);
	}

}
