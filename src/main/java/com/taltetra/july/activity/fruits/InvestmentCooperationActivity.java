/*
 * Collects cooperation content, a city and a phone number, and submits them together with the
 * logged-in user's id. The save layout and the submit button both call clickToSub. It checks that
 * each field is filled and differs from its hint, then that the phone number fits an 11-digit
 * mobile pattern, before submitInvestmetnCooperation posts the request asynchronously. The
 * progress dialog's dismiss listener reads the stored Future and closes the screen on success.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvestmentCooperationActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout investmentCooperation_save;

	private RelativeLayout laout_in;
	private EditText link_content;
	private EditText link_address;
	private EditText link_num;
	private Button submit;
	private String content;
	private String address;
	private String phoneNum;
	private Future<Response> indexResponseFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_cooperation);
		laout_in = (RelativeLayout) findViewById(R.id.laout_in);
		link_content = (EditText) findViewById(R.id.link_content);
		link_address = (EditText) findViewById(R.id.link_address);
		link_num = (EditText) findViewById(R.id.link_num);
		investmentCooperation_save = findViewById(R.id.investmentCooperation_save);
		investmentCooperation_save.setOnClickListener(this);
		submit = (Button) findViewById(R.id.investmentCooperation_submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.investmentCooperation_save:
			clickToSub();
			break;
		case R.id.investmentCooperation_submit:
			clickToSub();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	public void clickToSub() {
		content = link_content.getText().toString();
		address = link_address.getText().toString();
		phoneNum = link_num.getText().toString();
		String hintContent = link_content.getHint().toString();
		String hintAddress = link_address.getHint().toString();
		String hintNum = link_num.getHint().toString();
		// Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits. For example,
		// 13812345678 passes, while 12812345678 and 1381234567 fail.
		Pattern p = Pattern.compile("^1[3-9][0-9]{9}$");
		// Fields are checked in the order content, address, phone, and the first failure shows the
		// same toast; text equal to the hint counts as empty.
		if (content == null || "".equals(content) || content.equals(hintContent)) {
			toastShort("请将信息填写完整！");
		} else if (address == null || "".equals(address) || address.equals(hintAddress)) {
			toastShort("请将信息填写完整！");
		} else if (phoneNum == null || "".equals(phoneNum) || phoneNum.equals(hintNum)) {
			toastShort("请将信息填写完整！");
		} else {
			Matcher m = p.matcher(phoneNum);
			if (m.matches()) {
				submitInvestmetnCooperation();
			} else {
				toastShort("请输入有效的联系方式！");
			}
		}

	}

	/**
	 * 提交投资合作资料
	 */
	public void submitInvestmetnCooperation() {
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.investmentcooperation.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("content", content);
		request.addParameter("telephone", phoneNum);
		// The address field is sent under the "city" parameter.
		request.addParameter("city", address);
		request.addParameter("version", "2.5.1");
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		// The response is read when this dialog is dismissed, so the listener is attached before
		// the request starts.
		progress.setOnDismissListener(new LoadInvestmetnCooperation());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
	}

	/**
	 * get() blocks until the request completes. A null Future or null response gives a failure
	 * toast; on success the server message is shown and the activity finishes. Otherwise the
	 * server message is shown and the form stays open.
	 */
	class LoadInvestmetnCooperation implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("提交失败");
					} else {
						if (response.isSuccess()) {
							toastLong(response.getMessage());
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
}
