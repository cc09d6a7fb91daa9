/*
 * Shows the logged-in user's orders as a paged list fetched from the configured order URL,
 * switching between the list and an empty-state layout. onResume calls checkUpdate, which resets
 * paging and calls loadDataList. Page 1 runs behind a progress dialog whose dismissal reads the
 * stored Future, while later pages report through LoadMyOrderListener. Both paths parse with
 * getOrderList and append to dataItemList on the UI thread. The adapter asks for the next page
 * when it renders the last row, guarded by the isRequest and isLastRequest flags. Rows offer
 * cancel, delete, pay or review actions by order status, and a successful cancel, delete or
 * payment calls checkUpdate again.
 */
package com.taltetra.july.activity.fruits.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.AlipayInfo;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.OrderBean;
import com.taltetra.july.activity.bean.fruit.preference.MyOrderBean;
import com.taltetra.july.activity.bean.fruit.preference.OrderDetailBean;
import com.taltetra.july.activity.bean.fruit.preference.TotalBean;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.fruits.FruitChooseMainActivity;
import com.taltetra.july.activity.fruits.OrderCommentActivity;
import com.taltetra.july.activity.fruits.OrderDetailActivity;
import com.taltetra.july.common.activity.BaseFragment;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class OrderFragment extends BaseFragment implements OnClickListener {
	/**
	 * Captured in onCreate and used for inflating rows, toasts and intents.
	 */
	private Context mContext;
	/**
	 * Sampled once when the fragment is created.
	 */
	private boolean isGoodNetWork;
	private ListView listView;
	/**
	 * isRequest blocks a second load while one is in flight. isLastRequest stops paging once a
	 * short page arrives. isBottom is set by ScrollListener when the final row is visible.
	 */
	private boolean isRequest, isBottom = false, isLastRequest = false;
	private ListMyOrderAdapter listAdapter;
	/**
	 * Future of the page-1 request, read by LoadMyOrderList when the progress dialog is dismissed;
	 * later pages do not keep theirs here.
	 */
	private Future<Response> indexResponseFuture;
	/**
	 * Backing list for the adapter. checkUpdate clears it on refresh, and the load callbacks
	 * append to it inside runOnUiThread.
	 */
	private List<MyOrderBean> dataItemList;
	private Button but_add_orders;
	private RelativeLayout layout_empty_order;
	/**
	 * 1-based page number sent to the server. checkUpdate resets it to 1, and the adapter
	 * increments it before each further load.
	 */
	private int page = 1;
	/**
	 * getOrderList refills this with the details of every order in the latest response. A review
	 * click then replaces it with one order's details before clickToComment reads it.
	 */
	List<OrderDetailBean> listDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		isGoodNetWork = chenApplication.isGoodNetWork();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_order_fragment, null);
		listView = (ListView) view.findViewById(R.id.my_fruits_list_order);
		layout_empty_order = (RelativeLayout) view
				.findViewById(R.id.layout_empty_order);
		but_add_orders = (Button) view.findViewById(R.id.but_add_orders);
		but_add_orders.setOnClickListener(this);
		// Created before initViewContent, which hands it to the adapter; the adapter's getCount
		// and getItem also read this outer field directly.
		dataItemList = CollectionUtil.newArrayList();

		initViewContent();
		return view;
	}

	/**
	 * Needs listView and dataItemList, so it runs only after onCreateView has set both.
	 */
	private void initViewContent() {
		listAdapter = new ListMyOrderAdapter(mContext, dataItemList);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new ScrollListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen reloads the list when the
		// application flag asks for it.
		checkUpdate();
	}

	/**
	 * Reloads from page 1 only when the user is logged in and ChenApplication.orderIsNeedRefresh
	 * is set. Clearing both flags first lets loadDataList run even if an earlier load was still
	 * marked in flight or had hit the last page. Otherwise it only shows the empty layout and
	 * leaves the list view's visibility unchanged.
	 */
	public void checkUpdate() {
		if (chenApplication.isLogin() && ChenApplication.orderIsNeedRefresh) {
			isRequest = false;
			isLastRequest = false;
			page = 1;
			// Cleared before loading so page 1 replaces the old rows instead of extending them.
			dataItemList.clear();
			loadDataList();
		} else {
			setViewVisiableBySynchronization(layout_empty_order);
		}
	}

	/**
	 * Marks isBottom once the last adapter row is in the visible range; an empty list never
	 * counts, because totalItemCount must be above 0. Example: first visible 5, 5 visible and 10
	 * total gives 5 + 5 == 10.
	 */
	class ScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isBottom = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	/**
	 * Returns at once while a request is in flight or after the last page. Otherwise it marks
	 * isRequest and posts the current page with the login user's id, phone and password. Page 1 is
	 * shown behind a progress dialog and keeps its Future for LoadMyOrderList. Later pages go
	 * through ThreadAid and LoadMyOrderListener, so no dialog appears while scrolling.
	 */
	public void loadDataList() {
		if (isRequest || isLastRequest) {
			return;
		}
		// Set before the asynchronous call so that another trigger from getView in the meantime is
		// ignored; the callbacks clear it when they apply a result.
		isRequest = true;
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();

		Request request = remoteManager.createQueryRequest(
				Config.getConfig().getProperty("weidu.shoporder.url"));
		request.addParameter("deviceId", chenApplication.findDeviceId());
		request.addParameter("userId", chenApplication.findLoginUserInfo()
				.getUserId());
		request.addParameter("userName", chenApplication.findLoginUserInfo()
				.getTelephone());
		request.addParameter("psw", chenApplication.findLoginUserInfo().getPassword());
		request.addParameter("page", page);
		if (page == 1) {
			ProgressDialog progress = showProgressDialog(R.string.app_up_data);
			// Attached before asyInvoke so it is in place however soon the dialog is dismissed.
			progress.setOnDismissListener(new LoadMyOrderList());
			indexResponseFuture = chenApplication
					.asyInvoke(new ThreadHelper(progress, request));
		} else {
			chenApplication.asyInvoke(new ThreadAid(
					new LoadMyOrderListener(), request));
		}
	}

	/**
	 * Builds one MyOrderBean per entry of the response's data array, using 0 or an empty string
	 * for missing order fields. Detail entries use strict JSONObject getters, so a missing detail
	 * key throws JSONException and that whole order is skipped, because list.add comes after. Each
	 * order keeps only its own details, while the listDetail field gathers the details of all
	 * orders in this response.
	 */
	public List<MyOrderBean> getOrderList(JSONObject jsonObject) {
		JSONArray jarray = JsonUtil.getJsonArray(jsonObject, "data");
		listDetail = CollectionUtil.newArrayList();
		List<MyOrderBean> list = CollectionUtil.newArrayList();
		for (int i = 0; i < jarray.length(); i++) {
			try {
				// Fresh for each order so that every bean gets only its own details.
				List<OrderDetailBean> orderDetails = CollectionUtil.newArrayList(); 
				JSONObject jo = JsonUtil.getJsonObject(jarray.get(i));
				MyOrderBean orders=new MyOrderBean();
				int id = JsonUtil.getInt(jo, "id", 0);
				int itemNum = JsonUtil.getInt(jo, "itemNum", 0);
				String img = JsonUtil.getString(jo, "imgs", "");
				String gmtCreate = JsonUtil.getString(jo, "gmtCreate", "");
				int status = JsonUtil.getInt(jo, "status", 0);
				String shopName = JsonUtil.getString(jo, "shopName", "");
		    	int payway=JsonUtil.getInt(jo,"payway", 0);
				String code = JsonUtil.getString(jo, "code", "");
				String itemName = JsonUtil.getString(jo, "itemsName", "");
				double totalMoney = JsonUtil.getDouble(jo, "totalMoney", 0);
				JSONArray detailArray = JsonUtil.getJsonArray(jo,
						"orderDetailList");
				int shopid=JsonUtil.getInt(jo, "shopId", 0);
				if (detailArray != null) {
					for (int j = 0; j < detailArray.length(); j++) {
						JSONObject jsObj = JsonUtil.getJsonObject(detailArray
								.get(j));
						OrderDetailBean detail = new OrderDetailBean();
						detail.setItemNum(jsObj.getInt("itemNum"));
						detail.setItemName(jsObj.getString("itemName"));
						// getInt drops any fraction, so an item total of 12.5 would be stored as
						// 12.
						detail.setItemTotalMoney(jsObj.getInt("itemTotalMoney"));
						detail.setItemId(jsObj.getInt("itemId"));
						
						listDetail.add(detail);
						orderDetails.add(detail);
					}
				}
				orders.setId(id);
				orders.setCode(code);
				orders.setGmtCreate(gmtCreate);
				orders.setImgs(img);
				orders.setItemName(itemName);
				orders.setItemNum(itemNum);
				orders.setPayWay(payway);
				orders.setShopName(shopName);
				orders.setStatus(status);
				orders.setShopId(shopid);
				// Stored as the formatted string from PriceUtil.showPriceYang; the adapter later
				// strips its first character to get the number back.
				orders.setTotalMoney(PriceUtil.showPriceYang(totalMoney));
				orders.setListDetail(orderDetails);
				list.add(orders);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Handles the page-1 result once the progress dialog is dismissed. Future.get blocks the
	 * thread running onDismiss until the call finishes. A failure inside the call surfaces as
	 * ExecutionException and is only printed.
	 */
	class LoadMyOrderList implements OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// A null Future means asyInvoke handed back no task, so there is no result to read.
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				final Response response = indexResponseFuture.get();
				if (response == null) {
					// Cleared so that a later trigger can load again after the failure.
					isRequest = false;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setViewGoneBySynchronization(listView);
							setViewVisiableBySynchronization(layout_empty_order);
							toastShort("网络请求失败，请重新刷新");
						}
					});
				} else if (response.isSuccess()) {
					setViewVisiableBySynchronization(listView);
					setViewGoneBySynchronization(layout_empty_order);
					List<MyOrderBean> list = null;
					JSONObject jsonObject = JsonUtil.getJsonObject(response
							.getModel());
					list = getOrderList(jsonObject);
					// Pages are taken to hold at most 10 orders. A reply of 7 sets isLastRequest,
					// so getView stops asking for more; exactly 10 leaves paging open.
					if (CollectionUtil.isEmpty(list) || list.size() <10) {
						isLastRequest = true;
					}
		
					if (CollectionUtil.isEmpty(list) && page == 0) {
						setViewGoneBySynchronization(listView);
						setViewVisiableBySynchronization(layout_empty_order);
					}
					// Copied to a final local so that the UI-thread Runnable can capture it.
					final List<MyOrderBean> loadedOrders = list;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (CollectionUtil.isEmpty(loadedOrders) && page == 0) {
								setViewGoneBySynchronization(listView);
								setViewVisiableBySynchronization(layout_empty_order);
							}

							// Appending and clearing isRequest in the same UI-thread Runnable
							// means getView never sees the flag cleared before the rows it guards
							// exist.
							dataItemList.addAll(loadedOrders);
							isRequest = false;
							// Tests the whole accumulated list, not just this page, so an empty
							// later page keeps earlier rows visible.
							if (CollectionUtil.isEmpty(dataItemList)) {
								setViewVisiableBySynchronization(layout_empty_order);
								setViewGoneBySynchronization(listView);
							} else {
								setViewGoneBySynchronization(layout_empty_order);
								listAdapter.notifyDataSetChanged();
								setViewVisiableBySynchronization(listView);
							}
						}
					});
				} else {
					// A refused request leaves isRequest set, so further loads wait until
					// checkUpdate clears it.
					toastLong(response.getMessage());
					setViewVisiableBySynchronization(layout_empty_order);
					setViewGoneBySynchronization(listView);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Applies pages after the first from the ThreadAid callback with the same rules as
	 * LoadMyOrderList, including the 10-order last-page test and the UI-thread append.
	 */
	class LoadMyOrderListener implements ThreadListener {
		@Override
		public void onPostExecute(final Response response) {
			if (response == null) {
				// Cleared so that a later trigger can load again after the failure.
				isRequest = false;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setViewGoneBySynchronization(listView);
						setViewVisiableBySynchronization(layout_empty_order);
						toastShort("网络请求失败，请重新刷新");
					}
				});
			} else {
				if (response.isSuccess()) {
					setViewVisiableBySynchronization(listView);
					setViewGoneBySynchronization(layout_empty_order);
					List<MyOrderBean> list = null;
					JSONObject jsonObject = JsonUtil.getJsonObject(response
							.getModel());
					list = getOrderList(jsonObject);
					if (CollectionUtil.isEmpty(list) || list.size() < 10) {
						isLastRequest = true;
					}

					if (CollectionUtil.isEmpty(list) && page == 0) {
						setViewGoneBySynchronization(listView);
						setViewVisiableBySynchronization(layout_empty_order);
					}
					final List<MyOrderBean> loadedOrders = list;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (CollectionUtil.isEmpty(loadedOrders) && page == 0) {
								setViewGoneBySynchronization(listView);
								setViewVisiableBySynchronization(layout_empty_order);
							}

							dataItemList.addAll(loadedOrders);
							isRequest = false;
							if (CollectionUtil.isEmpty(dataItemList)) {
								setViewVisiableBySynchronization(layout_empty_order);
								setViewGoneBySynchronization(listView);
							} else {
								setViewGoneBySynchronization(layout_empty_order);
								listAdapter.notifyDataSetChanged();
								setViewVisiableBySynchronization(listView);
							}
						}
					});
				} else {
					toastLong(response.getMessage());
					setViewVisiableBySynchronization(layout_empty_order);
					setViewGoneBySynchronization(listView);
				}
			}
		}

	}

	/**
	 * Renders dataItemList rows. It stores the list passed in but reads the outer field, which is
	 * the same instance initViewContent handed over.
	 */
	class ListMyOrderAdapter extends BaseAdapter {
		private List<MyOrderBean> listitems;
		private LayoutInflater mInflater;

		public ListMyOrderAdapter(Context mContext, List<MyOrderBean> listitems) {
			mInflater = LayoutInflater.from(mContext);
			this.listitems = listitems;

		}

		public int getCount() {
			return dataItemList == null ? 0 : dataItemList.size();
		}

		public MyOrderBean getItem(int position) {
			return dataItemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ViewHolder and builds the payment OrderBean for this order.
		 * It then sets the status label and the cancel/delete button by status code. Rendering the
		 * last row may start the next page load.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.myfruit_layout, null);
				holder = new ViewHolder();

				holder.text_time=(TextView) convertView
						.findViewById(R.id.text_time);

				holder.fruit_shop_name = (TextView) convertView
						.findViewById(R.id.fruit_shop_name);
				holder.fruit_details = (TextView) convertView
						.findViewById(R.id.fruit_details);
				holder.fruit_price = (TextView) convertView
						.findViewById(R.id.fruit_price);
		        holder.my_fuirt_item=(RelativeLayout) convertView
		        		.findViewById(R.id.my_fuirt_item);
				holder.text_status = (TextView) convertView
						.findViewById(R.id.text_status);
				holder.text_cancle = (TextView) convertView
						.findViewById(R.id.text_cancle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MyOrderBean item = getItem(position);
			// Built on every bind so that the pay click uses this row's order code, id and amount,
			// not those of a recycled row.
			final OrderBean orderBean=new OrderBean();
			orderBean.setOrderCode(item.getCode());
			orderBean.setOrderId(item.getId());
			
			TotalBean total=new TotalBean();
			// drop the leading currency sign and convert to cents
			String price = item.getTotalMoney().substring(1,item.getTotalMoney().length());
			if (price != null) {
				// Example: if the characters after the sign read 12.5, the total becomes 1250.0
				// cents for payment. Double.valueOf throws NumberFormatException if anything other
				// than a number follows the first character.
				double money = Double.valueOf(price);
				money=money*100;
				
				total.setTotalPrice(money);

			}
			orderBean.setTotal(total);
  
			holder.text_time.setText("下单时间   "+ item.getGmtCreate());
			holder.fruit_shop_name.setText(item.getShopName());
			holder.fruit_details.setText(item.getItemName() + "");
			holder.fruit_price.setText(item.getTotalMoney());
			// Orders awaiting payment (2) or paying on delivery (4) can be cancelled. Cancelled
			// (1), closed (10) and reviewed (11) orders can be deleted. Every other status hides
			// the button.
			if (item.getStatus() == 2 || item.getStatus() == 4) {
				setViewVisiableBySynchronization(holder.text_cancle);
				holder.text_cancle.setText("取消");
				holder.text_cancle.setBackgroundResource(R.drawable.btn_gray_strock);
				holder.text_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder(item.getId());

					}

				});
			} else if (item.getStatus() == 1||item.getStatus() == 10||item.getStatus() == 11) {
				setViewVisiableBySynchronization(holder.text_cancle);
				holder.text_cancle.setText("删除");
				holder.text_cancle.setTextColor(getResources().getColor(R.color.gray));
				holder.text_cancle.setBackgroundResource(R.drawable.btn_gray_strock);
				holder.text_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteOrder(item.getId());
					

					}
				});
			} else {
				setViewGoneBySynchronization(holder.text_cancle);
			}
            holder.text_status.setOnClickListener(null);// 复用的行不再带着上一单的付款或评价
            // Each status code maps to a fixed label. Only 2 (pay) and 8 (review) get a red
            // bordered button with a click action; the other listed codes show grey text on a
            // transparent background.
            if (item.getStatus()== 1) {
				holder.text_status.setText("已取消");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 2) {
				holder.text_status.setText("付款");
				holder.text_status.setTextColor(Color.RED);
				holder.text_status.setBackgroundResource(R.drawable.btn_strock);
				holder.text_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pays with the orderBean built above, whose total is in cents.
						handlePay(orderBean);

					}

				});
			} else if (item.getStatus()== 3) {
				holder.text_status.setText("已付款");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 4) {
				holder.text_status.setText("货到付款");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 5) {
				holder.text_status.setText("待配货");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 6) {
				holder.text_status.setText("待发货");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 7) {
				holder.text_status.setText("待签收");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 8) {
				holder.text_status.setText("评价");
				holder.text_status.setTextColor(Color.RED);
				holder.text_status.setBackgroundResource(R.drawable.btn_strock);
				holder.text_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Puts this order's details into the shared field just before
						// clickToComment reads it, replacing the all-orders list from
						// getOrderList.
						listDetail = item.getListDetail();
						clickToComment(item.getShopId(),item.getId());

					}

				});

				
			} else if (item.getStatus()== 9) {
				holder.text_status.setText("已拒签");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 10) {
				holder.text_status.setText("已关闭");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else if (item.getStatus()== 11) {
				holder.text_status.setText("已评价");
				holder.text_status.setTextColor(Color.GRAY);
				holder.text_status.setBackgroundColor(Color.TRANSPARENT);
			} else{
				// A status outside 1 to 11 hides the row's clickable body.
				setViewGoneBySynchronization( holder.my_fuirt_item);
				
			}
            // Tapping the row body opens the detail screen with the order id and the formatted
            // total string.
            holder.my_fuirt_item.setOnClickListener(new OnClickListener() {
                
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
			        intent.setClass(mContext, OrderDetailActivity.class);
			        intent.putExtra("orderId", item.getId());
			        intent.putExtra("totalMoney", item.getTotalMoney());
			        startActivity(intent);
			        
					
				}

			});
		
			// showing the last row requests the next page
			if (position == dataItemList.size() - 1 && !isRequest && !isLastRequest) {
				page++;
				loadDataList();
			}
			return convertView;
		}

		/**
		 * Holds a row's child views in the view tag so that recycled rows skip findViewById.
		 */
		final class ViewHolder {
			TextView fruit_shop_name, fruit_details, fruit_price, text_status,
					text_cancle,text_time;
			 RelativeLayout my_fuirt_item;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the empty-state button is handled; it opens the shop chooser.
		switch (v.getId()) {
		case R.id.but_add_orders:
			clickToShop();
			break;
		}
	}
	/**
	 * Posts a cancel for one order with the login credentials. Unlike loadDataList, it sends
	 * ChenApplication.clientId as deviceId. The outcome arrives in CancelOrderListener.
	 */
	public void cancelOrder(int orderId){
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();

		Request request = remoteManager.createQueryRequest(Config
				.getConfig().getProperty("weidu.cancelorder.url"));
		request.addParameter("userId", chenApplication.findLoginUserInfo().getUserId());
		request.addParameter("deviceId", ChenApplication.clientId);
		request.addParameter("userName", chenApplication.findLoginUserInfo()
				.getTelephone());
		request.addParameter("psw",
				chenApplication.findLoginUserInfo().getPassword());
		request.addParameter("orderId", orderId);
	
		chenApplication.asyInvoke(new ThreadAid(new CancelOrderListener(),
				request));
		
	}
	 /**
	  * Shows the cancel outcome as a toast on the UI thread. On success it calls checkUpdate,
	  * which reloads only if ChenApplication.orderIsNeedRefresh is set.
	  */
	 class CancelOrderListener implements ThreadListener {

			@Override
			public void onPostExecute(final Response response) {
				if (response == null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "网络请求失败，请重新刷新",
									Toast.LENGTH_SHORT).show();
						}
					});

				} else {
					if (response.isSuccess()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								checkUpdate();
								Toast.makeText(mContext, "订单取消成功",
										Toast.LENGTH_SHORT).show();
							}
						});

					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Toast.makeText(mContext, "该订单不能取消",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
     /**
      * Posts a delete for one order with the same parameters as cancelOrder; the outcome arrives
      * in DeleteOrderListener.
      */
     public void deleteOrder(int orderId){
    	 RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();

 		Request request = remoteManager.createQueryRequest(Config
 				.getConfig().getProperty("weidu.deleteorder.url"));
 		request.addParameter("userId", chenApplication.findLoginUserInfo().getUserId());
 		request.addParameter("deviceId", ChenApplication.clientId);
 		request.addParameter("userName", chenApplication.findLoginUserInfo()
 				.getTelephone());
 		request.addParameter("psw",
 				chenApplication.findLoginUserInfo().getPassword());
 		request.addParameter("orderId", orderId);
 	
 		chenApplication.asyInvoke(new ThreadAid(new DeleteOrderListener(),
 				request));
 		
 	}
	 /**
	  * Shows the delete outcome as a toast on the UI thread, and on success calls checkUpdate
	  * under the same refresh-flag rule as a cancel.
	  */
	 class DeleteOrderListener implements ThreadListener {
		 
 			@Override
 			public void onPostExecute(final Response response) {
 				if (response == null) {
 					getActivity().runOnUiThread(new Runnable() {
 						@Override
 						public void run() {
 							Toast.makeText(mContext, "网络请求失败，请重新刷新",
 									Toast.LENGTH_SHORT).show();
 						}
 					});

 				} else {
 					if (response.isSuccess()) {
 						getActivity().runOnUiThread(new Runnable() {
 							@Override
 							public void run() {
 								checkUpdate();
 								Toast.makeText(mContext, "订单删除成功",
 										Toast.LENGTH_SHORT).show();
 								// Also raises the application-wide score refresh flag.
 								ChenApplication.scoreIsNeedRefresh=true;
 								
 							}
 						});

 					} else {
 						getActivity().runOnUiThread(new Runnable() {
 							@Override
 							public void run() {

 								Toast.makeText(mContext, "该订单不能刪除",
 										Toast.LENGTH_SHORT).show();
 							}
 						});
 					}
 				}
 			}
 		}
     
     
 	public void clickToShop() {
		Intent intent = new Intent();
        intent.setClass(mContext, FruitChooseMainActivity.class);
        this.startActivity(intent);

	}
 	/**
 	 * Opens the review screen with the shop and order ids, adding listDetail as a Serializable
 	 * extra when it is set. The cast throws ClassCastException if the list's class is not
 	 * Serializable.
 	 */
 	public void clickToComment(int shopId,int orderId) {
		Intent intent = new Intent();
        intent.setClass(mContext, OrderCommentActivity.class);
        if(listDetail!=null){
        	 Bundle bundle=new  Bundle();
             bundle.putSerializable("listDetail", (Serializable) listDetail);
             intent.putExtras(bundle);
        }
        intent.putExtra("shopId", shopId);
        intent.putExtra("orderId", orderId);
        this.startActivity(intent);

	}
	/**
	 * 支付宝支付.
	 */
	public void handlePay(final OrderBean orderBean) {
		// Payment runs inside AlipayInfo, and its result comes back through
		// AlipayInfoImpl.handleResult.
		AlipayInfo alipayInfo = new AlipayInfoImpl(getActivity(), orderBean);
		alipayInfo.pay();
	}

	/**
	 * 提交订单成功.
	 */
	public void handleSubmit() {
		// Reached 1500 ms after a successful payment, on the UI thread.
		toastShort("支付成功");

	}

	/**
	 * Ties an AlipayInfo to this fragment so that payment results update the order list.
	 */
	class AlipayInfoImpl extends AlipayInfo {

		public AlipayInfoImpl(Activity context, OrderBean orderGenDO) {
			super(context, orderGenDO);
		}

		@Override
		public void handleResult(final boolean isSuccess, final String msg) {
			// On success the list reload starts at once. The success toast from handleSubmit
			// follows after a 1500 ms pause on a plain background thread.
			if (isSuccess) {
				checkUpdate();
				Toast.makeText(mContext, "支付成功，数据加载中....",
						Toast.LENGTH_LONG).show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(1500);
						if (getActivity() == null) {// 等待期间已离开该页面
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleSubmit();
								
							}
						});
					}
				}).start();
			} else {

				// On failure, the message from the payment layer is shown unchanged.
				toastLong(msg);
			}
		}
	}

}
