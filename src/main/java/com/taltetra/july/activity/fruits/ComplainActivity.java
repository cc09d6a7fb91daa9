/*
 * Sends a complaint about one order to the server. onCreate reads orderId, shopId and shopType
 * from the intent, each defaulting to 0, and the submit row passes the typed text to addComplain.
 * addComplain builds a query from the user's credentials, those ids and the text, then shows a
 * progress dialog with LoadComplain as its dismiss listener and runs the query through
 * ThreadHelper. LoadComplain then reads the Future, shows the result in a toast, and finishes the
 * screen on success.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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

public class ComplainActivity extends BaseActivity{
	
	private EditText complainContent;
	
	private RelativeLayout layoutSub;
	
	private int orderId;
	
	private int shopId;
	
	private int shopType;
	
	/**
	 * Assigned in addComplain and read by LoadComplain after ThreadHelper dismisses the dialog;
	 * each submit replaces it.
	 */
	private Future<Response> indexResponseFuture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		orderId = this.getIntent().getIntExtra("orderId", 0);
		shopId = this.getIntent().getIntExtra("shopId", 0);
		shopType = this.getIntent().getIntExtra("shopType", 0);
		layoutSub = (RelativeLayout)this.findViewById(R.id.layoutSub);
		complainContent = (EditText)this.findViewById(R.id.complainContent);
		
		layoutSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed, even when it is empty; no check is made here.
				String contentStr = complainContent.getText().toString();
				addComplain(contentStr);
			}
		});
	}
	
	
	public void addComplain(String content){
		//服务器交互
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
        Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.ordercomplain.url"));
        request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
        request.addParameter("userName", shenApplication.findLoginUserInfo().getTelephone());
        request.addParameter("psw",shenApplication.findLoginUserInfo().getPassword());
        request.addParameter("version","2.5.1");
        request.addParameter("orderId", orderId);
        request.addParameter("shopId", shopId);
        request.addParameter("shopType", shopType);
        request.addParameter("content", content);
    	ProgressDialog progress = showProgressDialog(R.string.app_up_data);
    	// The listener is attached before the task is submitted, so it is in place when
    	// ThreadHelper dismisses the dialog.
    	progress.setOnDismissListener(new LoadComplain());
        //交互过程
    	indexResponseFuture=shenApplication.asyInvoke(new ThreadHelper(progress,request));   	
	}
	
	
    //监听
    class LoadComplain implements DialogInterface.OnDismissListener{
        @Override
    	public void onDismiss(DialogInterface dialog) {
        	if(indexResponseFuture == null){
        		toastShort("无法连接服务器");
        	}else{
        		try {
        			// Blocks until ThreadHelper.call returns. A failed call throws
        			// ExecutionException, which is only printed, so the screen stays open with no
        			// message.
        			Response response =indexResponseFuture.get();
        			if(response == null){
        				toastLong("投诉失败");
        			}else if(response.isSuccess()){
        				toastLong("投诉成功");
        				finish();
        			}else{
        				// A reply that is not a success shows the server's message and leaves the
        				// screen open, so the text can be submitted again.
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
