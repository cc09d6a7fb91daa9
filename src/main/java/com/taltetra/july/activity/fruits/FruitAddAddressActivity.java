/*
 * Creates a new delivery address for the logged-in user from a name, a phone and an address text,
 * which can be typed or filled from one location result. The add button is enabled only when the
 * user id is non-zero. clickaddAddress validates the three fields and sends them, with the default
 * flag held in ismoren, to the configured address URL, running the request asynchronously behind a
 * progress dialog. The LoadAddrSave dismiss listener reads the resulting future and closes the
 * screen on success. The location client is created on demand, stopped after its first result and
 * released in onDestroy.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitAddressBean;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FruitAddAddressActivity extends BaseActivity implements View.OnClickListener{

	private Future<Response> indexResponseFuture;
	
	private EditText addr_name,addr_phone,textadd;
	
	private ImageView img_localaddr;
	
	private RelativeLayout text_add;
	
	/**
	 * Non-null only while a location lookup is pending; the listener sets it to null after the
	 * first result, and onResume and onDestroy decide what to do from that.
	 */
	private LocationClient mLocationClient = null;

	protected boolean isGoodNetWork;
	
	/**
	 * Sent as defaultValue: 0 while checkBox1 is checked, 1 otherwise.
	 */
	private int ismoren = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_add_address);
		
		Intent intent = getIntent();
		// An isDefault extra of 1 forces the flag: ismoren becomes 0 and the checkbox is checked
		// and locked below. An absent extra reads as 0 and leaves the checkbox editable with
		// ismoren at 1.
		int isDefault = intent.getIntExtra("isDefault", 0);
		
		isGoodNetWork = this.shenApplication.isGoodNetWork();
		textadd = (EditText)findViewById(R.id.textadd);
		addr_phone = (EditText)findViewById(R.id.addr_phone);
		addr_name = (EditText)findViewById(R.id.addr_name);
		text_add = (RelativeLayout)findViewById(R.id.text_add);
		img_localaddr = (ImageView)findViewById(R.id.img_localaddr);
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		img_localaddr.setOnClickListener(this);
		// A user id of 0 counts as not logged in: the add button is disabled and never gets a
		// click listener, so clickaddAddress cannot run.
		if(this.shenApplication.findLoginUserInfo().getUserId() != 0 && !"".equals(this.shenApplication.findLoginUserInfo().getUserId())){
			text_add.setEnabled(true);
			text_add.setOnClickListener(this);
		}else {
			text_add.setEnabled(false);
			toastShort("请登录！谢谢");
		}
		if(isDefault == 1){
			ismoren = 0;
			checkBox1.setChecked(true);
			checkBox1.setEnabled(false);
		}
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadLocation(){
		// Stops any earlier client so that repeated taps on the locate icon do not leave two
		// clients running.
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度模式

		locationClientOption.setCoorType("bd09ll");//百度坐标系统

		// Requests repeat every 1000 ms, but the listener stops the client after the first result,
		// so the field is filled from that first result.
		locationClientOption.setScanSpan(1000);//间隔1秒请求地址一次


		locationClientOption.setIsNeedAddress(true);//是否需要地址描述

		mLocationClient.setLocOption(locationClientOption);//上面的配置赋值
		mLocationClient.start();

	}
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			// Overwrites whatever the user typed in the address field with the result's address
			// text.
			textadd.setText(bdLocation.getAddrStr());


			// Setting the field to null after stopping also tells onResume not to restart it.
			mLocationClient.stop();//拿到地址后停止定位
			mLocationClient = null;



		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fruit_add_address, menu);
		// Returning false keeps Android from showing the inflated menu.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts a lookup that was still pending when the activity was paused.
		if(mLocationClient != null){
			mLocationClient.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	private CheckBox checkBox1;

	/**
	 * Maps checkBox1's state into ismoren after a tap, with checked giving 0 and unchecked giving
	 * 1; any other view passed in is ignored.
	 */
	public void changselector(View v){
		CheckBox c = (CheckBox)findViewById(R.id.checkBox1);
		if(v.getId() == R.id.checkBox1){
			if(c.isChecked()){
				ismoren = 0;

			}else {
				ismoren = 1;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.text_add:
				clickaddAddress();
				break;
			case R.id.img_localaddr:
				clickLocalAddr();
				break;
		}
	}
	public void clickLocalAddr() {
		loadLocation();
	}
	public void clickaddAddress() {
		new FruitAddressBean();
		// Checks run in the order name, phone, phone length, address, and the first one that fails
		// shows its own toast. Only the length of the phone is checked, so any 7 or 11 characters
		// pass while 8 characters are rejected.
		if(addr_name.getText().toString() != null && !"".equals(addr_name.getText().toString())){
			if(addr_phone.getText().toString() != null && !"".equals(addr_phone.getText().toString())){
				if(addr_phone.getText().length() == 11 || addr_phone.getText().length() == 7){
					if(textadd.getText().toString() != null && !"".equals(textadd.getText().toString())){

						//新增
						RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
						Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.getadd.address.url"));
						request.addParameter("userId", this.shenApplication.findLoginUserInfo().getUserId());
						request.addParameter("userName", this.shenApplication.findLoginUserInfo().getTelephone());
						request.addParameter("psw", this.shenApplication.findLoginUserInfo().getPassword());
						// A new entry is sent with id 0; the edit screen sends the existing
						// address id to the same configured URL key.
						request.addParameter("id", 0);
						request.addParameter("consignee", addr_name.getText().toString());
						request.addParameter("address", textadd.getText().toString());
						request.addParameter("cellphone", addr_phone.getText().toString());
						request.addParameter("defaultValue", ismoren);
						request.addParameter("version","2.5.1");
						ProgressDialog progress = showProgressDialog(R.string.app_up_data);
						// Attached before the task starts; LoadAddrSave reads indexResponseFuture,
						// which is assigned on the next line, when the dialog closes.
						progress.setOnDismissListener(new LoadAddrSave());
						indexResponseFuture = this.shenApplication.asyInvoke(new ThreadHelper(progress,request));

					}else {
						toastShort("请输入收货人联系地址！");
					}
				}else {
					toastShort("收货人联系电话格式有误！");
				}

			}else {
				toastShort("请输入收货人联系电话！");
			}
		}else {
			toastShort("请输入收货人姓名！");
		}

	}

	class  LoadAddrSave implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture == null){
				toastShort("无法连接服务器");
			}else {
				try {
					// Blocks until the request task finishes; interrupt and execution errors are
					// only printed, with no toast.
					Response response = indexResponseFuture.get();
					if(response == null){
						toastLong("新增地址失败");
					}else {
						if(response.isSuccess()){
							toastLong("新增地址成功");
							FruitAddAddressActivity.this.finish();
						}else {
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
