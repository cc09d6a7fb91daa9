/*
 * Drives a verification-code screen for the number in the "teleNum" extra, with a 60-second resend
 * countdown on the get-code button. The countdown works the same way as in the password-recovery
 * screen: a Timer task posts tick messages, and a main-thread Handler decrements count and
 * relabels the button. Requesting a code goes through a progress dialog whose dismiss listener
 * reads indexResponseFuture. Confirming goes through ThreadAid with a ThreadListener callback,
 * which opens LoginPswActivity on success.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GetYzmActivity extends BaseActivity implements View.OnClickListener{
	private String teleNum;
	private Button but_yzm_time;//获取验证码 ：按钮
	private Button yzm_but;//确定：按钮
	private TextView yzm_name;//验证码：输入框
	/**
	 * Seconds remaining; it starts at 60 and is reset to 60 by startTimer only after reaching 0.
	 */
	int count=60;
	private Timer timer;
	Task task; 
	/**
	 * Replaces any scheduled Task with a fresh one that runs immediately and then every 1000 ms.
	 */
	public void lockTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			task = new Task();
			timer.schedule(task, 0, 1000);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_yzm);
		//获取手机号
		teleNum = getIntent().getStringExtra("teleNum");
		
		yzm_name=(TextView) findViewById(R.id.yzm_name);//验证码
		yzm_but=(Button) findViewById(R.id.yzm_but);//确定
		but_yzm_time=(Button) findViewById(R.id.but_yzm_time);//获取验证码
		
		yzm_but.setOnClickListener(this);
		but_yzm_time.setOnClickListener(this);
		
		// The countdown starts as soon as the screen opens, so resending is blocked for the first
		// minute.
		startTimer();

	}
	/**
	 * A fresh daemon Timer is needed each time because the handler cancels the previous one when
	 * count hits 0.
	 */
	private void startTimer() {
		timer = new Timer(true);
		if (count == 0) {
			count = 60;
			lockTask();
		} else {
			lockTask();
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	/**
	 * Runs on the main thread; a tick that brings count to 0 stops the timer and turns the button
	 * back into an enabled "重新发送".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				count--;
				if (count != 0) {
					but_yzm_time.setText("(" + count + "秒)");
					but_yzm_time.setEnabled(false);
				} else {
					timer.cancel();
					but_yzm_time.setEnabled(true);
					but_yzm_time.setText("重新发送");
				}
				break;
			}
		};
	};
	class Task extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.get_yzm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves both buttons, and the view id selects between requesting a code and
		// confirming it.
		switch(v.getId()){
			case R.id.but_yzm_time:
				clickGetVerCode();
			   break;
			case R.id.yzm_but:
				clickYzm();
				break;
		}
	}
	
	
	
	private Future<Response> indexResponseFuture;
	
	/**
	 * 获取验证码的内容
	 */
	public void clickGetVerCode() {
		// Restarts the countdown before sending, so the button is locked while the request is
		// running.
		startTimer();
		RemoteManager queryRemoteManager = RemoteManager.getPostOnceRemoteManager();
	    Request request = queryRemoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.getveryfy.url"));
	    request.addParameter("telephone", teleNum);
	    request.addParameter("version","2.5.1");
	    
	    ProgressDialog progressDialog=showProgressDialog(R.string.app_up_data);
	    progressDialog.setOnDismissListener(new LoadVerificationCode());
	    // The dismiss listener reads this Future once the progress dialog closes.
	    indexResponseFuture=shenApplication.asyInvoke(new ThreadHelper(progressDialog, request));
	}
    /**
     * 点击确定按钮
     */
	public void clickYzm() {
		String text_verifycode=yzm_name.getText().toString();
		// Empty input only shows a toast; no request is sent.
		if(text_verifycode==null||text_verifycode.equals("")){
			toastShort("请输入验证码!");
		}else{
			loadCheckVeryfy(text_verifycode);
		}		
	}
	
	
	//获取验证码
	class LoadVerificationCode implements DialogInterface.OnDismissListener {		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture==null){
				toastShort("无法连接服务器");
			}else{
				try {
					// Blocks until the request finishes; success gives no feedback, while null and
					// failure responses each show a toast.
					Response response=indexResponseFuture.get();
					if(response==null){
						toastLong("获取验证码失败!请重新获取");
				    }else if(!response.isSuccess()){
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
	
	/**
	 * 加载校验验证码
	 */
	public void loadCheckVeryfy(String text_verifycode){		
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.checkveryfy.url"));
		request.addParameter("verifyCode", text_verifycode);
		request.addParameter("telephone", teleNum);
		request.addParameter("version","2.5.1");
		// No progress dialog is shown here; the result goes to CheckVerfyListener.onPostExecute,
		// and the returned Future is not kept.
		shenApplication.asyInvoke(new ThreadAid(new CheckVerfyListener(), request));
	}
	class CheckVerfyListener implements ThreadListener {
		@Override
		public void onPostExecute(final Response response) {
			if(response==null){
				toastShort("网络请求失败，请重新刷新");
		    }else if(response.isSuccess()){
		    	Intent intent=new Intent();
		    	// On success the phone number is passed on to LoginPswActivity as "teleNum".
		    	intent.setClass(mContext,LoginPswActivity.class);
		    	intent.putExtra("teleNum", teleNum);
		    	startActivity(intent);
			}else{
				// The failure toast and the log line (with an empty tag) are posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toastShort(response.getMessage());
						Log.e("", response.getMessage());
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown; timer is set, since onCreate always calls startTimer.
		timer.cancel();// 离开页面时停止倒计时
	}
}
