/*
 * Collects a feedback text and a contact phone number, validates them, and posts them with the
 * logged-in user's id to the URL configured under the feedback key. The save button drives
 * clickSaveFeedBack, which checks the inputs and caches them in fields. submitFeedBack then builds
 * the request from those fields, shows a progress dialog and hands both to the application's async
 * invoker. The dialog's dismiss listener reads the stored future, reports the outcome and closes
 * the screen on success.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.StringUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackMainActivity extends BaseActivity implements View.OnClickListener{

	private ImageView products, introduction_img;

	private EditText feed_back,phone_num;
	private RelativeLayout feedback_save;
	/**
	 * Filled by clickSaveFeedBack and read by submitFeedBack, so submitFeedBack only sends current
	 * input when it is called after the validation step.
	 */
	private String feedBack,phoneNum;
	/**
	 * Future of the last submitted request; it stays null until the first submit, and LoadFeedInfo
	 * reports a null future as a connection failure.
	 */
	private Future<Response> indexResponseFuture;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback_main);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		feedback_save = (RelativeLayout)findViewById(R.id.feedback_save);
		feedback_save.setOnClickListener(this);
		
		feed_back = (EditText)findViewById(R.id.feed_back);
		
		feed_back.setFocusable(true);
		products = (ImageView)findViewById(R.id.products);
		introduction_img = (ImageView)findViewById(R.id.introduction_img);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//软键盘

		phone_num = (EditText)findViewById(R.id.phone_num);
	}


	@Override
	protected void onStop(){
		super.onStop();
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.feedback_save:
			clickSaveFeedBack();
		break;
		}
	}
	
	public void clickSaveFeedBack(){
		feedBack = feed_back.getText().toString();
		phoneNum = phone_num.getText().toString();
		// Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9: 13000000000
		// passes, 12000000000 fails on the second digit and a 10-digit string fails on length. The
		// checks run in order: empty feedback, then empty phone, then this pattern.
		Pattern p = Pattern.compile("^1[3-9][0-9]{9}$");
		if(StringUtil.isEmpty(feedBack)){
			toastShort("请输入你的反馈意见");
		}else if (StringUtil.isEmpty(phoneNum)) {
			toastShort("请输入你的手机号码！");
		}else {
			
			Matcher m = p.matcher(phoneNum);
			if(m.matches()){
				submitFeedBack();
			}else {
				toastShort("请输入有效的联系方式");
			}
		}
	}
	
	public void submitFeedBack(){
		
		//提交反馈意见
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.feed.back.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("content", feedBack);
		request.addParameter("phone", phoneNum);
		request.addParameter("version", "2.5.1");
		
		//提交过程中的转框
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		// The listener is attached before the task starts so the outcome is handled whenever the
		// dialog closes; it reads indexResponseFuture at that moment, which is assigned on the
		// next line.
		progress.setOnDismissListener(new LoadFeedInfo());
		
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress,request));

	}
	
	class LoadFeedInfo implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture == null){
				toastShort("无法连接服务器");
			}else {
				try {
					// Future.get blocks the calling thread until the task has finished; interrupt
					// and execution errors are only printed, so no toast appears for them.
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("提交反馈失败");
					} else {
						if (response.isSuccess()) {
							toastLong("反馈成功");
							FeedbackMainActivity.this.finish();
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
