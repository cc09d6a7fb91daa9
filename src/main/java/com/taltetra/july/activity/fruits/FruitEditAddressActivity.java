/*
 * Edits or deletes one existing delivery address whose id, name, phone, address text and default
 * flag arrive as intent extras and prefill the form. The confirm text runs clickupdateAddress,
 * which validates the fields the same way as the add screen and resends them with the stored id to
 * the same configured address URL. The delete area runs deleteAddress, which posts the id to the
 * delete URL. Each request runs asynchronously behind a progress dialog whose dismiss listener,
 * LoadAddrDate or LoadDeleteAddr, reads the shared indexResponseFuture and closes the screen on
 * success. The locate icon fills the address field from a single location result.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FruitEditAddressActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Shared by update and delete: both dismiss listeners read whichever request was dispatched
	 * last.
	 */
	private Future<Response> indexResponseFuture;
	
	private EditText edit_addr_name,editaddr_phone,textedit;
	
	private ImageView img_del,img_localeditaddr;
	
	private TextView text_edit;
	
	private RelativeLayout layout_del_addr;
	
	/**
	 * id comes from the addressid extra, 0 if absent, and is what both update and delete send.
	 * defaultValue falls back to 1, the unchecked state, when the extra is absent.
	 */
	private int id,defaultValue;
	
	private String address,cellphone,userName;

	private LocationClient mLocationClient = null;

	protected boolean isGoodNetWork;
	
	/**
	 * Same encoding as defaultValue: 0 while defaultCheckBox is checked, 1 otherwise. It is set
	 * from the extra in onCreate and changed by addresschangselector.
	 */
	private int ismoren = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which Android requires for window feature requests.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_edit_address);
		Intent intent = getIntent();
		id = intent.getIntExtra("addressid", 0);
		address = intent.getStringExtra("address");
		cellphone = intent.getStringExtra("phone");
		userName = intent.getStringExtra("userName");
		defaultValue = intent.getIntExtra("defaultValue", 1);
		// Looked up here because the branch below checks or unchecks it before any other view is
		// wired.
		defaultCheckBox = (CheckBox)findViewById(R.id.checkBox2);
		textedit = (EditText)findViewById(R.id.textedit);
		editaddr_phone = (EditText)findViewById(R.id.editaddr_phone);
		edit_addr_name = (EditText)findViewById(R.id.edit_addr_name);
		text_edit = (TextView)findViewById(R.id.text_edit);
		img_del = (ImageView)findViewById(R.id.img_del);
		edit_addr_name.setText(userName);
		editaddr_phone.setText(cellphone);
		textedit.setText(address);
		// Example: an extra of 0 checks the box and sets ismoren to 0, while 1 or an absent extra
		// unchecks it and sets ismoren to 1. Unlike the add screen, the box stays enabled.
		if(defaultValue == 0){
			defaultCheckBox.setChecked(true);
			ismoren = 0;
		}else{
			ismoren = 1;
			defaultCheckBox.setChecked(false);
		}
		img_localeditaddr = (ImageView)findViewById(R.id.img_localeditaddr);
		layout_del_addr = (RelativeLayout)findViewById(R.id.layout_del_addr);
		img_localeditaddr.setOnClickListener(this);
		text_edit.setOnClickListener(this);
		layout_del_addr.setOnClickListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadLocation(){
		// Stops a previous client before replacing it so that at most one lookup runs.
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度模式

		locationClientOption.setCoorType("bd09ll");//百度坐标系统

		// The client would repeat every 1000 ms, but the listener stops it after the first result.
		locationClientOption.setScanSpan(1000);//间隔1秒请求地址一次


		locationClientOption.setIsNeedAddress(true);//是否需要地址描述

		mLocationClient.setLocOption(locationClientOption);//上面的配置赋值
		mLocationClient.start();

	}
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			// Replaces the prefilled address with the result's address text.
			textedit.setText(bdLocation.getAddrStr());

			// Nulling the field marks that no lookup is pending, so onResume will not restart it
			// and onDestroy has nothing to stop.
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
		// Resumes a lookup that was still pending when the activity was paused.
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
	private CheckBox defaultCheckBox;
	/**
	 * Tapping checkBox2 maps its new state into ismoren, with checked giving 0 and unchecked
	 * giving 1; taps on other views change nothing.
	 */
	public void addresschangselector(View v){
		CheckBox c = (CheckBox)findViewById(R.id.checkBox2);
		if(v.getId() == R.id.checkBox2){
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
			case R.id.text_edit:

					// Passes the stored id; the request inside reads the id field directly, so
					// both hold the same value here.
					clickupdateAddress(id);

				break;
			case R.id.img_localeditaddr:
				clickLocalupdateAddr();
				break;
			case R.id.layout_del_addr:
				clickDelAddr(id);
				break;
		}
	}
	/**
	 * The delete request is sent as soon as the area is tapped, with no confirmation step.
	 */
	public void clickDelAddr(int id) {
		deleteAddress(id);

	}
	public void deleteAddress(int addressId){
		//删除地址
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		// Built with createPostRequest, unlike add and update, which use createQueryRequest. The
		// address to delete goes in addressId, while id is sent as 0.
		Request request = manager.createPostRequest(Config.getConfig().getProperty("weidu.delete.address.url"));
		request.addParameter("userId", this.shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("userName", this.shenApplication.findLoginUserInfo().getTelephone());
		request.addParameter("psw", this.shenApplication.findLoginUserInfo().getPassword());
		request.addParameter("id", 0);
		request.addParameter("addressId", addressId);

		request.addParameter("version","2.5.1");

		//提交过程中的转框
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		// Attached before dispatch; LoadDeleteAddr reads indexResponseFuture, which is assigned on
		// the next line, once the dialog closes.
		progress.setOnDismissListener(new LoadDeleteAddr());

		indexResponseFuture = this.shenApplication.asyInvoke(new ThreadHelper(progress,request));
	}
	public void clickupdateAddress(int addrid) {
		new FruitAddressBean();
		if(edit_addr_name.getText().toString() != null && !"".equals(edit_addr_name.getText().toString())){
			if(editaddr_phone.getText().toString() != null  && !"".equals(editaddr_phone.getText().toString())){
				// Same checks in the same order as the add screen: name, phone, 7 or 11
				// characters, then address, each failure with its own toast.
				if(editaddr_phone.getText().length() == 11 || editaddr_phone.getText().length() == 7){
					{
						if(textedit.getText().toString() != null && !"".equals(textedit.getText().toString())){

							//修改地址
							RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
							Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.getadd.address.url"));
							request.addParameter("userId", this.shenApplication.findLoginUserInfo().getUserId());
							request.addParameter("userName", this.shenApplication.findLoginUserInfo().getTelephone());
							request.addParameter("psw", this.shenApplication.findLoginUserInfo().getPassword());
							// Sends the stored address id to the same configured URL key, where
							// the add screen sends 0.
							request.addParameter("id", id);
							request.addParameter("consignee", edit_addr_name.getText().toString());
							request.addParameter("address", textedit.getText().toString());
							request.addParameter("cellphone", editaddr_phone.getText().toString());
							request.addParameter("defaultValue", ismoren);
							request.addParameter("version","2.5.1");

							//提交过程中的转框
							ProgressDialog progress = showProgressDialog(R.string.app_up_data);
							progress.setOnDismissListener(new LoadAddrDate());

							indexResponseFuture = this.shenApplication.asyInvoke(new ThreadHelper(progress,request));

						}else {
							toastShort("请输入收货人联系地址！");
						}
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

	class LoadAddrDate implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture == null ){
				toastShort("无法连接服务器");
			}else {
				try {
					// Blocks until the task finishes; interrupt and execution errors are only
					// printed.
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("修改地址失败");
					} else {
						if (response.isSuccess()) {
							toastShort("修改地址成功");
							FruitEditAddressActivity.this.finish();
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

	class  LoadDeleteAddr implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			if(indexResponseFuture == null){
				toastShort("无法连接服务器");
			}else {
				try {
					Response response = indexResponseFuture.get();
					if(response == null){
						toastLong("请求删除地址失败");
					}else {
						if(response.isSuccess()){
							// Success closes the screen without a toast; the server message is
							// shown only on failure.
							FruitEditAddressActivity.this.finish();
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
	public void clickLocalupdateAddr() {
		loadLocation();
	}

}
