/*
 * Home screen fragment that finds the user's city and shows a rotating banner strip for it.
 * Creating the view starts a location client and a city-list request together; a location fix, or
 * a city picked in the chooser screen, triggers the banner request behind a progress dialog, and
 * that dialog's dismiss listener reads the result and rebuilds the banners, the indicator dots and
 * the pager adapter. A scheduled executor advances currentItem every two seconds and hands the
 * page change to a Handler. Two buttons open the shop list as type 0 or 1, or fall back to city
 * choice, based on cityId, cityList and the stored coordinates.
 */
package com.taltetra.july.activity.fruits.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.preference.BannerBean;
import com.taltetra.july.activity.bean.fruit.preference.CityBean;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.fruits.FruitChooseMainActivity;
import com.taltetra.july.activity.fruits.FruitPromotionActivity;
import com.taltetra.july.activity.login.ChooseCityActivity;
import com.taltetra.july.activity.login.LoadByCityActivity;
import com.taltetra.july.common.activity.BaseFragment;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianCanFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private View view;
	private List<BannerBean> listBanner;
	private LinearLayout dots_layout;
	private List<ImageView> imageViews;
	private List<View> dots;
	private MyAdapter myadapter;
	private int currentItem = 0;
	private ViewPager viewPager;
	/**
	 * ScrollTask runs on the executor's thread, so it only updates currentItem and sends an empty
	 * message; this Handler applies the page change on the thread that created it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Created in onStart and again after each successful banner load, and shut down in onStop;
	 * ScrollTask only runs while it is alive.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	protected Context mContext;
	private TextView fruit_name;
	private Button but_shuiguo, but_waimai;
	private TextView local_msg;
	private LocationClient mLocationClient = null;
	private String cityName;
	private ImageView img_local;
	/**
	 * Written by loadImageRes and read by LoadImgRes once the matching progress dialog is
	 * dismissed.
	 */
	private Future<Response> indexResponseFuture;
	private List<CityBean> cityList;
	/**
	 * Filled by a location fix or a chooser result; cityId stays 0 until the chooser returns one,
	 * and 0 makes loadImageRes query by city name.
	 */
	private String cityStr = "";
	private int cityId = 0;
	protected boolean isGoodNetWork;
	private int locationRequestCount = 0;
	private boolean loagFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Read once at creation; later network changes are not seen here.
		isGoodNetWork = chenApplication.isGoodNetWork();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_dian_can_fragment, null);
		cityList = CollectionUtil.newArrayList();
		dots_layout = (LinearLayout) view.findViewById(R.id.dots_layout);
		local_msg = (TextView) this.view.findViewById(R.id.local_msg);
		img_local = (ImageView) this.view.findViewById(R.id.img_local_dc);
		fruit_name = (TextView) this.view.findViewById(R.id.fruit_name);
		listBanner = CollectionUtil.newArrayList();
		// Starts the location request and then the city-list request; both return asynchronously,
		// so cityList can still be empty when a button is pressed.
		loadLocation();
		// Banner images show this drawable until their own images arrive.
		chenApplication.getBitmapUtiles().configDefaultLoadingImage(
				R.drawable.default_banner);
		imageViews = new ArrayList<ImageView>();
		loadCityList();
		but_shuiguo = (Button) this.view.findViewById(R.id.but_shuiguo);
		but_shuiguo.setOnClickListener(this);
		but_waimai = (Button) this.view.findViewById(R.id.but_waimai);
		but_waimai.setOnClickListener(this);
		img_local.setOnClickListener(this);
		fruit_name.setOnClickListener(this);
		return view;
	}

	/**
	 * Requests the banners for the current city. With cityId 0 and cityStr set to a name, only
	 * cityName is sent; in every other case cityId is sent, including 0 when no name is known
	 * either. The dismiss listener is attached before the request is started, and the future is
	 * stored so that LoadImgRes can read it.
	 */
	public void loadImageRes() {
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.image_url"));
		ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		if (cityId == 0 && StringUtil.isNotEmpty(cityStr)) {
			request.addParameter("cityName", cityStr);
		} else {
			request.addParameter("cityId", cityId);
		}
		request.addParameter("displayPosition", 1);
		progress.setOnDismissListener(new LoadImgRes());
		indexResponseFuture = chenApplication
				.asyInvoke(new ThreadHelper(progress, request));
	}

	/**
	 * Fills cityList through LoadMyCityListener; the city chooser and the button checks in
	 * go_shuiguo and go_waimai search this list.
	 */
	public void loadCityList() {
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.citylist.url"));
		chenApplication.asyInvoke(new ThreadAid(new LoadMyCityListener(),
				request));
	}

	/**
	 * Builds a new client on each call, registers myListener and asks for high-accuracy fixes with
	 * an address, repeated every 1000 ms; myListener stops the client after the first fix, so one
	 * start normally leads to one banner load.
	 */
	private void loadLocation() {
		locationRequestCount++;
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClientOption.setCoorType("bd09ll");
		// 返回的定位结果是百度经纬度,默认值gcj02
		locationClientOption.setScanSpan(1000);
		locationClientOption.setIsNeedAddress(true);
		mLocationClient.setLocOption(locationClientOption);
		mLocationClient.start();
	}

	/**
	 * Saves the fix's latitude, longitude, address and city in the application, then loads banners
	 * for that city name. cityId is left unchanged, so a city picked earlier in the chooser still
	 * takes precedence in loadImageRes.
	 */
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			local_msg.setText(bdLocation.getAddrStr());
			chenApplication.setLat(String.valueOf(bdLocation.getLatitude()));
			chenApplication.setLng(String.valueOf(bdLocation.getLongitude()));
			chenApplication.setAddress(bdLocation.getAddrStr());
			chenApplication.setCityName(bdLocation.getCity());
			cityStr = bdLocation.getCity();
			loadImageRes();
			mLocationClient.stop();
		}
	};

	@Override
	public void onStart() {
		// First scroll after 1 second, then one every 2 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Both the city-name label and the location icon open the city chooser.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fruit_name:
			go_chooseCity();
			break;
		case R.id.but_waimai:
			go_waimai();
			break;
		case R.id.but_shuiguo:
			go_shuiguo();
			break;
		case R.id.img_local_dc:
			go_chooseCity();
			break;
		}
	}

	/**
	 * Hands the loaded cityList to the chooser under "dataitem"; the picked city comes back in
	 * onActivityResult under the CITYCODE request code.
	 */
	public void go_chooseCity() {
		Intent intent = new Intent(mContext, ChooseCityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dataitem", (Serializable) cityList);
		intent.putExtras(bundle);
		startActivityForResult(intent, ChenApplication.CITYCODE);
	}

	/**
	 * Opens the type-0 shop list or picks a fallback. Missing coordinates and cityId 0 open the
	 * city chooser. Missing coordinates with, for example, cityId 5 open the shop list only if
	 * cityList has an entry with id 5 and used == 1; otherwise, or while cityList is still empty,
	 * LoadByCityActivity opens. When both coordinates are present, the shop list opens at once,
	 * even with cityId 0.
	 */
	public void go_shuiguo() {
		Intent intent = new Intent();
		if (cityId == 0
				&& (StringUtil.isEmpty(chenApplication.findLat()) || StringUtil
						.isEmpty(chenApplication.findLng()))) {
			go_chooseCity();
		} else if (cityId != 0
				&& (StringUtil.isEmpty(chenApplication.findLat()) || StringUtil
						.isEmpty(chenApplication.findLng()))) {
			boolean isUseful = false;
			for (CityBean c : cityList) {
				if (cityId == c.getId() && c.getUsed() == 1) {
					isUseful = true;
					intent.setClass(mContext, FruitChooseMainActivity.class);
					intent.putExtra("type", 0);
					chenApplication.setShopType("0");
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityStr);
					startActivity(intent);
					break;
				}
			}
			if (!isUseful) {
				intent.setClass(mContext, LoadByCityActivity.class);
				startActivity(intent);
			}
		} else {
			intent.setClass(mContext, FruitChooseMainActivity.class);
			intent.putExtra("type", 0);
			chenApplication.setShopType("0");
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityStr);
			startActivity(intent);
		}

	}

	/**
	 * Same decision as go_shuiguo, but it checks waimaiUsed and opens the shop list with type 1
	 * and shop type "1".
	 */
	public void go_waimai() {
		Intent intent = new Intent();
		if (cityId == 0
				&& (StringUtil.isEmpty(chenApplication.findLat()) || StringUtil
						.isEmpty(chenApplication.findLng()))) {
			go_chooseCity();
		} else if (cityId != 0
				&& (StringUtil.isEmpty(chenApplication.findLat()) || StringUtil
						.isEmpty(chenApplication.findLng()))) {
			boolean isUseful = false;
			for (CityBean c : cityList) {
				if (cityId == c.getId() && c.getWaimaiUsed() == 1) {
					isUseful = true;
					intent.setClass(mContext, FruitChooseMainActivity.class);
					intent.putExtra("type", 1);
					chenApplication.setShopType("1");
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityStr);
					startActivity(intent);
					break;
				}
			}
			if (!isUseful) {
				intent.setClass(mContext, LoadByCityActivity.class);
				startActivity(intent);
			}
		} else {
			intent.setClass(mContext, FruitChooseMainActivity.class);
			intent.putExtra("type", 1);
			chenApplication.setShopType("1");
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityStr);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null == mLocationClient) {
			mLocationClient.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client is released only when it is still running; a client that myListener already
		// stopped is left in place.
		if (null != mLocationClient && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing cityId becomes 0, which makes loadImageRes query by name.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ChenApplication.CITYCODE:
				if (data != null) {
					cityStr = data.getExtras().getString("cityName");
					local_msg.setText(cityStr);
					cityId = data.getExtras().getInt("cityId", 0);
					// Reloads the banners for the picked city; the location client is not
					// restarted.
					loadImageRes();
				}
				break;
			}
		}
	}

	/**
	 * Advances the shared currentItem in a ring and leaves the actual page change to the Handler.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// 还没有轮播图时不切换
			if (imageViews.size() == 0) {
				return;
			}
			synchronized (viewPager) {
				// With three banners, currentItem moves 0, 1, 2, 0 and so on.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Keeps currentItem in step with manual swipes so that auto-scrolling continues from the page
	 * the user chose, and moves the focused dot from the previous page to the new one.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the first dot, which is created focused.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
	}

	/**
	 * Takes the page count from listBanner and the pages from imageViews; LoadImgRes builds one
	 * image view per banner in a single loop, so the two lists keep the same length.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listBanner.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself, so identity is enough.
			return view == object;
		}

		/**
		 * Uses the View-based overloads of PagerAdapter; the pages are added to and removed from
		 * the pager directly.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	/**
	 * Records a banner click using the banner id, a fixed refer value of 1 and the device id;
	 * BannerListener opens the banner's link only after the server accepts the click.
	 */
	public void loadDataList(int bannerId, String linkUrl) {
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.bannerclick.url"));
		request.addParameter("bannerId", bannerId);
		request.addParameter("refer", 1);
		request.addParameter("deviceId", chenApplication.findDeviceId());
		BannerListener bannerListener = new BannerListener(linkUrl);
		chenApplication.asyInvoke(new ThreadAid(bannerListener, request));
	}

	class BannerListener implements ThreadListener {
		private String linkUrl;

		public BannerListener(String linkUrl) {
			this.linkUrl = linkUrl;
		}

		@Override
		public void onPostExecute(Response response) {
			if (response == null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络请求失败，请重新刷新",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (response.isSuccess()) {
				Intent intent = new Intent();
				intent.setClass(mContext, FruitPromotionActivity.class);
				intent.putExtra("linkUrl", linkUrl);
				startActivity(intent);
			} else {
				Log.e("", response.getMessage());
			}
		}
	}

	/**
	 * Turns the finished banner request into pager pages. get() blocks the dismissing thread until
	 * the request is done. On success it restarts the scroll executor, clears the old banners and
	 * dots, and parses data.bannerList; entries that throw JSONException are skipped, and missing
	 * fields default to 0 or "". An empty list only shows a toast.
	 */
	class LoadImgRes implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("订单查询失败");
						return;
					}
					if (response.isSuccess()) {
						scheduledExecutorService.shutdown();
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(
								new ScrollTask(), 1, 2, TimeUnit.SECONDS);
						listBanner.clear();
						imageViews.clear();
						// A fresh dots list replaces the one the previous page-change listener
						// used.
						dots = new ArrayList<View>();
						dots_layout.removeAllViews();
						toastLong("加载成功");
						JSONObject json = JsonUtil.getJsonObject(response
								.getModel());
						JSONObject jsondata = JsonUtil.getJSONObject(json,
								"data");
						JSONArray datalist = JsonUtil.getJsonArray(jsondata,
								"bannerList");
						if (datalist != null && datalist.length() > 0) {
							for (int i = 0; i < datalist.length(); i++) {
								try {
									JSONObject obj = datalist.getJSONObject(i);
									BannerBean banner = new BannerBean();
									banner.setId(JsonUtil.getInt(obj, "id", 0));
									banner.setShopid(JsonUtil.getInt(obj,
											"shopId", 0));
									banner.setImageUrl(JsonUtil.getString(obj,
											"imageUrl", ""));
									banner.setLinkUrl(JsonUtil.getString(obj,
											"linkUrl", ""));
									listBanner.add(banner);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (listBanner != null && listBanner.size() > 0) {
								int j = 0;
								for (final BannerBean b : listBanner) {
									j++;
									ImageView imageView = new ImageView(mContext);
									chenApplication.display(imageView, b.getImageUrl());
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									// A banner with a link reports the click through loadDataList,
									// which then opens the link.
									if (b.getLinkUrl() != null)
										imageView
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
														loadDataList(
																b.getId(),
																b.getLinkUrl());
													}
												});
									imageViews.add(imageView);
									View v = new View(mContext);
									// j starts at 1 for the first banner, so only dot 0 is
									// focused, matching page 0 and oldPosition 0.
									if (j == 1) {
										v.setBackgroundResource(R.drawable.dot_focused);
									} else {
										v.setBackgroundResource(R.drawable.dot_normal);
									}
									// Each dot and the spacer after it are 15 by 15 pixels.
									ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15,
											15);
									v.setLayoutParams(params);
									View space = new View(mContext);
									ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(15,
											15);
									space.setLayoutParams(param);
									dots_layout.addView(v);
									dots_layout.addView(space);
									dots.add(v);
								}
							}
							// A new adapter and a new page-change listener are installed on every
							// successful load, so oldPosition starts again from 0.
							myadapter = new MyAdapter();
							viewPager = (ViewPager) view
									.findViewById(R.id.vp);
							viewPager.setAdapter(myadapter);
							viewPager
									.setOnPageChangeListener(new MyPageChangeListener());
						} else {
							toastShort("暂无数据！");
						}
						chenApplication.setIsload(false);
					} else {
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

	/**
	 * Parses data.areaList into CityBean entries and appends them to cityList, which onCreateView
	 * created empty. Entries that throw JSONException are skipped, and missing fields default to 0
	 * or "". A null response is ignored, and a failed one is only logged.
	 */
	class LoadMyCityListener implements ThreadListener {

		@Override
		public void onPostExecute(Response response) {
			if (response == null) {
				return;
			}
			if (response.isSuccess()) {
				JSONObject json = JsonUtil.getJsonObject(response.getModel());
				JSONObject json_data = JsonUtil.getJSONObject(json, "data");
				JSONArray list = JsonUtil.getJsonArray(json_data, "areaList");
				if (list == null || list.length() <= 0)
					return;
				for (int n = 0; n < list.length(); n++) {
					try {
						JSONObject city = list.getJSONObject(n);
						CityBean citybean = new CityBean();
						citybean.setId(JsonUtil.getInt(city, "id", 0));
						citybean.setWaimaiUsed(JsonUtil.getInt(city,
								"waimaiUsed", 0));
						citybean.setUsed(JsonUtil.getInt(city, "used", 0));
						citybean.setName(JsonUtil.getString(city, "name", ""));
						cityList.add(citybean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				logError(response.getMessage());
			}
		}

	}

}
