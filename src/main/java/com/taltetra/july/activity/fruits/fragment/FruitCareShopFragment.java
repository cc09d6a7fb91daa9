/*
 * Shows the user's collected shops as a list split into a near-area and a far-area section,
 * fetched by one remote query using the stored location. onCreate caches the location from
 * chenApplication. onCreateView calls loadDataList, which submits the request behind a progress
 * dialog, and then binds ListAdapter to dataItemList. When the dialog is dismissed,
 * LoadFavoriteShopsList waits on the Future, turns the two response arrays into FruitShopBean rows
 * with placeholder header beans between the sections, and tells the adapter to redraw. ListAdapter
 * picks each row's layout from the bean's flagid, and a tap on a shop row opens
 * FruitChooseActivity with that shop's details.
 */
package com.taltetra.july.activity.fruits.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.bean.fruit.PromotionDO;
import com.taltetra.july.activity.bean.fruit.json.ShopBeanHelper;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.fruits.FruitChooseActivity;
import com.taltetra.july.common.activity.BaseFragment;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.StringUtil;
import com.taltetra.july.widget.CircleImageView;
import com.taltetra.july.widget.DashedLine;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitCareShopFragment extends BaseFragment {
	
	/**
	 * Set to the hosting activity in onCreate; it is used for the adapter's inflater and for the
	 * Intent that opens a shop.
	 */
	protected Context mContext;
	protected View wrapView;
	protected ListView listView;
	protected ListAdapter listAdapter;
	/**
	 * Holds header placeholder beans and shop beans in display order. It is the one list that both
	 * the adapter and LoadFavoriteShopsList work on, so it is cleared and refilled in place, never
	 * replaced.
	 */
	protected List<FruitShopBean> dataItemList;
	private ShopBeanHelper helper;
	private RelativeLayout layout_empty;
	private TextView txt_fav;
	private boolean isGoodNetWork;
	private boolean isBottom = false;
	/**
	 * Set by loadDataList and read in LoadFavoriteShopsList.onDismiss, which blocks on it for the
	 * query result.
	 */
	private Future<Response> indexResponseFuture;
	/**
	 * Filled from chenApplication in onCreate; if either is empty, onCreateView skips the request
	 * and the adapter setup.
	 */
	private String lat = "" , lon = "";
	/**
	 * View type ids for ListAdapter: TYPE_SHOP is a shop row, TYPE_NEAR_HEADER the near-area header, TYPE_FAR_HEADER the
	 * far-area header. They must stay 0 to 2 to match getViewTypeCount.
	 */
	private final int TYPE_SHOP = 0;
	private final int TYPE_NEAR_HEADER = 1;
	private final int TYPE_FAR_HEADER = 2;

	/**
	 * Counts shown by the TYPE_NEAR_HEADER and TYPE_FAR_HEADER rows; they are set when the response is read.
	 */
	private int nearCount=0,farCount=0;

	/**
	 * Reads the network flag and coordinates before onCreateView runs, so they are ready when the
	 * empty-location check there is made.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		isGoodNetWork = chenApplication.isGoodNetWork();
		lon = chenApplication.findLng();
		lat = chenApplication.findLat();

		// Clears a static flag shared through ChenApplication each time this fragment is created.
		ChenApplication.orderIsNeedRefresh = false;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		wrapView = inflater.inflate(R.layout.activity_fruit_care_base_fragment, container,false);
		
		txt_fav = (TextView) wrapView.findViewById(R.id.txt_fav);
		listView = (ListView) wrapView.findViewById(R.id.my_goods_list);
		layout_empty = (RelativeLayout) wrapView.findViewById(R.id.layout_empty);
		dataItemList = CollectionUtil.newArrayList();
		// Without coordinates no request is sent and no adapter is attached, so the list stays
		// blank apart from the toast.
		if(StringUtil.isEmpty(lat) || StringUtil.isEmpty(lon)){
			toastLong("请检查您的GPS定位设置");
		} else {
			// The request starts before the adapter exists. This works only because the result is
			// read later in the dismiss listener, which calls notifyDataSetChanged on listAdapter,
			// so initViewContent must stay in the same branch as this call.
			loadDataList();
			initViewContent();
		}
		return wrapView;
	}
	
	/**
	 * The adapter gets the same dataItemList instance that the dismiss listener refills later, so
	 * the ListView sees those changes after notifyDataSetChanged.
	 */
	private void initViewContent() { 
		listAdapter = new ListAdapter(mContext,dataItemList); 
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new ScrollListener());
	}
	
	/**
	 * Builds a POST query from the configured URL plus the location, user and device parameters.
	 * It shows a progress dialog, hands the dialog and request to a ThreadHelper run through
	 * asyInvoke, and keeps the returned Future. The response is handled only when the dialog is
	 * dismissed.
	 */
	public void loadDataList() {
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.collectlist.url"));
		request.addParameter("lat", lat);
		request.addParameter("lng", lon);
		request.addParameter("userId", chenApplication.findLoginUserInfo().getUserId());
		request.addParameter("page", "1");
		request.addParameter("type", "1");
		request.addParameter("version", "2.5.1");

		request.addParameter("userId", chenApplication.findLoginUserInfo().getUserId());
		request.addParameter("deviceId", chenApplication.findDeviceId());
		ProgressDialog progressDialog=showProgressDialog(R.string.app_up_data);
		// The listener is attached before the task is submitted. It reads indexResponseFuture,
		// which is assigned only on the next line.
		progressDialog.setOnDismissListener(new LoadFavoriteShopsList());
		indexResponseFuture = chenApplication.asyInvoke(new ThreadHelper(progressDialog, request));
	}
	

	/**
	 * Turns one shop JSON object into a FruitShopBean. Every shop field is read through JsonUtil
	 * with a fallback value, so missing shop keys take those values. Promotion entries are read
	 * with strict JSONObject getters instead, so a missing promotion key throws JSONException, and
	 * a date in another format makes sdf.parse throw, which aborts the whole shop.
	 */
	public static FruitShopBean getShopBean(JSONObject obj) throws Exception {
		FruitShopBean item = new FruitShopBean();
		int id = JsonUtil.getInt(obj, "id", 0);
		String name = JsonUtil.getString(obj, "name", "");
		String address = JsonUtil.getString(obj, "address", "");
		String telephone = JsonUtil.getString(obj, "telephone", "");
		String people = JsonUtil.getString(obj, "people", "");
		String shopLog = JsonUtil.getString(obj, "shopLogo", "http://shop-images.example/1385620467335.jpg");

		String serviceArea = JsonUtil.getString(obj, "serviceArea", "");
		int businessState = JsonUtil.getInt(obj, "businessState", 3);
		int shopCanOrderStatue = JsonUtil.getInt(obj, "shopCanOrderStatue", 3);

		JsonUtil.getString(obj, "serviceAoi", "");

		int serviceRadius = JsonUtil.getInt(obj, "serviceRadius", 0);
		String openTime = JsonUtil.getString(obj, "openTime", "");
		int deliverAverageTime = JsonUtil.getInt(obj, "deliverAverageTime", 0);


		int volume = JsonUtil.getInt(obj, "volume", 0);
		double distance = JsonUtil.getDouble(obj, "distance", 0f);
		double deliverFee = JsonUtil.getDouble(obj, "deliverFee", 0f);
		int minPrice = JsonUtil.getInt(obj, "minPrice", 0);
		int score = JsonUtil.getInt(obj, "score", 0);
		int shopType = JsonUtil.getInt(obj, "shopType", 0);
		double lng = JsonUtil.getDouble(obj, "lng", 120.164569);
		double lat = JsonUtil.getDouble(obj, "lat", 30.185682);
		int recommendState = JsonUtil.getInt(obj, "recommendState", 0);

		// The promotion list stays unset on the bean when the array is absent or empty, and
		// getView checks for null before using it.
		JSONArray list = JsonUtil.getJsonArray(obj, "promotionList");
		// Dates such as 2020-01-31 23:59:59 match this pattern; one formatter is reused for the
		// start and end dates of every promotion of this shop.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean isCollect = JsonUtil.getBoolean(obj, "isCollect", false);
		item.setCollect(isCollect);
		item.setHavePromotionTaskItem(JsonUtil.getBoolean(obj, "isHavePromotionTaskItem", false));
		item.setInvoiceState(JsonUtil.getInt(obj, "invoiceState", 1));
		item.setPostWay(JsonUtil.getInt(obj, "postWay", 2));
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
		item.setRecommendState(recommendState);
		item.setShopType(shopType);

		if (list != null && list.length() > 0) {
			List<PromotionDO> listPromotion = CollectionUtil.newArrayList();
			for (int j = 0; j < list.length(); j++) {
				JSONObject promotion = list.getJSONObject(j);
				PromotionDO promoton = new PromotionDO();
				promoton.setShopId(promotion.getLong("id"));
				// Each date text must match sdf's pattern exactly, or parse throws out of
				// getShopBean.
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
	 * Renders three kinds of rows from one list: shop rows, and two header rows that are told
	 * apart by the bean's flagid. View holders are cached in each row's tag so that recycled rows
	 * skip findViewById.
	 */
	@SuppressWarnings("deprecation")
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<FruitShopBean> listitems;

		/**
		 * The listitems field keeps the given list, but getCount and getItem read the outer
		 * dataItemList. The two are the same object when the adapter is built from
		 * initViewContent.
		 */
		public ListAdapter(Context mContext, List<FruitShopBean> listitems) {
			this.mInflater = LayoutInflater.from(mContext);
			this.listitems = listitems;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows rather than an exception.
			return dataItemList == null ? 0 : dataItemList.size();
		}

		@Override
		public FruitShopBean getItem(int position) {
			return dataItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		// flagid -1 marks the near-area header, 2 or more the far-area header
		@Override
		public int getItemViewType(int position) {
			// Example: flagid -1 gives TYPE_NEAR_HEADER; 2, or any value above 1 such as 4, gives
			// TYPE_FAR_HEADER; any other value, such as 0 or 1, gives TYPE_SHOP.
			if (getItem(position).getFlagid() != -1) {
				if (getItem(position).getFlagid() == 2) {
					return TYPE_FAR_HEADER;
				} else if (getItem(position).getFlagid() > 1) {
					return TYPE_FAR_HEADER;
				} else {
					return TYPE_SHOP;
				}
			} else {
				return TYPE_NEAR_HEADER;
			}
		}

		/**
		 * Must equal the number of distinct values getItemViewType returns (TYPE_SHOP to TYPE_FAR_HEADER are 0
		 * to 2), or ListView recycling breaks.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * On a new row, inflates the layout for the row type and caches its views in a holder. On
		 * a recycled row, takes the holder back from the tag. Then it binds by type. ListView only
		 * passes a convertView of the same view type, so the cast to ViewHolder or ViewHolderTitle
		 * matches what was stored.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ViewHolderTitle holderTitle = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
					case TYPE_SHOP:
						convertView = mInflater.inflate(R.layout.fruit_care_shops, null);
						holder = new ViewHolder();
						holder.left_promotion_img = (ImageView) convertView.findViewById(R.id.left_promotion_img);
						holder.invoice_img = (ImageView) convertView.findViewById(R.id.invoice_img);
						holder.promotion_img = (ImageView) convertView.findViewById(R.id.promotion_img);
						holder.byself_img = (ImageView) convertView.findViewById(R.id.byself_img);
						holder.shops_img = (CircleImageView) convertView.findViewById(R.id.shops_img);
						holder.xian_img = (ImageView) convertView.findViewById(R.id.xian_img);
						holder.jian_img = (ImageView) convertView.findViewById(R.id.jian_img);
						holder.ze_img = (ImageView) convertView.findViewById(R.id.ze_img);
						holder.zt_img = (ImageView) convertView.findViewById(R.id.zt_img);
						holder.zth_img = (ImageView) convertView.findViewById(R.id.zth_img);
						holder.text_shops_name = (TextView) convertView.findViewById(R.id.text_shops_name);
						holder.text_zdl = (TextView) convertView.findViewById(R.id.text_zdl);
						holder.text_sale = (TextView) convertView.findViewById(R.id.text_sale);
						holder.text_qis = (TextView) convertView.findViewById(R.id.text_qis);
						holder.zengs_img = (ImageView) convertView.findViewById(R.id.zeng_img);
						holder.care_shops = (RelativeLayout) convertView.findViewById(R.id.care_shops);
						holder.shops_img_gray = (CircleImageView) convertView.findViewById(R.id.shops_img_gray);
						holder.zan1_img = (ImageView) convertView.findViewById(R.id.zan1_img);
						holder.zan2_img = (ImageView) convertView.findViewById(R.id.zan2_img);
						holder.zan3_img = (ImageView) convertView.findViewById(R.id.zan3_img);
						holder.zan4_img = (ImageView) convertView.findViewById(R.id.zan4_img);
						holder.zan5_img = (ImageView) convertView.findViewById(R.id.zan5_img);
						holder.img_jian = (ImageView) convertView.findViewById(R.id.img_jian);
						holder.text_jian = (TextView) convertView.findViewById(R.id.text_jian);
						holder.ziti_img = (ImageView) convertView.findViewById(R.id.ziti_img);
						holder.text_zt = (TextView) convertView.findViewById(R.id.text_zt);
						holder.img_xian = (ImageView) convertView.findViewById(R.id.img_xian);
						holder.img_ze = (ImageView) convertView.findViewById(R.id.img_ze);
						holder.img_zeng = (ImageView) convertView.findViewById(R.id.img_zeng);
						holder.text_xian = (TextView) convertView.findViewById(R.id.text_xian);
						holder.text_ze = (TextView) convertView.findViewById(R.id.text_ze);
						holder.text_zeng = (TextView) convertView.findViewById(R.id.text_zeng);
						holder.view_details = (DashedLine) convertView.findViewById(R.id.view_details);
						holder.layout_zan1 = (RelativeLayout) convertView.findViewById(R.id.layout_zan1);

						holder.layout_shopOpen = (RelativeLayout) convertView.findViewById(R.id.layout_shopOpen);
						holder.isOpenOrAcceptOrder = (TextView) convertView.findViewById(R.id.isOpenOrAcceptOrder);
						convertView.setTag(holder);
						break;
					case TYPE_NEAR_HEADER:
						// The near header and far header inflate the same layout with the same
						// holder fields; only the binding further down differs.
						convertView = mInflater.inflate(R.layout.layout_fav, null);
						holderTitle = new ViewHolderTitle();
						holderTitle.listTitle = (TextView) convertView.findViewById(R.id.list_title);
						holderTitle.listCount = (TextView) convertView.findViewById(R.id.list_count);
						holderTitle.list_title2 = (TextView) convertView.findViewById(R.id.list_title2);
						convertView.setTag(holderTitle);
						break;
					case TYPE_FAR_HEADER:
						convertView = mInflater.inflate(R.layout.layout_fav, null);
						holderTitle = new ViewHolderTitle();
						holderTitle.listTitle = (TextView) convertView.findViewById(R.id.list_title);
						holderTitle.listCount = (TextView) convertView.findViewById(R.id.list_count);
						holderTitle.list_title2 = (TextView) convertView.findViewById(R.id.list_title2);
						convertView.setTag(holderTitle);
						break;
				}
			} else {
				switch (type) {
					case TYPE_SHOP:
						holder = (ViewHolder) convertView.getTag();
						break;
					case TYPE_NEAR_HEADER:
						holderTitle = (ViewHolderTitle) convertView.getTag();
						break;
					case TYPE_FAR_HEADER:
						holderTitle = (ViewHolderTitle) convertView.getTag();
						break;
				}
			}
			// Each shop row resets every badge and detail view before binding. A recycled row
			// still shows the previous shop's visibility state, so leaving out a reset would let
			// stale badges show through.
			FruitShopBean item;
			switch (type) {
				case TYPE_SHOP:
					item = getItem(position);
					holder.text_shops_name.setText(item.getSname());
					holder.text_zdl.setText("准点几率  " + item.getDeliverAverageTime() + "%");
					holder.text_sale.setText("月销  " + item.getMonthsale());
					// The minimum order amount is formatted by PriceUtil and followed by a fixed
					// suffix.
					holder.text_qis.setText(PriceUtil.showPriceNonUnit(item.getMinPrice()) + " 元起送");
					setViewGoneBySynchronization(holder.zth_img);
					setViewGoneBySynchronization(holder.xian_img);
					setViewGoneBySynchronization(holder.jian_img);
					setViewGoneBySynchronization(holder.zengs_img);
					setViewGoneBySynchronization(holder.ze_img);
					setViewGoneBySynchronization(holder.zt_img);
					setViewGoneBySynchronization(holder.promotion_img);
					setViewVisiableBySynchronization(holder.view_details);
					// The first pass turns on one small icon for each promotion type present: 1,
					// 2, 3 and 4 each have their own icon, and 5 and 6 share promotion_img.
					// Repeated types only set the same icon visible again.
					if (item.getPromotionList() != null && item.getPromotionList().size() > 0) {
						for (PromotionDO pdo : item.getPromotionList()) {
							int types = pdo.getPromotionType();
							if (types == 1) {
								setViewVisiableBySynchronization(holder.xian_img);
							} else if (types == 2) {
								setViewVisiableBySynchronization(holder.jian_img);
							} else if (types == 3) {
								setViewVisiableBySynchronization(holder.zengs_img);
							} else if (types == 4) {
								setViewVisiableBySynchronization(holder.ze_img);
							} else if (types == 5 || types == 6) {
								setViewVisiableBySynchronization(holder.promotion_img);
							}
						}
					}
					// Invoice, task and pickup badges are each shown or hidden on every bind, so
					// recycled rows stay correct.
					if (item.isInvoiceState()) {
						setViewVisiableBySynchronization(holder.invoice_img);
					} else {
						setViewGoneBySynchronization(holder.invoice_img);
					}
					if (item.isHavePromotionTaskItem()) {
						setViewVisiableBySynchronization(holder.left_promotion_img);
					} else {
						setViewGoneBySynchronization(holder.left_promotion_img);
					}
					if (item.getPostWay() == 1) {
						setViewVisiableBySynchronization(holder.byself_img);
					} else {
						setViewGoneBySynchronization(holder.byself_img);
					}

					// The detail rows and the open-status row start hidden and the rating row
					// starts visible. The branches below then show what this shop needs.
					setViewGoneBySynchronization(holder.img_ze);
					setViewGoneBySynchronization(holder.text_ze);
					setViewGoneBySynchronization(holder.img_xian);
					setViewGoneBySynchronization(holder.text_xian);
					setViewGoneBySynchronization(holder.img_jian);
					setViewGoneBySynchronization(holder.text_jian);
					setViewGoneBySynchronization(holder.ziti_img);
					setViewGoneBySynchronization(holder.text_zt);
					setViewGoneBySynchronization(holder.img_zeng);
					setViewGoneBySynchronization(holder.text_zeng);
					setViewVisiableBySynchronization(holder.layout_zan1);
					setViewGoneBySynchronization(holder.layout_shopOpen);

					// The second pass fills detail lines only for the first two promotions (i == 0
					// and i == 1); later entries just advance i. Example: types [2, 1, 3] show the
					// jian and xian lines, while type 3 gets only its small icon from the first
					// pass.
					if (item.getPromotionList() != null && item.getPromotionList().size() > 0) {
						int i = 0;
						for (PromotionDO prodao : item.getPromotionList()) {

							String info = prodao.getName();
							int promotionType = prodao.getPromotionType();
							// Types 5 and 6 share the ziti_img row and text_zt label; the drawable
							// is set on zt_img.
							if (i == 0) {
								if (promotionType == 2) {
									setViewVisiableBySynchronization(holder.img_jian);
									setViewVisiableBySynchronization(holder.text_jian);
									holder.img_jian.setBackgroundResource(R.drawable.minuse);
									holder.text_jian.setText(info);
								} else if (promotionType == 1) {
									setViewVisiableBySynchronization(holder.img_xian);
									setViewVisiableBySynchronization(holder.text_xian);
									holder.img_xian.setBackgroundResource(R.drawable.limit);
									holder.text_xian.setText(info);
								} else if (promotionType == 3) {
									setViewVisiableBySynchronization(holder.img_zeng);
									setViewVisiableBySynchronization(holder.text_zeng);
									holder.img_zeng.setBackgroundResource(R.drawable.plus);
									holder.text_zeng.setText(info);
								} else if (promotionType == 4) {
									setViewVisiableBySynchronization(holder.img_ze);
									setViewVisiableBySynchronization(holder.text_ze);
									holder.img_ze.setBackgroundResource(R.drawable.rate);
									holder.text_ze.setText(info);
								} else if (promotionType == 5) {
									setViewVisiableBySynchronization(holder.ziti_img);
									setViewVisiableBySynchronization(holder.text_zt);
									holder.zt_img.setBackgroundResource(R.drawable.zt_img);
									holder.text_zt.setText(info);
								} else if (promotionType == 6) {
									setViewVisiableBySynchronization(holder.ziti_img);
									setViewVisiableBySynchronization(holder.text_zt);
									holder.zt_img.setBackgroundResource(R.drawable.zt_img);
									holder.text_zt.setText(info);
								}

							}
							if (item.getPromotionList().size() > 1 && i == 1) {
								if (promotionType == 2) {
									setViewVisiableBySynchronization(holder.img_jian);
									setViewVisiableBySynchronization(holder.text_jian);
									holder.img_jian.setBackgroundResource(R.drawable.minuse);
									holder.text_jian.setText(info);
								} else if (promotionType == 1) {
									setViewVisiableBySynchronization(holder.img_xian);
									setViewVisiableBySynchronization(holder.text_xian);
									holder.img_xian.setBackgroundResource(R.drawable.limit);
									holder.text_xian.setText(info);
								} else if (promotionType == 3) {
									setViewVisiableBySynchronization(holder.img_zeng);
									setViewVisiableBySynchronization(holder.text_zeng);
									holder.img_zeng.setBackgroundResource(R.drawable.plus);
									holder.text_zeng.setText(info);
								} else if (promotionType == 4) {
									setViewVisiableBySynchronization(holder.img_ze);
									setViewVisiableBySynchronization(holder.text_ze);
									holder.img_ze.setBackgroundResource(R.drawable.rate);
									holder.text_ze.setText(info);
								} else if (promotionType == 5) {
									setViewVisiableBySynchronization(holder.ziti_img);
									setViewVisiableBySynchronization(holder.text_zt);
									holder.zt_img.setBackgroundResource(R.drawable.zt_img);
									holder.text_zt.setText(info);
								} else if (promotionType == 6) {
									setViewVisiableBySynchronization(holder.ziti_img);
									setViewVisiableBySynchronization(holder.text_zt);
									holder.zt_img.setBackgroundResource(R.drawable.zt_img);
									holder.text_zt.setText(info);
								}
							}
							// i counts promotions in list order, so the position in the list, not
							// the type, decides which two get detail lines.
							i++;
						}
					} else {
						// With no promotions the dashed separator is hidden too, since there are
						// no detail lines under it.
						setViewGoneBySynchronization(holder.view_details);
					}

					// Score n turns the first n of the five diamonds red and leaves the rest gray.
					// Example: score 3 gives red, red, red, gray, gray. Any score of 5 or more
					// shows all five red.
					if (item.getScore() == 0) {
						holder.zan1_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
					} else if (item.getScore() == 1) {
						holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
					} else if (item.getScore() == 2) {
						holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
					} else if (item.getScore() == 3) {
						holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
						holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
					} else if (item.getScore() == 4) {
						holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan4_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
					} else if (item.getScore() >= 5) {
						holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan4_img.setBackgroundResource(R.drawable.diamonds_red);
						holder.zan5_img.setBackgroundResource(R.drawable.diamonds_red);
					}
					// A new listener is built on each bind, taking this row's shop values at the
					// moment, so a recycled row opens the shop it currently shows.
					holder.care_shops.setOnClickListener(new MyOnClickListener(item.getSid(), item.getMinPrice(), item.getSname(), item.getBussinessState(), item.getShopType(), item.getAcceptOrderState(), item.getOpenTime()));
					// Business state 1 shows the plain logo. State 3 adds the gray overlay and
					// swaps the rating row for the open-status row. Any other state shows the
					// plain logo with the rating row.
					if (item.getBussinessState() == 1) {
						setViewGoneBySynchronization(holder.shops_img_gray);
						chenApplication.display(holder.shops_img, item.getShopImgUrl());
					} else if (item.getBussinessState() == 3) {
						chenApplication.display(holder.shops_img_gray, "#50000000");
						setViewVisiableBySynchronization(holder.shops_img_gray);
						chenApplication.display(holder.shops_img, item.getShopImgUrl());
						setViewGoneBySynchronization(holder.layout_zan1);
						setViewVisiableBySynchronization(holder.layout_shopOpen);
						// The status text depends on the accept-order state: 0 shows a white label
						// on a half-circle background, and 1 shows a green label with no
						// background.
						if (item.getAcceptOrderState() == 0) {
							holder.isOpenOrAcceptOrder.setText("未营业");
							holder.isOpenOrAcceptOrder.setTextColor(getResources().getColor(R.color.white));
							holder.isOpenOrAcceptOrder.setBackgroundResource(R.drawable.layout_halfcircle);
						} else if (item.getAcceptOrderState() == 1) {
							holder.isOpenOrAcceptOrder.setText("接受预定中");
							holder.isOpenOrAcceptOrder.setTextColor(getResources().getColor(R.color.alph_green));
							holder.isOpenOrAcceptOrder.setBackgroundResource(0);
						}
					} else {
						setViewGoneBySynchronization(holder.shops_img_gray);
						chenApplication.display(holder.shops_img, item.getShopImgUrl());
					}
					// Collected shops get their own row background; the else branch also resets
					// rows that were recycled from a collected shop.
					if (item.isCollect()) {
						convertView.setBackgroundResource(R.drawable.collect_bg);
					} else {
						convertView.setBackgroundResource(R.drawable.bg_wmlist);
					}
					break;
				// Both headers share one layout. list_title2 is hidden here and shown for TYPE_FAR_HEADER,
				// so each binding sets it explicitly.
				case TYPE_NEAR_HEADER:
					holderTitle.listTitle.setText("当前区域店铺");
					holderTitle.listCount.setText(nearCount + "家");
					setViewGoneBySynchronization(holderTitle.list_title2);
					break;
				case TYPE_FAR_HEADER:
					setViewVisiableBySynchronization(holderTitle.list_title2);
					holderTitle.listTitle.setText("其他区域店铺");
					holderTitle.listCount.setText(farCount + "家");
					holderTitle.list_title2.setText("(当前区域较远可能无法配送)");
					break;
			}
			return convertView;
		}

		/**
		 * Keeps the views of one shop row so that rebinding skips findViewById. It is stored as
		 * the row's tag.
		 */
		final class ViewHolder {

			private TextView text_shops_name, text_zdl, text_sale, text_qis, text_zs;
			private ImageView xian_img, jian_img, ze_img, zt_img, zth_img, tj_img, zengs_img, left_promotion_img, promotion_img, byself_img, invoice_img, zs_img;
			private ImageView zan1_img, zan2_img, zan3_img, zan4_img, zan5_img;
			private CircleImageView shops_img, shops_img_gray;
			private RelativeLayout care_shops, layout_zan1, layout_shopOpen;
			DashedLine view_details;
			TextView text_jian, text_zt, text_zeng, text_xian, text_ze, isOpenOrAcceptOrder;
			ImageView img_jian, img_zeng, img_ze, img_xian, ziti_img;
		}

		/**
		 * Header row views; list_title2 carries the far-area note and is hidden for the near
		 * header.
		 */
		final class ViewHolderTitle {
			private TextView listTitle;
			private TextView listCount, list_title2;
		}
	}

	/**
	 * Keeps one shop's values from binding time and opens FruitChooseActivity with them on click.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int id, isOpen, shopType, acceptOrder;
		private double minPrice;
		private String sname, openTime;

		/**
		 * minPrice is passed as the shop's int minimum price and widened to double here.
		 */
		public MyOnClickListener(int id, double minPrice, String sname, int isOpen, int shopType, int acceptOrder, String openTime) {
			this.id = id;
			this.minPrice = minPrice;
			this.sname = sname;
			this.isOpen = isOpen;
			this.shopType = shopType;
			this.acceptOrder = acceptOrder;
			this.openTime = openTime;
		}

		@Override
		public void onClick(View view) {
			// Only clicks on the care_shops view start the activity; the listener is attached to
			// nothing else.
			switch (view.getId()) {
				case R.id.care_shops:
					Intent intent = new Intent(mContext, FruitChooseActivity.class);
					intent.putExtra("shopId", id);
					intent.putExtra("sname", sname);
					// The minimum price goes into the Intent under the deliverFee key, so the
					// receiving activity reads it by that name.
					intent.putExtra("deliverFee", minPrice);
					intent.putExtra("shopType", shopType);
					intent.putExtra("isOpen", isOpen);
					intent.putExtra("acceptOrder", acceptOrder);
					intent.putExtra("openTime", openTime);
					startActivity(intent);
					break;
			}
		}
	}


	/**
	 * Marks when the list has been scrolled to its end.
	 */
	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last visible row is the last item. Example: first 5 plus 10 visible
			// equals a total of 15. The totalItemCount > 0 check keeps an empty list, where 0 + 0
			// == 0, from counting as the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isBottom = true;
			}
		}
	}

	/**
	 * Runs when the loading dialog closes. It reads the finished query, rebuilds dataItemList with
	 * section headers, and refreshes the adapter.
	 */
	class LoadFavoriteShopsList implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// With no Future there is no result to read, so the user is told the server could not
			// be reached.
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			}
			try {
				// get() blocks until the task finishes. Interruption or a failed task ends in the
				// catch blocks below, which leave the list unchanged.
				Response response = indexResponseFuture.get();
				if (response == null) {
					toastLong("信息查询失败");
				} else if (response.isSuccess()) {
					// The list is cleared only on a successful response, so a failed or empty
					// response keeps the rows already shown.
					dataItemList.clear();
					helper = new ShopBeanHelper();
					// Both shop arrays sit under the "data" object of the response model.
					JSONObject jsondata = JsonUtil.getJSONObject(JsonUtil.getJsonObject(response.getModel()), "data");
					JSONArray datalist = JsonUtil.getJsonArray(jsondata, "nearCollectShopList");
					JSONArray farDataList = JsonUtil.getJsonArray(jsondata, "farCollectShopList");
					// The empty-state layout is shown only when both arrays are missing or empty.
					if ((datalist != null && datalist.length() != 0) || (farDataList != null && farDataList.length() != 0)) {
						setViewGoneBySynchronization(layout_empty);
					} else {
						setViewVisiableBySynchronization(layout_empty);
						txt_fav.setText("你还没有收藏的店铺哦~");
					}
					if (datalist != null && datalist.length() > 0) {
						// If there are no far shops, near shops are added with no header at all,
						// so the list holds shop rows only.
						if (farDataList == null || farDataList.length() == 0) {
							for (int i = 0; i < datalist.length(); i++) {
								try {
									JSONObject obj = datalist.getJSONObject(i);
									dataItemList.add(ShopBeanHelper.getShop(obj));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// Near-area header placeholder. Flagid -1 makes getItemViewType return
							// TYPE_NEAR_HEADER, and the bean carries no shop data.
							FruitShopBean bean = new FruitShopBean();
							bean.setFlagid(-1);
							dataItemList.add(bean);
							// nearCount is the array length, so it still counts entries that fail
							// to parse and are skipped below.
							nearCount = datalist.length();
							for (int i = 0; i < datalist.length(); i++) {
								try {
									JSONObject obj = datalist.getJSONObject(i);
									dataItemList.add(ShopBeanHelper.getShop(obj));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					// The far section always gets a header. With no near rows before it, flagid 2
					// is used; otherwise the current list size is used, which is above 1 once a
					// near header and at least one near shop are in the list.
					if (farDataList != null && farDataList.length() > 0) {
						// dataItemList was cleared above, so it is empty here only when no near
						// rows were added.
						if (dataItemList.isEmpty()) {
							FruitShopBean bean = new FruitShopBean();
							bean.setFlagid(2);
							dataItemList.add(bean);
						} else {
							FruitShopBean bean = new FruitShopBean();
							// The far header only needs a flagid above 1 to render as TYPE_FAR_HEADER, and
							// the current list size is used for that. Example: near header plus 3
							// near shops gives size 4, so flagid 4.
							bean.setFlagid(dataItemList.size());
							dataItemList.add(bean);
						}
						// farCount is likewise the raw array length; an entry whose parse throws
						// is printed and skipped, so the rows after the header can be fewer than
						// this count.
						farCount = farDataList.length();
						for (int i = 0; i < farCount; i++) {
							try {
								JSONObject obj = farDataList.getJSONObject(i);
								dataItemList.add(ShopBeanHelper.getShop(obj));
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Needed because dataItemList was changed in place; without this the ListView
					// keeps its old row count and may read positions that no longer exist.
					listAdapter.notifyDataSetChanged();
				} else {
					// A non-success response shows the server's message and leaves the list as it
					// was.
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
