/*
 * Loads fruit shops near a coordinate and shows each one as a marker on a Baidu map, with a
 * details dialog for the chosen shop. onCreate reads shopid, shopType, lat and lon from the intent
 * and calls loadDataList, which runs the query in the background behind a progress dialog. When
 * that dialog is dismissed, LoadArroundShopsList reads the Future, parses the shops through
 * getshopList and getShopBean, and calls initView to centre the map and add the markers. Tapping a
 * marker, or the shop matching shopid on first load, stores that shop id in shopId and starts a
 * reverse geocode. The success callback then opens ShopDialog for the shop whose sid matches
 * shopId, so dataItemList, shopId and dialog are shared across these asynchronous callbacks.
 */
package com.taltetra.july.activity.fruits;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.bean.fruit.PromotionDO;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果店铺列表的地图
 */
public class FruitShopOnMapActivity extends BaseActivity implements OnGetGeoCoderResultListener{
	BaiduMap mBaiduMap;
	MapView mMapView;
	/**
	 * Icon drawn for every shop marker, built once in onCreate.
	 */
	BitmapDescriptor bdA;
	/**
	 * Shop list replaced on each successful load and read by initView, addCustomElementsDemo and
	 * the reverse-geocode callback.
	 */
	private List<FruitShopBean> dataItemList;
	private FruitShopBean shops;
	/**
	 * Pending result of the shop query, read by the progress dialog's dismiss listener.
	 */
	private Future<Response> indexResponseFuture;
	/**
	 * The ShopDialog currently shown, kept so a newer one can dismiss it; ShopDialog's click
	 * handler also dismisses through this field.
	 */
	private Dialog dialog;
	/**
	 * Last address from a successful reverse geocode; stays null until the first one succeeds.
	 */
	private String geoAddress;
	private boolean isGoodNetWork;
	private int shopType;
	/**
	 * Its results arrive in onGetReverseGeoCodeResult because onCreate registers this activity as
	 * listener.
	 */
	private GeoCoder mSearch = null; // 搜索模块

	/**
	 * Shop to focus on first load, taken from the intent, 0 when the extra is absent.
	 */
	private int shopid;
	/**
	 * Shop whose dialog the next reverse-geocode result should open; set just before each
	 * reverse-geocode request.
	 */
	private int shopId = 0;
	/**
	 * Kept as strings: sent unchanged as request parameters and parsed in initView, where a
	 * missing extra makes Double.parseDouble throw.
	 */
	private String lat;
	private String lon;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before setContentView inflates the layout's MapView.
		SDKInitializer.initialize(getApplicationContext());
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_shop_on_map);
		isGoodNetWork = shenApplication.isGoodNetWork();
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.img_location);
		dataItemList = CollectionUtil.newArrayList();
		shopid = getIntent().getIntExtra("shopid", 0);
		shopType = getIntent().getIntExtra("shopType", 0);
		lat = getIntent().getStringExtra("lat");
		lon = getIntent().getStringExtra("lon");
		// The request is asynchronous, so the map and geocoder set up below exist before its
		// results reach initView, which needs both.
		loadDataList();
		mMapView = (MapView) findViewById(R.id.show_locus_map_view);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
	}

	/**
	 * Centres the map on the request point at zoom 17, re-centres on the shop whose sid equals
	 * shopid, then adds the markers and the click handler.
	 */
	public void initView() {
		Double lati = Double.parseDouble(lat);
		Double lng = Double.parseDouble(lon);
		final LatLng p = new LatLng(lati, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(p).zoom(17).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		// An empty list still takes this branch; the map stays centred on the request point and
		// gets no markers.
		if(dataItemList!=null){
		    int i = 0;
			ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
			for (FruitShopBean shop : dataItemList) {
				LatLng latLng = new LatLng(shop.getLat(),shop.getLon());
				
				// The later setMapStatus wins, so with shopid 7 and a shop of sid 7 in the list
				// the map ends on that shop, not on the request point.
				if(shop.getSid() == shopid){
					// 地图定位到当前店铺
					MapStatus mMapStat = new MapStatus.Builder().target(latLng).zoom(17).build();
					MapStatusUpdate mMapStatUpdate = MapStatusUpdateFactory.newMapStatus(mMapStat);
					mBaiduMap = mMapView.getMap();
					mBaiduMap.setMapStatus(mMapStatUpdate);
				}
				latLngs.add(latLng);
				i++;
				// Sets shopId before the request so the callback opens the dialog for this shop.
				if(shop.getSid() == shopid){
					shopId = shopid;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
					// geoAddress is only written by the callback, so right after the first request
					// it is usually still null and a second request for the same point is sent;
					// each success reopens the dialog, dismissing the previous one.
					if(geoAddress == null  || geoAddress.equals("")){
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
					}
				}
			}
			// Markers are built from dataItemList itself; latLngs is only used here for its size
			// in the log.
			addCustomElementsDemo(latLngs);
			// Set after the markers are added, so clicks resolve shops from marker z-indexes.
			mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());
		}else{
			toastShort("附近没有水果店！");
		}
	}
	// add marker
	public void addCustomElementsDemo(ArrayList<LatLng> latLngs) {
		List<LatLng> points = new ArrayList<LatLng>(); 
		Log.i("latLngs", String.valueOf(latLngs.size()));
		for (FruitShopBean shop : dataItemList) {
			LatLng latLng = new LatLng(shop.getLat(),shop.getLon());
			// Marker.getZIndex later returns this sid, e.g. a shop with sid 42 gives a marker
			// whose z-index is 42.
			OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(bdA).zIndex(shop.getSid()).draggable(true);
			mBaiduMap.addOverlay(markerOptions);
			points.add(latLng);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fruit_shop_on_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView gets each lifecycle call forwarded, as the Baidu map view expects from its
		// hosting activity.
		mMapView.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	/**
	 * Turns a tapped marker back into a shop id through its z-index and starts a reverse geocode
	 * of its position, which leads to the dialog.
	 */
	private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			LatLng ll = marker.getPosition();
			shopId = marker.getZIndex();
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				if(geoAddress == null  || geoAddress.equals("")){
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				}
			// Returning true marks the click as handled.
			return true;
		}
	}

	/**
	 * Only reverse geocoding is requested here, so forward results have nothing to handle.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// This is reached only on a successful reverse geocode, so on a null or failed result no
		// dialog appears. A dialog still open is closed first, so only the one in the field shows.
		geoAddress = result.getAddress();
		// If two shops share the matching sid, each match dismisses the one before it, so only the
		// last one's dialog stays open.
		for (FruitShopBean shop : dataItemList) {
			if(shop.getSid() == shopId){
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new ShopDialog(this, shop);
				dialog.setTitle("商铺信息");
				dialog.show();
			}
		}
	}
	/**
	 * 加载商铺列表
	 */
	public void loadDataList() {
		final RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		final Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.getnearfruitstore"));
		request.addParameter("orderBy", 0);// 排序类型传0
		request.addParameter("deliverType", 0);// 配送类型(默认传0)
		request.addParameter("version", "2.5.1");// 接口版本号
		request.addParameter("shopType", shopType);// 	店铺类型
		request.addParameter("lat", lat);// 纬度
		request.addParameter("lng", lon);// 经度
		request.addParameter("cityId", 0);// 	城市ID，默认写0
		request.addParameter("page", 1);// 	第几页
		// Results are handled when this dialog is dismissed, not through a direct callback, so the
		// list only appears once the progress dialog closes.
		final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadArroundShopsList());
		// Stored in a field so the dismiss listener can read the response.
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
	}
	/**
	 * Reads the finished query when the progress dialog closes and either rebuilds the map or
	 * shows the failure message.
	 */
	class LoadArroundShopsList implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(final DialogInterface dialogInterface) {

			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					// get() blocks until the background task finishes, then returns its response
					// or throws.
					final Response response = indexResponseFuture.get();
					if (response == null) {
						// The toast is posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toastShort("网络请求失败，请重新刷新");
							}
						});
						return;
					}
					if (response.isSuccess()) {
						// The old list is emptied before the field is replaced by a freshly parsed
						// list.
						dataItemList.clear();
						final JSONObject json = JsonUtil.getJsonObject(response.getModel());
						dataItemList = getshopList(json);
						initView();
					} else {
						
						toastLong(response.getMessage());
					}
				} catch (final InterruptedException e) {
					e.printStackTrace();			 
				} catch (final ExecutionException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * Parses data.shopList into shops; an entry that throws while parsing is skipped rather than
	 * failing the whole list, and shops with sid 16 are left out.
	 */
	public List<FruitShopBean> getshopList(final JSONObject obj) {
		final JSONArray datalist = JsonUtil.getJsonArray(JsonUtil.getJSONObject(obj, "data"), "shopList");
		final List<FruitShopBean> list = CollectionUtil.newArrayList();
		// A missing or empty shopList gives an empty list, never null, e.g. three entries with one
		// bad promotion date give two shops.
		if (datalist != null && datalist.length() > 0) {
			for (int i = 0; i < datalist.length(); i++) {
				try {
					final JSONObject object = datalist.getJSONObject(i);
					final FruitShopBean shop = getShopBean(object);
					if(shop.getSid() != 16){
						list.add(shop);
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Maps one shop JSON object to a FruitShopBean, using defaults for missing plain fields but
	 * throwing on malformed promotions, which makes getshopList drop the shop.
	 */
	public static FruitShopBean getShopBean(final JSONObject obj) throws Exception {
		final FruitShopBean item = new FruitShopBean();
		final int id = JsonUtil.getInt(obj, "id", 0);
		final String name = JsonUtil.getString(obj, "name", "");
		final String address = JsonUtil.getString(obj, "address", "");
		final String telephone = JsonUtil.getString(obj, "telephone", "");
		final String people = JsonUtil.getString(obj, "people", "");
		final String shopLog = JsonUtil.getString(obj, "shopLogo", "http://shop-images.example/1385620467335.jpg");
		final String serviceArea = JsonUtil.getString(obj, "serviceArea", "");
		// State fields default to 3 when absent.
		final int businessState = JsonUtil.getInt(obj, "businessState", 3);
		final int shopCanOrderStatue = JsonUtil.getInt(obj, "shopCanOrderStatue", 3);
		final String serviceAoi = JsonUtil.getString(obj, "serviceAoi", "");
		final int serviceRadius = JsonUtil.getInt(obj, "serviceRadius", 0);
		final String openTime = JsonUtil.getString(obj, "openTime", "");
		final int deliverAverageTime = JsonUtil.getInt(obj, "deliverAverageTime", 0);
		final int volume = JsonUtil.getInt(obj, "volume", 0);
		final double distance = JsonUtil.getDouble(obj, "distance", 0);
		final double deliverFee = JsonUtil.getDouble(obj, "deliverFee", 0);
		final int minPrice = JsonUtil.getInt(obj, "minPrice", 0);
		final int score = JsonUtil.getInt(obj, "score", 0);
		// Fallback coordinates used when the shop has no lng or lat.
		final double lng = JsonUtil.getDouble(obj, "lng", 120.164569);
		final double lat = JsonUtil.getDouble(obj, "lat", 30.185682);
		final JSONArray list = JsonUtil.getJsonArray(obj, "promotionList");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		item.setSid(id);
		item.setSname(name);
		item.setsAddress(address);
		item.setTelephone(telephone);
		item.setUsername(people);
		item.setScore(score);
		item.setShopImgUrl(shopLog);
		item.setServiceArea(serviceArea);
		item.setBussinessState(businessState);
		item.setShopCanOrderStatue(shopCanOrderStatue);
		item.setServiceRadius(serviceRadius);
		item.setOpenTime(openTime);
		item.setDeliverAverageTime(deliverAverageTime);
		item.setMonthsale(volume);
		item.setDistance(distance);
		item.setDeliverFee(deliverFee);
		item.setLon(lng);
		item.setLat(lat);
		// promotionList is optional; without it setPromotionList is never called.
		if (list != null && list.length() > 0) {			
			final List<PromotionDO> listPromotion = CollectionUtil.newArrayList();

			for (int j = 0; j < list.length(); j++) {

				
				final JSONObject promotion = list.getJSONObject(j);
				final PromotionDO promoton = new PromotionDO();
				promoton.setShopId(promotion.getLong("id"));
				// Dates must match yyyy-MM-dd HH:mm:ss, otherwise parse throws and the whole shop
				// is skipped.
				promoton.setStartDate(sdf.parse(promotion.getString("startDate")));
				promoton.setPromotionMoney(promotion.getInt("promotionMoney"));
				promoton.setPromotionType(promotion.getInt("promotionType"));
				promoton.setName(promotion.getString("name"));
				promoton.setEndDate(sdf.parse(promotion.getString("endDate")));
				promoton.setMoney(promotion.getInt("money"));
				promoton.setInfo(promotion.getString("info"));
				listPromotion.add(promoton);
			}

			item.setPromotionList(listPromotion);
		}
		item.setMinPrice(minPrice);
		return item;
	}
	/**
	 * Shows a shop's name, opening time, address, photo and star rating; tapping the name opens
	 * the shop's detail screen and closes the map.
	 */
	class ShopDialog extends Dialog {
		private Context context;
		private FruitShopBean item;
		private TextView shopName;
		private TextView postTime;
		private TextView shopAddress;
		private ImageView shop_photo;
		private ImageView zan1_img, zan2_img, zan3_img, zan4_img, zan5_img;

		public ShopDialog(Context context) {
			super(context);
		}
		public ShopDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}
		/**
		 * The constructor the activity uses and the only one that sets item, which initData reads.
		 */
		public ShopDialog(Context context, FruitShopBean item) {
			super(context);
			this.context = context;
			this.item = item;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Views can only be looked up after the layout is set.
			setContentView(R.layout.activity_my_dial);
			shopName = (TextView) findViewById(R.id.shopName);
			postTime = (TextView) findViewById(R.id.post_time);
			shopAddress = (TextView) findViewById(R.id.shopAddress);
			shop_photo = (ImageView) findViewById(R.id.shop_photo);

			// 评分图片
			zan1_img = (ImageView) findViewById(R.id.zan1_img);
			zan2_img = (ImageView) findViewById(R.id.zan2_img);
			zan3_img = (ImageView) findViewById(R.id.zan3_img);
			zan4_img = (ImageView) findViewById(R.id.zan4_img);
			zan5_img = (ImageView) findViewById(R.id.zan5_img);

			initData();
			shopName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Dismisses the outer activity's dialog field, which holds this dialog while
					// it is the latest one shown.
					dialog.dismiss();
					final Intent intent = new Intent(mContext, FruitShopInfoActivity.class);
					intent.putExtra("sid", item.getSid());
					intent.putExtra("shopType", shopType);
					startActivity(intent);
					// The map activity finishes, so Back from the detail screen does not return to
					// the map.
					finish();
				}
			});

		}
		public void initData() {
			shopName.setText(item.getSname());
			postTime.setText(item.getOpenTime());
			shopAddress.setText(item.getsAddress());
			// A default picture is shown while the remote shop image loads.
			shop_photo.setBackgroundResource(R.drawable.user_default_photo);
			setImageVisible(item.getScore());
			shenApplication.display(shop_photo, item.getShopImgUrl());
		}
		/**
		 * 按评分设置评分图片显示
		 * 
		 * @param score
		 */
		public void setImageVisible(final int score) {
			// A score of n from 1 to 5 shows the first n stars and hides the rest; 0 or any value
			// outside 0 to 5 hides all five, e.g. 3 shows stars 1 to 3.
			if (score == 0) {
				this.setViewGoneBySynchronization(zan1_img, zan2_img, zan3_img, zan4_img, zan5_img);
			} else if (score == 1) {
				this.setViewVisiableBySynchronization(zan1_img);
				this.setViewGoneBySynchronization(zan2_img, zan3_img, zan4_img, zan5_img);
			} else if (score == 2) {
				this.setViewVisiableBySynchronization(zan1_img, zan2_img);
				this.setViewGoneBySynchronization(zan3_img, zan4_img, zan5_img);
			} else if (score == 3) {
				this.setViewVisiableBySynchronization(zan1_img, zan2_img, zan3_img);
				this.setViewGoneBySynchronization(zan4_img, zan5_img);
			} else if (score == 4) {
				this.setViewVisiableBySynchronization(zan1_img, zan2_img, zan3_img, zan4_img);
				this.setViewGoneBySynchronization(zan5_img);
			} else if (score == 5) {
				this.setViewVisiableBySynchronization(zan1_img, zan2_img, zan3_img, zan4_img, zan5_img);
			} else {
				this.setViewGoneBySynchronization(zan1_img, zan2_img, zan3_img, zan4_img, zan5_img);
			}
		}
		public void setViewGoneBySynchronization(final View... views) {
			setViewBySynchronization(false, views);
		}
		public void setViewVisiableBySynchronization(final View... views) {
			setViewBySynchronization(true, views);
		}
		/**
		 * 显示或隐藏视图，已处于目标状态的视图跳过
		 * 
		 * @param isShow
		 * @param views
		 */
		private void setViewBySynchronization(final boolean isShow, final View... views) {
			// A null or empty argument does nothing, and null entries are skipped.
			if ((views == null) || (views.length == 0)) {
				return;
			}
			for (final View view : views) {
				if (view == null) {
					continue;
				}
				final int v = view.getVisibility();
				// Only VISIBLE and GONE count as settled, so hiding an INVISIBLE view still sets
				// it to GONE.
				if ((isShow && (v == View.VISIBLE)) || (!isShow && (v == View.GONE))) {
					continue;
				}
				if (isShow) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
