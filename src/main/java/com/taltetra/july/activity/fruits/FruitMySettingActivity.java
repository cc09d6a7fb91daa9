/*
 * Settings screen that shows the logged-in user's photo and nickname, shows and clears the size of
 * the external "taltetra" directory, and opens the profile, feedback, about and cooperation
 * screens. The update check is split across calls that share two fields. requestCheckUpdate stores
 * the pending response in indexResponseFuture and attaches a dismiss listener to the progress
 * dialog. On dismiss, the listener reads that future, compares version codes and stores the
 * download URL in lastAndroidClientUrl. If the user accepts the update, a worker thread downloads
 * the APK and messages the handler, which opens the installer.
 */
package com.taltetra.july.activity.fruits;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class FruitMySettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Pending result of the latest update query: assigned in requestCheckUpdate and read in
	 * onDismiss, and null until the first check.
	 */
	private Future<Response> indexResponseFuture;
	private ImageView setting_user_photo;
	private RelativeLayout layout_setting_user, about_us,
			layout_investmentCooperation, layout_clear_cashe,
			layout_checkupdate,layout_feedback;
	private TextView text_nick,cashe_size;
	private String nick;
	/**
	 * Written in onDismiss from the "downAndroidUrl" key, or "" if that key is absent, and read
	 * later by the download thread.
	 */
	private String lastAndroidClientUrl;
	/**
	 * Used both as a directory that downLoadFile creates and as a file-name prefix, so the APK
	 * ends up at "/sdcard/download_taltetra.apk".
	 */
	private final String DownLoad_FilePath = "/sdcard/download_";
	  /**
	   * Bound to the looper of the thread that builds the activity, so messages posted from the
	   * download thread are handled there; the message content is ignored and every message opens
	   * the same APK path.
	   */
	  Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                logError("1111111111111111");
                toastLong("下载完成");
                openFile(new File(DownLoad_FilePath + "taltetra" + ".apk"));
            }
        };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_my_setting);
        
		ChenApplication.scoreIsNeedRefresh = false;
		ChenApplication.orderIsNeedRefresh = false;
		setting_user_photo = (ImageView) findViewById(R.id.setting_user_photo);
		text_nick = (TextView) findViewById(R.id.text_nick);
		cashe_size= (TextView) findViewById(R.id.cashe_size);
		// Must run after setting_user_photo and text_nick are looked up, because it writes into
		// both.
		updateUserInfo();
		layout_setting_user = (RelativeLayout) findViewById(R.id.layout_setting_user);
		layout_clear_cashe =(RelativeLayout) findViewById(R.id.layout_clear_cashe);
		layout_checkupdate=(RelativeLayout) findViewById(R.id.layout_checkupdate);
		layout_setting_user.setOnClickListener(this);
		layout_checkupdate.setOnClickListener(this);
		about_us = (RelativeLayout) findViewById(R.id.about_us);
		about_us.setOnClickListener(this);
		layout_feedback=(RelativeLayout) findViewById(R.id.layout_feedback);
		layout_feedback.setOnClickListener(this);
		layout_investmentCooperation = (RelativeLayout) findViewById(R.id.layout_investmentCooperation);
		layout_investmentCooperation.setOnClickListener(this);
		layout_clear_cashe.setOnClickListener(this);
		
		//缓存大小显示
		cashe_size.setText(ChenApplication.formatDirSize(ChenApplication.getDirSize(new File(Environment.getExternalStorageDirectory() + "/taltetra"))));
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setting_user:
			clickUserInfo();
			break;
		case R.id.layout_feedback:
			clickFeedBack();
			break;
		case R.id.layout_clear_cashe:
			clickClearCashe();
			break;
		case R.id.layout_checkupdate:
			clickCheckUpdate();
			break;
		case R.id.about_us:
			clickAboutUs();
			break;
		case R.id.layout_investmentCooperation:
			ToInvestmentCooperation();
			break;
		default:
			break;
		}
	}

	public void clickCheckUpdate() {
		requestCheckUpdate();
	}
	/**
	 * Deletes the same directory whose size onCreate displayed, then shows "0.00MB" without
	 * measuring it.
	 */
	public void clickClearCashe(){
		ChenApplication.delete(new File(Environment.getExternalStorageDirectory() + "/taltetra"));
		cashe_size.setText("0.00MB");
	}
	public void clickUserInfo() {
		Intent intent = new Intent();
		intent.setClass(mContext, FruitUserInfoActivity.class);
		startActivity(intent);
	}

	public void clickAboutUs() {
		Intent intent = new Intent();
		intent.setClass(mContext, AboutUsActivity.class);
		startActivity(intent);
	}

	public void clickFeedBack() {
		Intent intent = new Intent();
		intent.setClass(mContext, FeedbackMainActivity.class);
		startActivity(intent);
	}

	/**
	 * For a logged-out user the user row is hidden. Otherwise a null or empty face URL falls back
	 * to the default drawable, and a null or empty nickname falls back to the telephone number.
	 * Also called from onResume, so edits made in FruitUserInfoActivity show up when the user
	 * returns.
	 */
	public void updateUserInfo() {
		if (!shenApplication.isLogin()) {
			setViewGoneBySynchronization(layout_setting_user);
		} else {
			String imgurl = shenApplication.findLoginUserInfo().getUserFace();
			if (imgurl != null && !"".equals(imgurl)) {
				shenApplication.display(setting_user_photo, imgurl);
			}else{
				setting_user_photo
				.setImageResource(R.drawable.user_default_photo);
			}
			
			nick = shenApplication.findLoginUserInfo().getNickName();
			if(nick == null || nick.equals("")){
				nick = shenApplication.findLoginUserInfo().getTelephone();
			}
			text_nick.setText(nick);
		}
	}

	/**
	 * The "version" parameter is a fixed string, but the decision in onDismiss compares the
	 * server's number against getVersionCode, not against this string.
	 */
	public void requestCheckUpdate() {
		RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.version.url"));
		request.addParameter("version",
				"2.5.1");
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		// The listener is attached before the call starts, because the response is only read once
		// this dialog is dismissed.
		progress.setOnDismissListener(new CheckUpdateReportListener());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
				progress, request));
	}

	/**
	 * Turns the query result into either a "latest version" toast or an update prompt; it relies
	 * on indexResponseFuture having been set by requestCheckUpdate.
	 */
	class CheckUpdateReportListener implements DialogInterface.OnDismissListener {
		DialogInterface.OnClickListener updateClientOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes any earlier download before starting a new one. The download runs on its
				// own thread while the user is sent to the home screen, and the install prompt
				// arrives later through the handler.
				ChenApplication.delete(new File(DownLoad_FilePath));
				toastLong("正在下载，请耐心等待");
					new Thread(new Runnable() {
						@Override
						public void run() {
							downLoadFile(lastAndroidClientUrl);
						}
					}).start();
				Intent i = new Intent(Intent.ACTION_MAIN);
				// Needed because the intent is started from the application object rather than
				// from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				shenApplication.startActivity(i);
				return;
			}
		};

		DialogInterface.OnClickListener doNotUpdateOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};

		@Override
		public void onDismiss(DialogInterface dialog) {

			// get() blocks until the query finishes. An interrupted or failed get leaves response
			// null, which shows the retry toast and returns.
			Response response = null;
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			}else {
				try {
					response = indexResponseFuture.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if (response == null) {
					toastShort("网络请求失败，请重新刷新");
					return;
				}

			if (response.isSuccess()) {
				// 正常请求到服务器
				JSONObject jsonObject = JsonUtil.getJsonObject(response
						.getModel());
				JSONObject json;
				try {
					json = jsonObject.getJSONObject("data");
					// A missing key defaults to 1, so any installed version code of 1 or more
					// reports "already latest". For example, installed 25 and server 26 shows the
					// dialog, while 26 against 26 does not.
					int lastAndroidVersion = JsonUtil.getInt(json,
							"lastAndroidVersion", 1);

					lastAndroidClientUrl = JsonUtil.getString(json,
							"downAndroidUrl", "");
					
					logError("url = "+lastAndroidClientUrl);
					int currentVersion = shenApplication.getVersionCode();

					if (currentVersion >= lastAndroidVersion) {
						toastLong("当前已是最新版本");
					} else {
						// Builds the dialog through runOnUiThread so it is created on the UI
						// thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Dialog dialog = new AlertDialog.Builder(FruitMySettingActivity.this)
										.setTitle("软件更新")
										.setMessage("有新的客户端版本，是否更新到最新版本？")
										.setPositiveButton(
												"更新",
												updateClientOnClickListener)
										.setNegativeButton("不更新",
												doNotUpdateOnClickListener)
										.create();
								dialog.show();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				toastLong("连接服务器失败，请检查您的网络连接");
			}
			}
		}
	}
	
	/**
	 * Copies the HTTP body into the fixed APK file in 256-byte chunks. The loop exits only through
	 * its breaks, either when read returns 0 or less or when the stream is null. On a response
	 * code below 400, the empty message sent afterwards triggers the installer. The File is
	 * returned whether or not anything was written, and I/O errors are only printed.
	 */
	protected File downLoadFile(String httpUrl) {
        //参数设定一个文件名
		File tmpFile = new File(DownLoad_FilePath);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        final File file = new File(DownLoad_FilePath + "taltetra" + ".apk");
        try {
			URL url = new URL(httpUrl);
			try {
			    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			    InputStream is = conn.getInputStream();
			    FileOutputStream fos = new FileOutputStream(file);
			    byte[] buf = new byte[256];
			    conn.connect();
			    double count = 0;
			    if (conn.getResponseCode() >= 400) {
			        Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
			    } else {
			        while (count <= 100) {
			            if (is != null) {
			                int numRead = is.read(buf);
			                if (numRead <= 0) {
			                    break;
			                } else {
			                    fos.write(buf, 0, numRead);
			                    
			                }
			            } else {
			                break;
			            }
			         
			        }
			        Message msg = new Message();
			    	handler.sendMessage(msg);
			    }
			    conn.disconnect();
			    fos.close();
			    is.close();
			} catch (IOException e) {
			    e.printStackTrace();
			}
        } catch (MalformedURLException e) {
		    e.printStackTrace();
		}
        
				
		return file;
	}
	
	private void openFile(File file) {
        logError("openFile =- " + file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // 跳转
        startActivity(intent);
    }
	
	public void ToInvestmentCooperation() {
		Intent intent = new Intent(mContext, InvestmentCooperationActivity.class);
		startActivity(intent);
	}

	/*
	 * 返回界面时刷新登录用户信息
	 */
	@Override
	public void onResume() {
		// Refreshes the user row each time the screen comes back to the front.
		super.onResume();
		updateUserInfo();
	}
}
