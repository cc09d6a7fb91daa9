/*
 * Lets a signed-in user enter a voucher code and submit it to the server. request builds a query
 * from the user's credentials and the code, shows a progress dialog, and passes a ThreadHelper to
 * the application's asyInvoke, keeping the returned Future. When ThreadHelper dismisses the
 * dialog, LoadAddrVoucher reads that Future and shows the outcome in a toast. On success it sets
 * ChenApplication.loadRedBag to 1 and clears the input field.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.taltetra.july.R;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.StringUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 添加代金券
 */
public class AddRedBagActivity extends BaseActivity implements View.OnClickListener{
	private EditText voucherEdt;
	private Button voucherBut;
	/**
	 * Written by request and read by LoadAddrVoucher once the progress dialog closes; each submit
	 * replaces the previous value.
	 */
	private Future<Response> indexResponseFuture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_red_bag);
		voucherEdt = (EditText) findViewById(R.id.voucherEdt);
		// Only limits the keyboard to digits; the code is still sent as the raw text of the field.
		voucherEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		voucherBut = (Button) findViewById(R.id.voucher_But);
		voucherBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_But:
				request();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 服务器交互
	 */
	public void request(){
		//服务器交互
		RemoteManager  manager =  RemoteManager.getPostOnceRemoteManager();
        Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.addvoucher.url"));
        request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
        request.addParameter("userName", shenApplication.findLoginUserInfo().getTelephone());
        request.addParameter("psw",shenApplication.findLoginUserInfo().getPassword());
        request.addParameter("userRefer",1);
        request.addParameter("version","2.5.1");
        //代金券
        if(StringUtil.isNotEmpty(voucherEdt.getText().toString())){
        	request.addParameter("cashCode",voucherEdt.getText().toString());
        }else{
        	// An empty field stops here, before any dialog or task exists, so no dismiss listener
        	// runs.
        	toastShort("请输入代金券优惠码！");
        	return;
        }
        //UI展示
        ProgressDialog progress = showProgressDialog(R.string.app_up_data);
        // The listener is attached before the task is submitted, so it is already in place when
        // ThreadHelper dismisses the dialog.
        progress.setOnDismissListener(new LoadAddrVoucher());
        indexResponseFuture=shenApplication.asyInvoke(new ThreadHelper(progress,request));
	}
	//监听
    class LoadAddrVoucher implements DialogInterface.OnDismissListener{
        @Override
        public void onDismiss(DialogInterface dialog) {
        	if(indexResponseFuture == null){
        		toastShort("无法连接服务器");
        	}else{
        		try {
        			// Blocks until ThreadHelper.call returns. A failed call surfaces as
        			// ExecutionException, which is only printed, so the user sees no toast.
        			Response response =indexResponseFuture.get();
        			if(response == null){
        				toastLong("新增代金券失败");
        			}else if(response.isSuccess()){
		        		//更新数据
        				ChenApplication.loadRedBag = 1;
        				toastLong("新增代金券成功");
        				voucherEdt.setText("");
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
}
