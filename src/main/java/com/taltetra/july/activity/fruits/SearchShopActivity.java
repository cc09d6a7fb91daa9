/*
 * Lets the user find shops by name in two ways that share one result list. Each text edit sends a
 * quick-search request whose listener refills `dataItemList` on the UI thread and shows
 * `searchList`. The search button sends a full request tied to a progress dialog; when the dialog
 * is dismissed, the stored future is read, `dataItemList` is refilled, and `listView` is shown.
 * Because both adapters read the same list, whichever response is handled last decides what either
 * list holds. A location client started in `onCreate` replaces the default coordinates with the
 * first fix and then stops. Tapping a row in either list opens `FruitChooseActivity` with the
 * shop's data as extras.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.bean.fruit.PromotionDO;
import com.taltetra.july.activity.bean.fruit.json.ShopBeanHelper;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.widget.CircleImageView;
import com.taltetra.july.widget.DashedLine;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class SearchShopActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private ProgressBar progressBar;
	private ListShopByNameAdapter listAdapter;
	/**
	 * Single list backing both `ListShopByNameAdapter` and `QuickSearchAdapter`. Each successful
	 * search clears and refills it. It is created in `initViewContent`, so that method must run
	 * before any adapter or search callback touches it.
	 */
	private List<FruitShopBean> dataItemList;

	private EditText edit_search;
	private RelativeLayout btn_search;

	private ListView searchList;
	/**
	 * Set to true by `ScrollListener` once the last row becomes visible.
	 */
	private boolean isBottom = false;
	/**
	 * Future of the most recent name search. It is read by `LoadShopsListByName` when the progress
	 * dialog closes; a later search replaces it.
	 */
	private Future<Response> indexResponseFuture;
	private LocationClient mLocationClient = null;
	private QuickSearchAdapter quickAdapter;

	/**
	 * Fallback coordinates, sent as-is until `onReceiveLocation` overwrites both strings with the
	 * first fix.
	 */
	private String lat = "30.189452";
	private String lon = "120.167817";

	/**
	 * Read from the launching intent's "shoptype" extra; it is 0 if the key is absent. It is sent
	 * with both search requests and forwarded to `FruitChooseActivity` as "shopType".
	 */
	int shopType = 0;
	private boolean isGoodNetWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_shop);

		isGoodNetWork = shenApplication.isGoodNetWork();

		Intent it = getIntent();
		// The launching intent must carry extras: `getExtras` returns null when there are none,
		// and the next line would then throw.
		Bundle bd = it.getExtras();
		shopType = bd.getInt("shoptype");
		listView = (ListView) findViewById(R.id.my_fruits_shop_list);
		searchList = (ListView) findViewById(R.id.search_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Location starts first so a fix can arrive as early as possible. The list and adapters
		// are built before the text watcher is attached, because any edit immediately sends a
		// request whose result writes into `dataItemList` and `quickAdapter`.
		loadLocation();
		initViewContent();

		edit_search = (EditText) findViewById(R.id.edit_search);
		btn_search = (RelativeLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		edit_search.addTextChangedListener(new SearchWatcher());
	}

	/**
	 * 界面元素
	 */
	private void initViewContent() {
		// The list must exist before the adapters are set, since `getCount` and `getItem` read it
		// directly.
		dataItemList = CollectionUtil.newArrayList();
		listAdapter = new ListShopByNameAdapter(mContext);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new ScrollListener());

		quickAdapter = new QuickSearchAdapter(mContext);
		searchList.setAdapter(quickAdapter);
		// The progress bar starts hidden; `SearchWatcher` shows it on each edit and a quick-search
		// result hides it.
		setViewGoneBySynchronization(progressBar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_shop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_search:
			clickSearchShop();
			break;

		default:
			break;
		}
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: `firstVisibleItem` 10, `visibleItemCount` 5, `totalItemCount` 15 gives 10 +
			// 5 == 15, so the bottom is reached. The `totalItemCount > 0` check stops an empty
			// list, where 0 + 0 == 0, from counting as the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isBottom = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	}

	/**
	 * 加载定位信息
	 */
	private void loadLocation() {
		// The client reports to `myListener`, which stops it after the first fix. The one-second
		// scan span therefore only matters until that first result.
		mLocationClient = new LocationClient(mContext);

		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1s
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 定位监听
	 */
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Coordinates are kept as strings because they are passed straight into request
			// parameters.
			lat = String.valueOf(location.getLatitude());
			lon = String.valueOf(location.getLongitude());
			// Stopping here means only the first fix is used; later movement does not update `lat`
			// or `lon`.
			mLocationClient.stop();

		}
	};

	// 根据名称搜索门店
	public void clickSearchShop() {
		// `getText` on an `EditText` yields an `Editable`, so `name` is not null. The empty-string
		// test is what rejects a blank query.
		String name = edit_search.getText().toString();
		if (name != null && !"".equals(name)) {

			// This exact literal is treated like empty input and only shows the prompt toast.
			if ("请输入店家名称寻找美食".equals(name)) {
				toastShort("请输入你要搜索的店铺名称！");
			} else {
				RemoteManager remoteManager = RemoteManager
						.getPostOnceRemoteManager();
				Request request = remoteManager
						.createQueryRequest(Config
								.getConfig()
								.getProperty("weidu.getnearfruitstore"));
				// The request carries the current `lat` and `lon`, which are the defaults if no
				// fix has arrived yet, plus the user and device ids.
				request.addParameter("queryCondition", name);
				request.addParameter("lat", lat);
				request.addParameter("lng", lon);
				request.addParameter("shopType", shopType);
				request.addParameter("userId", shenApplication
						.findLoginUserInfo().getUserId());
				request.addParameter("deviceId",
						shenApplication.findDeviceId());
				ProgressDialog dialog = showProgressDialog(R.string.app_up_data);
				// The result is handled only when this dialog is dismissed; `LoadShopsListByName`
				// then reads `indexResponseFuture`.
				dialog.setOnDismissListener(new LoadShopsListByName());
				// The future is stored before the dialog can be dismissed, so the dismiss listener
				// reads the future of this request.
				indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
						dialog, request));
			}
		} else {
			toastShort("请输入你要搜索的店铺名称！");
		}
	}

	class LoadShopsListByName implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// A null future means no request was ever sent, so there is no response to read.
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
				return;
			} else {
				try {
					// `get()` blocks the UI thread until the request finishes. Interruption or an
					// execution failure is only printed, with no toast.
					Response response = indexResponseFuture.get();
					if (response == null) {
						toastLong("信息查询失败");
						return;
					} else if (response.isSuccess()) {
						// Clearing first replaces any earlier results, including quick-search
						// ones, instead of appending to them.
						dataItemList.clear();
						JSONObject jsonObject = JsonUtil.getJsonObject(response
								.getModel());
						dataItemList
								.addAll(ShopBeanHelper.getShops(jsonObject));

						// 过滤掉 sid 为 16 的门店
						Iterator<FruitShopBean> iterator = dataItemList.iterator();
						while (iterator.hasNext()) {
							if (iterator.next().getSid() == 16) {
								logError("333333333333333333");
								iterator.remove();
							}
						}
						logError(dataItemList.toString());
						// The quick list is hidden and the full list shown, the reverse of what
						// `QuickSearchListener` does.
						setViewGoneBySynchronization(searchList);
						setViewVisiableBySynchronization(listView);
						setViewGoneBySynchronization(progressBar);
						listAdapter.notifyDataSetChanged();
						return;
					} else {
						toastLong(response.getMessage());
						return;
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
	 * 搜索列表Adapter
	 * 
	 */
	class ListShopByNameAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListShopByNameAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// The null guard lets the adapter report 0 rows if it is queried before the list
			// exists.
			return dataItemList == null ? 0 : dataItemList.size();
		}

		@Override
		public FruitShopBean getItem(int position) {
			return dataItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views are cached in a `ViewHolder` stored as
			// the tag. Recycled rows keep whatever the previous shop set, which is why each call
			// first resets visibilities before applying this shop's values.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fruit_care_shops, null);

				holder = new ViewHolder();
				holder.left_promotion_img = (ImageView) convertView
						.findViewById(R.id.left_promotion_img);
				holder.invoice_img = (ImageView) convertView
						.findViewById(R.id.invoice_img);
				holder.promotion_img = (ImageView) convertView
						.findViewById(R.id.promotion_img);
				holder.byself_img = (ImageView) convertView
						.findViewById(R.id.byself_img);

				holder.shops_img = (CircleImageView) convertView
						.findViewById(R.id.shops_img);// 圆形图片
				holder.xian_img = (ImageView) convertView
						.findViewById(R.id.xian_img);
				holder.jian_img = (ImageView) convertView
						.findViewById(R.id.jian_img);
				holder.ze_img = (ImageView) convertView
						.findViewById(R.id.ze_img);
				holder.zt_img = (ImageView) convertView
						.findViewById(R.id.zt_img);
				holder.zth_img = (ImageView) convertView
						.findViewById(R.id.zth_img);
				holder.text_shops_name = (TextView) convertView
						.findViewById(R.id.text_shops_name);
				holder.text_zdl = (TextView) convertView
						.findViewById(R.id.text_zdl); // 准点几率
				holder.text_sale = (TextView) convertView
						.findViewById(R.id.text_sale); // 月销
				holder.text_qis = (TextView) convertView
						.findViewById(R.id.text_qis); // 起送价
				holder.zengs_img = (ImageView) convertView
						.findViewById(R.id.zeng_img); // 赠
				holder.care_shops = (RelativeLayout) convertView
						.findViewById(R.id.care_shops);
				holder.shops_img_gray = (CircleImageView) convertView
						.findViewById(R.id.shops_img_gray);

				// 满意率
				holder.zan1_img = (ImageView) convertView
						.findViewById(R.id.zan1_img);
				holder.zan2_img = (ImageView) convertView
						.findViewById(R.id.zan2_img);
				holder.zan3_img = (ImageView) convertView
						.findViewById(R.id.zan3_img);
				holder.zan4_img = (ImageView) convertView
						.findViewById(R.id.zan4_img);
				holder.zan5_img = (ImageView) convertView
						.findViewById(R.id.zan5_img);

				holder.img_jian = (ImageView) convertView
						.findViewById(R.id.img_jian);
				holder.text_jian = (TextView) convertView
						.findViewById(R.id.text_jian);
				holder.ziti_img = (ImageView) convertView
						.findViewById(R.id.ziti_img);
				holder.text_zt = (TextView) convertView
						.findViewById(R.id.text_zt);
				holder.img_xian = (ImageView) convertView
						.findViewById(R.id.img_xian);
				holder.img_ze = (ImageView) convertView
						.findViewById(R.id.img_ze);
				holder.img_zeng = (ImageView) convertView
						.findViewById(R.id.img_zeng);
				holder.text_xian = (TextView) convertView
						.findViewById(R.id.text_xian);
				holder.text_ze = (TextView) convertView
						.findViewById(R.id.text_ze);
				holder.text_zeng = (TextView) convertView
						.findViewById(R.id.text_zeng);

				holder.view_details = (DashedLine) convertView.findViewById(R.id.view_details);
				holder.layout_zan1 = (RelativeLayout) convertView.findViewById(R.id.layout_zan1);
				holder.layout_shopOpen = (RelativeLayout) convertView.findViewById(R.id.layout_shopOpen);
				holder.isOpenOrAcceptOrder = (TextView) convertView.findViewById(R.id.isOpenOrAcceptOrder);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FruitShopBean fruitShopBean = getItem(position);
			holder.text_shops_name.setText(fruitShopBean.getSname()); // 店名
			holder.text_zdl.setText("准点几率  "
					+ fruitShopBean.getDeliverAverageTime() + "%"); // 准点率
			holder.text_sale.setText("月销  " + fruitShopBean.getMonthsale()); // 月销量
			holder.text_qis.setText(PriceUtil.showPriceNonUnit(fruitShopBean
					.getMinPrice()) + " 元起送");

			// 隐藏
			setViewGoneBySynchronization(holder.zth_img);
			setViewGoneBySynchronization(holder.xian_img);
			setViewGoneBySynchronization(holder.jian_img);
			setViewGoneBySynchronization(holder.zengs_img);
			setViewGoneBySynchronization(holder.ze_img);
			setViewGoneBySynchronization(holder.zt_img);
			setViewGoneBySynchronization(holder.promotion_img);
			setViewVisiableBySynchronization(holder.view_details);// 虚线

			List<PromotionDO> promotionList = fruitShopBean.getPromotionList();
			// Each promotion lights the badge for its type; types 5 and 6 share `promotion_img`. A
			// shop holding types 1 and 3 shows both `xian_img` and `zengs_img`, and types outside
			// 1–6 show nothing.
			if (promotionList != null && promotionList.size() > 0) {
				for (PromotionDO pro : promotionList) {
					// promotionType 1限时特价 2满减优惠 3满赠优惠 4折扣
					int type = pro.getPromotionType();
					if (type == 1)
						setViewVisiableBySynchronization(holder.xian_img);
					else if (type == 2)
						setViewVisiableBySynchronization(holder.jian_img);
					else if (type == 3)
						setViewVisiableBySynchronization(holder.zengs_img);
					else if (type == 4)
						setViewVisiableBySynchronization(holder.ze_img);
					else if (type == 5 || type == 6)
						setViewVisiableBySynchronization(holder.promotion_img);
				}
			}

			// 发票
			if (fruitShopBean.isInvoiceState()) {
				setViewVisiableBySynchronization(holder.invoice_img);
			} else {
				setViewGoneBySynchronization(holder.invoice_img);
			}
			// 展示是否有商品优惠标志
			if (fruitShopBean.isHavePromotionTaskItem()) {
				setViewVisiableBySynchronization(holder.left_promotion_img);
			} else {
				setViewGoneBySynchronization(holder.left_promotion_img);
			}
			// A `postWay` of 1 shows the `byself_img` badge; any other value hides it.
			if (fruitShopBean.getPostWay() == 1) {
				setViewVisiableBySynchronization(holder.byself_img);
			} else {
				setViewGoneBySynchronization(holder.byself_img);
			}

			// 隐藏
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

			// By default the rating row shows and the status row is hidden; only
			// `getBussinessState() == 3` swaps them further down.
			setViewVisiableBySynchronization(holder.layout_zan1);
			setViewGoneBySynchronization(holder.layout_shopOpen);// 营业状态

			// Only the first two entries are drawn, counted by `num`. Example: types [2, 1, 3]
			// show the `jian` line with entry 0's name and the `xian` line with entry 1's name,
			// and the type-3 entry is skipped. Two entries of the same type both write to the same
			// views, so the second entry's name replaces the first's.
			if (fruitShopBean.getPromotionList() != null
					&& fruitShopBean.getPromotionList().size() > 0) {// 判断promotionList是否为空
				// 只展示前两条促销信息
				int num = 0;
				
				for (PromotionDO prodao : promotionList) {
					String info = prodao.getName();
					int promotionType = prodao.getPromotionType();
					if (num == 0) {
						if (promotionType == 2) {
							setViewVisiableBySynchronization(holder.img_jian);
							setViewVisiableBySynchronization(holder.text_jian);
							holder.img_jian
									.setBackgroundResource(R.drawable.minuse);
							holder.text_jian.setText(info);
						} else if (promotionType == 1) {
							setViewVisiableBySynchronization(holder.img_xian);
							setViewVisiableBySynchronization(holder.text_xian);
							holder.img_xian
									.setBackgroundResource(R.drawable.limit);
							holder.text_xian.setText(info);
						} else if (promotionType == 3) {
							setViewVisiableBySynchronization(holder.img_zeng);
							setViewVisiableBySynchronization(holder.text_zeng);
							holder.img_zeng
									.setBackgroundResource(R.drawable.plus);
							holder.text_zeng.setText(info);
						} else if (promotionType == 4) {
							setViewVisiableBySynchronization(holder.img_ze);
							setViewVisiableBySynchronization(holder.text_ze);
							holder.img_ze
									.setBackgroundResource(R.drawable.rate);
							holder.text_ze.setText(info);
						} else if (promotionType == 5) {
							setViewVisiableBySynchronization(holder.ziti_img);
							setViewVisiableBySynchronization(holder.text_zt);
							holder.zt_img
									.setBackgroundResource(R.drawable.zt_img);
							holder.text_zt.setText(info);
						} else if (promotionType == 6) {
							setViewVisiableBySynchronization(holder.ziti_img);
							setViewVisiableBySynchronization(holder.text_zt);
							holder.zt_img
									.setBackgroundResource(R.drawable.zt_img);
							holder.text_zt.setText(info);
						}

					}
					if (fruitShopBean.getPromotionList().size() > 1) {

						if (num == 1) {
							if (promotionType == 2) {
								setViewVisiableBySynchronization(holder.img_jian);
								setViewVisiableBySynchronization(holder.text_jian);
								holder.img_jian
										.setBackgroundResource(R.drawable.minuse);
								holder.text_jian.setText(info);
							} else if (promotionType == 1) {
								setViewVisiableBySynchronization(holder.img_xian);
								setViewVisiableBySynchronization(holder.text_xian);
								holder.img_xian
										.setBackgroundResource(R.drawable.limit);
								holder.text_xian.setText(info);
							} else if (promotionType == 3) {
								setViewVisiableBySynchronization(holder.img_zeng);
								setViewVisiableBySynchronization(holder.text_zeng);
								holder.img_zeng
										.setBackgroundResource(R.drawable.plus);
								holder.text_zeng.setText(info);
							} else if (promotionType == 4) {
								setViewVisiableBySynchronization(holder.img_ze);
								setViewVisiableBySynchronization(holder.text_ze);
								holder.img_ze
										.setBackgroundResource(R.drawable.rate);
								holder.text_ze.setText(info);
							} else if (promotionType == 5) {
								setViewVisiableBySynchronization(holder.ziti_img);
								setViewVisiableBySynchronization(holder.text_zt);
								holder.zt_img
										.setBackgroundResource(R.drawable.zt_img);
								holder.text_zt.setText(info);
							} else if (promotionType == 6) {
								setViewVisiableBySynchronization(holder.ziti_img);
								setViewVisiableBySynchronization(holder.text_zt);
								holder.zt_img
										.setBackgroundResource(R.drawable.zt_img);
								holder.text_zt.setText(info);
							}
						}
					}
					num++;

				}

			} else {
				// With no promotions there are no text lines, so the dashed separator is hidden as
				// well.
				setViewGoneBySynchronization(holder.view_details);// 虚线
			}

			/*
			 * 满意率：按评分显示红色钻石个数，5分及以上全部为红色
			 */
			if (fruitShopBean.getScore() == 0) {
				holder.zan1_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
			} else if (fruitShopBean.getScore() == 1) {
				holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
			} else if (fruitShopBean.getScore() == 2) {
				holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
			} else if (fruitShopBean.getScore() == 3) {
				holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
				holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
			} else if (fruitShopBean.getScore() == 4) {
				holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan4_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
			} else if (fruitShopBean.getScore() >= 5) {
				holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan4_img.setBackgroundResource(R.drawable.diamonds_red);
				holder.zan5_img.setBackgroundResource(R.drawable.diamonds_red);
			}

			// A new listener is built on each bind so that it captures this position's shop. A
			// recycled row's old listener would otherwise open the previous shop.
			holder.care_shops.setOnClickListener(new MyOnClickListener(
					fruitShopBean.getSid(), fruitShopBean.getMinPrice(),
					fruitShopBean.getSname(), fruitShopBean.getBussinessState(),
					shopType,fruitShopBean.getAcceptOrderState(),fruitShopBean.getOpenTime()));

			// State 1 and any state other than 3 show the plain image. State 3 lays the gray image
			// over it, hides the rating row, and shows a status label whose text and color depend
			// on `getAcceptOrderState()` being 0 or 1.
			if (fruitShopBean.getBussinessState() == 1) {// 正常营业
				setViewGoneBySynchronization(holder.shops_img_gray); // 隐藏灰色
				shenApplication.display(holder.shops_img,
						fruitShopBean.getShopImgUrl()); // 门店图片
			} else if (fruitShopBean.getBussinessState() == 3) {// 打烊
				shenApplication.display(holder.shops_img_gray, "#50000000");
				setViewVisiableBySynchronization(holder.shops_img_gray); // 显示灰色
				shenApplication.display(holder.shops_img,
						fruitShopBean.getShopImgUrl());
				setViewGoneBySynchronization(holder.layout_zan1);
				setViewVisiableBySynchronization(holder.layout_shopOpen);// 营业状态
				logError("---------"+fruitShopBean.getAcceptOrderState()+"--------------"+fruitShopBean.getBussinessState());
				if (fruitShopBean.getAcceptOrderState() == 0){
					holder.isOpenOrAcceptOrder.setText("未营业");
					holder.isOpenOrAcceptOrder.setTextColor(getResources().getColor(R.color.white));
					holder.isOpenOrAcceptOrder.setBackgroundResource(R.drawable.layout_halfcircle);
				}else if (fruitShopBean.getAcceptOrderState() == 1){
					holder.isOpenOrAcceptOrder.setText("接受预定中");
					holder.isOpenOrAcceptOrder.setTextColor(getResources().getColor(R.color.alph_green));
					holder.isOpenOrAcceptOrder.setBackgroundResource(0);
				}
			} else {
				setViewGoneBySynchronization(holder.shops_img_gray); // 隐藏灰色
				shenApplication.display(holder.shops_img,
						fruitShopBean.getShopImgUrl()); // 门店图片
			}

			// Collected shops get their own row background; the else branch resets it so recycling
			// does not carry that background over.
			if (fruitShopBean.isCollect()) {
				convertView
						.setBackgroundResource(R.drawable.collect_bg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.bg_wmlist);
			}

			return convertView;
		}

		final class ViewHolder {
			CircleImageView shops_img; // 门店图片
			TextView text_shops_name;// 门店名
			TextView text_zdl;// 准点
			TextView text_zs;
			ImageView zs_img;
			TextView text_sale;// 销量
			TextView text_qis;// 起送价
			ImageView xian_img;
			ImageView jian_img;
			ImageView ze_img;
			ImageView zt_img;
			ImageView zth_img;
			ImageView left_promotion_img; // 商品优惠标志
			ImageView invoice_img;// 发票标志
			ImageView promotion_img;// 促销信息标志
			ImageView byself_img; // 是否自提标志
			RelativeLayout care_shops;// 关注店家
			CircleImageView shops_img_gray; // 灰色图片
			ImageView tj_img;
			ImageView zengs_img;

			ImageView zan1_img;
			ImageView zan2_img;
			ImageView zan3_img;
			ImageView zan4_img;
			ImageView zan5_img;
			ImageView img_jian;
			TextView text_jian;
			ImageView ziti_img;
			TextView text_zt;
			ImageView img_xian;
			ImageView img_ze;
			ImageView img_zeng;
			TextView text_xian;
			TextView text_ze;
			TextView text_zeng;
			DashedLine view_details;
			RelativeLayout layout_zan1;
			RelativeLayout layout_shopOpen;
			TextView  isOpenOrAcceptOrder;
		}
	}

	/**
	 * 搜索框监听
	 * 
	 */
	class SearchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit shows the progress bar and sends a request, including edits that leave
			// the field empty. The list shows whichever response is handled last.
			setViewVisiableBySynchronization(progressBar);
			requestQuickSearch(s.toString());
		}
	}

	/**
	 * Sends the same query, coordinates and shop type as `clickSearchShop`, but no user or device
	 * id. Its result reaches `QuickSearchListener` through `ThreadAid`, not through a dialog.
	 */
	public void requestQuickSearch(String condition) {
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig()
				.getProperty("weidu.quicksearch.url"));
		request.addParameter("queryCondition", condition);
		request.addParameter("lat", lat);
		request.addParameter("lng", lon);
		request.addParameter("shopType", shopType);
		shenApplication.asyInvoke(new ThreadAid(new QuickSearchListener(),
				request));
	}

	class QuickSearchListener implements ThreadListener {
		@Override
		public void onPostExecute(Response response) {
			if (response == null) {
				toastShort("网络请求失败，请重新刷新");
				return;
			} else if (response.isSuccess()) {
				// The JSON is parsed before posting and held in a final local so the `Runnable`
				// can capture it.
				final JSONObject jsonObject = JsonUtil.getJsonObject(response
						.getModel());
				// List changes and visibility updates are posted to the UI thread, so
				// `dataItemList` only changes on the thread where the adapters read it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dataItemList.clear();
						dataItemList.addAll(ShopBeanHelper.getShops(jsonObject));

						// 过滤掉 sid 为 16 的门店
						Iterator<FruitShopBean> iterator = dataItemList.iterator();
						while (iterator.hasNext()) {
							if (iterator.next().getSid() == 16) {
								logError("2222222222222222");
								iterator.remove();
							}
						}
						logError(dataItemList.toString());
						// `listView` is hidden and the quick list shown, the reverse of the
						// full-search result handler.
						listView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						searchList.setVisibility(View.VISIBLE);
						quickAdapter.notifyDataSetChanged();
					}
				});
				return;
			} else {
				toastShort(response.getMessage());
				return;
			}
		}
	}

	/**
	 * 快速搜索adapter
	 * 
	 */
	class QuickSearchAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public QuickSearchAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// This count comes from the same list as `ListShopByNameAdapter`, so a full-search
			// result also changes what this adapter would show.
			return dataItemList == null ? 0 : dataItemList.size();
		}

		@Override
		public FruitShopBean getItem(int position) {
			return dataItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.quick_search_layout, null);

				holder = new ViewHolder();
				holder.shop_dis = (TextView) convertView
						.findViewById(R.id.shop_dis);
				holder.shop_title = (TextView) convertView
						.findViewById(R.id.shop_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FruitShopBean shop = dataItemList.get(position);
			// Distance is truncated to an int, so 2.8 is displayed as 2.
			holder.shop_dis.setText(String.valueOf((int) shop.getDistance())
					+ "千米");
			holder.shop_title.setText(shop.getSname().toString());

			// The click listener captures this row's shop through the final local `shop`, so
			// recycled rows open the shop now bound to them.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							FruitChooseActivity.class);
					intent.putExtra("shopId", shop.getSid());
					intent.putExtra("sname", shop.getSname());
					// The same extra keys as `MyOnClickListener` are used, so
					// `FruitChooseActivity` receives the same data from either list. The `double`
					// cast matches the type that listener sends for "deliverFee".
					intent.putExtra("deliverFee", (double) shop.getMinPrice());
					intent.putExtra("shopType", shopType);
					intent.putExtra("isOpen",shop.getBussinessState());
					intent.putExtra("acceptOrder", shop.getAcceptOrderState());
					intent.putExtra("openTime", shop.getOpenTime());
					startActivity(intent);
				}
			});

			return convertView;
		}

		final class ViewHolder {
			TextView shop_title;
			TextView shop_dis;
		}
	}

	/**
	 * Holds copies of one shop's values taken at bind time, then sends them as extras when the
	 * row's `care_shops` view is tapped.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int id;
		private double deliverFee;
		private String sname;
		private int isOpen;
		private int shopType;
		private int acceptOrder ;
		private String openTime;
		
		public MyOnClickListener(int id, double deliverFee, String sname,
				int isOpen, int shopType,int acceptOrder,String openTime) {
			this.id = id;
			this.deliverFee = deliverFee;
			this.sname = sname;
			this.isOpen = isOpen;
			this.shopType = shopType;
			this.acceptOrder = acceptOrder;
			this.openTime = openTime;
		}

		@Override
		public void onClick(View v) {

			// The listener is only set on the `care_shops` view in `getView`, so taps reach the
			// first case.
			switch (v.getId()) {
			case R.id.care_shops:
				Intent intent = new Intent(mContext, FruitChooseActivity.class);
				intent.putExtra("shopId", id);
				intent.putExtra("sname", sname);
				intent.putExtra("deliverFee", deliverFee);
				intent.putExtra("shopType", shopType);
				intent.putExtra("isOpen", isOpen);
				intent.putExtra("acceptOrder", acceptOrder);
				intent.putExtra("openTime", openTime);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

}
