/*
 * Lets the logged-in user change their nickname, prefilled from the stored login info, with a live
 * "length/maxCount" counter and a hard cap of maxCount characters. Typing passes through the
 * TextWatcher, which updates the counter and trims input past the cap. Tapping the save area posts
 * the nickname, together with the stored user id, telephone and password, to a configured URL as a
 * background task behind a progress dialog. When that dialog is dismissed, LoadUserInfo reads the
 * shared indexResponseFuture, stores the returned nickname in the login info and closes the screen
 * on success.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.UserInfoDao;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.widget.ClearEditTextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

//完善信息
public class FruitEditUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView txt_count;
	private String nick;
	private ClearEditTextView nick_name;
	private RelativeLayout nick_save;
	/**
	 * Assigned by clickSubUpdate and read by LoadUserInfo when the progress dialog closes; null
	 * means no request has been started.
	 */
	private Future<Response> indexResponseFuture;
	/**
	 * Cap used both for the counter label and for the trimming in afterTextChanged.
	 */
	private int maxCount = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_edit_user_info);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		nick_name = (ClearEditTextView) findViewById(R.id.nick_name);
		nick_save = (RelativeLayout) findViewById(R.id.nick_save);
		txt_count = (TextView) findViewById(R.id.txt_count);

		// Prefill happens only for a logged-in user with a non-empty nickname; the cursor goes to
		// the end, and a 5-character nickname shows "5/12".
		if (shenApplication.isLogin()) {
			if (shenApplication.findLoginUserInfo().getNickName() != null
					&& !"".equals(shenApplication.findLoginUserInfo()
							.getNickName())) {
				nick_name.setText(shenApplication.findLoginUserInfo()
						.getNickName());
				nick_name.setSelection(shenApplication.findLoginUserInfo()
						.getNickName().length());
				txt_count.setText(nick_name.getText().length() + "/" + maxCount);
			}
		}
		nick_name.setFocusable(true);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		nick_save.setOnClickListener(this);
		// The watcher is attached after the prefill, so setting the stored nickname above does not
		// run the length check.
		nick_name.addTextChangedListener(watcher);

	}

	/**
	 * temp keeps the latest text from onTextChanged so that afterTextChanged can measure it after
	 * the edit is applied.
	 */
	TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// This label is overwritten in afterTextChanged with the length/maxCount form.
			txt_count.setText(s + "/" + count);
		}

		public void afterTextChanged(Editable s) {
			/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
			editStart = nick_name.getSelectionStart();
			editEnd = nick_name.getSelectionEnd();
			txt_count.setText(temp.length() + "/" + maxCount);
			// With no selection, start and end are equal, so the delete removes the one character
			// before the cursor: 13 characters with the cursor at 13 deletes range 12..13, leaving
			// 12.
			if (temp.length() > maxCount) {
				toastShort("你输入的字数已经超过了限制！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = s.length();
				// setText runs the watcher again, but the length is now within the cap, so no
				// further delete happens; the cursor is then moved to the end.
				nick_name.setText(s);
				nick_name.setSelection(tempSelection);
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nick_save:
			clickSubUpdate();
			break;
		}
	}

	/**
	 * Empty input shakes the field and sends nothing; otherwise the request is built from the
	 * stored login info and the typed nickname.
	 */
	public void clickSubUpdate() {
		nick = nick_name.getText().toString();
		if (nick != null && !"".equals(nick)) {
			RemoteManager remoteManager = RemoteManager
					.getPostOnceRemoteManager();
			final Request request = remoteManager
					.createQueryRequest(Config.getConfig().getProperty("weidu.update.nick.url"));
			request.addParameter("userId", shenApplication.findLoginUserInfo()
					.getUserId());
			request.addParameter("userName", shenApplication.findLoginUserInfo()
					.getTelephone());
			request.addParameter("psw", shenApplication.findLoginUserInfo()
					.getPassword());
			request.addParameter("nick", nick);
			request.addParameter("version", "2.5.1");

			ProgressDialog progressDialog = showProgressDialog(R.string.app_up_data);
			// LoadUserInfo runs when this dialog is dismissed and reads the future stored just
			// below.
			progressDialog.setOnDismissListener(new LoadUserInfo());
			indexResponseFuture = shenApplication
					.asyInvoke(new ThreadHelper(progressDialog, request));
		} else {
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.shake);
			nick_name.startAnimation(anim);
		}
	}

	/**
	 * get() blocks until the request's result is available. On success it takes "nick" from the
	 * model's "data" object (null is the fallback passed to JsonUtil), saves it into the login
	 * info and finishes. A failed response shows the server message, and exceptions are only
	 * printed.
	 */
	class LoadUserInfo implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("修改用户昵称失败");
				} else {
					if (response.isSuccess()) {
						toastLong("修改用户昵称成功");
						JSONObject jsobj = JsonUtil.getJsonObject(response
								.getModel());
						JSONObject data = JsonUtil.getJSONObject(jsobj, "data");
						String name = JsonUtil.getString(data, "nick", null);

						UserInfoDao user = shenApplication.findLoginUserInfo();
						user.setNickName(name);
						shenApplication.saveLoginUserInfo(user);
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
