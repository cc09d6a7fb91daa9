/*
 * Shows the signed-in user's vouchers fetched from a remote list endpoint and, when the caller
 * asks for it, lets the user pick one to apply to an order and returns it as the activity result.
 * onCreate reads the intent extras, binds ListAdapter to dataItemList and calls loadDataList,
 * which sends the request while a progress dialog is shown; dismissing that dialog runs
 * LoadVoucherList, which parses each entry through getRedBag, switches between the list and the
 * empty view and refreshes the adapter. The activity and the adapter share dataItemList, and
 * onResume uses the static ChenApplication.loadRedBag flag plus the application's red-bag list to
 * decide whether to reload or close.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitHongBaoBean;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.StringUtil;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果代金券列表
 */
public class FruitMyHongbaoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set by ScrollListener once the last row is in view; nothing shown here reads it.
	 */
	private boolean isBottom = false;// 是否滚动到底部
	private ListView listView;
	private ListAdapter listAdapter;
	private List<FruitHongBaoBean> dataItemList;
	private Future<Response> indexResponseFuture;
	private ProgressDialog progress;
	/**
	 * Sent unchanged as the cashType request parameter; it stays -1 when the caller passes no
	 * extra.
	 */
	private int cashType = 0;
	private RelativeLayout btn_back;
	private double price = 0;
	private int shopId = 0;
	private int type;
	/**
	 * Holds the order total in hundredths after onCreate, so it can be compared directly with a
	 * voucher's conditionMoney in the row click handler.
	 */
	private double count_price;
	/**
	 * Only the value 1 lets a tap on a usable fruit voucher return a result to the caller; any
	 * other value makes rows inert.
	 */
	private int useVoucher = 0;// 是否需要使用代金券
	private RelativeLayout layout_empty_evlops;
	private ImageView img_empty_redpackage;
	private TextView addRedBag;

	private boolean isGoodNetWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_my_hongbao);
		// Registers this instance in the application's shared list, which onResume counts and
		// onDestroy removes it from.
		shenApplication.getRedBagList().add(this);
		ChenApplication.scoreIsNeedRefresh = false;
		ChenApplication.orderIsNeedRefresh = false;
		useVoucher = this.getIntent().getIntExtra("useVoucher", 0);
		count_price = this.getIntent().getDoubleExtra("count_price", 0);
		type = this.getIntent().getIntExtra("type", 0);
		shopId = this.getIntent().getIntExtra("shopId", 0);
		// The default -1 is used when the caller passes no cashType, unlike the other extras,
		// which default to 0.
		cashType = this.getIntent().getIntExtra("cashType", -1);
		price = count_price;
		// Converts the total to hundredths only when it is positive, e.g. 25.5 becomes 2550,
		// matching the unit of conditionMoney, which getView divides by 100 for display.
		if (count_price > 0) {
			count_price = count_price * 100;
		}

		isGoodNetWork = shenApplication.isGoodNetWork();

		addRedBag = (TextView) findViewById(R.id.addRedBag);
		layout_empty_evlops = (RelativeLayout) findViewById(R.id.layout_empty_evlops);
		listView = (ListView) findViewById(R.id.my_fruits_list3);
		img_empty_redpackage = (ImageView) findViewById(R.id.img_empty_redpackage);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		dataItemList = CollectionUtil.newArrayList();
		// Must run after dataItemList is created, because the adapter keeps a reference to that
		// same list object.
		initViewContent();
		addRedBag.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		loadDataList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// loadRedBag is set to 1 by LoadVoucherList after any successful load. If more than one
		// instance is registered, the shared list is emptied and this one closes; otherwise the
		// list is fetched again, e.g. after returning from AddRedBagActivity.
		if (ChenApplication.loadRedBag == 1) {
			if (shenApplication.getRedBagList().size() > 1) {
				shenApplication.getRedBagList().clear();
				finish();
			} else {
				loadDataList();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initViewContent() {
		listAdapter = new ListAdapter(mContext, dataItemList);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new ScrollListener());
	}

	/**
	 * Sends the voucher-list query with the logged-in user's id, telephone and password plus the
	 * filters read from the intent, without blocking. The response is read only when the progress
	 * dialog is dismissed, which is why the dialog and its LoadVoucherList listener are set up
	 * before the call is started.
	 */
	public void loadDataList() {// 加载数据
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.voucherlist.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo()
				.getUserId());
		request.addParameter("userName", shenApplication
				.findLoginUserInfo().getTelephone());
		request.addParameter("psw", shenApplication.findLoginUserInfo()
				.getPassword());
		request.addParameter("shopId", shopId);
		request.addParameter("type", type);
		request.addParameter("userRefer", 1);
		request.addParameter("cashType", cashType);
		request.addParameter("version", "2.5.1");

		progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadVoucherList());
		// The Future is kept in a field so that LoadVoucherList can read the response after the
		// dialog closes.
		indexResponseFuture = shenApplication
				.asyInvoke(new ThreadHelper(progress, request));
	}

	/**
	 * Maps one JSON entry to a bean, with a fallback for each missing key. Type and detailType
	 * fall back to -1, so an entry lacking them matches no branch in getView and its row is
	 * hidden.
	 */
	public FruitHongBaoBean getRedBag(JSONObject json) {
		FruitHongBaoBean hb = new FruitHongBaoBean();
		hb.setHid(JsonUtil.getInt(json, "id", 0));
		hb.setCode(JsonUtil.getString(json, "code", ""));
		hb.setDetailType(JsonUtil.getInt(json, "detailType", -1));
		hb.setOrderId(JsonUtil.getString(json, "orderId", ""));
		hb.setStartTime(JsonUtil.getString(json, "startTime", ""));
		hb.setEndTime(JsonUtil.getString(json, "endTime", ""));
		hb.setMoney(JsonUtil.getString(json, "money", ""));
		hb.setConditionMoney(JsonUtil.getInt(json, "conditionMoney", 0));
		hb.setType(JsonUtil.getInt(json, "type", -1));
		hb.setDay(JsonUtil.getString(json, "day", ""));
		hb.setHour(JsonUtil.getString(json, "hour", ""));
		hb.setShopName(JsonUtil.getString(json, "shopName", ""));
		return hb;
	}

	/**
	 * Runs on the UI thread when the progress dialog closes, turning the stored Future's Response
	 * into list content or an empty view.
	 */
	class LoadVoucherList implements OnDismissListener {

		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				// get() blocks until the request has finished; an interruption or a failure of the
				// task is only printed, leaving the list and views as they were.
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("加载代金券失败");
					return;
				}
				if (response.isSuccess()) {
					// Cleared only on success, so a failed request keeps the previously loaded
					// vouchers in dataItemList.
					dataItemList.clear();
					JSONObject responseObjecte = JsonUtil.getJsonObject(response.getModel());
					// The vouchers sit under data.cashCouponList in the response model.
					JSONObject json_data = JsonUtil.getJSONObject(responseObjecte, "data");
					JSONArray array = JsonUtil.getJsonArray(json_data, "cashCouponList");
					// Set even when the array is empty, so any successful response enables the
					// reload in onResume.
					ChenApplication.loadRedBag = 1;
					if (array != null && array.length() > 0) {
						setViewVisiableBySynchronization(listView);
						setViewGoneBySynchronization(layout_empty_evlops);
						// An entry that is not a JSON object is skipped and the rest are still
						// added.
						for (int i = 0; i < array.length(); i++) {
							try {
								JSONObject jsonObject = array.getJSONObject(i);
								dataItemList.add(getRedBag(jsonObject));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						listAdapter.notifyDataSetChanged();
					} else {
						setViewVisiableBySynchronization(layout_empty_evlops);
						setViewGoneBySynchronization(listView);

					}
				} else {
					toastLong(response.getMessage());
					setViewVisiableBySynchronization(layout_empty_evlops);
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
	 * Although the constructor receives a list, every method below reads the activity's
	 * dataItemList, which is the same object passed in initViewContent.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<FruitHongBaoBean> listitems;

		public ListAdapter(Context mContext, List<FruitHongBaoBean> listitems) {
			this.mInflater = LayoutInflater.from(mContext);
			this.listitems = listitems;
		}

		public int getCount() {
			return dataItemList == null ? 0 : dataItemList.size();
		}

		public FruitHongBaoBean getItem(int position) {
			return dataItemList.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Styles each row by voucher type (1 fruit, 2 takeaway) and detailType (0 usable, 1 used,
		 * 2 expired, 3 still locked); any other combination hides the row's content. Because rows
		 * are recycled, the container visibility and the expiry text are reset first, before any
		 * branch runs.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a new row and caches its child views in a ViewHolder only when no recycled
			// view is offered.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fruit_hongbao_layout,
						null);
				holder = new ViewHolder();
				holder.text_overTime = (TextView) convertView
						.findViewById(R.id.text_overTime);
				holder.text_hb_title = (TextView) convertView
						.findViewById(R.id.text_hb_title);
				holder.img_price = (TextView) convertView
						.findViewById(R.id.img_price);
				holder.hb_items = (RelativeLayout) convertView
						.findViewById(R.id.hb_items);
				holder.img_yy = (TextView) convertView.findViewById(R.id.img_yy);
				holder.txt_function = (TextView) convertView.findViewById(R.id.txt_function);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FruitHongBaoBean item = getItem(position);
			setViewVisiableBySynchronization(holder.hb_items);
			holder.text_overTime.setText("");
			if (item.getType() == 1) {// 水果代金券
				holder.text_hb_title.setText("水果代金券");
				if (item.getDetailType() == 0) {
					holder.hb_items
							.setBackgroundResource(R.drawable.hongbao_img);
					holder.text_overTime.setTextColor(getResources().getColor(
							R.color.alpha_green));
					holder.img_price.setTextColor(getResources().getColor(
							R.color.alpha_green));
					holder.img_yy.setTextColor(getResources().getColor(
							R.color.alpha_green));
					holder.text_hb_title.setTextColor(getResources().getColor(
							R.color.black));
					String day = item.getDay();
					String hour = item.getHour();
					// A non-empty day value wins over hour, and zero or negative counts leave the
					// expiry text blank. Integer.parseInt throws NumberFormatException for
					// non-numeric text, and that exception propagates out of getView.
					if (StringUtil.isNotEmpty(day)) {
						int dayTime = Integer.parseInt(day);
						if (dayTime > 0) {
							holder.text_overTime.setText(dayTime + "天后过期");
						}
					} else if (StringUtil.isNotEmpty(hour)) {
						int hourTime = Integer.parseInt(hour);
						if (hourTime > 0) {
							holder.text_overTime.setText(hourTime + "小时后过期");
						}
					}

				} else if (item.getDetailType() == 1) {
					holder.hb_items
							.setBackgroundResource(R.drawable.hongbao_gq_img);
					holder.text_overTime.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_price.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.text_overTime.setText("已使用");
					holder.text_hb_title.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_yy
							.setTextColor(getResources().getColor(R.color.apl_gray));
				} else if (item.getDetailType() == 2) {
					holder.hb_items
							.setBackgroundResource(R.drawable.hongbao_gq_img);
					holder.text_overTime.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_price.setTextColor(getResources().getColor(
							R.color.apl_gray));
					// The expired label prefixes the server's endTime string as given.
					holder.text_overTime.setText(""
							+ item.getEndTime() + "已过期");
					holder.text_hb_title.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_yy
							.setTextColor(getResources().getColor(R.color.apl_gray));
				} else if(item.getDetailType() == 3){
					holder.hb_items.setBackgroundResource(R.drawable.hongbao_gq_img);
					holder.text_overTime.setTextColor(getResources().getColor(R.color.apl_gray));
					holder.img_price.setTextColor(getResources().getColor(R.color.apl_gray));
					holder.text_overTime.setText("带解锁");
					holder.text_hb_title.setTextColor(getResources().getColor(R.color.black));
					holder.img_yy.setTextColor(getResources().getColor(R.color.apl_gray));
				}else{
					// Unknown detailType hides the row's content, but the row itself still takes a
					// list position.
					setViewGoneBySynchronization(holder.hb_items);
				}
			} else if(item.getType() == 2){// 外卖代金券 
				holder.text_hb_title.setText("外卖代金券");
				if (item.getDetailType() == 0) {
					holder.hb_items
							.setBackgroundResource(R.drawable.hongbao_food_img);
					holder.text_overTime.setTextColor(getResources().getColor(
							R.color.red));
					holder.img_price.setTextColor(getResources().getColor(
							R.color.red));
					holder.img_yy.setTextColor(getResources().getColor(
							R.color.red));
					holder.text_hb_title.setTextColor(getResources().getColor(
							R.color.black));
					String day = item.getDay();
					String hour = item.getHour();
					if (StringUtil.isNotEmpty(day)) {
						int dayTime = Integer.parseInt(day);
						if (dayTime > 0) {
							holder.text_overTime.setText(dayTime + "天后过期");
						}
					} else if (StringUtil.isNotEmpty(hour)) {
						int hourTime = Integer.parseInt(hour);
						if (hourTime > 0) {
							holder.text_overTime.setText(hourTime + "小时后过期");
						}
					}
				} else if (item.getDetailType() == 1) {
					holder.hb_items
							.setBackgroundResource(R.drawable.hongbao_food_gq_img);
					holder.text_overTime.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_price.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.text_overTime.setText("已使用");
					holder.text_hb_title.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_yy
							.setTextColor(getResources().getColor(R.color.apl_gray));
				} else if (item.getDetailType() == 2) {
					holder.hb_items
							.setBackgroundResource(R.drawable.hongbao_food_gq_img);
					holder.text_overTime.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_price.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.text_overTime.setText(""
							+ item.getEndTime() + "已过期");
					holder.text_hb_title.setTextColor(getResources().getColor(
							R.color.apl_gray));
					holder.img_yy
							.setTextColor(getResources().getColor(R.color.apl_gray));
				} else if(item.getDetailType() == 3){
					holder.hb_items.setBackgroundResource(R.drawable.hongbao_food_gq_img);
					holder.text_overTime.setTextColor(getResources().getColor(R.color.apl_gray));
					holder.img_price.setTextColor(getResources().getColor(R.color.apl_gray));
					holder.text_overTime.setText("待解锁");
					holder.text_hb_title.setTextColor(getResources().getColor(R.color.apl_gray));
					holder.img_yy.setTextColor(getResources().getColor(R.color.apl_gray));
				}else{
					setViewGoneBySynchronization(holder.hb_items);
				}
			}else{
				setViewGoneBySynchronization(holder.hb_items);
			}

			// The amount arrives in hundredths and is shown in whole units through integer
			// division, e.g. "1550" shows 15.
			String hPrice = item.getMoney();
			if (StringUtil.isNotEmpty(hPrice)) {
				int price = Integer.parseInt(hPrice);
				holder.img_price.setText("" + (price / 100));
			}
			
			// Computed with integer division in the same way, e.g. a conditionMoney of 2000 gives
			// "满 20 元".
			int money = item.getConditionMoney()/100;
			setViewVisiableBySynchronization(holder.txt_function);
			// Picks the usage hint from whether a shop name and a positive minimum exist; with
			// neither, or with a negative minimum, the hint is hidden.
			if(StringUtil.isNotEmpty(item.getShopName()) && item.getConditionMoney() > 0){
				holder.txt_function.setText("仅 " +item.getShopName()+" 可用      满 "+money+" 元可以使用");
			}else if(StringUtil.isNotEmpty(item.getShopName()) && item.getConditionMoney() == 0){
				holder.txt_function.setText("仅 " +item.getShopName()+" 可用");
			}else if(StringUtil.isEmpty(item.getShopName()) && item.getConditionMoney() > 0){
				holder.txt_function.setText("满 "+money+" 元可以使用");
			}else{
				setViewGoneBySynchronization(holder.txt_function);
			}
			holder.hb_items.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a usable fruit voucher (type 1, detailType 0) reacts, and only when the
					// caller set useVoucher to 1. Takeaway vouchers never react.
					if (item.getType() == 1
							&& item.getDetailType() == 0) {// 可用的水果代金券
						if(useVoucher == 1){
							double money = item.getConditionMoney();
							// Both sides are in hundredths and the order total must be strictly
							// greater, e.g. a total of 30.00 (3000) against 2000 returns the
							// voucher, while a total of exactly 20.00 (2000) does not.
							if (count_price > money) {
								Intent intent = new Intent(FruitMyHongbaoActivity.this,
										FruitSubOrderActivity.class);
								// The caller receives the voucher's money string in hundredths
								// together with its code.
								intent.putExtra("money", item.getMoney());
								intent.putExtra("code", item.getCode());
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// The minimum is divided by 100.0 for the message, e.g. 2000 shows
								// 20.0. The activity then closes without setting a result.
								toastShort("未达到可使用代金券的金额(满" + money/100.0 + "元可使用)");
								finish();
							}
						}
					} 
				}
			});

			return convertView;

		}

		/**
		 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
		 */
		final class ViewHolder {
			private TextView text_overTime;
			private TextView text_hb_title;
			private TextView img_price;
			private TextView img_yy;
			private RelativeLayout hb_items;
			private TextView txt_function;
		}

	}

	class ScrollListener implements OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True once the last row is visible; a non-empty list is required so an empty list
			// does not count as being at the bottom.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& totalItemCount > 0) {
				isBottom = true;
			}

		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	private static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fruit_my_hongbao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is reported as handled without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Opens the add-voucher screen; when the user comes back, onResume may reload the list.
		case R.id.addRedBag:
			clickToAddVoucher();
			break;
		default:
			break;
		}

	}

	public void clickToAddVoucher() {
		Intent it = new Intent();
		it.setClass(mContext, AddRedBagActivity.class);
		startActivity(it);
	}

	@Override
	protected void onDestroy() {
		// progress is always assigned, because onCreate calls loadDataList. The instance is then
		// removed from the shared list so that onResume in another instance counts only live
		// screens.
		progress.dismiss();
		shenApplication.getRedBagList().remove(this);
		super.onDestroy();
	}

}
