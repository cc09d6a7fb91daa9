/*
 * Splash screen that decides where the app goes next. On each resume it waits two seconds and asks
 * the server whether a pre-loading image should be shown; if so, MyDialog displays it full-screen
 * for three seconds. Every path then reaches changeTurning, which after one second either plays a
 * welcome animation for a logged-in user before leaving, or goes straight to FruitMainActivity.
 * Delays run on plain threads and hand control back to the main thread through the handler field
 * by message code.
 */
package com.taltetra.july.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.fruits.FruitMainActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadyActivity extends BaseActivity {
	private ImageView img_userface;
	private TextView txt_username;
	private RelativeLayout img_face;
	private String lastAndroidClientUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ready);
		img_userface = (ImageView) findViewById(R.id.img_userface);
		txt_username = (TextView) findViewById(R.id.txt_username);
		img_face = (RelativeLayout) findViewById(R.id.img_face);
	}
	
	private String imgUrl;
	private boolean isShow;// 代表是否需要加载图片

	/**
	 * Sends the query in the background; the result arrives through CheckImgListener rather than
	 * as a return value.
	 */
	public void requestCheckImg() {
		RemoteManager remoteManager = RemoteManager
				.getFullFeatureRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.imgadd.url"));
		shenApplication.asyInvoke(new ThreadAid(new CheckImgListener(),
				request));

	}

	class CheckImgListener implements ThreadListener {

		@Override
		public void onPostExecute(Response response) {

			if (response == null) {
				toastLong("请检查您的网络连接");
				changeTurning();
			} else if (response.isSuccess()) {
				JSONObject jsonObject = JsonUtil.getJsonObject(response
						.getModel());
				try {
					// org.json's getJSONObject throws JSONException when "data" is missing, and
					// the catch below treats that like a hidden image.
					JSONObject datainfo = JsonUtil.getJSONObject(
							jsonObject.getJSONObject("data"),
							"imgBeforeLoading");
					imgUrl = JsonUtil.getString(datainfo, "imgUrl", "");

					isShow = JsonUtil.getBoolean(datainfo, "isShow", false);

					if (isShow) {
						// The dialog is built through runOnUiThread, so it is created on the main
						// thread whichever thread delivers this callback; the dialog itself calls
						// changeTurning later.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imgDialog = new MyDialog(ReadyActivity.this,
										R.style.MyDialog, imgUrl);
								imgDialog.show();
							}
						});
					} else {
						changeTurning();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					changeTurning();
				}
			} else {
				toastLong("连接服务器失败，请检查您的网络连接");
				changeTurning();
			}
		}
	}


	public void turnActivity() {
		Intent intent = new Intent();
		intent.setClass(this, FruitMainActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Waits one second, then posts its flag as the message code to the handler, where 1 starts the
	 * welcome animation and 2 leaves the screen.
	 */
	class MyThread implements Runnable {
		private int flag;

		public MyThread(int flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				Message message = new Message();
				message.what = flag;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Code 1 is sent only when the application reports a logged-in user, because the handler's
	 * case 1 reads that user's face and nickname.
	 */
	public void changeTurning() {
		if (shenApplication.isLogin()) {
			new Thread(new MyThread(1)).start();
		} else {
			new Thread(new MyThread(2)).start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ready, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the splash cannot be left before its own timers move on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;// 不执行父类点击事件
		}
		return super.onKeyDown(keyCode, event);// 继续执行父类其他点击事件
	}

	/*
	 * 设置广告位默认页面
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so each return to this screen schedules another image check; the
		// two-second sleep happens on a worker thread, not the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				requestCheckImg();
			}
		}).start();

	}

	private AlphaAnimation txtAnimation;

	class FaceAnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			logError("1111111111111");
			// When the face fade finishes, another one-second delay sends code 2 and the screen is
			// left; this is how the logged-in path ends.
			new Thread(new MyThread(2)).start();
		}
	}

	class NameAnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch views and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				shenApplication.display(img_userface, shenApplication
						.findLoginUserInfo().getUserFace());
				// A null or empty nickname gives the plain greeting; otherwise the nickname is
				// placed in front of it.
				if (shenApplication.findLoginUserInfo().getNickName() == null
						|| "".equals(shenApplication.findLoginUserInfo()
								.getNickName())) {
					txt_username.setText("欢迎回来");
				} else {
					txt_username.setText(shenApplication.findLoginUserInfo()
							.getNickName() + ",欢迎回来");
				}

				Animation faceAnim = AnimationUtils.loadAnimation(
						ReadyActivity.this, R.anim.animation_alpha);
				Animation userfaceAnim = AnimationUtils.loadAnimation(
						ReadyActivity.this, R.anim.animation_welcome);
				Animation txtAnim = AnimationUtils.loadAnimation(
						ReadyActivity.this, R.anim.animation_three);

				// fillAfter keeps each view in its end state after the animation instead of
				// snapping back.
				faceAnim.setFillAfter(true);
				userfaceAnim.setFillAfter(true);
				txtAnim.setFillAfter(true);
				faceAnim.setAnimationListener(new FaceAnimListener());
				img_face.startAnimation(faceAnim);
				img_userface.setAnimation(userfaceAnim);
				userfaceAnim.startNow();
				txt_username.setAnimation(txtAnim);
				txtAnim.startNow();
				txtAnim.setAnimationListener(new NameAnimListener());
				break;
			case 2:
				turnActivity();
				break;
			case 5:
				toastLong("下载完成");
				break;
			}
		};
	};
	private MyDialog imgDialog;

	public class MyDialog extends Dialog {
		Context context;
		String imgUrl;

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, int theme, String imgUrl) {
			super(context, theme);
			this.context = context;
			this.imgUrl = imgUrl;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_dialog);
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Sizes the dialog window to the full display width and height.
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
			lp.height = window.getWindowManager().getDefaultDisplay()
					.getHeight();
			window.setAttributes(lp);
			ImageView dialog_bg = (ImageView) findViewById(R.id.dialog_bg);
			shenApplication.display(dialog_bg, imgUrl);
			dialog_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgDialog.cancel();
				}
			});

			// After three seconds this closes the dialog and calls changeTurning; the timer runs
			// whether or not a tap has already cancelled the dialog, so tapping only hides the
			// image sooner.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					imgDialog.cancel();
					changeTurning();
				}
			}).start();
		}
	}

}
