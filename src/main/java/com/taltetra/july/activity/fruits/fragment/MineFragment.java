/*
 * Drives a "mine" screen that shows the signed-in user's nickname, avatar, score, wallet and order
 * and unread-message badges, and sends taps to other activities or to login. Each resume calls
 * showInfoByIsLogin, which shows or hides views by login state and calls loadUserScore when the
 * static ChenApplication.scoreIsNeedRefresh flag is set. LoadUserScoreListener parses the reply
 * into the count fields and updates views on the UI thread. Logout sends a request under a
 * progress dialog, and LoadExitLogin reads the stored Future when that dialog is dismissed, then
 * clears the saved user and token and redraws. The gift center tap opens the FriendlyDialog tip
 * dialog.
 */
package com.taltetra.july.activity.fruits.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.fruits.FruitMyAddressActivity;
import com.taltetra.july.activity.fruits.FruitMyCareActivity;
import com.taltetra.july.activity.fruits.FruitMyHongbaoActivity;
import com.taltetra.july.activity.fruits.FruitMySettingActivity;
import com.taltetra.july.activity.fruits.FruitUserInfoActivity;
import com.taltetra.july.activity.fruits.MessageCenterActivity;
import com.taltetra.july.activity.login.LoginActivity;
import com.taltetra.july.activity.score.ScoreDetailActivity;
import com.taltetra.july.common.activity.BaseFragment;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.JsonUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private int countOrder;
	private Context mContext;
	private boolean isGoodNetWork;
	private RelativeLayout user_exit;
	private RelativeLayout layout_myOrder;
	private RelativeLayout layout_myFavorite;
	private RelativeLayout layout_myAddress;
	private RelativeLayout layout_myRedEvlop;
	private RelativeLayout layout_setting;
	private RelativeLayout layout_myGift_center;
	private TextView user_nick;
	private TextView user_score;
	private ImageView img_people;
	private RelativeLayout user_messge;
	/**
	 * Future of the most recent logout request, read by LoadExitLogin. While it is still null,
	 * dismissing the dialog shows the cannot-connect toast instead of reading a response.
	 */
	private Future<Response> indexResponseFuture;
	private FriendlyDialog myDialog;
	private TextView notReadMessageNum;
	private TextView count_myOrder;
	private TextView user_wallent;
	private View mine_line;
	/**
	 * These four values are filled only by LoadUserScoreListener and start at 0. Until a reply
	 * reports nonzero counts, the order and message badges stay hidden and the score screen
	 * receives 0.
	 */
	private int userOrderNum;
	private int walletAmount;
	private int score;
	private int unreadMessageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept as the context for every Intent built by the click handlers
		// below.
		mContext = getActivity();
		isGoodNetWork = chenApplication.isGoodNetWork();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// LayoutInflater镶嵌器
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mine_fragment, null);
		user_exit=(RelativeLayout) view.findViewById(R.id.user_exit);
		layout_myOrder=(RelativeLayout) view.findViewById(R.id.layout_myOrder);
		layout_myFavorite=(RelativeLayout) view.findViewById(R.id.layout_myFavorite);
		layout_myAddress=(RelativeLayout) view.findViewById(R.id.layout_myAddress);
		layout_myRedEvlop=(RelativeLayout) view.findViewById(R.id.layout_redEnvelopes);
		layout_myGift_center=(RelativeLayout) view.findViewById(R.id.layout_gift_center);
		layout_setting=(RelativeLayout) view.findViewById(R.id.layout_setting);
		user_score=(TextView) view.findViewById(R.id.user_score);
		user_nick=(TextView) view.findViewById(R.id.user_nick);
		img_people=(ImageView) view.findViewById(R.id.img_people);
		count_myOrder=(TextView) view.findViewById(R.id.count_myOrder);
		user_messge=(RelativeLayout) view.findViewById(R.id.user_messge);
		notReadMessageNum=(TextView)view.findViewById(R.id.notReadMessageNum);
		// Every clickable view registers this fragment as its listener, so all taps pass through
		// the single onClick switch.
		user_score.setOnClickListener(this);
		user_wallent=(TextView) view.findViewById(R.id.user_wallent);
		mine_line=view.findViewById(R.id.mine_line);
		user_exit.setOnClickListener(this);
		layout_myOrder.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		layout_myFavorite.setOnClickListener(this);
		layout_myAddress.setOnClickListener(this);
		layout_myRedEvlop.setOnClickListener(this);
		layout_myGift_center.setOnClickListener(this);
		img_people.setOnClickListener(this);
		user_messge.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the screen redraws after returning from login, logout or
		// user-info screens.
		showInfoByIsLogin();
	}

	/**
	 * Rebuilds the header from login state and the cached counts. It only shows views in the
	 * logged-in branch and only hides them in the logged-out branch.
	 */
	public void showInfoByIsLogin() {
		if(chenApplication.isLogin()){
			setViewVisiableBySynchronization(user_exit);
			user_nick.setTextColor(getResources().getColor(R.color.alpha_black));
			//用户的个人中心
			if(userOrderNum!=0){
				setViewVisiableBySynchronization(count_myOrder);
			}
			if(unreadMessageCount!=0){
				setViewVisiableBySynchronization(notReadMessageNum);
			}
			setViewVisiableBySynchronization(mine_line);
			setViewVisiableBySynchronization(user_wallent);
			setViewVisiableBySynchronization(user_messge);
			// Falls back to the telephone number when the nickname is null or empty.
			if(chenApplication.findLoginUserInfo().getNickName()!=null
					&&!"".equals(chenApplication.findLoginUserInfo().getNickName())){
				user_nick.setText(chenApplication.findLoginUserInfo().getNickName());
			}else{
				user_nick.setText(chenApplication.findLoginUserInfo().getTelephone());
			}
			String imgurl=chenApplication.findLoginUserInfo().getUserFace();
			if(imgurl!=null
					&&!"".equals(imgurl)){
				chenApplication.display(img_people, imgurl);
			}else{
				img_people.setImageResource(R.drawable.user_default_photo);
			}
			// The flag is cleared by loadUserScore itself, so repeated resumes do not refetch
			// until something sets it to true again.
			if(ChenApplication.scoreIsNeedRefresh){
				loadUserScore();
			}
		}else{
			// In the logged-out branch, the badges, wallet, message row and exit row are hidden
			// and the default avatar is shown in their place.
			user_nick.setTextColor(getResources().getColor(R.color.alpha_black));
			setViewGoneBySynchronization(count_myOrder);
			setViewGoneBySynchronization(notReadMessageNum);
			setViewGoneBySynchronization(mine_line);
			setViewGoneBySynchronization(user_wallent);
			setViewGoneBySynchronization(user_messge);
			img_people.setImageResource(R.drawable.user_default_photo);
			user_nick.setText("请点击头像登录！");
			setViewGoneBySynchronization(user_exit);
		}
	}
	/**
	 * Posts the user id, password and device id to the score URL from Config. The reply is handled
	 * asynchronously by LoadUserScoreListener.
	 */
	public void loadUserScore(){
		// The flag is reset before sending, so a resume while the request is in flight does not
		// send a second one. It stays false even if the request fails.
		ChenApplication.scoreIsNeedRefresh=false;
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty(
				"weidu.user.score.url"));
		request.addParameter("deviceId", chenApplication.findDeviceId());
		request.addParameter("userId", chenApplication.findLoginUserInfo().getUserId());
		request.addParameter("psw", chenApplication.findLoginUserInfo().getPassword());
		request.addParameter("version", "2.5.1");
		// asyInvoke runs the request and hands the Response to the listener's onPostExecute.
		chenApplication.asyInvoke(new ThreadAid(new LoadUserScoreListener(),request));
	}
	/**
	 * Copies the four counts into the fragment's fields, then applies them to the views inside
	 * runOnUiThread.
	 */
	class LoadUserScoreListener implements ThreadListener {
		
		@Override
		public void onPostExecute(Response response) {
			// A null response is ignored without any message, and an unsuccessful one is only
			// logged.
			if (response != null) {
				if (response.isSuccess()) {
					JSONObject json = JsonUtil.getJsonObject(response.getModel());
					JSONObject data = JsonUtil.getJSONObject(json, "data");
					JSONObject user = JsonUtil.getJSONObject(data, "user");
					// Each missing key falls back to 0, so a partial reply hides the matching
					// badge.
					score=JsonUtil.getInt(user, "score", 0);
					unreadMessageCount=JsonUtil.getInt(user,"notReadMessageNum",0);
					userOrderNum=JsonUtil.getInt(user, "userOrderNum", 0);
					walletAmount=JsonUtil.getInt(user, "walletAmount", 0);
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(userOrderNum!=0){
								setViewVisiableBySynchronization(count_myOrder);
							}else{
								setViewGoneBySynchronization(count_myOrder);
							}
							if(unreadMessageCount!=0){
								setViewVisiableBySynchronization(notReadMessageNum);
							}else{
								setViewGoneBySynchronization(notReadMessageNum);
							}
							setViewVisiableBySynchronization(user_score);
							setViewVisiableBySynchronization(user_wallent);
							setViewVisiableBySynchronization(mine_line);
							setViewVisiableBySynchronization(user_messge);
							user_score.setText("积分  "+score);
							// The wallet value is divided by 100.0, so 1250 displays as 12.5 and
							// 1200 as 12.0.
							user_wallent.setText("余额  "+(walletAmount/100.0));
							notReadMessageNum.setText(unreadMessageCount+"");
							count_myOrder.setText(userOrderNum+"");
						}
					});
				} else {
					logError(response.getMessage());
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Routes taps by view id, and ids without a case do nothing.
		switch (v.getId()) {
		case R.id.user_exit:
			clickExit();
			break;
		case R.id.user_messge:
			clickMessage();
			break;
		case R.id.img_people:
			clickToUserInfo();
			break;
		case R.id.user_score:
			clickToScoreDetail();
			break;
		case R.id.layout_myOrder:
			clickMyOrder();
			break;
		case R.id.layout_myFavorite:
			clickMyFavorite();
			break;
		case R.id.layout_myAddress:
			clickAddress();
			break;
		case R.id.layout_redEnvelopes:
			clickEnvelopes();
			break;
		case R.id.layout_gift_center:
			clickGiftCenter();
			break;
		case R.id.layout_setting:
			clickSeeting();
			break;
		}
	}
	/**
	 * 跳转到积分详情
	 */
	public void clickToScoreDetail(){
		// Passes the cached score, which is still 0 if no score reply has arrived yet.
		Intent i=new Intent(mContext,ScoreDetailActivity.class);
		i.putExtra("score", score);
		startActivity(i);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击消息中心
	 */
	public void clickMessage() {
		Intent intent = new Intent();
		// Like the other guarded handlers, it sends a logged-out user to LoginActivity with flags
		// set to 1.
		if (chenApplication.isLogin()) {
			intent.setClass(mContext, MessageCenterActivity.class);
		} else {
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
		}
		startActivity(intent);
	}

	/**
	 * 点击个人信息
	 */
	public void clickToUserInfo() {
		Intent intent = new Intent();
		if (chenApplication.isLogin()) {
			intent.setClass(mContext, FruitUserInfoActivity.class);
			startActivity(intent);
		}else{
			// startActivity returns before login finishes, so the flag ends up true. The next
			// onResume after a successful login then calls loadUserScore.
			ChenApplication.scoreIsNeedRefresh=false;
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
			startActivity(intent);
			ChenApplication.scoreIsNeedRefresh=true;
		}
	}

	/**
	 * 进入礼品中心
	 */
	public void clickGiftCenter() {
		Window window = getActivity().getWindow();
		// Half the display width and half the display height, negated, are what get passed to
		// showDialog.
		final int fromXValue = (int) (0.5 * window.getWindowManager()
				.getDefaultDisplay().getWidth());
		final int toYDelta = (int) (0.5 * window.getWindowManager()
				.getDefaultDisplay().getHeight());
		myDialog = new FriendlyDialog(mContext, R.style.myDialog, "");
		myDialog.showDialog(-fromXValue, -toYDelta);

	}

	/**
	 * 自定义 Dialog
	 * 
	 */
	class FriendlyDialog extends Dialog {
		private ImageView img_cancel;
		private Button btn_dialog_cancel;
		private Context context;
		private String title;

		public FriendlyDialog(Context context) {
			super(context);
		}

		public FriendlyDialog(Context context, int theme, String title) {
			super(context, theme);
			this.context = context;
			this.title = title;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The content view must be set before the findViewById calls below, otherwise they
			// return null.
			setContentView(R.layout.my_tips_dialog);
			Window window = this.getWindow();
			getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog is sized relative to the display; on a 1080x1920 display it becomes
			// 756x480.
			params.width = (int) (0.7 * window.getWindowManager()
					.getDefaultDisplay().getWidth());
			params.height = (int) (0.25 * window.getWindowManager()
					.getDefaultDisplay().getHeight());
			window.setAttributes(params);
			img_cancel = (ImageView) this
					.findViewById(R.id.img_tips_cancel);
			btn_dialog_cancel = (Button) this
					.findViewById(R.id.btn_dialog_cancel);
			img_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancels through the outer myDialog field, which clickGiftCenter assigns
					// before calling show.
					myDialog.cancel();
				}
			});
			btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.cancel();
				}

			});
		}

		/**
		 * The window setup runs before show(), and a touch outside the dialog cancels it.
		 */
		public void showDialog(int x, int y) {
			windowDeploy(x, y);
			// 设置触摸对话框意外的地方取消对话框
			setCanceledOnTouchOutside(true);

			show();
		}

		public void windowDeploy(int x, int y) {
			Window window = getWindow();

			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.dialogWindowAnim);
			// Sets the popup animation style and makes the window background transparent.
			window.setBackgroundDrawableResource(R.color.transparent);
			// 设置显示位置
			WindowManager.LayoutParams wl = window.getAttributes();
			// Zero x and y offsets leave the window at the position given by its gravity.
			wl.x = 0;
			wl.y = 0;
			window.setAttributes(wl);
		}
	}

	/**
	 * 点击我的收藏进入我的收藏
	 */
	public void clickMyFavorite() {
		Intent intent = new Intent();
		if (chenApplication.isLogin()) {
			intent.setClass(mContext, FruitMyCareActivity.class);
		} else {
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);

		}
		startActivity(intent);
	}

	/**
	 * 进入收货地址
	 */
	public void clickAddress() {
		Intent intent = new Intent();
		if (chenApplication.isLogin()) {
			intent.setClass(mContext, FruitMyAddressActivity.class);
			// The type extra is set to 2 for the address screen on this path.
			intent.putExtra("type", 2);
		} else {
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
		}
		startActivity(intent);
	}

	/**
	 * 进入设置界面
	 */
	public void clickSeeting() {
		Intent intent = new Intent();
		// Settings opens without any login check.
		intent.setClass(mContext, FruitMySettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击我的红包 没有登陆去登陆界面，登陆后去我的红包
	 */
	public void clickEnvelopes() {
		Intent intent = new Intent();
		if (chenApplication.isLogin()) {
			// Resets the static loadRedBag value to 0 before the red envelope screen opens.
			ChenApplication.loadRedBag = 0;
			intent.setClass(mContext, FruitMyHongbaoActivity.class);
		} else {
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("flags", 1);
		}
		startActivity(intent);
	}

	/**
	 * 退出登录
	 */
	public void clickExit() {
		//加载退出登录的请求
		if (chenApplication.isLogin()) {
			// Logout is only attempted while logged in, and tapping exit while logged out does
			// nothing.
			RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
			Request request = manager.createQueryRequest(Config.getConfig().getProperty(
					"weidu.exit.login.url"));
			request.addParameter("deviceId", chenApplication.findDeviceId());
			request.addParameter("userName", chenApplication.findLoginUserInfo().getTelephone());
			request.addParameter("psw", chenApplication.findLoginUserInfo().getPassword());
			request.addParameter("version", "2.5.1");
			// Sends the static ChenApplication.clientId together with the account credentials.
			request.addParameter("clientId", ChenApplication.clientId);
			// The progress dialog goes to ThreadHelper along with the request. Its dismissal
			// triggers LoadExitLogin, which reads the result.
			ProgressDialog loadingDialog = showProgressDialog(R.string.app_up_data);
			loadingDialog.setOnDismissListener(new LoadExitLogin());
			indexResponseFuture =chenApplication.asyInvoke(new ThreadHelper(loadingDialog, request));
		}
	}
	/**
	 * Finishes logout once the progress dialog goes away, using the Future kept in
	 * indexResponseFuture.
	 */
	class LoadExitLogin implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture == null){
				toastShort("无法连接服务器");
			}else{
				Response response = null;
				try {
					// get() blocks the calling thread until the request's result is available.
					response = indexResponseFuture.get();
					if(response == null){
						toastLong("退出登录失败");
					}else{
						if(response.isSuccess()){
							// user_score is hidden here because showInfoByIsLogin's logged-out
							// branch does not hide it.
							setViewGoneBySynchronization(user_score);
							//登录人信息值为空，并且退出登录提示信息
							UserInfoDao info = new UserInfoDao();
							chenApplication.saveLoginUserInfo(info);
							//清空token
							ChenApplication.access_token="";
							toastLong("退出登录成功");
							// The login state must be set to false before showInfoByIsLogin, so
							// the redraw takes the logged-out branch.
							chenApplication.changeLogin(false);
							showInfoByIsLogin();
							
						}else{
							toastLong(response.getMessage());
						}
					}
				} catch (InterruptedException e) {
					// Interruption or execution failures are only printed, with no toast and no
					// change to login state.
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 点击我的订单
	 */
	public void clickMyOrder() {
		// Switches the home activity's tab host to index 1 instead of starting an activity. This
		// relies on ChenApplication.homeActivity having been set.
		chenApplication.homeActivity.mTabHost.setCurrentTab(1);

	}
	
}
