/*
 * Drives the login screen: a name and password login plus QQ, Weibo and WeChat sign-in, each
 * ending in a server request. Every request is started through shenApplication.asyInvoke with a
 * ThreadHelper that wraps a progress dialog, and its Future is stored in the shared field
 * indexResponseFuture. When that dialog is dismissed, a dismiss listener reads the Future.
 * LoadLogin handles final logins. GetUserInfo handles the social profile step, then calls
 * phoneUserLinkLogin, which starts a second request read by LoadLogin. A successful login saves
 * the user, marks the app logged in and closes the screen.
 */
package com.taltetra.july.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.AccessTokenKeeper;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.MD5;
import com.taltetra.july.utils.StringUtil;
import com.taltetra.july.utils.Util;
import com.taltetra.july.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText loginname,loginpsw;	//用户名，密码输入框

	private ImageView qqimg,weiboimg,weixinimg;//第三方登录按钮内容显示

	private TextView forgetpsw;

	private Button reg;

	private Button loadbut;

	/**
	 * Shared by every request on this screen; each new request overwrites it, and a dismiss
	 * listener reads whatever Future is stored at the moment its dialog closes.
	 */
	private Future<Response> indexResponseFuture;

	private String username;        //用户名
	private String paswword;        //密码

	private String qqappId="YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private Oauth2AccessToken mAccessToken;
	private String qqAccessToken;		//qq授权

	private BaseUiListener baseUilistener;
	/**
	 * Read from the "flags" extra; 0 (also the default when the extra is absent) makes a
	 * successful login open ReadyActivity, while any other value just closes this screen.
	 */
	private int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		flag = getIntent().getIntExtra("flags",0);

		initView();
	}

	public void initView(){
		loginname=(EditText)findViewById(R.id.loginname);
		loginpsw=(EditText)findViewById(R.id.loginpsw);
		weixinimg=(ImageView)findViewById(R.id.weixinimg);
		weiboimg=(ImageView)findViewById(R.id.weiboimg);
		qqimg=(ImageView)findViewById(R.id.qqimg);
		forgetpsw=(TextView)findViewById(R.id.forgetpsw);
		forgetpsw.setOnClickListener(this);
		// The WeChat and Weibo buttons are hidden or kept based on a package scan of the device,
		// done once when the view is built.
		if(!isAvilible(this,"com.tencent.mm")){
			setViewGone(weixinimg);
		}
		if(isAvilible(this,"com.sina.weibo")){
			setViewGone(weiboimg);
		}

		loadbut =(Button)findViewById(R.id.loadbut);
		loadbut.setOnClickListener(this);

		reg =(Button)findViewById(R.id.reg);
		reg.setOnClickListener(this);


		qqimg.setOnClickListener(this);
		weiboimg.setOnClickListener(this);
		weixinimg.setOnClickListener(this);

		// One listener instance is reused for every QQ login attempt; it writes qqAccessToken and
		// socialId on this activity.
		baseUilistener = new BaseUiListener();
		mTencent = Tencent.createInstance(qqappId, getApplicationContext());

		mWeiboAuth = new WeiboAuth(this, APP_KEY, REDIRECT_URL, SCOPE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reg:
				clickToReg();
				break;
			case R.id.loadbut:
				clickLogin();
				break;
			case R.id.forgetpsw:
				clickForgetPsw();
				break;

			case R.id.qqimg:
				clickLoginQQ();
				break;
			case R.id.weixinimg:
				clickWeixin();
				break;
			case R.id.weiboimg:
				clickCheckWB();
				break;
			default:
				break;
		}
	}

	/**
	 * Assigned during a password login but not read anywhere in this class.
	 */
	TelephonyManager teleManager;
	/**
	 * Both fields must be non-empty, otherwise the empty field's hint turns red, shakes and a
	 * toast is shown; only the MD5 of the password bytes is sent, never the plain text.
	 */
	public void clickLogin() {
		username=loginname.getText().toString();
		paswword=loginpsw.getText().toString();

		if (username!=null && !"".equals(username)) {
			if(paswword!=null && !"".equals(paswword)){
				RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
				Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.login.url"));

				teleManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);

				request.addParameter("userRefer", 1);
				request.addParameter("deviceId", shenApplication.findDeviceId());
				request.addParameter("userName", username);
				request.addParameter("psw", MD5.getMD5(paswword.getBytes()));
				request.addParameter("clientId", ChenApplication.clientId);
				request.addParameter("version","2.5.1");

				final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
				// LoadLogin runs when the dialog closes and reads indexResponseFuture, which is
				// replaced on the next line before any dismissal.
				progress.setOnDismissListener(new LoadLogin());
				indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
			}else{
				loginpsw.setHintTextColor(getResources().getColor(R.color.red_alpha));
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				loginpsw.startAnimation(shake);
				toastShort("请输入密码！");
			}

		}else {
			loginname.setHintTextColor(getResources().getColor(R.color.red_alpha));
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			loginname.startAnimation(shake);
			toastShort("请输入用户名！");
		}

	}

	public void clickToReg() {
		Intent intent = new Intent();
		intent.setClass(mContext, QueryActivity.class);
		startActivity(intent);
	}

	public void clickForgetPsw() {
		Intent intent = new Intent(mContext, BackPasswordActivity.class);
		startActivity(intent);
	}

	public void clickLoginQQ() {
		mTencent.login(this, "get_simple_userinfo", baseUilistener);
	}

	/**
	 * Uses the token saved by BaseUiListener, so qqAccessToken must be set before this call; the
	 * reply is handled by GetUserInfo for the same openId.
	 */
	private void getQQUserInfo(String openId){

		RemoteManager remoteManager = RemoteManager.getFullFeatureRemoteManager();

		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.qq.userinfo"));
		request.addParameter("access_token", qqAccessToken);
		request.addParameter("oauth_consumer_key", qqappId);
		request.addParameter("openid",openId);
		request.addParameter("version","2.5.1");
		final ProgressDialog progressDialog = showProgressDialog(R.string.app_up_data);
		progressDialog.setOnDismissListener(new GetUserInfo(openId));
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progressDialog, request));
	}

	
	/**
	 * Nickname from the last social profile reply; LoadLogin uses it when the server's "nick" is
	 * empty, and for a password login it stays "" unless a social attempt set it earlier.
	 */
	private String otherName="";
	/**
	 * Handles the profile step of QQ and WeChat login: any non-null response counts as success,
	 * and its "nickname" is kept in otherName. It then calls phoneUserLinkLogin with the current
	 * socialId, so socialId must already hold 101 or 5 by the time the dialog closes.
	 */
	public class GetUserInfo implements DialogInterface.OnDismissListener {

		private String openId;
		public GetUserInfo(String openId){
			this.openId=openId;
		}
		@Override
		public void onDismiss(DialogInterface dialog) {

			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}

			try {
				// get() waits until the request finishes; interruption or a failed task is only
				// printed, and no toast is shown.
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("失败");
				} else {
					toastLong("登录成功");
					JSONObject json =JsonUtil.getJsonObject(response.getBody());
					otherName=JsonUtil.getString(json,"nickname","");
					// Starts a new request that replaces indexResponseFuture, so LoadLogin later
					// reads the link-login result rather than this profile reply.
					phoneUserLinkLogin(socialId,openId);
					logError("wxUserName = "+otherName);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Receives the QQ login result. An empty or null reply shows a failure dialog. Otherwise the
	 * token is saved and getQQUserInfo starts the profile request. If "openid" is missing,
	 * getString throws, so neither the request nor the socialId assignment happens and socialId
	 * keeps its earlier value.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if(response==null){
				Util.showResultDialog(mContext, "返回为空", "登录失败");
			}else{
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0) {
					Util.showResultDialog(mContext, "返回为空", "登录失败");
				}else{
					try {
						qqAccessToken=JsonUtil.getString(jsonResponse, "access_token", "");
						getQQUserInfo(jsonResponse.getString("openid"));
						socialId=101;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					QQToken qqtoken = mTencent.getQQToken();
					UserInfo userinfo = new UserInfo(mContext, qqtoken);
					// The profile result here only fills a local Message that is never sent, so
					// the nickname used by the app comes from GetUserInfo instead.
					userinfo.getUserInfo(new IUiListener() {
						@Override
						public void onError(UiError e) {
						}
						@Override
						public void onComplete(Object response) {
							Message m = new Message();
							m.obj = response;
							m.what = 0;
						}
						@Override
						public void onCancel() {
						}
					});
				}
			}
		}
		
		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
		}
	}

	private String APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的APP_KEY

	private String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"; // 应用的回调页

	private String SCOPE = "email,direct_messages_read,"
			+"direct_messages_write,friendships_groups_read,"
			+"friendships_groups_write,statuses_to_me_read,"
			+"follow_app_official_microblog," + "invitation_write";

	private WeiboAuth mWeiboAuth;

	private SsoHandler mSsoHandler;


	private int socialId;

	/**
	 * Launches the WeChat screen only while ChenApplication.isFirst is true; onActivityResult sets
	 * it back to true so later taps work again.
	 */
	public void clickWeixin(){
		logError("isFirst = "+ChenApplication.isFirst);
		if(ChenApplication.isFirst){
			Intent i = new Intent(this,WXEntryActivity.class);
			logError("11111111111111111111111111");
			startActivityForResult(i, 20);
		}
	}

	public void clickCheckWB() {
		// A new handler is made per tap; its AuthListener finishes the login through
		// phoneUserLinkLogin with type 100.
		mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * Returns true only if some installed package name equals packageName exactly; a null package
	 * list yields false.
	 */
	private boolean isAvilible(Context context, String packageName){
		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		//获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		//用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		//从pinfo中将包名字逐一取出，压入pName list中
		if(pinfo != null){
			for(int i = 0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session shows the returned "code" if one is present, otherwise a toast
			// with an empty message.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
				phoneUserLinkLogin(100,mAccessToken.getUid());
			} else {
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = "授权失败" + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Links a social account id to a user account: type is 100 from the Weibo path, and socialId
	 * (101 for QQ, 5 for WeChat) from GetUserInfo. The reply goes to LoadLogin like a password
	 * login.
	 */
	public void phoneUserLinkLogin(int type,String suid){
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.phonelink.url"));

		request.addParameter("type", type);
		request.addParameter("suid", suid);
		request.addParameter("clientId", ChenApplication.clientId);
		request.addParameter("version","2.5.1");

		final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadLogin());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
	}


	private String access_token;
	private String openid;
	public void requestUserInfo(){
		// The guard checks the app-wide token (at least 2 characters), but the values sent are the
		// copies taken in onActivityResult; both come from the same ChenApplication fields.
		if(ChenApplication.access_token!=null && ChenApplication.access_token.length()>=2){
			RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
			Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.wx.userinfo"));

			request.addParameter("access_token", access_token);
			request.addParameter("openid", openid);
			request.addParameter("version","2.5.1");

			final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
			progress.setOnDismissListener(new GetUserInfo(openid));
			indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
		}else{
			toastLong("授权失败，请尝试其他第三方登录");
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 20 matches clickWeixin; resultCode is not checked, so a cancelled WeChat screen still
		// runs requestUserInfo, whose token check then decides the outcome.
		if(requestCode==20){
			access_token=ChenApplication.access_token;
			openid=ChenApplication.openid;
			socialId=5;
			requestUserInfo();
			ChenApplication.isFirst=true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; held-key repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Finishes every login path. A success reads the "data" object from the response model, fills
	 * a UserInfoDao, saves it, flips the login state and marks the score for refresh. A
	 * server-side failure shows the server's message.
	 */
	class LoadLogin implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}

			try {
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("登录失败");
				} else {
					if (response.isSuccess()) {
						toastLong("登录成功");
						JSONObject obj = JsonUtil.getJsonObject(response.getModel());
						JSONObject jsondata=JsonUtil.getJSONObject(obj, "data");
						String username= JsonUtil.getString(jsondata, "userName", null);
						String pass=JsonUtil.getString(jsondata, "userPsw", null);
						String userFace=JsonUtil.getString(jsondata, "userFace", null);
						int userId=JsonUtil.getInt(jsondata, "userId",0);
						String nickname=JsonUtil.getString(jsondata, "nick","");
						UserInfoDao user=new UserInfoDao();
						user.setUserId(userId);
						user.setTelephone(username);
						// Example: a QQ login whose server record has nick "" but whose profile
						// nickname was "Ann" is saved as "Ann".
						if(StringUtil.isEmpty(nickname)){
							user.setNickName(otherName);
						}else{
							user.setNickName(nickname);
						}
						user.setPassword(pass);
						user.setUserFace(userFace);
						logError(user.toString());
						shenApplication.saveLoginUserInfo(user);
						shenApplication.changeLogin(true);
						ChenApplication.scoreIsNeedRefresh = true;
						if(flag==0) {
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, ReadyActivity.class);
							startActivity(intent);
						}
						finish();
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
