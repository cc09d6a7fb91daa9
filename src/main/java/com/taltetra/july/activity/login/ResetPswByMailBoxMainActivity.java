/*
 * Shows the mail address a password-reset message was sent to and runs a 60-second countdown on
 * the resend button, which can be pressed again only once the countdown ends. A daemon Timer runs
 * Task once a second, and each run posts message 1 to the handler. The handler updates the button
 * on the main thread and cancels the timer when count reaches 0. A resend restarts the countdown
 * first and then posts the request on a background thread. LoadReMail reads the request's Future
 * once the progress dialog is dismissed.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

//邮箱修改密码
public class ResetPswByMailBoxMainActivity extends BaseActivity{
	private TextView		email;
	private Future<Response>	indexResponseFuture;						// 重发请求返回
	private String e_mail;
	private Button			backPswbtn;
	/**
	 * Seconds left on the countdown; 0 means the button is active again.
	 */
	int count = 60;
	private Handler handler = new Handler(){				// 每秒更新倒计时按钮
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Example: count 2 becomes 1 and shows "(1)"; the next tick makes it 0, stops the
			// timer and makes the button clickable.
			case 1:
				count--;
				if(count!=0){
					backPswbtn.setBackgroundResource(R.drawable.bg_login_but_gray);
					backPswbtn.setText("重新发送("+count+")秒");
					backPswbtn.setTextColor(getResources().getColor(R.color.gray_deep));
					backPswbtn.setClickable(false);
				}else{
					timer.cancel();
					backPswbtn.setText("重新发送");
					backPswbtn.setTextColor(getResources().getColor(R.color.white));
					backPswbtn.setBackgroundResource(R.drawable.bg_login_but);
					backPswbtn.setClickable(true);
				}
				break;
			}

		}
	};

	private Timer timer;										// 计时器
	Task task;														// 计时器任务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psw_by_mail_box_main);
		email=(TextView)findViewById(R.id.email);
		e_mail=getIntent().getStringExtra("eMail");
		email.setText(e_mail);
		backPswbtn=(Button)findViewById(R.id.backPswbtn);
		startTimer();
		backPswbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rePost();
			}
		});
	}

	// 重新获取验证码
	public void rePost() {
		// The countdown starts before the request is sent, so the button is disabled at once and
		// cannot be pressed twice.
		startTimer();
		// 异步线程
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager
				.createQueryRequest(Config.getConfig().getProperty(
						"weidu.getforgetpswcode.url"));
		request.addParameter("account",e_mail);
		request.addParameter("type",2);
		request.addParameter("version","2.5.1");
		final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		// When the dialog is dismissed, LoadReMail reads the future this call stores.
		progress.setOnDismissListener(new LoadReMail());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
				progress, request));
	}
	// 重发请求结束，失败时提示
	class LoadReMail implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			Response response = null;
			// A null future means no background task was returned, so nothing can be read.
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					// get() blocks until the task finishes. A success gives no toast, and
					// exceptions are only printed.
					response = indexResponseFuture.get();
					if (response == null) {
						toastLong("获取验证码失败!请重新获取");
					}else if(!response.isSuccess()) {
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

	public void lockTask() {
		if (timer != null) {
			if (task != null) {
				// A cancelled TimerTask cannot be scheduled again, so a new Task is made each
				// time.
				task.cancel();
			}
			task = new Task();
			// 开启任务 延时0毫秒，循环间隔1秒
			timer.schedule(task, 0, 1000);
		}

	}

	// 每秒进入一次
	class Task extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	private void startTimer() {
		// 初始化计时器（守护线程）
		timer = new Timer(true);
		// When count is 0, the last countdown has finished, so it resets to 60 and the first tick
		// shows 59. Any other value keeps the remaining count and also sends one tick at once.
		if (count != 0) {
			lockTask();
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			count = 60;
			lockTask();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so the handler no longer touches the button after the screen is gone.
		timer.cancel();// 离开页面时停止倒计时
	}
}
