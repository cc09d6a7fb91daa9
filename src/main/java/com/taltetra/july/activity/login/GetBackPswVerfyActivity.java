/*
 * Runs the verify-code step of password recovery for the phone number passed in the launching
 * Intent, along with the resend countdown on the verify-code button. A Timer thread posts a tick
 * message every second to a Handler, which counts the field count down and relabels the button
 * until it reaches zero. The next and resend buttons each send an asynchronous request and store
 * its Future in indexResponseFuture. A dismiss listener on that request's progress dialog then
 * reads the Future and either moves on to ResetPswActivity or shows a toast.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.taltetra.july.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class GetBackPswVerfyActivity extends BaseActivity {
	private EditText edit_verifyCode;
	
	private Button nextStep;
	
	private Button but_verify_code;
	
	/**
	 * verifyCode is set from the input box before checking, and by the resend listener from the
	 * server's forgetPswCode field; telephone is the "telephone" Intent extra.
	 */
	private String verifyCode,telephone;
	
	/**
	 * Shared by both request paths; each new request replaces it, and the dismiss listeners read
	 * whatever Future is stored when the dialog closes.
	 */
	private Future<Response> indexResponseFuture;
	/**
	 * The value "0" selects the check-verify endpoint; any other value selects the forgot-password
	 * verify endpoint and is sent along as a parameter.
	 */
	private String isRegister;
	private TextView telInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_back_psw_verfy);
		telephone=getIntent().getStringExtra("telephone");
		isRegister=getIntent().getStringExtra("isRegister");
		telInfo=(TextView)findViewById(R.id.text_phoneInfo);
		nextStep=(Button)findViewById(R.id.nextStep);
		but_verify_code=(Button)findViewById(R.id.but_verify_code);
		edit_verifyCode=(EditText)findViewById(R.id.edit_verifyCode);
		telInfo.setText("已向手机号  "+telephone+" 发送验证码,请输入：");
		startTimer();
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVerifyPswCode();
			}
		});
		but_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		
	}
	/**
	 * Seconds left in the countdown; only the handler decrements it, and startTimer resets it to
	 * 60 once it has reached 0.
	 */
	int count=60;
	private Timer timer;
	Task task; 
	/**
	 * A new Timer is created on each call because the handler cancels the old one at zero, and a
	 * cancelled Timer cannot schedule again. When count is above zero, an extra tick is also sent
	 * right away, in addition to the task's own immediate first run.
	 */
	private void startTimer(){
		timer=new Timer(true);
		if(count==0){
			count=60;
			lockTask();
		}else{
			lockTask();
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Cancels any pending task before scheduling a new one, so the timer drives a single Task
	 * instance.
	 */
	public void lockTask() {
		if(timer!=null){
			if(task!=null){
				task.cancel();
			}
			task=new Task();
			// A delay of 0 and a period of 1000 ms give one tick immediately and then one each
			// second.
			timer.schedule(task, 0,1000);
		}
		
	}
	/**
	 * Runs on the Timer's background thread and only posts message 1, so that the button is
	 * changed by the Handler and not by this thread.
	 */
	class Task extends TimerTask{
			public void run() {
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		}
		
	/**
	 * Built as a field initializer during activity construction, so it is bound to the main
	 * thread's Looper and handleMessage runs there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
				count--;
				if(count!=0){
				but_verify_code.setText("("+count+"秒)");
				but_verify_code.setEnabled(false);
			}else{
				// Example: starting from 60, the button shows "(59秒)" and so on; at the tick that
				// reaches 0 the timer stops and the button becomes enabled with "重新发送".
				timer.cancel();
				but_verify_code.setEnabled(true);
				but_verify_code.setText("重新发送");
			}
			break;
		}
	};};
	/**
	 * 校验验证码
	 */
	public void checkVerifyPswCode(){
		verifyCode=edit_verifyCode.getText().toString();
		if(StringUtil.isNotEmpty(verifyCode)){
			// isRegister must be a non-null extra here, since equals is called on it directly.
			if(isRegister.equals("0")){
				RemoteManager queryRemoteManager = RemoteManager.getPostOnceRemoteManager();
				Request request = queryRemoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.checkveryfy.url"));
				request.addParameter("verifyCode", verifyCode);
				request.addParameter("telephone", telephone);
				request.addParameter("version","2.5.1");
				ProgressDialog progressDialog=showProgressDialog(R.string.app_up_data);
				// The listener is attached before asyInvoke, so it is in place whenever the dialog
				// is dismissed; it reads the Future that asyInvoke returns.
				progressDialog.setOnDismissListener(new LoadVerifyPswCode());
				indexResponseFuture=shenApplication.asyInvoke(new ThreadHelper(progressDialog, request));
			}else{
				RemoteManager queryRemoteManager = RemoteManager.getPostOnceRemoteManager();
				Request request = queryRemoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.verifyforgetpswcode.url"));
				request.addParameter("verifyCode", verifyCode);
				request.addParameter("account", telephone);
				request.addParameter("isRegister", isRegister);
				request.addParameter("type", 1);
				request.addParameter("version","2.5.1");
				ProgressDialog progressDialog=showProgressDialog(R.string.app_up_data);
				progressDialog.setOnDismissListener(new LoadVerifyPswCode());
				indexResponseFuture=shenApplication.asyInvoke(new ThreadHelper(progressDialog, request));
			}
		}else{
			toastShort("请输入验证码！");
		}
	}
	
	/**
	 * Restarts the countdown first, then requests a new code for the same account; the resend
	 * button stays disabled until count reaches 0 again.
	 */
	public void getVerifyCode() {
		startTimer();
		RemoteManager queryRemoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = queryRemoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.getforgetpswcode.url"));
		request.addParameter("account", this.getIntent().getStringExtra("telephone"));
		request.addParameter("type", 1);
		request.addParameter("version","2.5.1");
		ProgressDialog progressDialog=showProgressDialog(R.string.app_up_data);
		progressDialog.setOnDismissListener(new LoadReVerifyCode());
		indexResponseFuture=shenApplication.asyInvoke(new ThreadHelper(progressDialog, request));
	}
	class LoadReVerifyCode implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture==null){
				toastShort("无法连接服务器");
			}else{
				try { 
					// get blocks the calling thread until the request has finished; interruption
					// or execution failure is only printed, and no toast is shown.
					Response response=indexResponseFuture.get();
					if(response==null){
						toastLong("获取验证码失败!请重新获取");
				    }else if(response.isSuccess()){
						//表示获取验证码成功
				    	JSONObject jsondata= JsonUtil.getJSONObject(JsonUtil.getJsonObject(response.getModel()), "data");
				    	// Digs the nested "data" object out of the response model and keeps its
				    	// forgetPswCode, or "" when the field is absent.
				    	verifyCode=JsonUtil.getString(jsondata, "forgetPswCode", "");
				    	
				    }else{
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
	class LoadVerifyPswCode implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture==null){
				toastShort("无法连接服务器");
			}else{
				try {
					Response response=indexResponseFuture.get();
					if(response==null){
						toastLong("获取验证码失败!请重新获取");
				    }else if(response.isSuccess()){
						// On success, telephone and isRegister are passed on so that
						// ResetPswActivity knows the account and the branch.
						Intent intent=new Intent();
						intent.setClass(mContext,ResetPswActivity.class);
						intent.putExtra("telephone",telephone);
						intent.putExtra("isRegister",isRegister);
						startActivity(intent);
				    }else{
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is never null here because onCreate always calls startTimer.
		timer.cancel();// 离开页面时停止倒计时
	}
}
