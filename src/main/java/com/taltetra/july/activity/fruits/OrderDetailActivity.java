/*
 * Shows the details of one order. onCreate reads the order id from the intent, initView binds the
 * widgets, and loadData posts a detail request whose future LoadOrderDetail reads once the
 * progress dialog is dismissed. That listener parses the JSON, fills listItem and the labels,
 * picks a layout for the order status, and wires the buttons for urging, cancelling, paying,
 * reordering, complaining and opening the shop. Loading and urging share the single
 * indexResponseFuture field, so each dismiss listener reads whichever request was started last.
 * For statuses 3 and 4, a daemon Timer posts ticks to a main-thread Handler that advances an
 * elapsed minute and second counter on screen.
 */
package com.taltetra.july.activity.fruits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.AlipayInfo;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.bean.fruit.OrderBean;
import com.taltetra.july.activity.bean.fruit.preference.MyOrderBean;
import com.taltetra.july.activity.bean.fruit.preference.OrderDetailBean;
import com.taltetra.july.activity.bean.fruit.preference.TotalBean;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.LvHeightUtil;
import com.taltetra.july.utils.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	/** 制单显示状态的控件 */
	private ImageView img_makeOrder, img_sending, img_makeOrderOk, view_line, view_line1;
	private TextView txtshopName, txt_count,txt_deliver, txt_makeOrder, txt_makeOrderTime, txt_sending,txt_sending1,txt_sending2,txt_sending3,txt_sending4, txt_sendingTime, txt_makeOrderOk,
			txt_makeOrderOkTime, txt_balanceMoney;
	
	/**
	 * btn_urge is a RelativeLayout that acts as the urge button; it is enabled, disabled and
	 * relabelled through txt_urge rather than through its own text.
	 */
	private RelativeLayout layout_link_seller, layout_link_custome, btn_urge;
	private RelativeLayout layout_shopTitle;
	private ListView order_list;
	private Button but_click;

	/**
	 * Holds the order lines parsed from the detail response. LoadOrderDetail appends to it, and
	 * MyListAdapter and the reorder button read it.
	 */
	private List<OrderDetailBean> listItem;
	private MyListAdapter adapter;
	/**
	 * Comes from the intent extra "orderId" and is 0 when that extra is absent. It is sent with
	 * every load, urge and cancel request.
	 */
	private int orderId;
	private MyOrderBean orderInfo;
	private TextView txt_remarks, txt_orderCode, txt_sendTime, txt_address,txt_telephone,txt_username, txt_promotionMoney,txt_money,txt_paymoney, txt_payway,txt_payw;
	
	private List<FruitShopBean> dataItemList;
	
	/**
	 * Both are filled from the detail response, defaulting to 0 when missing, and are forwarded to
	 * the complaint, reorder and shop screens. A shopType of 1 also forces the cash-on-delivery
	 * labels.
	 */
	private int shopId, shopType;
	/**
	 * Rebuilt from listItem on every reorder click and passed as a serialized list to
	 * FruitSubOrderActivity.
	 */
	private List<FruitItemBean> items_orders;
	/**
	 * Reset to 0 and then summed from each non-empty line's itemTotalMoney on every reorder click.
	 */
	private double itemPrice; // 订单总价格
	private double totalMoney;
	private RelativeLayout layout_status;
	
	private Button but_quit,but_pay;//退单,付款
	
	private TextView txt_urge;
	
	private Timer timer;
	/**
	 * minute and second are seeded from the response's "minute" field, which is a count of
	 * seconds, and handler advances them on each tick.
	 */
	private int minute;
	private int second;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Both lists are created before loadData runs, so neither the listener's appends nor the
		// reorder loop ever meets a null list.
		listItem=CollectionUtil.newArrayList();
		items_orders = CollectionUtil.newArrayList();
		Intent intent=getIntent();
		orderId=intent.getIntExtra("orderId", 0);
		// initView must run before loadData, because the response handling writes to the widgets
		// that initView binds.
		initView();
		loadData();
	}
	/**初始化布局*/
	public void initView(){
		// Each lookup runs once; every view field stays null until this method has run.
		img_makeOrder=(ImageView) findViewById(R.id.img_makeOrder);
		img_sending=(ImageView) findViewById(R.id.img_sending);
		img_makeOrderOk=(ImageView) findViewById(R.id.img_makeOrderOk);
		view_line=(ImageView) findViewById(R.id.view_line);
		view_line1=(ImageView) findViewById(R.id.view_line1);
		txtshopName=(TextView) findViewById(R.id.shopName);
		txt_count=(TextView) findViewById(R.id.txt_count);
		txt_deliver=(TextView) findViewById(R.id.txt_deliver);
		layout_link_seller=(RelativeLayout) findViewById(R.id.layout_link_seller);
		layout_link_custome=(RelativeLayout) findViewById(R.id.layout_link_custome);
		order_list=(ListView) findViewById(R.id.order_list);
		but_click=(Button) findViewById(R.id.but_click);
		txt_makeOrder=(TextView) findViewById(R.id.txt_makeOrder);
		txt_makeOrderTime=(TextView) findViewById(R.id.txt_makeOrderTime);
		txt_sending=(TextView) findViewById(R.id.txt_sending);
		txt_sendingTime=(TextView) findViewById(R.id.txt_sendingTime);
		txt_makeOrderOk=(TextView) findViewById(R.id.txt_makeOrderOk);
		txt_makeOrderOkTime=(TextView) findViewById(R.id.txt_makeOrderOkTime);
		layout_status=(RelativeLayout) findViewById(R.id.layout_status);
		
		txt_remarks=(TextView) findViewById(R.id.txt_remarks);
		txt_orderCode=(TextView) findViewById(R.id.txt_orderCode);
		txt_payway=(TextView) findViewById(R.id.txt_payway);
		txt_sendTime=(TextView) findViewById(R.id.txt_sendTime);
		txt_address=(TextView) findViewById(R.id.txt_address);
		txt_telephone=(TextView) findViewById(R.id.txt_telephone);
		txt_username=(TextView) findViewById(R.id.txt_username);
		txt_promotionMoney=(TextView) findViewById(R.id.txt_promotionMoney);
		txt_paymoney=(TextView) findViewById(R.id.txt_paymoney);
		txt_money=(TextView) findViewById(R.id.txt_money);
		txt_payw=(TextView) findViewById(R.id.txt_payw);
		but_quit=(Button) findViewById(R.id.but_quit);
		but_pay=(Button) findViewById(R.id.but_pay);
		
		txt_sending1=(TextView) findViewById(R.id.txt_sending1);
		txt_sending2=(TextView) findViewById(R.id.txt_sending2);
		txt_sending3=(TextView) findViewById(R.id.txt_sending3);
		txt_sending4=(TextView) findViewById(R.id.txt_sending4);
		layout_shopTitle=(RelativeLayout) findViewById(R.id.layout_titleshop);
		btn_urge=(RelativeLayout) findViewById(R.id.btn_urge);
		txt_urge=(TextView) findViewById(R.id.txt_urge);
		txt_balanceMoney=(TextView) findViewById(R.id.txt_balanceMoney);
	}

	/** 请求订单详情 */
	public void loadData() {
		// Builds a one-shot POST carrying the logged-in user's id, phone and password, a fixed
		// version string and the order id, then runs it through asyInvoke. The returned future is
		// stored so LoadOrderDetail can read the result when the progress dialog is dismissed.
		RemoteManager remoteManager=RemoteManager.getPostOnceRemoteManager();
		Request request=remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.orderdetail.url"));
		request.addParameter("userId",shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("userName",shenApplication.findLoginUserInfo().getTelephone());
		request.addParameter("psw",shenApplication.findLoginUserInfo().getPassword());
		request.addParameter("version","2.5.1");
		request.addParameter("orderId", orderId);

		ProgressDialog progress=showProgressDialog(R.string.app_up_data);
		// The dismiss listener is attached before the helper starts, so the result handling is in
		// place however quickly the request ends.
		progress.setOnDismissListener(new LoadOrderDetail());
		ThreadHelper helper=new ThreadHelper(progress,request);
		indexResponseFuture=shenApplication.asyInvoke(helper);
	}
	
	/**催单*/
	public void requestRemiand(){
		// Follows the same pattern as loadData but uses the remind URL and sends no version field.
		// It overwrites indexResponseFuture, which ReportListener reads on dismiss.
		RemoteManager remoteManager=RemoteManager.getPostOnceRemoteManager();
		Request request=remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.remind.url"));
		request.addParameter("userId",shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("orderId", orderId);
		request.addParameter("userName",shenApplication.findLoginUserInfo().getTelephone());
		request.addParameter("psw",shenApplication.findLoginUserInfo().getPassword());
		
		ProgressDialog progress=showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new ReportListener());
		ThreadHelper helper=new ThreadHelper(progress,request);
		indexResponseFuture=shenApplication.asyInvoke(helper);
	} 
	
	/**取消订单*/
	public void cancelOrder(int orderId){
		// Unlike the other two requests, this one shows no progress dialog and also sends the
		// device client id. ThreadAid hands the response to CancelOrderListener instead of storing
		// a future.
		RemoteManager remoteManager=RemoteManager.getPostOnceRemoteManager();
		Request request=remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.cancelorder.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("deviceId", ChenApplication.clientId);
		request.addParameter("userName", shenApplication.findLoginUserInfo().getTelephone());
		request.addParameter("psw", shenApplication.findLoginUserInfo().getPassword());
		request.addParameter("orderId", orderId);
		ThreadAid aid=new ThreadAid(new CancelOrderListener(),request);
		shenApplication.asyInvoke(aid);
	}
	
	/** 请求催单后的处理逻辑 */
	class ReportListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// A null future means no request was started. get() blocks until the remind request
			// finishes; an interrupt or execution failure leaves response null, which ends in the
			// failure toast. On success the urge button is disabled and relabelled so it cannot be
			// sent again from this screen.
			Response response = null;
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					response = indexResponseFuture.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if (response == null) {
					toastLong("地址列表加载失败");
				} else if (response.isSuccess()) {
					toastShort("催单成功");
					btn_urge.setEnabled(false);
					txt_urge.setText("已催单");
				} else {
					toastShort(response.getMessage());
				}
			}
		}
	}
	
	/**取消订单的处理*/
	class CancelOrderListener implements ThreadListener{
		/**
		 * Each outcome is wrapped in runOnUiThread, so the toasts and finish() run on the main
		 * thread whichever thread calls onPostExecute. Only a success closes the screen; a null
		 * response asks for a refresh, and any other response reports that the order cannot be
		 * cancelled.
		 */
		@Override
		public void onPostExecute(Response response) {
			if (response == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络请求失败，请重新刷新",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (response.isSuccess()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "订单取消成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "该订单不能取消",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	
	/**
	 * A TimerTask cannot be scheduled twice, so any earlier task is cancelled and a fresh Task is
	 * scheduled to fire at once and then every 1000 ms. Nothing happens while timer is still null.
	 */
	public void lockTask() {
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			task = new Task();
			timer.schedule(task, 0, 1000);// 每隔1秒调用一次
		}
	}
	
	/**
	 * Creates a daemon timer, so its thread does not keep the process alive. It then schedules the
	 * tick task and posts one extra tick message right away.
	 */
	private void startTimer() {
		timer = new Timer(true);
		lockTask();
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here ends the ticks; otherwise the task would keep posting to
		// handler after the activity is destroyed.
		if (timer != null) {
			timer.cancel();// 离开页面时停止计时
		}
	}

	/**
	 * The handler is created on the main thread when the activity is constructed. Messages posted
	 * from the timer thread are therefore handled on the thread that owns the TextViews.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each tick adds one second and rolls 60 seconds over into a minute; for example,
			// minute 2 and second 59 become minute 3 and second 0. Only what value 1 is handled.
			case 1:
					second++;
					if (second == 60) {
						second = 0;
						minute = minute + 1;
					}
					txt_sending1.setText(""+minute);
					txt_sending3.setText(""+second);
				break;
			}
		}
	};
	/**订单详情请求后的处理逻辑*/
	class LoadOrderDetail implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reads the detail result when the dialog closes. A null future or a null response
			// only shows a toast, and an interrupt or execution failure is printed and leaves the
			// screen unfilled.
			if(indexResponseFuture==null){
				toastShort("无法连接服务器");
			}else{
				Response response = null;
				try {
					response = indexResponseFuture.get();
					if(response == null) {
						toastLong("地址列表加载失败");
					}else if (response.isSuccess()) {
						// Scalar fields are read with defaults (status -1, payway 1, amounts 0,
						// strings empty), so a missing key leads to the fallback branches below
						// instead of an exception.
						JSONObject json = JsonUtil.getJsonObject(response.getModel());
						JSONObject data = JsonUtil.getJSONObject(json, "data");
						final int status = JsonUtil.getInt(data, "status",-1);
						final String gmtCreate=JsonUtil.getString(data, "gmtCreate","");
						final String pickingDate=JsonUtil.getString(data, "pickingDate","");
						final String cancelDate=JsonUtil.getString(data, "cancelDate", "");
						final String successDate=JsonUtil.getString(data, "successDate","");
						final String telephone=JsonUtil.getString(data, "telephone","");
						final String itemNum=JsonUtil.getString(data, "itemNum","");
						final int payway=JsonUtil.getInt(data, "payway",1);
						final String shopName=JsonUtil.getString(data, "shopName","");
						final String userName=JsonUtil.getString(data, "userName","");
						final String cellphone=JsonUtil.getString(data, "cellphone","");
						final String address=JsonUtil.getString(data, "address","");
						final String code=JsonUtil.getString(data, "code","");
						final String note=JsonUtil.getString(data, "note","");
						final int totalMoney=JsonUtil.getInt(data, "totalMoney",0);
						final int itemMoney=JsonUtil.getInt(data, "itemMoney",0);
						final int promotionMoney=JsonUtil.getInt(data, "promotionMoney",0);
						final int useWalletAmount=JsonUtil.getInt(data, "useWalletAmount", 0);
						shopId=JsonUtil.getInt(data, "shopId", 0);
						shopType=JsonUtil.getInt(data, "shopType", 0);
						JSONArray itemlist=JsonUtil.getJsonArray(data, "orderDetailList");
						// The value is a count of seconds; for example, 125 splits into minute 2
						// and second 5, which seed the on-screen counter.
						int seconds=JsonUtil.getInt(data, "minute", 0);
						final boolean isRemind=JsonUtil.getBoolean(data, "reminderOrder",false);
						minute = seconds/60;
						second =  seconds%60;
						// Each line uses the strict getInt and getString, so a line that lacks a
						// key throws JSONException. The catch then ends the loop, and the lines
						// already added stay in listItem.
						if(itemlist!=null){
							try {
								if(itemlist.length()>0){
									for (int i = 0; i < itemlist.length(); i++) {
										JSONObject object=JsonUtil.getJsonObject(itemlist.get(i));
										OrderDetailBean bean=new OrderDetailBean();
										bean.setItemNum(object.getInt("itemNum"));
										bean.setItemName(object.getString("itemName"));
										bean.setItemTotalMoney(object.getInt("itemTotalMoney"));
										bean.setItemId(object.getInt("itemId"));
										listItem.add(bean);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Every widget change is posted to the main thread, while the parsing
						// above stays in the listener.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The urge button appears only for statuses 3 through 6. Its label
								// and enabled state follow the server's reminderOrder flag, which
								// defaults to false.
								if(status>=3&&status<=6){
									setViewVisiableBySynchronization(btn_urge);
								}else{
									setViewGoneBySynchronization(btn_urge);
								}
								if(!isRemind){
									txt_urge.setText("催单");
									btn_urge.setEnabled(true);
								}else{
									btn_urge.setEnabled(false);
									txt_urge.setText("已催单");
								}
								// Status 2 swaps the reorder button for the cancel and pay
								// buttons; every other status shows only the reorder button.
								if(status==2){
									setViewGoneBySynchronization(but_click);
									setViewVisiableBySynchronization(but_quit);
									setViewVisiableBySynchronization(but_pay);
								}else{
									setViewVisiableBySynchronization(but_click);
									setViewGoneBySynchronization(but_quit);
									setViewGoneBySynchronization(but_pay);
								}
								// For statuses 3 and 4 all counter texts are shown; for any other
								// status only txt_sending stays visible.
								if(status==3||status==4){
									setViewVisiableBySynchronization(txt_sending);
									setViewVisiableBySynchronization(txt_sending1);
									setViewVisiableBySynchronization(txt_sending2);
									setViewVisiableBySynchronization(txt_sending3);
									setViewVisiableBySynchronization(txt_sending4);
								}else{
									setViewVisiableBySynchronization(txt_sending);
									setViewGoneBySynchronization(txt_sending1);
									setViewGoneBySynchronization(txt_sending2);
									setViewGoneBySynchronization(txt_sending3);
									setViewGoneBySynchronization(txt_sending4);
								}
								// This chain sets the three step icons, the two connector lines
								// and the step texts for each status group. Statuses 3 and 4 also
								// start the running counter and hide the minute part while minute
								// is 0; for example, 45 seconds shows only the seconds.
								if(status==3||status==4){
						        	img_makeOrder.setBackgroundResource(R.drawable.g02);
						        	img_sending.setBackgroundResource(R.drawable.g03);
						        	img_makeOrderOk.setBackgroundResource(R.drawable.g05);
						        	view_line.setBackgroundResource(R.drawable.gray_line);
						        	view_line1.setBackgroundResource(R.drawable.gray_line);
						        	txt_makeOrder.setText("下单成功");
						        	txt_makeOrderTime.setText(gmtCreate);
						        	txt_sending1.setText(""+minute);
						        	if(minute == 0){
						        		setViewGoneBySynchronization(txt_sending1);
						        		setViewGoneBySynchronization(txt_sending2);
						        	}else{
						        		setViewVisiableBySynchronization(txt_sending1);
						        		setViewVisiableBySynchronization(txt_sending2);
						        	}
						        	txt_sending3.setText(""+second);
						        	startTimer();
						        	setViewGoneBySynchronization(txt_sendingTime);
						        	setViewGoneBySynchronization(txt_makeOrderOk);
						        	setViewGoneBySynchronization(txt_makeOrderOkTime);
						        }else if(status == 5||status == 6||status == 7){
						        	img_makeOrder.setBackgroundResource(R.drawable.g02);
						        	img_sending.setBackgroundResource(R.drawable.g04);
						        	img_makeOrderOk.setBackgroundResource(R.drawable.g05);
						        	view_line.setBackgroundResource(R.drawable.red_line);
						        	view_line1.setBackgroundResource(R.drawable.gray_line);
						        	txt_makeOrder.setText("下单成功");
						        	txt_makeOrderTime.setText(gmtCreate);
						        	txt_sending.setText("已接单");
						        	txt_sendingTime.setText(pickingDate);
						        	setViewGoneBySynchronization(txt_makeOrderOk);
						        	setViewGoneBySynchronization(txt_makeOrderOkTime);
						        }else if(status==8||status==11){
						        	img_makeOrder.setBackgroundResource(R.drawable.g02);
						        	img_sending.setBackgroundResource(R.drawable.g04);
						        	img_makeOrderOk.setBackgroundResource(R.drawable.g06);
						        	view_line.setBackgroundResource(R.drawable.red_line);
						        	view_line1.setBackgroundResource(R.drawable.red_line);
						        	txt_makeOrder.setText("下单成功");
						        	txt_makeOrderTime.setText(gmtCreate);
						        	txt_sending.setText("已接单");
						        	txt_sendingTime.setText(pickingDate);
						        	txt_makeOrderOk.setText("交易成功");
						        	txt_makeOrderOkTime.setText(successDate);
						        }else if (status==1){
						        	img_makeOrder.setBackgroundResource(R.drawable.g02);
						        	img_sending.setBackgroundResource(R.drawable.g12);
						        	setViewGoneBySynchronization(view_line1);
						        	setViewGoneBySynchronization(img_makeOrderOk);
						        	view_line.setBackgroundResource(R.drawable.red_line);
						        	txt_makeOrder.setText("下单成功");
						        	txt_makeOrderTime.setText(gmtCreate);
						        	txt_sending.setText("已取消");
						        	txt_sendingTime.setText(cancelDate);
						        	setViewGoneBySynchronization(txt_makeOrderOk);
						        	setViewGoneBySynchronization(txt_makeOrderOkTime);
						        }else if(status==2){
						        	img_makeOrder.setBackgroundResource(R.drawable.g01);
						        	img_sending.setBackgroundResource(R.drawable.g03);
						        	img_makeOrderOk.setBackgroundResource(R.drawable.g05);
						        	view_line.setBackgroundResource(R.drawable.gray_line);
						        	view_line1.setBackgroundResource(R.drawable.gray_line);
						        	txt_makeOrder.setText("待  支  付");
						        	txt_makeOrderTime.setText(gmtCreate);
						        	setViewGoneBySynchronization(txt_sending);
						        	setViewGoneBySynchronization(txt_sendingTime);
						        	setViewGoneBySynchronization(txt_makeOrderOk);
						        	setViewGoneBySynchronization(txt_makeOrderOkTime);
						        }else{
						        	img_makeOrder.setBackgroundResource(R.drawable.g01);
						        	img_sending.setBackgroundResource(R.drawable.g03);
						        	img_makeOrderOk.setBackgroundResource(R.drawable.g05);
						        	view_line.setBackgroundResource(R.drawable.gray_line);
						        	view_line1.setBackgroundResource(R.drawable.gray_line);
						        	setViewGoneBySynchronization(txt_makeOrder);
						        	setViewGoneBySynchronization(txt_makeOrderTime);
						        	setViewGoneBySynchronization(txt_sending);
						        	setViewGoneBySynchronization(txt_sendingTime);
						        	setViewGoneBySynchronization(txt_makeOrderOk);
						        	setViewGoneBySynchronization(txt_makeOrderOkTime);
						        }
						        txtshopName.setText(shopName);
						        txt_count.setText("("+itemNum+"件商品)");
						        // A shopType of 1 forces the cash-on-delivery labels whatever
						        // payway says. Otherwise, payway 1 gives cash on delivery and any
						        // other value gives online payment.
						        if(shopType == 1){
						        	txt_deliver.setText("( 货到付现金 )");
						        	txt_payway.setText("货到付现金");
									txt_payw.setText("货到付现金：");
						        }else{
						        	if(payway==1){
							        	txt_deliver.setText("(货到付现金)");
							        	txt_payway.setText("货到付现金");
							        	txt_payw.setText("货到付现金：");
							        }else{
							        	txt_deliver.setText("(在线支付)");
							        	txt_payway.setText("在线支付");
							        	txt_payw.setText("在线支付：");
							        }
						        }
						        txt_remarks.setText(note);
						        txt_orderCode.setText(code);
						        // txt_sendTime shows pickingDate after the current year and a
						        // hyphen, taken from the device clock at the moment of display.
						        Date  d=new Date();
						        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-");
						        String year=sdf.format(d);
						        txt_sendTime.setText(year+pickingDate);
						        txt_address.setText(address);
						        txt_telephone.setText(cellphone);
						        txt_username.setText(userName);
						        // The amounts are the integers read from the response, passed to
						        // PriceUtil.showPriceYang for display as they are.
						        txt_promotionMoney.setText(PriceUtil.showPriceYang(promotionMoney));
						        txt_money.setText(PriceUtil.showPriceYang(itemMoney));
						        txt_paymoney.setText(PriceUtil.showPriceYang(totalMoney));
						        txt_balanceMoney.setText(PriceUtil.showPriceYang(useWalletAmount));
						        
						        // The contact listener is attached only when a telephone number is
						        // present. Otherwise a toast appears at once, and the layout is
						        // left without a click action.
						        if(StringUtil.isNotEmpty(telephone)){
						        	layout_link_custome.setOnClickListener(new View.OnClickListener() {
						        		@Override
						        		public void onClick(View v) {
						        			call(telephone);
						        		}
						        	});
						        }else{
						        	toastShort("该电话暂时无法拨通");
						        }
						        
						        layout_link_seller.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent=new Intent();
										intent.setClass(mContext, ComplainActivity.class);
										intent.putExtra("shopType", shopType);
										intent.putExtra("shopId", shopId);
										intent.putExtra("orderId", orderId);
										startActivity(intent);
									}
								});
						        
						        btn_urge.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										requestRemiand();
									}
								});
						        
						        but_click.setOnClickListener(new View.OnClickListener() {	
									@Override
									public void onClick(View v) {
										// Reorder rebuilds items_orders from listItem. Lines with
										// quantity 0 are skipped, which also avoids dividing by
										// zero. The unit price is the line total divided by the
										// quantity in double arithmetic; for example, 1000 over 3
										// gives 333.33 rather than the integer 333.
										Intent intent=new Intent();
										intent.setClass(getApplicationContext(), FruitSubOrderActivity.class);
										items_orders.clear();
										if(listItem!=null&&listItem.size()>0) {
											itemPrice = 0;
											FruitItemBean fruit;
											for(int i = 0; i < listItem.size(); i++){
												OrderDetailBean obj = listItem.get(i);
												fruit = new FruitItemBean();
												if(obj.getItemNum()!=0){
													fruit.setFid(obj.getItemId());
													fruit.setFname(obj.getItemName());
													double p = (double) obj.getItemTotalMoney()/obj.getItemNum();
													fruit.setFprice(p);
													itemPrice += obj.getItemTotalMoney();
													fruit.setCountCare(obj.getItemNum());
													items_orders.add(fruit);
												}
												
											}
										}
										Bundle bundle = new Bundle();
										bundle.putSerializable("list_shop_car", (Serializable) items_orders);
										intent.putExtras(bundle);
										intent.putExtra("orderId", orderId);
										intent.putExtra("shopType", shopType);
										intent.putExtra("shopid", shopId);
										startActivity(intent);
									}
								});
						        
						        but_quit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										cancelOrder(orderId);
									}
								});
						        
						        layout_shopTitle.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(mContext,FruitShopInfoActivity.class);
										intent.putExtra("sid", shopId);
										intent.putExtra("shopType", shopType);
										startActivity(intent);
									}
								});
						        
						        // The pay button receives an OrderBean carrying the order code,
						        // the order id and the server's totalMoney, and handlePay starts
						        // the Alipay flow with it.
						        final OrderBean order =new  OrderBean();
						        order.setOrderCode(code);
						        order.setOrderId(orderId);
						        TotalBean t=new TotalBean();
						        t.setTotalPrice(totalMoney);//优惠后的价格
						        order.setTotal(t);
						        but_pay.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										handlePay(order);
									}
								});
						        
						        // The adapter is set only when lines exist. LvHeightUtil then
						        // sizes the ListView from its children after the data is bound.
						        if(listItem!=null&&listItem.size()>0){
						        	setViewVisiableBySynchronization(order_list);
						        	adapter = new MyListAdapter(mContext);
									order_list.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									LvHeightUtil.setListViewHeightBasedOnChildren(order_list);
						        }else{
						        	setViewGoneBySynchronization(order_list);
						        }
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class MyListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		class ViewHolder{
			TextView itemName,itemPrice,itemCount;
		}
		public MyListAdapter(Context mContext){
			inflater=LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the ListView draws no rows.
			return listItem!=null&&listItem.size()>0?listItem.size():0;
		}

		@Override
		public OrderDetailBean getItem(int position) {
			return listItem!=null?listItem.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView and keep their TextViews in a ViewHolder tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.layout_orderinfo, null);
				holder.itemName=(TextView) convertView.findViewById(R.id.itemName);
				holder.itemPrice=(TextView) convertView.findViewById(R.id.itemPrice);
				holder.itemCount=(TextView) convertView.findViewById(R.id.itemCount);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			OrderDetailBean object=getItem(position);
			holder.itemName.setText(object.getItemName());
			holder.itemCount.setText(object.getItemNum()+"份");
			holder.itemPrice.setText(PriceUtil.showPriceYang(object.getItemTotalMoney()));
			
			return convertView;
		}
		
	}
	/**
	 * Shared by loadData and requestRemiand. Each call replaces it, and the matching dismiss
	 * listener reads it with a blocking get().
	 */
	private Future<Response> indexResponseFuture;
	
	/**支付宝支付*/
	class AlipayInfoImpl extends AlipayInfo{
		public AlipayInfoImpl(Activity context, OrderBean orderGenDO) {
			super(context, orderGenDO);
		}

		/**
		 * On success a long toast appears, then a background thread waits 1500 ms before
		 * handleSubmit runs on the main thread to show a second toast and close the screen. On
		 * failure the message passed in with the result is shown.
		 */
		@Override
		public void handleResult(boolean isSuccess, String msg) {
			if (isSuccess) {
				Toast.makeText(mContext, "支付成功，数据加载中....", Toast.LENGTH_LONG).show();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(1500);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleSubmit();
							}
						});
					}
				});
				thread.start();
			} else {
				toastLong(msg);
			}
		}
	}
	
	/**
	 * The currently scheduled tick task, kept so that lockTask can cancel it before scheduling a
	 * new one.
	 */
	Task task;
	class Task extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread and only posts message 1; the counter itself changes in
			// handler, on the main thread.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	
	/**显示支付成功*/
	public void handleSubmit() {
		// Called after a successful payment; it shows a toast and closes this screen without
		// reloading the order.
		toastShort("支付成功");
		finish();
	}
	
	/**跳转去支付*/
	public void handlePay(OrderBean orderGenDO) {
		// Wraps the order in AlipayInfoImpl, whose handleResult receives the payment outcome after
		// pay() is called.
		AlipayInfo impl = new AlipayInfoImpl(this, orderGenDO);
		impl.pay();
	}
	
}
