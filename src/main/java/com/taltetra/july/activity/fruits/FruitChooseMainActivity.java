package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.activity.adapter.MyAdapter;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.bean.fruit.PromotionDO;
import com.taltetra.july.activity.bean.fruit.json.BannerBeanHelper;
import com.taltetra.july.activity.bean.fruit.json.ShopBeanHelper;
import com.taltetra.july.activity.bean.fruit.preference.BannerBean;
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
import com.taltetra.july.utils.StringUtil;
import com.taltetra.july.widget.CircleImageView;
import com.taltetra.july.widget.CustomListView;
import com.taltetra.july.widget.DashedLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果搜索主界面
 * 
 */
public class FruitChooseMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView fruit_name;
	private LayoutInflater mInflater;
    private ViewPager vpShoplist ;
    private LinearLayout layout_peisong;
    private LinearLayout layout_order;
    private ImageView img_local, img_search;
    /**
     * Wraps the same list object as dataItemList, so adding to or clearing that list and then
     * calling notifyDataSetChanged is enough to change the rows.
     */
    private ListAdapter listAdapter;
    /**
     * Rows shown by the list; after a page-1 load the first entry may be the banner placeholder
     * with sid -2 rather than a real shop.
     */
    private List<FruitShopBean> dataItemList;
    private ImageView empty_shop_shop;
    /**
     * Set only for page-1 requests and read by LoadShopsList when the progress dialog is
     * dismissed; later pages do not keep a Future.
     */
    private Future<Response> indexResponseFuture;
    /**
     * Banner pages built in getView; ScrollTask uses its size as the modulus for rotation and does
     * nothing while it is empty.
     */
    private List<ImageView> imageViews;
	/**
	 * One indicator dot per banner image, at the same index as its page, so MyPageChangeListener
	 * can index both lists with a page position.
	 */
	private List<View> dots;
	/**
	 * Banners from the last successful banner reply; getshopList copies them into the placeholder
	 * row when building page 1.
	 */
	private List<BannerBean> listBanner ;
	private BannerBeanHelper bannerHelper;
	
    private View view;
    private ListView lv;
    private PopupWindow popupWindow;
    private SimpleAdapter adapter;
    /**
     * Each stays 0 until the user picks an entry in its popup; while 0, the popup marks row 0
     * instead of the stored choice.
     */
    private int flagDdeliver =0,flagOrder = 0;
    
    private boolean isGoodNetWork;
    
    /**
     * Sort labels; a label's index is the orderBy value sent to the server and must line up with
     * sort_normal and sort_selected.
     */
    private String[] order = new String[]{"默认排序","起送价最低","送餐速度最快","销量最高","评价最好"};
    /**
     * Delivery labels; a label's index is the deliverType value sent to the server and must line
     * up with post_normal and post_selected.
     */
    private String[] deliver = new String[]{"全部","免运费"};
    
    /**
     * Rows of whichever popup was opened last; the popup's item listener reads the chosen "id"
     * from this list.
     */
    private ArrayList<HashMap<String, Object>> map_list;
    private int[] sort_normal ;
    private int[] sort_selected ;
    private int[] post_normal ;
    private int[] post_selected ;
    
    /**
     * Made in onStart and shut down in onStop, so banner rotation only runs while the activity is
     * started.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the banner page to show; ScrollTask writes it on the executor thread,
     * MyPageChangeListener writes it on swipes, and the Handler reads it.
     */
    private int currentItem; 
	/**
	 * 0 selects the fruit store title and is sent as shopType; any other value selects the takeout
	 * title. It is also passed on to the search and shop screens.
	 */
	private int type = 0;
    private String lat,lon;
    /**
     * Defaults to 0 when the intent has no "cityId"; loadImageRes then sends cityName instead if
     * that is not empty.
     */
    private int cityId = 0 ;
    private String cityName = "";
    private TextView local_msg2; // 输入地址
    
    /**
     * True from the moment a shop request is sent until its reply is appended; while true,
     * loadShopDataList returns at once.
     */
    private boolean isRequest = false;
    /**
     * Set once a reply yields an empty list, which stops further paging until a popup clears it.
     */
    private boolean isLastRequest = false;
    /**
     * 1-based page number; page 1 takes the progress-dialog path and gets the banner row.
     */
    private int page = 1;
    private MyAdapter myadapter;
    
    private CustomListView listView;
    
    /**
     * View type ids for ListAdapter; they must stay 0 and 1 because getViewTypeCount returns 2.
     */
    private final int TYPE_BANNER = 0;
    private final int TYPE_SHOP = 1;
    
    private ShopBeanHelper shopHelper;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_choose_main);
		
		this.isGoodNetWork = this.shenApplication.isGoodNetWork();
		ChenApplication.orderIsNeedRefresh = false;
		mInflater = LayoutInflater.from(mContext);
		// Configured before any row is drawn so shop images show the default picture while
		// loading.
		shenApplication.getBitmapUtiles().configDefaultLoadingImage(R.drawable.default_shop);
		
		// initView must run before initData, which writes into fruit_name; initViewContent needs
		// the list made in initData; loadImageRes comes last because its reply starts the shop
		// loading.
		initView();
		initData();
		initViewContent();
		loadImageRes();
	}
	
	public void initView() {
		listView = (CustomListView) findViewById(R.id.my_fruits_list2);
		fruit_name = (TextView) findViewById(R.id.fruit_name);
		
		empty_shop_shop = (ImageView) findViewById(R.id.empty_shop_shop);
		// 无店铺显示
		empty_shop_shop.setBackgroundResource(R.drawable.fruit_null_bk);
		
		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		
		layout_peisong = (LinearLayout) findViewById(R.id.layout_peisong);
		layout_peisong.setOnClickListener(this);
		
		layout_order = (LinearLayout) findViewById(R.id.layout_order);
		layout_order.setOnClickListener(this);
		
		img_local = (ImageView) findViewById(R.id.img_local);
		img_local.setOnClickListener(this);
	}
	
	public void initData() {
		// Location comes back as strings and is sent unchanged as the lat and lng request
		// parameters.
		lat = shenApplication.findLat();  
		lon = shenApplication.findLng();
		this.type = this.getIntent().getIntExtra("type", 0);
		
		if(type == 0) {
			fruit_name.setText("附近水果店");
		} else {
			fruit_name.setText("附近外卖");
		}

		// 每次进入列表都从默认排序、全部配送开始
		shenApplication.setOrderBy(0);
		shenApplication.setDeliverType(0);
		// Read after the sort and delivery choices are reset to 0, which is what page 1 is loaded
		// with.
		cityId = this.getIntent().getIntExtra("cityId", 0);
		cityName = this.getIntent().getStringExtra("cityName");
		local_msg2 = (TextView) findViewById(R.id.local_msg2);
		
		// Only for one hard-coded city, and only when the application holds a stored address, does
		// the header show that address; every other case shows the city name from the intent.
		if(StringUtil.isNotEmpty(cityName) && cityName.equals("杭州市") && StringUtil.isNotEmpty(shenApplication.findAddress())) {
			local_msg2.setText(shenApplication.findAddress());
		} else {
			local_msg2.setText(cityName);
		}
		
		dataItemList = CollectionUtil.newArrayList();
		listBanner = CollectionUtil.newArrayList();
		
		imageViews= CollectionUtil.newArrayList();
		dots= CollectionUtil.newArrayList();
		
		// Icon arrays for the popups, indexed in parallel with order and deliver; the normal icon
		// is replaced by the selected one for the marked row.
		sort_normal = new int[]{ R.drawable.sort_default_normal2x, R.drawable.sort_minprice_normal2x, R.drawable.sort_fast_normal2x, R.drawable.sort_sell_normal2x, R.drawable.sort_praise_normal2x };
		sort_selected = new int[]{ R.drawable.sort_default_select2x, R.drawable.sort_minprice_select2x, R.drawable.sort_fast_select2x, R.drawable.sort_sell_select2x , R.drawable.sort_praise_select2x };
		post_normal = new int[]{ R.drawable.post_all_normal2x, R.drawable.post_free_normal2x };
		post_selected = new int []{ R.drawable.post_all_select2x, R.drawable.post_free_select2x };
		
	}
	
	private void initViewContent() {
		listAdapter = new ListAdapter(mContext, dataItemList);
		// The scroll listener set next has empty callbacks; paging is started from getView when
		// the last row is drawn.
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new ScrollListener());
		// Pull-to-refresh sends no request: after a one-second background wait it only redraws the
		// rows already held and closes the refresh header.
		listView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);// 为了看到假的刷新界面，所以执行线程睡眠
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						listAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 开始轮播图切换
	 * */
	@Override
	public void onStart() {
		// A shut-down executor cannot be restarted, so a new one is made each time the activity
		// starts and is shut down again in onStop. The delay and period below are counted in
		// TimeUnit.SECONDS: the first switch comes after 1 second and the next ones every 2
		// seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，定时切换图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}
	
	/**
	 * 停止轮播图切换
	 * */
	@Override
	public void onStop() {
		// Stops further ScrollTask runs; the executor cannot be reused, which is why onStart
		// builds a new one.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
		
	/**
	 *  轮播图切换任务
	 * */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the executor thread, so it only computes the next index and leaves the ViewPager
		 * change to the main-thread Handler.
		 */
		public void run() {
			// 还没有轮播图时不切换
			if (imageViews.size() == 0) {
				return;
			}
			synchronized (vpShoplist) {
				// Wraps around: with 3 banners and currentItem 2, (2 + 1) % 3 gives 0, back to the
				// first page.
				currentItem = (currentItem + 1) % imageViews.size();
				// ViewPager may only be changed on the main thread, so the empty message just
				// wakes the Handler, which reads currentItem.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
		
	/**
	 * 处理当轮播图更新时的消息事件
	 * */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads currentItem when the message is handled, so a swipe that updated it in between
			// is respected.
			vpShoplist.setCurrentItem(currentItem);
		}
	};
	
	
	@Override
	public void onClick(View v) {
		// img_local is registered as a listener in initView but falls through to the default case
		// here.
		switch (v.getId() ) {
			case R.id.img_search : 
				clickSearch();
				break;
			case R.id.layout_order :  
				clickOrder(v); 
				break;
			case R.id.layout_peisong :
				clickPeisong(v);
				break;
			default :
				break;
		}
	}
	
	 public void loadImageRes() {
	    	 // The banner request is sent first; its listener is what later requests page 1 of the
	    	 // shop list.
	    	 RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
	         Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.image_url"));
	         // cityName is sent only when cityId is 0 and a name exists; otherwise cityId is sent,
	         // even when it is 0.
	         if(cityId == 0 && StringUtil.isNotEmpty(this.cityName)) {
	        	request.addParameter("cityName", cityName);
	         } else {
	        	request.addParameter("cityId", cityId);
	         }
	         request.addParameter("displayPosition", 2);
	         // The reply goes to LoadImgResByCityId, which stores the banners and then calls
	         // loadShopDataList(0, 0).
	         shenApplication.asyInvoke(new ThreadAid(new LoadImgResByCityId(),request));
	 }
	
	// 查询商铺列表
	public void loadShopDataList(int orderby, int deliverType) {
		// Extra calls are dropped without notice, which keeps getView, the popups and the banner
		// listener from sending overlapping requests.
		if(isRequest || isLastRequest) {
			return;
		} 
		// Set before sending, so a repeated getView for the last row while this request is pending
		// does not start another.
		isRequest = true;
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.getnearfruitstore"));
		request.addParameter("orderBy", orderby); // 排序规则
		request.addParameter("deliverType", deliverType);
		request.addParameter("version", "2.5.1");
		// this.type is passed as shopType, so the same screen serves both shop kinds.
		request.addParameter("shopType", this.type); // 参数（0：实体水果店 ；1： 外买商品）
		request.addParameter("lat", this.lat);
		request.addParameter("lng", this.lon);
		request.addParameter("cityId", this.cityId);
		// page is raised by getView before calling and reset to 1 by the popups, so it already
		// names the page wanted here.
		request.addParameter("page", this.page);
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("deviceId", shenApplication.findDeviceId());
		// Page 1 runs behind a progress dialog; its dismiss listener reads indexResponseFuture,
		// which is stored from the asyInvoke call below.
		if(this.page == 1) {
			ProgressDialog progress = showProgressDialog(R.string.app_up_data);
			progress.setOnDismissListener(new LoadShopsList());
			indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
		} else {
			// Later pages show no dialog and keep no Future; the reply is handed straight to
			// LoadShopsListListener.
			shenApplication.asyInvoke(new ThreadAid(new LoadShopsListListener(), request));
		}
	}

	// 第一页商铺列表加载完成
	class LoadShopsList implements  DialogInterface.OnDismissListener {
		
		@Override
        public void onDismiss( DialogInterface dialog) {
			// With no Future there is nothing to read, so only a toast is shown.
			if (indexResponseFuture == null) {
				toastShort("无法连接服务器");
			} else {
				try {
					// get() blocks the calling thread until the request has finished and rethrows
					// its failure as ExecutionException.
					Response response = indexResponseFuture.get();
					// A missing reply clears isRequest so a later call can send again, and swaps
					// the list for the empty-shop image on the UI thread.
					if (response == null) {
						isRequest = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setViewGoneBySynchronization(listView);
								setViewVisiableBySynchronization(empty_shop_shop);
								toastShort("网络请求失败，请重新刷新");
							}
						});
					} else if (response.isSuccess()) {
						// getshopList reads page, so on page 1 the banner row is put in front of
						// the parsed shops.
						JSONObject json = JsonUtil.getJsonObject(response.getModel());
						final List<FruitShopBean> shopList = getshopList(json);
						// An empty result ends paging; on page 1 the banner row counts as an
						// entry, so a page with banners but no shops does not set it.
						if(CollectionUtil.isEmpty(shopList) || shopList.size() < 1) {
								isLastRequest = true;
						} 
						if(CollectionUtil.isEmpty(shopList) && page == 0) {
							setViewGoneBySynchronization(listView);
							setViewVisiableBySynchronization(empty_shop_shop);
						} 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(CollectionUtil.isEmpty(shopList) && page == 0) {
									setViewGoneBySynchronization(listView);
									setViewVisiableBySynchronization(empty_shop_shop);
								} 
								// Appending happens on the UI thread, and isRequest is cleared
								// only afterwards, so getView cannot start the next page before
								// these rows are in the list.
								dataItemList.addAll(shopList);
								isRequest = false;
								// Decided on the whole accumulated list, not just this page, so an
								// empty later page leaves earlier rows on screen.
								if(CollectionUtil.isEmpty(dataItemList)) {
									setViewVisiableBySynchronization(empty_shop_shop);
									setViewGoneBySynchronization(listView);
								} else {
									setViewGoneBySynchronization(empty_shop_shop);
									listAdapter.notifyDataSetChanged();
									setViewVisiableBySynchronization(listView);
								}
							}
						});
					} else {
						// A refused request shows the server's message and keeps the list visible.
						toastLong(response.getMessage());
						setViewGoneBySynchronization(empty_shop_shop);
						setViewVisiableBySynchronization(listView);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	// 图片
	class LoadImgResByCityId implements  ThreadListener {
		
		@Override
		public void onPostExecute(Response response) {
			// Without a reply no shop request is made, so the list stays empty until the screen is
			// opened again.
			if (response == null) {
				isRequest = false;
				runOnUiThread(new Runnable() {
					public void run() {
						toastShort("网络请求失败，请重新刷新");
					}
				});
			} else {
				// On a refused reply listBanner keeps its previous value, which is the empty list
				// made in initData on first load.
				if (response.isSuccess()) {
					bannerHelper = new BannerBeanHelper();
					JSONObject json = JsonUtil.getJsonObject(response.getModel());
					listBanner = BannerBeanHelper.getBanners(json);
				}
                // The shop list is requested only from here, after the banner reply arrives, so
                // listBanner is filled before page 1 is built and the banner row can go first;
                // a refused banner reply still loads the shops, with no banner row.
                // runOnUiThread is needed because loadShopDataList may show a progress dialog.
                runOnUiThread(new Runnable(){
    					@Override
    					public void run() {
    						loadShopDataList(0,0);
    					}
    			});
			}
		}
	}
	
	class LoadShopsListListener implements  ThreadListener {
		@Override
		public void onPostExecute(Response response) {
			// Handles pages after the first; the steps match LoadShopsList but the reply arrives
			// directly instead of through a Future.
			if (response == null) {
				isRequest = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setViewGoneBySynchronization(listView);
						setViewVisiableBySynchronization(empty_shop_shop);
						toastShort("网络请求失败，请重新刷新");
					}
				});
			} else if (response.isSuccess()) {
				JSONObject json = JsonUtil.getJsonObject(response.getModel());
				final List<FruitShopBean> shopList = getshopList(json);
				// An empty page ends paging, so drawing the last row again will not request
				// further pages.
				if(CollectionUtil.isEmpty(shopList) || shopList.size() < 1) {
						isLastRequest = true;
				} 
				if(CollectionUtil.isEmpty(shopList) && page == 0) {
					setViewGoneBySynchronization(listView);
					setViewVisiableBySynchronization(empty_shop_shop);
				} 
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(CollectionUtil.isEmpty(shopList) && page == 0) {
							setViewGoneBySynchronization(listView);
							setViewVisiableBySynchronization(empty_shop_shop);
						} 
						// Rows are added on the UI thread and isRequest is cleared after, which
						// keeps page requests from overlapping.
						dataItemList.addAll(shopList);
						isRequest = false;
						if(CollectionUtil.isEmpty(dataItemList)) {
							setViewVisiableBySynchronization(empty_shop_shop);
							setViewGoneBySynchronization(listView);
						} else {
							setViewGoneBySynchronization(empty_shop_shop);
							listAdapter.notifyDataSetChanged();
							setViewVisiableBySynchronization(listView);
						}
					}
				});
			} else {
				// A refused page shows the server's message and keeps the rows already loaded.
				toastLong(response.getMessage());
				setViewGoneBySynchronization(empty_shop_shop);
				setViewVisiableBySynchronization(listView);
			}
		}
	}
	
	/** 
	 *  获取店铺列表
	 * */
    public List<FruitShopBean> getshopList(JSONObject obj) {

		// Shops are read from the "shopList" array inside the reply's "data" object.
		JSONObject dataob = JsonUtil.getJSONObject(obj, "data");
		JSONArray datalist = JsonUtil.getJsonArray(dataob, "shopList");
		// 实例化帮助类
		shopHelper = new ShopBeanHelper();
		
		final List<FruitShopBean> list = CollectionUtil.newArrayList();

		/*
		 * 第一条展示广告图片
		 */
		if (page == 1) {
			// The placeholder row has sid -2 so getItemViewType picks the banner layout; it is
			// added only on page 1, so the banner stays the single top row.
			if(listBanner != null && listBanner.size() > 0) {
				FruitShopBean shop = new FruitShopBean();
				shop.setSid(-2);
				shop.setBannerBean(listBanner);
				list.add(shop);
			}
		}
		
		// A missing or empty array gives back just the banner row on page 1, or an empty list on
		// later pages.
		if(datalist != null && datalist.length() > 0 ) {
			JSONObject object = null;
			for(int i = 0 ; i < datalist.length(); i ++) {
				try {
					object = datalist.getJSONObject(i);
					FruitShopBean shop = ShopBeanHelper.getShop(object);
					// Entries whose sid is 16 are left out of the list.
					if(shop.getSid() == 16) { // 跳过该店铺
                        continue;
					}
					list.add(shop);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		} 
		return list;
	}
	
	public void clickSearch() {
		Intent intent = new Intent();
		intent.setClass(FruitChooseMainActivity.this.mContext, SearchShopActivity.class);
		// Passes the shop kind on so the search screen looks up the same type of shop.
		intent.putExtra("shoptype", this.type);
		this.startActivity(intent);
	}
	
	public void clickPeisong(View v) {
		// Both flags are cleared when the popup opens so the reload after a choice is not dropped
		// by loadShopDataList's guard.
		if(isLastRequest) {
			isLastRequest = false;
		} 
		if(isRequest) {
			isRequest = false;
		}
	    // The popup layout is inflated anew on each click, so no row state carries over from a
	    // previous popup.
	    this.view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_fruit_chooseby_condition, null);
	    this.lv = ((ListView) this.view.findViewById(R.id.lv));
	    
        this.map_list = new ArrayList<HashMap<String, Object>>();
        // One row per delivery option; "id" holds the index, which becomes the stored delivery
        // type when chosen.
        for (int i = 0; i < deliver.length; i++) {

        	HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("title", deliver[i]);
			hashMap.put("id", i);
			hashMap.put("ico", post_normal[i]);
			
			// A row gets the check mark and selected icon when a choice has been made and it
			// matches the stored delivery type; row 0 gets them in every other case.
			if(flagDdeliver != 0 && i == this.shenApplication.findDeliverType()) {
				hashMap.put("ischeck", R.drawable.sort_select2x);
				hashMap.put("ico", post_selected[i]);
			} else {
				if(i == 0) { // 默认配送方式（全部）
					hashMap.put("ischeck", R.drawable.sort_select2x);
					hashMap.put("ico", post_selected[i]);
				}
			}

			this.map_list.add(hashMap);
        }
        
        // Keys are bound in order: "id" to text_typeid, "title" to text_order, "ico" to
        // img_order_title and "ischeck" to img_checked.
        adapter = new SimpleAdapter(mContext, this.map_list,
        		R.layout.layout_fruit_choose_detail,
                new String[] { "id", "title", "ico", "ischeck" }, 
                new int[] { R.id.text_typeid, R.id.text_order, R.id.img_order_title, R.id.img_checked });
        
        this.lv.setAdapter(adapter);

        this.popupWindow = new PopupWindow(this.view,
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // On older platform versions PopupWindow only closes on an outside touch or Back when it
        // has a background drawable, so an empty one is set.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels is used as the x offset when the popup is dropped below the
        // clicked view.
        int xPos = windowManager.getDefaultDisplay().getWidth();
        this.popupWindow.showAsDropDown(v, xPos, 0);
        
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				FruitChooseMainActivity.this.flagDdeliver = 1;
				
				// The index stored in the row's "id" becomes the application's delivery type,
				// which the reload below reads back.
				FruitChooseMainActivity.this.shenApplication.setDeliverType(Integer.parseInt(map_list.get(position).get("id").toString()));
				
				FruitChooseMainActivity.this.popupWindow.dismiss();
				// 换了条件从第一页重新加载
				page = 1;
				// Old rows are cleared and redrawn before the request so they are not mixed with
				// the new results; page was set to 1, so the reply takes the dialog path and
				// brings back the banner row.
				dataItemList.clear();
				listAdapter.notifyDataSetChanged();
				FruitChooseMainActivity.this.loadShopDataList(
					FruitChooseMainActivity.this.shenApplication.findOrderBy(),
					FruitChooseMainActivity.this.shenApplication.findDeliverType()
				);
			}
		});
		
	}
	
	public void clickOrder(View v) {
		// Same reset as in clickPeisong, so the reload after a choice is not blocked.
		if(isLastRequest) {
			isLastRequest = false;
		} 
		if(isRequest) {
			isRequest = false;
		} 
		this.view =  ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_fruit_chooseby_condition, null);
		this.lv = ((ListView) this.view.findViewById(R.id.lv));

		this.map_list = new ArrayList<HashMap<String, Object>>();
		// One row per sort option; the row index becomes the stored orderBy when chosen.
		for (int i = 0; i < order.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("title", order[i]);
			hashMap.put("id", i);
			hashMap.put("ico", sort_normal[i]);
			
			// A row is marked when a sort has been chosen and it matches the stored order; row 0
			// is marked in every other case.
			if(this.flagOrder != 0 && i == this.shenApplication.findOrderBy()) {
				hashMap.put("ischeck", R.drawable.sort_select2x); // 选中当前排序
				hashMap.put("ico", sort_selected[i]);
			} else {
				if(i == 0) {
					hashMap.put("ischeck", R.drawable.sort_select2x); // 默认选中
					hashMap.put("ico", sort_selected[i]);
				}
			}
			this.map_list.add(hashMap);
		}//排序规则
		
		adapter = new SimpleAdapter(mContext, this.map_list, R.layout.layout_fruit_choose_detail,
				new String[] { "id", "title", "ico", "ischeck" }, 
				new int[] { R.id.text_typeid, R.id.text_order, R.id.img_order_title, R.id.img_checked }
		 );
		
		this.lv.setAdapter(adapter);
		this.popupWindow = new PopupWindow(this.view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int xPos = windowManager.getDefaultDisplay().getWidth();
		this.popupWindow.showAsDropDown(v, xPos, 0);
		
		
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
                FruitChooseMainActivity.this.flagOrder = 1;
                
				// Stores the chosen sort; the current delivery type is kept, so both filters apply
				// together in the reload.
				FruitChooseMainActivity.this.shenApplication.setOrderBy(Integer.parseInt(map_list.get(position).get("id").toString()));
				
				FruitChooseMainActivity.this.popupWindow.dismiss();
				// Restarting at page 1 with an empty list makes the reload take the
				// progress-dialog path and rebuild the banner row.
				page = 1;
				dataItemList.clear();
				listAdapter.notifyDataSetChanged();
				 FruitChooseMainActivity.this.loadShopDataList(
					FruitChooseMainActivity.this.shenApplication.findOrderBy(),
					FruitChooseMainActivity.this.shenApplication.findDeliverType()
				);
				 
			}
		});
	}
	
	public void loadDataList(int bannerId,String linkUrl) {
        // Reports the banner click to the server before opening the link; the promotion screen
        // opens only if that report succeeds.
        RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
        Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.bannerclick.url"));
        request.addParameter("bannerId", bannerId);
        request.addParameter("refer", 1);
        request.addParameter("deviceId", shenApplication.findDeviceId());
        shenApplication.asyInvoke(new ThreadAid(new BannerClickListener(linkUrl),request));
    
	}
	
	class BannerClickListener implements ThreadListener {
		private String linkUrl;
		public BannerClickListener(String linkUrl) {
			this.linkUrl = linkUrl;
		}
		
		@Override
		public void onPostExecute(Response response) {
			// A missing reply shows a toast on the UI thread and does not open the link.
			if (response == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络请求失败，请重新刷新", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (response.isSuccess()) {
				Intent intent = new Intent();
				intent.setClass(mContext, FruitPromotionActivity.class);
				intent.putExtra("linkUrl", linkUrl);
				startActivity(intent);
			} else {
				// A refused report is only logged; the user stays on this screen.
				Log.e("", response.getMessage());
			}
		}
	}
	
	/**
	 * 页签监听事件
	 * */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the dot that getView marks as focused for the first banner.
		 */
		private int oldPosition = 0;
		public void onPageSelected(int position) {
			// Keeps the auto-rotation in step with manual swipes, so the next timed switch goes on
			// from the page the user reached.
			currentItem = position;
			// Only the previous and new dots are changed, so the previous position must be tracked
			// here rather than looked up.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * 适配器
	 * */
	class ListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
		private List<FruitShopBean> listitems;

		/*构造函数*/
		public ListAdapter(Context context, List<FruitShopBean> listitems) {
			this.mInflater = LayoutInflater.from(context);
			this.listitems = listitems;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return null == listitems?0: listitems.size();
		}

		@Override
		public FruitShopBean getItem(int position) { 
			return listitems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; ListView's onItemClick id is therefore not usable to tell
			// rows apart.
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values returned by getItemViewType, TYPE_BANNER
			// and TYPE_SHOP.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows with sid -2 are the banner row added by getshopList and map to TYPE_BANNER (0); all
			// other rows map to TYPE_SHOP (1). These values must stay within 0..getViewTypeCount()-1
			// and match the cases in getView, so a recycled view only comes back for the same kind
			// of row.
			return getItem(position).getSid() == -2 ? TYPE_BANNER : TYPE_SHOP;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cate = getItemViewType(position);
			ViewHolder holder = null;
			ViewHolderVp vp = null;
			// A new row view is inflated for its type and its holder stored as the tag; a recycled
			// view always matches the type, so its tag is cast back to the right holder.
			if(convertView == null) {
				switch (cate) {
					case TYPE_BANNER:
						convertView = mInflater.inflate(R.layout.shoplist_viewpager, null);
						vp = new ViewHolderVp();
						// The ViewPager is kept in the activity field rather than in the holder,
						// since ScrollTask and the Handler also use it.
						vpShoplist = (ViewPager) convertView.findViewById(R.id.vpShoplist);
						vp.dotsShopList = (LinearLayout) convertView.findViewById(R.id.dotsShopList);
						convertView.setTag(vp);
					break;
					case TYPE_SHOP:
						convertView = mInflater.inflate(R.layout.fruit_care_shops, null);
						holder = new ViewHolder();
						holder.left_promotion_img = (ImageView) convertView.findViewById(R.id.left_promotion_img);
						holder.invoice_img = (ImageView) convertView.findViewById(R.id.invoice_img);
						holder.promotion_img = (ImageView) convertView.findViewById(R.id.promotion_img);
						holder.byself_img =  (ImageView) convertView.findViewById(R.id.byself_img);
						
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
						
						holder.collect_sign = (RelativeLayout) convertView.findViewById(R.id.collect_sign);
						holder.img_jian = (ImageView) convertView.findViewById(R.id.img_jian);
						holder.text_jian = (TextView) convertView.findViewById(R.id.text_jian);
						
						holder.ziti_img = (ImageView) convertView.findViewById(R.id.ziti_img);// 自提
						holder.text_zt = (TextView) convertView.findViewById(R.id.text_zt);// 自提
						
						holder.img_xian = (ImageView) convertView.findViewById(R.id.img_xian);
						holder.img_ze = (ImageView) convertView.findViewById(R.id.img_ze);
						holder.img_zeng = (ImageView) convertView.findViewById(R.id.img_zeng);
						
						holder.text_xian = (TextView) convertView.findViewById(R.id.text_xian);
						holder.text_ze = (TextView) convertView.findViewById(R.id.text_ze);
						holder.text_zeng = (TextView) convertView.findViewById(R.id.text_zeng);
						
						// 推荐标签
						holder.tj_img = (ImageView) convertView.findViewById(R.id.tj_img);
						// 虚线
						holder.view_details = (DashedLine) convertView.findViewById(R.id.view_details);
						// 评价标志布局
						holder.layout_zan1 = (RelativeLayout) convertView.findViewById(R.id.layout_zan1);
						// 营业状态
						holder.layout_shopOpen = (RelativeLayout) convertView.findViewById(R.id.layout_shopOpen);
						holder.isOpenOrAcceptOrder = (TextView) convertView.findViewById(R.id.isOpenOrAcceptOrder);
						convertView.setTag(holder);
						break;
					default:
						break;
				}
					
			} else {
				switch (cate) {
					case TYPE_BANNER:
						vp = (ViewHolderVp) convertView.getTag();
					break;
					case TYPE_SHOP:
						holder = (ViewHolder) convertView.getTag();
					break;
				}
			}
	
			switch (cate) {
				case TYPE_BANNER:
					// The banner pages and dots are rebuilt from scratch each time this row is
					// bound, so the old lists are emptied first.
					imageViews.clear();
					vp.dotsShopList.removeAllViews();
					dots.clear();
					FruitShopBean shop = getItem(position);
					if(shop.getBannerBean() != null && shop.getBannerBean().size() > 0) {
						int i = 0;
						// For three banners this builds three pages, six children in the dot
						// layout (a dot and a spacer each) and three entries in dots, with the
						// first dot focused.
						for(final BannerBean b:shop.getBannerBean()) {
							i++;
							ImageView imageView = new ImageView(mContext);
							shenApplication.display(imageView, b.getImageUrl());
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							// Banners without a link get no click listener; those with one report
							// the click and then open the link.
							if(b.getLinkUrl() != null) {
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadDataList(b.getId(),b.getLinkUrl());
									}
								});
							}
							imageViews.add(imageView);
				
							View v = new View(mContext);
							if(i==1) {
								v.setBackgroundResource(R.drawable.dot_focused);
							} else {
								v.setBackgroundResource(R.drawable.dot_normal);
							}
							// Each dot and each spacer is 15 by 15 pixels, the spacer keeping dots
							// apart.
							ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(15, 15);
							v.setLayoutParams(params);
				
							View space = new View(mContext);
							ViewGroup.LayoutParams param=new ViewGroup.LayoutParams(15, 15);
							space.setLayoutParams(param);
							
							vp.dotsShopList.addView(v);
							vp.dotsShopList.addView(space);
							dots.add(v);
						}
						// A new adapter and a new MyPageChangeListener come with each bind, so the
						// listener's oldPosition starts again at 0.
						myadapter = new MyAdapter(shop.getBannerBean(),imageViews);
						vpShoplist.setAdapter(myadapter);
						vpShoplist.setOnPageChangeListener(new MyPageChangeListener());
					}
				break;
				case TYPE_SHOP:
					FruitShopBean item = getItem(position);
						// 商铺名称
						holder.text_shops_name.setText(item.getSname());
						// 准点率
						holder.text_zdl.setText(item.getDeliverAverageTime() + "% 准点");
						// 月销量
						holder.text_sale.setText("月销  " + item.getMonthsale());
						// 起送价格
						holder.text_qis.setText(PriceUtil.showPriceNonUnit(item.getMinPrice()) + " 元起送");
						// 促销标签图标先隐藏，收藏标志和虚线显示
						setViewGoneBySynchronization(holder.zth_img);
						// All tag icons are hidden first because the row view may be recycled from
						// another shop; the promotion loop below shows only those this shop has.
						setViewGoneBySynchronization(holder.xian_img);
						setViewGoneBySynchronization(holder.jian_img);
						setViewGoneBySynchronization(holder.zengs_img);
						setViewGoneBySynchronization(holder.ze_img);
						setViewGoneBySynchronization(holder.zt_img);
						setViewGoneBySynchronization(holder.promotion_img);
						setViewVisiableBySynchronization(holder.collect_sign);
						setViewVisiableBySynchronization(holder.view_details);
						// 是否开启发票
						if (item.isInvoiceState()) {
							setViewVisiableBySynchronization(holder.invoice_img);
						} else {
							setViewGoneBySynchronization(holder.invoice_img);
						}
						// 是否有红包
						if (item.isHavePromotionTaskItem()) {
							setViewVisiableBySynchronization(holder.left_promotion_img);
						} else {
							setViewGoneBySynchronization(holder.left_promotion_img); 
						}
						// 是否是自取
						if (item.getPostWay() == 1 || item.getPostWay() == 3) {
							setViewVisiableBySynchronization(holder.byself_img);
						} else {
							setViewGoneBySynchronization(holder.byself_img);
						}
						// 是否推荐
						if (item.getRecommendState() == 0) {
							setViewGoneBySynchronization(holder.tj_img);
						} else {
							setViewVisiableBySynchronization(holder.tj_img);
						}
						// Each promotion shows one icon by its type: 1 to 4 have their own icons,
						// 5 to 7 share promotion_img, and other types show nothing.
						if (item.getPromotionList() != null && item.getPromotionList().size() > 0) {
							for (PromotionDO pdo : item.getPromotionList()) {
								int type = pdo.getPromotionType();

								if (type == 1) {
									setViewVisiableBySynchronization(holder.xian_img);
								} else if (type == 2) {
									setViewVisiableBySynchronization(holder.jian_img);
								} else if (type == 3) {
									// 赠送
									setViewVisiableBySynchronization(holder.zengs_img);
								} else if (type == 4) {
									setViewVisiableBySynchronization(holder.ze_img);
								} else if (type == 5 || type == 6 || type == 7) {
									setViewVisiableBySynchronization(holder.promotion_img);
								}
							}

						} 
						
						// Every detail line is hidden first; the loop below then fills lines for
						// at most the first two promotions.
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

						// Only list positions 0 and 1 are drawn: with types [2, 1, 3], the 2 and 1
						// lines are shown and the third promotion is not. Two promotions of the
						// same type share one line, so the second text replaces the first.
						if (item.getPromotionList() != null && item.getPromotionList().size() > 0) {
							int i = 0;
							for (PromotionDO prodao : item.getPromotionList()) {
								String info = prodao.getName();
								int promotionType = prodao.getPromotionType();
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
								i++;
							}
						} else {
							// With no promotions the dashed separator is hidden too.
							setViewGoneBySynchronization(holder.view_details);
						}
						
						// 营业之后的评价
						if (item.getScore() <= 0) {
							holder.zan1_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
						} else if (item.getScore() == 1 ){
							holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
						} else if (item.getScore() == 2 ){
							holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
						} else if (item.getScore() == 3 ){
							holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
							holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
						} else if (item.getScore() == 4 ){
							holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan4_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
						} else if (item.getScore() >= 5 ){
							holder.zan1_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan2_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan3_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan4_img.setBackgroundResource(R.drawable.diamonds_red);
							holder.zan5_img.setBackgroundResource(R.drawable.diamonds_red);
						}

						// The listener captures the shop's values at bind time, and a new one is
						// set on each bind, so a recycled row never opens the shop it showed
						// before.
						holder.care_shops.setOnClickListener(new MyOnClickListener(item.getSid(), item.getMinPrice(), item.getSname(), item.getBussinessState(), item.getAcceptOrderState(), item.getOpenTime()));

						// State 1 shows the normal image; state 3 adds the gray overlay, hides the
						// rating and shows the open-state label; any other state shows the normal
						// image.
						if (item.getBussinessState() == 1) {
							setViewGoneBySynchronization(holder.shops_img_gray);
							shenApplication.display(holder.shops_img, item.getShopImgUrl());
						} else if (item.getBussinessState() == 3) {
							
							shenApplication.display(holder.shops_img_gray, "#50000000");
							setViewVisiableBySynchronization(holder.shops_img_gray);
							shenApplication.display(holder.shops_img, item.getShopImgUrl());
							setViewGoneBySynchronization(holder.layout_zan1);
							setViewVisiableBySynchronization(holder.layout_shopOpen);
							
							/**
							 * 营业时间中的标签
							 * */
							if (item.getAcceptOrderState() == 0) {
								holder.isOpenOrAcceptOrder.setText("休息中");
								holder.isOpenOrAcceptOrder.setTextColor(getResources().getColor(R.color.white));
								holder.isOpenOrAcceptOrder.setBackgroundResource(R.drawable.layout_halfcircle);
							} else if (item.getAcceptOrderState() == 1) {
								holder.isOpenOrAcceptOrder.setText("接受预定中");
								holder.isOpenOrAcceptOrder.setTextColor(getResources().getColor(R.color.alph_green));
								holder.isOpenOrAcceptOrder.setBackgroundResource(0);
							}
						} else {
							setViewGoneBySynchronization(holder.shops_img_gray);
							shenApplication.display(holder.shops_img, item.getShopImgUrl());
						}

					// Collected shops get their own row background, set on every bind so recycled
					// rows do not keep it.
					if (item.isCollect()) {
						convertView.setBackgroundResource(R.drawable.collect_bg);
					} else {
						convertView.setBackgroundResource(R.drawable.bg_wmlist);
					}
					break;
				default:
					break;
				}
				
				
				// 滑到最后一条时加载下一页
				if(position == dataItemList.size() -1 && !isRequest && !isLastRequest) {
					// Reaching the last row while it is drawn starts the next page. page is raised
					// before the call because both the request and getshopList read it, and only
					// when the call sends one: none goes while a request is pending or after an
					// empty page.
					page++;
					loadShopDataList(shenApplication.findOrderBy(),shenApplication.findDeliverType());
				} 
				return convertView;
		}

		/**
		 * Holds only the dot layout; the ViewPager of the banner row is kept in the activity field
		 * vpShoplist.
		 */
		final class ViewHolderVp {
		 	LinearLayout dotsShopList;
		 }
		
		final class ViewHolder {
			CircleImageView shops_img;
			ImageView left_promotion_img,
				xian_img, jian_img, ze_img, zengs_img, zt_img,// 促销标签类型
				zs_img, zth_img,   invoice_img,promotion_img,  byself_img  ;
			TextView text_shops_name,
				text_zdl, // 准点率
				text_sale, // 月销量
				text_qis, // 起送费
				text_zs;
			RelativeLayout care_shops,// 关注商店
			collect_sign; // 收藏标志
			
			CircleImageView shops_img_gray;
			ImageView zan1_img, zan2_img, zan3_img, zan4_img, zan5_img;
			ImageView img_jian, img_xian, img_ze, img_zeng, ziti_img, tj_img;
			TextView text_jian, text_xian, text_ze, text_zeng, text_zt;
		
			// 虚线
			DashedLine view_details;
			// 营业时间 布局
			RelativeLayout layout_shopOpen, layout_zan1;
			
			// 营业状态
			TextView isOpenOrAcceptOrder;
	    }
	}
	
	/**
	 * bundle传递给（一个）商店的参数
	 * */
	class MyOnClickListener implements View.OnClickListener {
		private int id;
		private double deliverFee;
		private String sname;
		private int isOpen;// 判断是否营业
		private int acceptOrder;
		private String openTime;

		/**
		 * Values are copied from the shop when the row is bound and passed on unchanged as intent
		 * extras.
		 */
		public MyOnClickListener(int id, double deliverFee, String sname, int isOpen, int acceptOrder, String openTime) {
			this.id = id;
			this.deliverFee = deliverFee;
			this.sname = sname;
			this.isOpen = isOpen;
			this.acceptOrder = acceptOrder;
			this.openTime = openTime;
		}

		@Override
		public void onClick(View v) {
			// Acts only for clicks on the care_shops layout, which is the view this listener is
			// set on.
			if (v.getId() == R.id.care_shops) {
				Intent intent = new Intent(mContext, FruitChooseActivity.class);
				intent.putExtra("shopId", id);
				intent.putExtra("sname", sname);
				intent.putExtra("deliverFee", deliverFee);
				// Reads the activity's current type at click time and passes it as "shopType".
				intent.putExtra("shopType", type);
				
				intent.putExtra("isOpen", isOpen);
				intent.putExtra("acceptOrder", acceptOrder);
				intent.putExtra("openTime", openTime);
				startActivity(intent);
			}
		}
	}

	/**
	 * Both callbacks are empty; loading more pages is driven from ListAdapter.getView instead.
	 */
	class ScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
}
