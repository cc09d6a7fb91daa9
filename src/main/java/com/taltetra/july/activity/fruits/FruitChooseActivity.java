/*
 * Shows one shop's goods grouped by category, lets the user raise and lower quantities, keeps a
 * running cart total against a threshold, and hands the chosen items to the address and order
 * screens. onCreate reads the shop extras and starts loadFruitItemList; when its progress dialog
 * is dismissed, LoadItemFruits parses promotions, items and categories into the shared lists
 * items, cates and cates_right, builds ItemListAdapter and CateBaseAdapter, and then initShopCart
 * restores saved quantities. Every plus or minus control (list rows, the item pager popup, the
 * cart popup) edits the same item objects, the shared count_fruit and count_price, and the
 * per-category item numbers, then refreshes the bar texts. Leaving through clickBack stores each
 * item with a positive count through the shop cart service, and initShopCart reads that record
 * back on the next load. A scheduled task rotates the promotion pager between onStart and onStop.
 */
package com.taltetra.july.activity.fruits;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.taltetra.july.R;
import com.taltetra.july.activity.adapter.MyViewPagerAdapter;
import com.taltetra.july.activity.bean.fruit.Category;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.bean.fruit.json.FruitItemHelper;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.login.LoginActivity;
import com.taltetra.july.common.util.LogUtil;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.db.service.ShopCartService;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.ChenApplication;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.LvHeightUtil;
import com.taltetra.july.utils.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;

/**
 * 水果蔬菜
 */
@SuppressLint("CutPasteId")
public class FruitChooseActivity extends FragmentActivity implements OnItemClickListener, OnHeaderClickListener, OnClickListener {

	/**
	 * Root view of whichever popup was inflated last, either the cart list or the item pager; both
	 * clickShopCar and showPopuwindowForFruit overwrite it.
	 */
	private View view;
	private ItemListAdapter mAdapter;
	private CateBaseAdapter cateAdapter;
	/**
	 * Shared animation that moves layout_car. clickShopCar, the cart popup's dismiss listener and
	 * the cart minus button each replace it, and the dismiss listener cancels the previous one
	 * first.
	 */
	private TranslateAnimation tran;
	private FruitItemHelper itemHelper;  
	/**
	 * Categories shown in the side list. LoadItemFruits adds each Category object to both this
	 * list and cates_right, so item-number changes made through one list are seen through the
	 * other.
	 */
	private List<Category> cates;
	private List<Category> cates_right;
	/**
	 * Every item of the shop, in the order the server sent them. List rows, pager pages and cart
	 * entries all point at these same objects, so their countCare is the one place a quantity is
	 * kept.
	 */
	private List<FruitItemBean> items;
	/**
	 * Pages of the item pager popup, one per entry of items and in the same order, so a page index
	 * is also an index into items.
	 */
	private List<View> layouts;
	/**
	 * Promotion banner pages; ScrollTask uses their count to wrap the rotation index.
	 */
	private List<View> promotion_layouts;
	private MyViewPagerAdapter vpAdapter;
	private MyViewPagerAdapter promorionvpAdapter;
	private RelativeLayout layout_car;
	private FrameLayout frameCate;
	private FrameLayout menu;
	private FrameLayout layout_fruit_choose;
	private RelativeLayout cate_layout;
	private LinearLayout layout_title2;
	/**
	 * Shop id used for the load request, the saved cart and the order. For shopType 1,
	 * LoadItemFruits replaces it with the shopId found on the items.
	 */
	private int shopid;
	private ListView left_list;
	private ListView list_shopCar;
	private ImageView img_caidan;
	/**
	 * 0 while the category panel is closed and 1 while it is open; clickCateShow flips it.
	 */
	private int cateState = 0;
	private TextView text_count_fruit;
	private TextView text_count_price;
	private TextView price_marginleft;
	private TextView now_price;
	private TextView fruit_shops_info;
	// 购物车数量  
	private int count_fruit = 0;
	/**
	 * Running cart total in currency units, meaning item prices divided by 100. Every plus and
	 * minus path compares it with large_price.
	 */
	private double count_price = 0;
	/**
	 * Threshold the cart total is compared with: the deliverFee extra divided by 100, e.g. 2000
	 * gives 20.0.
	 */
	private double large_price = 0;
	private int shopType;
	/**
	 * Becomes 1 after the first quantity change; CateBaseAdapter highlights the first category row
	 * only while it is still 0.
	 */
	private int isFirst=0;
	private RelativeLayout layout_for_popuwindow;
	private RelativeLayout btn_finish;
	private RelativeLayout layout_shuoming;
	private ImageView img_market;
	private Button  next_left;
	private Button  next_right;
	private MyBaseAdapter myAdapter;
	/**
	 * Same shopId extra as shopid but never replaced, so the shop info screen receives the id
	 * originally passed in.
	 */
	private int  sid;
	private LinearLayout layout_fruit_sum_price;
	private LinearLayout layout_count;
	private LinearLayout layout_sure;
	/**
	 * Items with a positive count, rebuilt from items whenever the cart popup opens; MyBaseAdapter
	 * reads this field directly rather than its own list.
	 */
	private List<FruitItemBean> items_shopCar;
	private PopupWindow popupWindow;
	private View moreView;
	private RelativeLayout layout_second;
	private String sname;
	private PopupWindow viewPagerPopupWindow;
	private ViewPager viewPager;
	private  ChenApplication shenApplication;
	private  DecimalFormat df;
	private  TextView txt_shops_name;
	private RelativeLayout accpetLayout;
	private  TextView accpetStr;
	/**
	 * 1 when the shop takes orders while resting. Together with isOpen 3 it decides the banner,
	 * the closed dialog and whether checkout proceeds.
	 */
	private  int acceptOrder;
	/**
	 * Open state from the intent. 3 is treated as resting and is also the default when the extra
	 * is missing; clickSureToPay treats 1 as open.
	 */
	private  int isOpen;
	private ViewPager  promotionPager;
	private Dialog dialog;
	private String openTime;
	private ScaleAnimation scaleShowAnimation;
	GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the window raises an
		// error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_choose);
		// The application object is set before loadFruitItemList, because that method checks the
		// login state through it.
		shenApplication=((ChenApplication)getApplication());
		shenApplication.addActivity(this);
		df= new DecimalFormat("#.00");  
		Intent intent=getIntent();
		shopid=intent.getIntExtra("shopId", 0);
		sname=intent.getStringExtra("sname");
		shopType=intent.getIntExtra("shopType", 0);
		// A missing extra defaults to 3, so an intent without isOpen behaves like a resting shop.
		isOpen=intent.getIntExtra("isOpen", 3);
		large_price=intent.getDoubleExtra("deliverFee", 0)/100.00;
		sid=intent.getIntExtra("shopId", 0);
		acceptOrder=intent.getIntExtra("acceptOrder", 0);
		openTime=intent.getStringExtra("openTime");
		cates  = new ArrayList<Category>();
		cates_right  = new ArrayList<Category>();
		items  = new ArrayList<FruitItemBean>();
		// Without a shop id no request is sent and the lists stay empty.
		if(shopid != 0){
			loadFruitItemList(shopid);
		}
		// initView looks up the views that LoadItemFruits later fills, and creates
		// promotion_layouts and its adapter, which the response handler appends to.
		initView();
	}
	
	/**
	 * Looks up the fixed views, routes five controls to onClick, prepares the promotion pager, and
	 * picks the rest-mode banner or dialog from isOpen and acceptOrder.
	 */
	public void initView() {
		// 数量  
		layout_count = (LinearLayout) this.findViewById(R.id.layout_count);
		layout_second = (RelativeLayout) this.findViewById(R.id.layout_second);
		// 总价  
		layout_fruit_sum_price = (LinearLayout) this.findViewById(R.id.layout_fruit_sum_price);
		// 确认  
		layout_sure = (LinearLayout) this.findViewById(R.id.layout_sure);
		// 购物车  
		layout_car = (RelativeLayout) this.findViewById(R.id.layout_car);
		// 购物车数量  
		text_count_fruit = (TextView) this.findViewById(R.id.text_count_fruit);
		// 总价  
		text_count_price = (TextView) this.findViewById(R.id.text_count_price);
		// xx 元起送   
		now_price = (TextView) this.findViewById(R.id.now_price);
		//  合计 字样
		price_marginleft = (TextView) this.findViewById(R.id.price_marginleft);
		img_market = (ImageView) this.findViewById(R.id.img_market);
		// 店铺按钮  
		fruit_shops_info = (TextView) this.findViewById(R.id.fruit_shops_info);
		layout_shuoming  = (RelativeLayout) this.findViewById(R.id.layout_shuoming);
		layout_title2 = (LinearLayout) this.findViewById(R.id.layout_title2);
		frameCate =  (FrameLayout) this.findViewById(R.id.frameCate);
		btn_finish = (RelativeLayout) findViewById(R.id.btn_finish);
		// The category panel starts hidden; clickCateShow reveals it with an animation.
		frameCate.setVisibility(View.INVISIBLE);
		menu =  (FrameLayout) this.findViewById(R.id.menu);
		img_caidan = (ImageView) this.findViewById(R.id.img_caidan);
		img_caidan.setBackgroundResource(R.drawable.cate);
		promotionPager=(ViewPager) this.findViewById(R.id.promotion_vp);

		// Starts empty so the cart adapter has a list before the first popup is opened.
		items_shopCar = CollectionUtil.newArrayList();
		layout_fruit_choose = (FrameLayout) this.findViewById(R.id.layout_fruit_choose);
		txt_shops_name=(TextView) this.findViewById(R.id.txt_shops_name);
		layout_for_popuwindow=(RelativeLayout) this.findViewById(R.id.layout_for_popuwindow);
		txt_shops_name.setText(sname);
		accpetLayout=(RelativeLayout) this.findViewById(R.id.accpetLayout);
		accpetStr=(TextView) this.findViewById(R.id.accpetStr);

		// All five controls go through onClick, which switches on the view id.
		img_market.setOnClickListener(this);
		layout_sure.setOnClickListener(this);
		fruit_shops_info.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		layout_title2.setOnClickListener(this);

		// At creation count_fruit is still 0, so the sum and cart bars start invisible until
		// initShopCart or a plus button shows them.
		if(count_fruit==0){
			layout_fruit_sum_price.setVisibility(View.INVISIBLE);
			layout_car.setVisibility(View.INVISIBLE);
		}else{
			setViewVisiableBySynchronization(layout_fruit_sum_price);
			setViewVisiableBySynchronization(layout_car);
		}
		layouts  = new ArrayList<View>();
		promotion_layouts=new ArrayList<View>();
		// The adapter wraps promotion_layouts itself, so LoadItemFruits only needs to add pages
		// and call notifyDataSetChanged.
		promorionvpAdapter=new MyViewPagerAdapter(this, promotion_layouts);
		promotionPager.setAdapter(promorionvpAdapter);
		// Keeps promotionCurrentItem in step with manual swipes, so the automatic rotation
		// continues from the page the user picked.
		promotionPager.setOnPageChangeListener(new MyPageChangeListener());
		// 休息中，但可接受预订的商家
		if (isOpen== 3 && acceptOrder == 1) {
			setViewVisiableBySynchronization(accpetLayout);
			if(StringUtil.isNotEmpty(openTime)){
				// Only the part before the first tilde is shown as the delivery start, e.g.
				// "09:00~21:00" gives "09:00". An open time without a tilde leaves the banner text
				// unchanged.
				if(openTime.contains("~")){
					String str = openTime.split("~")[0];
					accpetStr.setText("接受预定中，"+str+"开始配送");
				}
			}
		}else if (isOpen== 3 && acceptOrder==0){
			// 休息中，暂不接单的商家
			setViewGoneBySynchronization(accpetLayout);
			// Resting and not accepting orders: the banner is hidden and a one-button notice
			// dialog is shown, with the dialog field holding it.
			dialog = new AlertDialog.Builder(this) 
					.setTitle("提示")
					.setMessage("店铺休息中暂时不接受订单！")   
					.setPositiveButton("我知道了", null)  
					.show();    
		}else{
			setViewGoneBySynchronization(accpetLayout);
		}
	   
	}

    @Override
	public void onPause() {
		super.onPause();
		// Analytics pause, paired with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}
	/**
	 * Created on the main thread, so its messages run there. ScrollTask posts an empty message and
	 * this applies the index that task computed, because the pager may only be touched on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			promotionPager.setCurrentItem(promotionCurrentItem);
		}

	};
	/**
	 * Index of the promotion page to show; written by ScrollTask and by MyPageChangeListener.
	 */
	private int promotionCurrentItem  = 0;
	private ScheduledExecutorService scheduledExecutorService;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {
		// A new executor on each start, because onStop shuts the previous one down and a shut-down
		// executor takes no further tasks. The first tick comes after 1 second, then one every 2
		// seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(
				new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}
	/**
	 * Advances the promotion index with wrap-around, e.g. with 3 pages index 2 becomes 0, and lets
	 * handler apply it. While no promotions are loaded it does nothing.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (promotionPager) {
				// 还没有促销信息时不切换
				if (promotion_layouts.size() == 0) {
					return;
				}
				promotionCurrentItem = (promotionCurrentItem + 1)
						% promotion_layouts.size();
				// 通过Handler切换促销信息
				handler.obtainMessage().sendToTarget();
			}
		}

	}
	@Override
	protected void onStop() {
		// 当Activity不交互时，暂停切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a case are ignored.
		switch (v.getId()) {
		// 返回  
		case R.id.btn_finish:
			clickBack();
			break;
		// 店铺信息  
		case R.id.fruit_shops_info:
			clickShopInfo();
			break;
		// 分类  
		case R.id.layout_title2:
			clickCateShow();
			break;
		// 确认支付  
		case R.id.layout_sure:
			clickSureToPay();
			break;
		// 购物车  
		case R.id.img_market:
			clickShopCar(v);
			break;
		default:
			break;
		}

	}
	
	/** 
	 * 加载，商家，商品,促销信息
	 * @param shopid 
	 * */  		
	public void  loadFruitItemList(int shopid) {
		// One request returns the shop's promotions, items and categories. userId is the logged-in
		// user's id, or 0 for guests.
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.list.itemfruits.url"));
		if(shenApplication.isLogin()){
			request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		}else{
			request.addParameter("userId", 0);
		}
		request.addParameter("shopId", shopid );
		request.addParameter("version", "2.5.1");
		request.addParameter("shopType", shopType);
		// The progress dialog's dismiss listener is the completion hook: LoadItemFruits reads
		// indexResponseFuture when the dialog goes away.
		ProgressDialog progress=showProgressDialog(R.string.app_up_data);
		progress.setOnDismissListener(new LoadItemFruits());
		// LoadItemFruits reads this future; if it is null, that handler shows a connection-failure
		// toast instead of parsing.
		indexResponseFuture = 	shenApplication.asyInvoke(new ThreadHelper(progress, request));
	}

	/** 
	 * 初始化cate列表控件  
	 * @param circle   传给列表的分类标记
	 * */  		
	public void  myCateListView(final int circle){
		// Configures the sticky item list with the cumulative section ends from getXiabiao, the
		// left category list, and the ids of the text and badge views in that list's rows. The
		// circle argument is passed straight to setCateFlag.
		StickyListHeadersListView stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);
		stickyList.setSetciotnIds(mAdapter.getXiabiao());
		stickyList.setEmptyView(this.findViewById(R.id.empty));
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loadmore, null);
		stickyList.addFooterView(moreView);
		stickyList.setAdapter(mAdapter);
		stickyList.setCate(left_list);
		stickyList.setTextId(R.id.text);
		stickyList.setCircleId(R.id.red_circle_count);
		stickyList.setCateFlag(circle);
		// Scroll gestures on the item list go to MyGestureListener, which shows or hides the
		// promotion strip.
		stickyList.setGestureDetector(new GestureDetector(this,new MyGestureListener()));
	}

	/** 
	 * 展示分类，并且实现动画 
	 * */  		
	public void clickCateShow(){
		// Opening makes frameCate visible before starting the show animation, so the animation has
		// a visible view to draw; closing runs the dismiss animation and hides the panel again.
		if(cateState == 0){
			img_caidan.setBackgroundResource(R.drawable.cate_open);
			AnimationSet  tran = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.animation_cate);
			frameCate.setVisibility(View.VISIBLE);
			frameCate.startAnimation(tran);
			setViewVisiableBySynchronization(cate_layout);
			cateState = 1;
		}else {
			img_caidan.setBackgroundResource(R.drawable.cate);
			AnimationSet  tran = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.animation_cate_dimiss);
			frameCate.startAnimation(tran);
			frameCate.setVisibility(View.INVISIBLE);
			setViewGoneBySynchronization(cate_layout);
			cateState = 0;
		}
	}

	/** 
	 * 点击返回    
	 * */  	
	public void clickBack(){
		// Collects the items with a positive count and saves them under this shop id and shop type
		// before finishing; initShopCart reads the same record on the next visit.
		items_shopCar = CollectionUtil.newArrayList();
		for(FruitItemBean item:items){
			if(item.getCountCare() > 0){
				items_shopCar.add(item);
			}
		}
		shenApplication.getShopCartService().saveOrUpdate(shopid, shopType, items_shopCar);
		finish(); 
	}

	/** 
	 * 点击查看店铺信息    
	 * */  	
	public void clickShopInfo(){
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), FruitShopInfoActivity.class);
		// Passes sid, the id from the intent, rather than shopid, which LoadItemFruits may have
		// replaced.
		intent.putExtra("sid", sid);
		intent.putExtra("shopType", shopType);
		startActivity(intent);
	}

	/** 
	 * 点击支付，调到后续界面,如果是没有登陆时候，指明位登陆界面  
	 * */  	
	public void clickSureToPay() {
		// The threshold is enforced only for shopType 1. For example, a total of 15.00 against
		// 20.00 shows a toast with 5.00 missing, and nothing else happens.
		if( shopType==1  && count_price < large_price ){
			double cha_price = large_price - count_price;
			Toast.makeText(getApplicationContext(), "还差￥"+df.format(cha_price)+"起送", Toast.LENGTH_SHORT).show();
		}else{
			// Proceeds only for an open shop (isOpen 1) or a shop accepting orders; otherwise the
			// click does nothing. Guests are sent to LoginActivity with flags 1 instead.
			if(isOpen== 1 || acceptOrder == 1){
				if(shenApplication.isLogin()){
					loadAddressList();
				}else{
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("flags", 1);
					startActivity(intent);
					Toast.makeText(getApplication(), "请登录！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	// 提交商品列表时候由于登陆用户需要加载默认的地址
	public void loadAddressList(){
		// Fetches the user's saved addresses. LoadAddressListener uses the result to send checkout
		// either to the order screen or to adding an address.
		RemoteManager manager = RemoteManager.getPostOnceRemoteManager();
		Request request = manager.createQueryRequest(Config.getConfig().getProperty("weidu.getlist.address.url"));
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("userName", shenApplication.findLoginUserInfo().getTelephone());
		request.addParameter("psw", shenApplication.findLoginUserInfo().getPassword());
		request.addParameter("version", "2.5.1");
		shenApplication.asyInvoke(new ThreadAid(new LoadAddressListener(), request));
	}
	/**  
	 * 加载地址
	 * */ 
	class LoadAddressListener implements ThreadListener{

		@Override
		public void onPostExecute(Response response) {
			 // A null response means the request produced no result.
			 if (response == null) {
			            Toast.makeText(shenApplication, "网络请求失败，请重新刷新", Toast.LENGTH_SHORT);
			          } else if (response.isSuccess()) {
			        	  JSONObject jsonOjbect = JsonUtil
									.getJsonObject(response.getModel());
							JSONArray data_list = JsonUtil.getJsonArray(jsonOjbect,
									"data");
							// With at least one address, the items with a positive count are
							// forwarded to FruitSubOrderActivity together with the shop state and
							// the threshold. With none, FruitAddAddressActivity opens with
							// isDefault 1.
							if (data_list != null && data_list.length() > 0) {
									Intent intent=new Intent();
									intent.setClass(getApplicationContext(), FruitSubOrderActivity.class);
							       List<FruitItemBean> item_order=new ArrayList<FruitItemBean>();
							       for(FruitItemBean item:items){
							    	   if(item.getCountCare() > 0){
							    		   item_order.add(item);
							    	   }
							       }
									Bundle bundle= new Bundle();
									// The list is an ArrayList, which is Serializable, so the cast
									// holds.
									bundle.putSerializable("list_shop_car",(Serializable) item_order);                       
									intent.putExtras(bundle);
									intent.putExtra("count_fruit", count_fruit);
									intent.putExtra("shopid", shopid);
									intent.putExtra("shopType", shopType);
									intent.putExtra("isOpen", isOpen);
									intent.putExtra("acceptOrder", acceptOrder);
									intent.putExtra("openTime", openTime);
									intent.putExtra("large_price", large_price);
									startActivity(intent);
							}else{
								     Intent intent=new Intent();
									 intent.setClass(getApplicationContext(), FruitAddAddressActivity.class);
									 intent.putExtra("isDefault", 1);
									 startActivity(intent);
							}
			          }
			          else {
			  	                Toast.makeText(shenApplication,response.getMessage() , Toast.LENGTH_SHORT);
			          }
		}
	}

	
	/** 
	 * 点击购物车弹出栏目  
	 * */  	
	public void clickShopCar(View v){
		// Opens the cart popup: it shows the dim layer, swaps the cart icon, moves the total into
		// price_marginleft, and refills items_shopCar with the items whose count is positive.
		setViewVisiableBySynchronization(layout_for_popuwindow);
		img_market.setImageResource(R.drawable.shop_cart1_200_20012x);
		setViewGoneBySynchronization(text_count_price);
		setViewVisiableBySynchronization(price_marginleft);
		items_shopCar = CollectionUtil.newArrayList();
		for(FruitItemBean item:items){
			if(item.getCountCare() > 0){
				items_shopCar.add(item);
			}
		}
		
		LayoutInflater inflaterService = (LayoutInflater) getSystemService(FruitChooseActivity.LAYOUT_INFLATER_SERVICE);
		view = getLayoutInflater().inflate(R.layout.layout_fruit_list_car, null);
		list_shopCar = (ListView) view.findViewById(R.id.list_fruit_car);
		myAdapter = new MyBaseAdapter(getApplicationContext(),items_shopCar);
		list_shopCar.setAdapter(myAdapter);
		Window w = getWindow(); 
		// Half the window height is the most the cart list may take, e.g. a 1280-pixel window
		// allows 640.
		int wHeight=w.getWindowManager().getDefaultDisplay().getHeight();
		final int	height = (int) LvHeightUtil.getListViewHeight(list_shopCar);
		final int	listHeight = (int)(wHeight * 0.5);
		// The popup is focusable, has a transparent background and accepts outside touches, so a
		// tap outside closes it and runs the dismiss listener.
		popupWindow =   new  PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setOutsideTouchable(true);
		// 当popupWindow消失时候，应该把上次进过一次变换，变回原来的状态
		popupWindow.setOnDismissListener(new OnDismissListener() { 
			@Override
			public void onDismiss() {
				// Reverses the opening move: layout_car slides from its raised position back to
				// its own Y, using the same height rule as the opening code. The adapter refresh
				// then shows counts that were changed inside the cart.
				setViewGoneBySynchronization(layout_for_popuwindow);
				// Stops the opening animation, which holds its end position through setFillAfter,
				// before a new one replaces it.
				tran.cancel();
				if (height > listHeight){
					android.view.ViewGroup.LayoutParams para = list_shopCar.getLayoutParams();
					para.height = listHeight; 
					list_shopCar.setLayoutParams(para);
					tran = new TranslateAnimation(img_market.getX(), img_market.getX(), -(listHeight+95), img_market.getY());
				}else{
					tran = new TranslateAnimation(img_market.getX(), img_market.getX(), -(LvHeightUtil.getListViewHeight(list_shopCar)+95), img_market.getY());
				}
				tran.setDuration(500);
				tran.setRepeatCount(0);
				tran.setFillAfter(true);
				tran.setRepeatMode(Animation.REVERSE);
				layout_car.startAnimation(tran);
				setViewVisiableBySynchronization(text_count_price);
				setViewGoneBySynchronization(price_marginleft);
				img_market.setImageResource(R.drawable.fruit_market);
				mAdapter.notifyDataSetChanged();
			}
		}); 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		scaleShowAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		scaleShowAnimation.setDuration(200);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Anchored to the bottom with a 95-pixel offset. The same 95 is added to the list height
		// when raising layout_car, so the cart icon sits above the popup.
		popupWindow.showAtLocation(v, Gravity.BOTTOM,0,95);
		// 更新弹出框的状态   
		popupWindow.update();

		// 列表高度超过窗口一半时限定为一半高度，再让购物车随列表上移
		if (height > listHeight){
			// For example, an 800-pixel list in a 1280 window is clamped to 640 and the car moves
			// to -(640+95) = -735; a 300-pixel list keeps its height and the car moves to -395.
			android.view.ViewGroup.LayoutParams para = list_shopCar.getLayoutParams();
			para.height = listHeight; 
			list_shopCar.setLayoutParams(para);
			tran = new TranslateAnimation(img_market.getX(), img_market.getX(), img_market.getY(), -(listHeight+95));
		}else{
			tran = new TranslateAnimation(img_market.getX(), img_market.getX(), img_market.getY(), -(LvHeightUtil.getListViewHeight(list_shopCar)+95));
		}
		// 500 ms, played once and held at its end position by setFillAfter.
		tran.setDuration(500);
		tran.setRepeatCount(0);
		tran.setFillAfter(true);
		tran.setRepeatMode(Animation.REVERSE);
		layout_car.startAnimation(tran);
	}





	/** 
	 * 加载
	 * */  		
	protected ProgressDialog showProgressDialog(int messageId) {
		// Shows and returns a progress dialog titled with the app name; callers attach a dismiss
		// listener to learn when the work is over.
		String title = getString(R.string.app_name);
		String message = getString(messageId);
		return ProgressDialog.show(this, title, message);
	}
	/**
	 * Required by the listener interfaces; header and item clicks do nothing here.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Result of the load request, read once in LoadItemFruits.
	 */
	private Future<Response> indexResponseFuture;
	private int currentItem = 0;
	/**
	 * True when the last load returned promotions; MyGestureListener reacts to scrolls only then.
	 */
	private boolean isExplain;


	/**
	 * Hides with GONE, so the view also gives up its layout space.
	 */
	public  void setViewGoneBySynchronization(View...views) {
		setViewBySynchronization(false, views);
	}
	public void setViewVisiableBySynchronization(View... views) {
		setViewBySynchronization(true, views);
	}
	/**
	 * Skips null views and views already in the requested state. A view that is INVISIBLE does not
	 * count as hidden and is set to GONE, and any state other than VISIBLE becomes VISIBLE on
	 * show.
	 */
	private  void setViewBySynchronization(boolean isShow,View... views) {
		if(views == null || views.length == 0) return;
		for(View view : views) {
			if(view == null) continue;
			int v = view.getVisibility();
			if(isShow && v == View.VISIBLE || !isShow && v == View.GONE) continue;
			if(isShow) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Finishes without saving the cart, unlike clickBack.
	 */
	public void handleBack(View v) {
		finish();
	}

	/**
	 * The back key saves the cart through clickBack before finishing.
	 */
	@Override
	public void onBackPressed() {
		clickBack();
	}
	
	/**
	 * 商品和促销信息加载完成后的处理
	 * */
	class LoadItemFruits implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Runs when the progress dialog is dismissed; get() returns the completed response, or
			// waits for it. Any exception during parsing is only logged and the rest of the setup
			// is skipped, leaving the lists as far as they were filled.
			if (indexResponseFuture == null) {
				Toast.makeText(FruitChooseActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
			} else {
				try {
					final Response response = indexResponseFuture.get();
					if (response == null) {
						Toast.makeText(FruitChooseActivity.this, "数据加载失败!", Toast.LENGTH_SHORT)
								.show();
					} else if (response.isSuccess()) {
						itemHelper = new FruitItemHelper();
						JSONObject json = JsonUtil.getJsonObject(response.getModel());
						JSONObject jsondata=JsonUtil.getJSONObject(json, "data");
						JSONArray promotions=JsonUtil.getJsonArray(jsondata, "promotionList");
						// Each promotion becomes one banner page with the horn icon and its info
						// text, added to the list the banner adapter already wraps.
						if(promotions != null && promotions.length() > 0){
							setViewVisiableBySynchronization(layout_shuoming);
							isExplain=true;
							for(int i=0;i < promotions.length();i++){
								JSONObject promo=promotions.getJSONObject(i);
								LayoutInflater inflater = (LayoutInflater)getSystemService(FruitChooseActivity.LAYOUT_INFLATER_SERVICE);
								View	view = inflater.inflate(R.layout.promotion_layout, null);
								ImageView promotionImage=(ImageView) view.findViewById(R.id.info_img_zeng);
								TextView promotion_info=(TextView) view.findViewById(R.id.promotion_info);
								promotionImage.setBackgroundResource(R.drawable.horn);
								promotion_info.setText(promo.getString("info"));
								promotion_layouts.add(view);
							}
						}else{
							setViewGoneBySynchronization(layout_shuoming);
							isExplain=false;
						}
						// itemListBean holds one entry per category: the category object cat, its
						// item array itemList, and a declared itemListSize that is used in the
						// header text.
						JSONArray itemlist=JsonUtil.getJsonArray(jsondata, "itemListBean");
						if(itemlist != null && itemlist.length() > 0){
							for(int i=0;i < itemlist.length();i++){
								JSONObject jsonobj=itemlist.getJSONObject(i);
								JSONArray   arrayitem=JsonUtil.getJsonArray(jsonobj, "itemList");
								JSONObject  cate=JsonUtil.getJSONObject(jsonobj, "cat");
								int itemSize = JsonUtil.getInt(jsonobj, "itemListSize", 0);
								String cateName=cate.getString("name");
								int sortId=cate.getInt("id");
								for(int j=0;j<arrayitem.length();j++){
									JSONObject obj=arrayitem.getJSONObject(j);
									FruitItemBean item=new FruitItemBean();
									// For shopType 1 the shop id is taken from the first item of
									// each category, so if those differ the last category's value
									// is the one kept.
									if(shopType==1){
										if(j==0){
											shopid=JsonUtil.getInt(obj, "shopId", 0);
										}
									}
									// Prices are stored as sent; the rest of the activity divides
									// them by 100. countCare starts at 0, and initShopCart fills
									// in saved quantities afterwards.
									item.setFid(obj.getInt("id"));
									item.setFname(obj.getString("name"));
									item.setFprice(obj.getDouble("price"));
									item.setFcountSale(obj.getInt("volume"));
									item.setPromotionPrice(obj.getDouble("promotionPrice"));
									// 点赞数暂不解析，固定为0
									item.setFcountPraise(0);
									item.setCountCare(0);
									item.setCountSurplus(obj.getInt("stockNum"));
									item.setCateName(cateName);
									item.setOwnerSortId(sortId);
									item.setDetails(obj.getString("detail"));
									// Only the first of the comma-separated image addresses is
									// kept.
									item.setFruitImage(obj.getString("imgs").split(",")[0]);
									item.setIsCollect(obj.getInt("isCollect"));
									// isDiscountItem arrives as a string, and only the exact text
									// "true" marks a discount item. For such an item,
									// promotionPrice replaces price in every total.
									String itemFlag=JsonUtil.getString(obj, "isDiscountItem", "false");
									if(itemFlag.equals("true")){
										item.setDiscountItem(true);
									}else{
										item.setDiscountItem(false);
									}
									items.add(item);
								}
								// Categories without items are not added, so they never appear in
								// the side list or the headers.
								if(arrayitem != null && arrayitem.length() > 0){
									Category sort=new Category();
									sort.setCatId(sortId);
									sort.setName(cateName); 
									sort.setItemListSize(itemSize);
									cates_right.add(sort);
									cates.add(sort);
								}
							}
						}
						
						// Adapters are built only when categories exist. ItemListAdapter's
						// constructor derives the section ends from items, cates and cates_right,
						// so all three are complete by this point.
						if(cates != null && cates.size() > 0){
							// 菜单显示
							setViewVisiableBySynchronization(layout_fruit_choose);
							setViewVisiableBySynchronization(menu);
							mAdapter = new ItemListAdapter(FruitChooseActivity.this);
							left_list=(ListView) FruitChooseActivity.this.findViewById(R.id.title);
							cateAdapter = new CateBaseAdapter();
							left_list.setAdapter(cateAdapter);
							myCateListView(0);
						}else{
							// 菜单隐藏
							setViewGoneBySynchronization(layout_fruit_choose);
							setViewGoneBySynchronization(menu);
						}
						// initShopCart below also shows these bars when it restores a positive
						// total.
						if(count_price > 0){
							// 购物车显示
							setViewVisiableBySynchronization(layout_car);
							setViewVisiableBySynchronization(layout_fruit_sum_price);
							setViewVisiableBySynchronization(img_market);
							setViewVisiableBySynchronization(text_count_fruit);
						}
						
						promorionvpAdapter.notifyDataSetChanged();
						// 初始化购物车信息 
						initShopCart(shopid,shopType);
						for(FruitItemBean i:items){
							if(i.getCountCare()>0){
								LogUtil.logTagE(i.toString());
							}
						}
						// Refreshed after initShopCart so rows and badges show the restored
						// counts.
						mAdapter.notifyDataSetChanged();
						cateAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(FruitChooseActivity.this, response.getMessage(),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.e("exception", String.valueOf(e.getMessage()));
				}

			}

		}
		
	}
	
	/**
	 * 数据加载完成时候，从数据库初始化购物车的信息
	 */
	public void initShopCart(int shopId,int shopType)
	{
		// Restores quantities: the stored record is split on ';' and its second part is parsed
		// into entries of the form id, 'n', count. For example, "12n3" sets item 12 to 3.
		String queryReport = shenApplication.getShopCartService().queryById(shopId, shopType);
		LogUtil.logTagE("queryReport = " + queryReport);
		String itemString = StringUtil.splitTrim(queryReport, ";").get(1);
		LogUtil.logTagE("itemString  = " + itemString);
		List<String> itemList  = ShopCartService.getShopCartItem(itemString);
		LogUtil.logTagE("itemIds = " + itemList.toString());	
		if(itemList == null || itemList.size() == 0) return;
		for(FruitItemBean itemBean:items)
		{
			for(String str:itemList)
			{
				// Matches by item id. Each restored count adds count times unit price to
				// count_price (e.g. 3 of a discount item with promotionPrice 250 adds 7.50) and
				// raises the badge of the item's category.
				if(itemBean.getFid() == Integer.valueOf(StringUtil.splitTrim(str, "n").get(0)))
				{
					int countCare = Integer.valueOf(StringUtil.splitTrim(str, "n").get(1));
					itemBean.setCountCare(countCare);
					double countP;
					if(itemBean.isDiscountItem()){
						countP=itemBean.getPromotionPrice() /100;
					}else{
						countP=itemBean.getFprice() /100;
					}
					count_price +=countCare*countP;
					count_fruit +=countCare;
					// 同步cates对应的数据
					for(Category cate:cates){
						if(cate.getCatId() == itemBean.getOwnerSortId()){
							cate.setItemNum(cate.getItemNum()+countCare);
						}
					}
					// Stops at the first matching entry for this item.
					break;
				}
			}
		}	
		// The bar texts and checkout label are set only when something was restored. The label
		// shows the resting text, the missing amount, or the ready text, and the button is grey
		// only while the total is short.
		if(count_price > 0){
			text_count_fruit.setText(count_fruit+"");
			text_count_price.setText("共： ￥"+ df.format(count_price));
			price_marginleft.setText("共： ￥"+ df.format(count_price));
			//更改确定支付按钮内容
			if (isOpen== 3 && acceptOrder == 0) {
				now_price.setText("休息中");
				layout_sure.setBackgroundResource(R.color.red_fruit);
			}else if( count_price < large_price ){
				double cha_price = large_price - count_price;
				now_price.setText("还差￥"+ df.format(cha_price)+"起送");
				layout_sure.setBackgroundResource(R.color.gray);
			}else{
				layout_sure.setBackgroundResource(R.color.red_fruit);
				now_price.setText("选好了");
			}
			setViewVisiableBySynchronization(layout_car);
			setViewVisiableBySynchronization(layout_fruit_sum_price);
			setViewVisiableBySynchronization(img_market);
			setViewVisiableBySynchronization(text_count_fruit);
		}
	} 
	
	//点击某条的具体信息,进行滑动加载
	public void  showPopuwindowForFruit(View v,final int position){
		// Builds a paged popup with one page per entry of items and opens it at position, so
		// paging moves through the whole shop, not only the tapped category.
		LayoutInflater inflater;
		// Pages from a previous opening are dropped before rebuilding.
		if (layouts!=null) {
			layouts.clear();
		}
		setViewVisiableBySynchronization(layout_for_popuwindow);
		inflater = (LayoutInflater)getSystemService(FruitChooseActivity.LAYOUT_INFLATER_SERVICE);
		view = getLayoutInflater().inflate(R.layout.fruit_popuwindow, null);
		Window w = getWindow(); 
		int wHeight=w.getWindowManager().getDefaultDisplay().getHeight();
		int wWidth=w.getWindowManager().getDefaultDisplay().getWidth();
		// The popup takes 85% of the window width and 90% of its height, e.g. 720×1280 gives
		// 612×1152.
		int height=(int) (wHeight*0.9);
		int width=(int) (wWidth*0.85);
		viewPagerPopupWindow=   new  PopupWindow(view,width,height,true);
		viewPager=(ViewPager) this.view.findViewById(R.id.vp_fruit);
		for(int i=0;i<items.size();i++){
			final FruitItemBean item=items.get(i);
			View view;
			RelativeLayout.LayoutParams para;
			view = inflater.inflate(
					R.layout.fruit_item_viewpager, null);

			para = new RelativeLayout.LayoutParams(480, 800);
			ImageView fruit_img=(ImageView) view.findViewById(R.id.vp_fruit_img);
			ImageView circle_delete=(ImageView) view.findViewById(R.id.circle_delete);
			circle_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPagerPopupWindow.dismiss();
					setViewGoneBySynchronization(layout_for_popuwindow);
					cateAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
				}
			});
			TextView fruit_name=(TextView) view.findViewById(R.id.fruit_name_text);
			fruit_name.setText(item.getFname());
			final CheckBox collection=(CheckBox) view.findViewById(R.id.collection);
			// The checked state is set before the listener is attached, so restoring it sends no
			// request.
			if(item.getIsCollect()==1){
				collection.setChecked(true);
			}else{
				collection.setChecked(false);
			}
			collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// For a logged-in user a toggle updates the item's flag and sends 1 when
					// checked or 2 when unchecked; guests are sent to LoginActivity.
					if(shenApplication.isLogin()){
						item.setIsCollect(isChecked ? 1 : 0);
						if (isChecked) {
							loadItemCollectionData(1, item.getFid());
						} else {
							loadItemCollectionData(2, item.getFid());
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(FruitChooseActivity.this, LoginActivity.class);
						intent.putExtra("flags", 1);
						startActivity(intent);
					}
				
				}
			});
			TextView fruit_price=(TextView) view.findViewById(R.id.fruit_price);
			if(item.isDiscountItem()){
				fruit_price.setText((PriceUtil.showPriceYang(item.getPromotionPrice())));
			}else{
				fruit_price.setText((PriceUtil.showPriceYang(item.getFprice())));
			}
			 final Button addcar=(Button) view.findViewById(R.id.addcar);
			 final Button but_count=(Button) view.findViewById(R.id.vp_count);
			 final Button deefcar=(Button) view.findViewById(R.id.deefcar);
			shenApplication.display(fruit_img, item.getFruitImage());
			// Minus and count start hidden and appear only when the item already has a quantity.
			setViewGoneBySynchronization(deefcar);
			setViewGoneBySynchronization(but_count);
			if(item.getCountCare() > 0){
				// This method runs from click handlers on the main thread, where runOnUiThread
				// executes the runnable at once.
				runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								setViewVisiableBySynchronization(deefcar);
								setViewVisiableBySynchronization(but_count);
					    	    addcar.setBackgroundResource(R.drawable.but_add_deep);
					    	    but_count.setText(item.getCountCare()+"");
							}
						});
					}
					// Minus on a page. The unit price is promotionPrice or price divided by 100.
					// When the quantity is above 0, it lowers both totals, refreshes the bar,
					// hides this page's minus controls at 0, and hides the whole cart bar once the
					// cart is empty.
					deefcar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = item.getCountCare();
						double countP;
						if(item.isDiscountItem()){
							countP=item.getPromotionPrice() /100;
						}else{
							countP=item.getFprice() /100;
						}
						if(count>0){
							count--;
							count_fruit--;
							count_price=count_price-countP;
							text_count_fruit.setText(count_fruit+"");
							text_count_price.setText("共： ￥"+ df.format(count_price));
							//更改确定支付按钮内容  
							price_marginleft.setText("共： ￥"+ df.format(count_price));
							if( count_price < large_price ){
								double cha_price = large_price - count_price;
								now_price.setText("还差￥"+ df.format(cha_price)+"元起送"); 
								layout_sure.setBackgroundResource(R.color.gray);
							}else{
								layout_sure.setBackgroundResource(R.color.red_fruit);
								now_price.setText("选好了");
							}
							if( count == 0){
					    		 addcar.setBackgroundResource(R.drawable.but_add);
					    		 setViewGoneBySynchronization(deefcar);
					    		 setViewGoneBySynchronization(but_count);
					    	}
							if(count_fruit==0){
								setViewGoneBySynchronization(deefcar);
					    		setViewGoneBySynchronization(but_count);
								layout_fruit_sum_price.setVisibility(View.GONE);
								layout_car.setVisibility(View.GONE);
								img_market.setVisibility(View.GONE);
								text_count_fruit.setVisibility(View.GONE);
							}
							// 遍历cates和items的id定位然后-1；  
							for(int i=0;i<cates.size();i++){
								Category ca=cates.get(i);
								// The current page indexes items directly because pages were built
								// in items order, which makes it this page's item while that page
								// is on screen.
								if(ca.getCatId() == items.get(viewPager.getCurrentItem()).getOwnerSortId() ){
									ca.setItemNum(ca.getItemNum()-1);
								}
							}
							// count is only a local copy; the quantity itself is written here, on
							// the item of the current page.
							items.get(viewPager.getCurrentItem()).setCountCare(items.get(viewPager.getCurrentItem()).getCountCare()-1);
							but_count.setText(item.getCountCare()+"");
							isFirst=1;
						}	
					}
				});
					           
					  // Plus on a page mirrors the minus handler but has no lower bound, and it
					  // always shows the cart bar because the total count is then positive.
					  addcar.setOnClickListener(new OnClickListener() {
					    @Override
					    public void onClick(View v) {
					    	    addcar.setBackgroundResource(R.drawable.but_add_deep);
					    	    setViewVisiableBySynchronization(deefcar);
								setViewVisiableBySynchronization(but_count);
								double countP;
								if(item.isDiscountItem()){
									countP=item.getPromotionPrice() /100;
								}else{
									countP=item.getFprice() /100;
								}
					    	    int count = item.getCountCare();
					    	    count++;
					    	    count_fruit++;
								count_price=count_price+countP;
								text_count_fruit.setText(count_fruit+"");
								text_count_price.setText("共： ￥"+ df.format(count_price));
								price_marginleft.setText("共： ￥"+ df.format(count_price));
								if( count_price < large_price ){
									double cha_price = large_price - count_price;
									now_price.setText("还差￥"+ df.format(cha_price)+"元起送"); 
									layout_sure.setBackgroundResource(R.color.gray);
								}else{
									layout_sure.setBackgroundResource(R.color.red_fruit);
									now_price.setText("选好了");
								}
								if(count_fruit!=0){
									layout_fruit_sum_price.setVisibility(View.VISIBLE);
									layout_car.setVisibility(View.VISIBLE);
									img_market.setVisibility(View.VISIBLE);
									text_count_fruit.setVisibility(View.VISIBLE);
								}
								// 遍历cates和items的id定位然后+1；  
								for(int i=0;i<cates.size();i++){
									Category ca=cates.get(i);
									if(ca.getCatId() == items.get(viewPager.getCurrentItem()).getOwnerSortId() ){
										ca.setItemNum(ca.getItemNum()+1);
									}
								}
								// 同时 items中bean的数量也应该随着改变
								items.get(viewPager.getCurrentItem()).setCountCare(items.get(viewPager.getCurrentItem()).getCountCare()+1);
								but_count.setText(item.getCountCare()+"");
								isFirst=1;
				     }
					});
				TextView fruit_info=(TextView) view.findViewById(R.id.fruit_info);
				fruit_info.setText(item.getDetails());
			layouts.add(view);
		}	
		final	TextView current_fruit_index=(TextView)view.findViewById(R.id.current_fruit_index);
		next_left=(Button) view.findViewById(R.id.next_left);
		next_right=(Button) view.findViewById(R.id.next_right);
		// Wraps from the last page to the first, and next_left wraps the other way. For example,
		// with 10 pages, pressing right on page 10 shows 1/10.
		next_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					int current=viewPager.getCurrentItem();
					if (current==layouts.size()-1) {
						viewPager.setCurrentItem(0);
					}else {
						viewPager.setCurrentItem(current+1);
					}
				current_fruit_index.setText((viewPager.getCurrentItem()+1)+"/"+layouts.size());
				}
		});
			
			next_left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int current=viewPager.getCurrentItem();
					if (current==0) {
						viewPager.setCurrentItem(layouts.size()-1);
					}else {
						viewPager.setCurrentItem(current-1);
					}
				current_fruit_index.setText((viewPager.getCurrentItem()+1)+"/"+layouts.size());
				}
			});
		current_fruit_index.setText((viewPager.getCurrentItem()+1)+"/"+layouts.size());
		vpAdapter=new MyViewPagerAdapter(this, layouts);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOffscreenPageLimit(2);// 设置预加载左右各两屏
		// The tapped row's position in items is also its page index.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener( new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				// The page label is updated while scrolling, since onPageSelected is left empty.
				current_fruit_index.setText((viewPager.getCurrentItem()+1)+"/"+layouts.size());
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}});
		viewPagerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 不设置background不会有 点击其他区域隐藏效果  
		viewPagerPopupWindow.setOutsideTouchable(true);
		// On any dismissal the dim layer is hidden, both list adapters redraw with the changed
		// counts, and the pager views are removed.
		viewPagerPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				viewPagerPopupWindow.dismiss();
				setViewGoneBySynchronization(layout_for_popuwindow);
				mAdapter.notifyDataSetChanged();
				cateAdapter.notifyDataSetChanged();
				viewPager.removeAllViews();
			}
		});
		viewPagerPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 26);
	}
	
	
	/** 
	 * 收藏的实现方法  
	 * */  	
	public  void loadItemCollectionData(int isCollection,int itemId){
		// Sends a collect (1) or uncollect (2) request for one item, with type 2 and the shop
		// type; UpdateCollectionListener only logs the reply.
		RemoteManager remoteManager = RemoteManager.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config.getConfig().getProperty("weidu.collection.url"));
		request.addParameter("operationId", itemId);
		request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
		request.addParameter("isCollection", isCollection);
		request.addParameter("shopType",shopType);
		request.addParameter("type", 2);
		shenApplication.asyInvoke(new ThreadAid(new UpdateCollectionListener(), request));
	}
	class UpdateCollectionListener implements ThreadListener{
		@Override
		public void onPostExecute(Response response) {
			// A null response shows a toast; runOnUiThread lets this work whichever thread
			// delivers the result.
			if (response == null) {
				runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FruitChooseActivity.this, "网络请求失败，请重新刷新", Toast.LENGTH_SHORT).show();
							}
						});
			} else if (response.isSuccess()) {
				Log.e("", response.getMessage());
			} else {
				Log.e("", response.getMessage());
			}
		}	
	}
	
	// 适配器1：控制 第二页每行 商品分布数据
		class ItemListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
			private final Context                      mContext;
			private          String[]                  titles;
			/**
			 * Same array as sections; it is used only for the range clamp in
			 * getPositionForSection.
			 */
			private          int[]                     mSectionIndices;
			private          LayoutInflater            mInflater;
			private          List<String>              title      = new ArrayList<String>();
			int[] sections;

			public ItemListAdapter(Context context) {

				// Builds the section ends. Items are grouped by category id, and sections[i] is
				// the running total of item counts through cates[i]; for example, categories with
				// 2, 3 and 1 items give [2, 5, 6]. This lines up with rows because LoadItemFruits
				// adds items category by category in that order.
				mContext = context;
				mInflater = LayoutInflater.from(context);
				List<FruitItemBean> tempItems;
				Map<Integer,List<FruitItemBean>> maps = new HashMap<Integer,List<FruitItemBean>>();
				for(int j=0;j<cates_right.size();j++){
					tempItems= new ArrayList<FruitItemBean>();
					for(int i=0;i<items.size();i++){
						if(cates_right.get(j).getCatId()==items.get(i).getOwnerSortId()){
							tempItems.add(items.get(i));
						}
					}
					maps.put(cates_right.get(j).getCatId(),tempItems);
				}
				// 段首索引：每个分类结束位置的累计商品数
				sections = new int[maps.size()];
				for(int i=0;i<cates.size();i++){
					if(i==0){
						sections [0] = maps.get(cates.get(0).getCatId()).size();
					}else{
						sections [i] = sections [i-1] + maps.get(cates.get(i).getCatId()).size() ;
					}
				}

				// Section titles are the category names in cates_right order, the same order as
				// cates.
				titles = new String[sections.length];
				for (int i= 0;i<cates_right.size();i++) {
					titles[i] = cates_right.get(i).getName();
				}


				mSectionIndices = sections;
			}

			@Override
			public int getCount() {
				// There is one row per item; headers come from the grouping in getHeaderId.
				return items.size();
			}

			@Override
			public FruitItemBean getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.fruit_care_danpin, parent, false);
					holder.btn_price = (Button) convertView.findViewById(R.id.btn_price);
					// 原价（划线显示）
					holder.fruitDiscountPrice=(TextView) convertView.findViewById(R.id.fruitDiscountPrice);
					holder.btn_count = (Button) convertView.findViewById(R.id.btn_count);
					holder.btn_jian = (Button) convertView.findViewById(R.id.btn_jian);
					holder.text_dp_name = (TextView) convertView.findViewById(R.id.text_dp_name);
					holder.text_dp_zan = (TextView) convertView.findViewById(R.id.text_dp_zan);
					holder.text_dp_sale = (TextView) convertView.findViewById(R.id.text_dp_sale);
					holder.care_dp_item = (RelativeLayout)convertView.findViewById(R.id.care_dp_item);
					holder.fruit_img = (ImageView) convertView.findViewById(R.id.fruit_img);
					holder.fruitPrice=(TextView) convertView.findViewById(R.id.fruitPrice);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}  
				final FruitItemBean  item = getItem(position); 
				holder.text_dp_name.setText(item.getFname());
				holder.text_dp_zan.setText(String.valueOf(item.getFcountPraise()));
				holder.text_dp_sale.setText(String.valueOf(item.getFcountSale()));
				// The struck-through original price is hidden first, because a recycled row may
				// have shown it for a discount item.
				setViewGoneBySynchronization(holder.fruitDiscountPrice);
				if(item.isDiscountItem()){
					setViewVisiableBySynchronization(holder.fruitDiscountPrice);
					holder.fruitPrice.setText(PriceUtil.showPriceYang(item.getPromotionPrice()));
					holder.fruitDiscountPrice.setText(PriceUtil.showPriceNonUnit(item.getFprice()));
					// 该控件设置为划过去的样式
					holder.fruitDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}else{
					holder.fruitPrice.setText(PriceUtil.showPriceYang(item.getFprice()));
				}
				holder.btn_count.setText(String.valueOf(item.getCountCare()));
				holder.btn_price.setBackgroundResource(R.drawable.but_add);
				shenApplication.display(holder.fruit_img, item.getFruitImage());
				// Any row with a quantity also shows the sum and cart bars.
				int count = item.getCountCare();
				if (count == 0) {
					holder.btn_price.setBackgroundResource(R.drawable.but_add);
					holder.btn_jian.setVisibility(View.INVISIBLE);
					holder.btn_count.setVisibility(View.INVISIBLE);
				} else {
					holder.btn_price.setBackgroundResource(R.drawable.but_add_deep);
					holder.btn_jian.setVisibility(View.VISIBLE);
					holder.btn_count.setVisibility(View.VISIBLE);
					layout_fruit_sum_price.setVisibility(View.VISIBLE);
					layout_car.setVisibility(View.VISIBLE);
				}
				// Listeners are set on every bind, so a recycled row acts on the item now at this
				// position.
				holder.text_dp_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							showPopuwindowForFruit(v,position);
						} catch (Exception e) {
							Toast.makeText(FruitChooseActivity.this, "系统忙，请稍后重试", Toast.LENGTH_SHORT).show();
							Log.e("exception", e.getMessage());
						}
					}
				});

				holder.fruit_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							showPopuwindowForFruit(v,position);
						} catch (Exception e) {
							Toast.makeText(FruitChooseActivity.this, "系统忙，请稍后重试", Toast.LENGTH_SHORT).show();
							Log.e("exception", e.getMessage());
						}
					}
				});
				holder.btn_price.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 1 adds and 2 removes; changeUi does the shared bookkeeping.
						changeUi(1, item, holder.btn_count, holder.btn_jian, holder.btn_price);
					}
				});

				holder.btn_jian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeUi(2, item, holder.btn_count, holder.btn_jian, holder.btn_price);
					}
				});
				return convertView;
			}
			/*** 
			 * changeType 表示 1为加  2为减
			 * 
			 */
			public void changeUi(int changeType,FruitItemBean item,TextView btn_count,TextView btn_jian,TextView btn_price){
				// Changes the item's count and the shared totals by one unit price, refreshes the
				// bar and the label, then updates the row controls and the category badge. A minus
				// at count 0 leaves the totals and the count unchanged.
				int count = item.getCountCare();
				double countP;
				if(item.isDiscountItem()){
					countP=item.getPromotionPrice() /100;
				}else{
					countP=item.getFprice() /100;
				}
				if(changeType == 1){
					count++;
					count_fruit++;
					count_price=count_price+countP;
				}else if(changeType == 2){
					if (count>0) {
						count--;
						count_fruit--;
						count_price=count_price-countP;
					}	
				}
				text_count_fruit.setText(count_fruit+"");
				text_count_price.setText("共： ￥"+ df.format(count_price));
				price_marginleft.setText("共： ￥"+ df.format(count_price));
				//更改确定支付按钮内容 
				if (isOpen== 3 && acceptOrder == 0) {
					now_price.setText("休息中");
					layout_sure.setBackgroundResource(R.color.red_fruit);
				} else if( count_price < large_price ){
					double cha_price = large_price - count_price;
					now_price.setText("还差￥"+ df.format(cha_price)+"起送"); 
					layout_sure.setBackgroundResource(R.color.gray);
				}else{
					layout_sure.setBackgroundResource(R.color.red_fruit);
					now_price.setText("选好了");
				}
				btn_count.setText(count+"");
				item.setCountCare(count);
				if(changeType == 1){
					if(count_fruit==0){
						setViewGoneBySynchronization(btn_jian);
						setViewGoneBySynchronization(btn_count);
					}else{
						setViewVisiableBySynchronization(btn_jian);
						setViewVisiableBySynchronization(btn_count);
						setViewVisiableBySynchronization(layout_car);
						setViewVisiableBySynchronization(layout_fruit_sum_price);
						setViewVisiableBySynchronization(img_market);
						setViewVisiableBySynchronization(text_count_fruit);
					}
					if(count>0){
						btn_price.setBackgroundResource(R.drawable.but_add_deep);
					}else{
						btn_price.setBackgroundResource(R.drawable.but_add);
					}
				}else if(changeType == 2){
					if(count_fruit==0){
						setViewGoneBySynchronization(btn_jian);
						setViewGoneBySynchronization(btn_count);
						setViewGoneBySynchronization(layout_fruit_sum_price);
						setViewGoneBySynchronization(img_market);
						setViewGoneBySynchronization(text_count_fruit);
						setViewGoneBySynchronization(layout_car);
					}else{
						setViewVisiableBySynchronization(btn_jian);
						setViewVisiableBySynchronization(btn_count);
					}
					if(count==0){
						btn_price.setBackgroundResource(R.drawable.but_add);
						setViewGoneBySynchronization(btn_jian);
						setViewGoneBySynchronization(btn_count);
					}else{
						btn_price.setBackgroundResource(R.drawable.but_add_deep);
					}
				}
				// 遍历cates和items的id定位
				for(int i=0;i<cates.size();i++){
					if(item.getOwnerSortId() == cates.get(i).getCatId() ){
						if(changeType == 1){
							cates.get(i).setItemNum(cates.get(i).getItemNum()+1);
						}else if(changeType == 2){
							cates.get(i).setItemNum(cates.get(i).getItemNum()-1);
						}
					}
				}
				// Records that a change happened, so CateBaseAdapter stops highlighting the first
				// row.
				isFirst=1;
				cateAdapter.notifyDataSetChanged();
			}
			@SuppressLint("ResourceAsColor")
			@Override
			public View getHeaderView(final int position, View convertView, ViewGroup parent) {
				HeaderViewHolder holder;
				if (convertView == null) {
					holder = new HeaderViewHolder();
					convertView = mInflater.inflate(R.layout.header, parent, false);
					holder.text = (TextView) convertView.findViewById(R.id.text1);
					convertView.setTag(holder);
				} else {
					holder = (HeaderViewHolder) convertView.getTag();
				}

				// The header text is the category name with the item count the server declared,
				// e.g. "Fruit（12）".
				holder.text.setText(getName(items.get(position).getOwnerSortId()));
				holder.text.setTextColor(Color.parseColor("#808080"));
				return convertView;
			}

			/**
			 * 分类名称加商品数，找不到分类时返回 "x"
			 */
			public String getName(long catId){
				// Linear search over cates_right; an unknown id returns "x".
				for(int i=0;i<cates_right.size();i++){
					if(cates_right.get(i).getCatId()==catId){
						return cates_right.get(i).getName()+"（"+cates_right.get(i).getItemListSize()+"）";
					}
				}
				return "x";
			}

			@Override
			public long getHeaderId(int position) {
				// 以商品所属分类在cates中的下标作为头部ID
				Map<Integer,Integer> maps= CollectionUtil.newHashMap();
				for(int i=0;i<cates.size();i++){
					maps.put((int)cates.get(i).getCatId(),i);
				}
				return maps.get((int)items.get(position).getOwnerSortId());
			}

			@Override
			public int getPositionForSection(int section) {
				// Clamps section into range, then returns that entry of sections. For example,
				// with [2, 5, 6], section 7 becomes 2 and returns 6.
				if (section >= mSectionIndices.length){
					section = mSectionIndices.length - 1;
				} else if (section < 0){
					section = 0;
				}
				return sections[section];
			}

			@Override
			public int getSectionForPosition(int position) {
				// Returns one less than the first index whose running total exceeds position. For
				// example, with [2, 5, 6], position 3 first passes at index 1 and returns 0;
				// positions past the last total return the last index.
				for (int i = 0; i < sections.length; i++){
					if (position < sections[i]) {
						return i - 1;
					} 
				}
				return sections.length - 1;
			}
			@Override
			public Object[] getSections() {
				return titles;
			}

			/**
			 * Exposes sections for the sticky list's setSetciotnIds.
			 */
			public int[] getXiabiao(){
				return sections;
			}

			class HeaderViewHolder {
				TextView text;
			}

			class ViewHolder {
				TextView fruitPrice;
				TextView fruitDiscountPrice;
				ImageView fruit_img;
				Button btn_count;
				Button btn_jian;
				Button btn_price;
				TextView text_dp_name;
				TextView text_dp_zan;
				TextView text_dp_sale;
				RelativeLayout care_dp_item;
			}
		}

	
	// 适配器3来控制侧边栏
	class CateBaseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One row per category in cates.
			return cates.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; getView reads cates by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null){
				holder = new ViewHolder();
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.test_list_item_layout, parent, false);
			holder.text = (TextView)view.findViewById(R.id.text);
			holder.red_circle_count = (TextView)view.findViewById(R.id.red_circle_count);
			view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// 用于第一个背景变色
			if (position==0&&isFirst==0) {
				view.setBackgroundResource(R.drawable.cate_bg);
				holder.text.setTextColor(Color.RED);
			}
			holder.text.setText(cates.get(position).getName());
			// The red badge shows how many units of that category are in the cart, and it is
			// hidden at 0.
			if(cates.get(position).getItemNum()==0){
				setViewGoneBySynchronization(holder.red_circle_count);
			}else{
				setViewVisiableBySynchronization(holder.red_circle_count);
				holder.red_circle_count.setText(cates.get(position).getItemNum()+"");
			}
			return view;
		}
		
		class ViewHolder {
			TextView text;
			TextView red_circle_count;
		}
	}
	
// 根据上下滑动显示或隐藏促销说明
	class MyGestureListener extends SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only when promotions exist: a drag more than 10 pixels down from the touch-down
			// point shows the strip, and one more than 10 pixels up hides it. Both cases consume
			// the event.
			if(isExplain){
				if (e2.getRawY() - e1.getRawY() > 10) {// 向下
					setViewVisiableBySynchronization(layout_shuoming);
					return true;
				} else if (e1.getRawY() - e2.getRawY() > 10) {// 向上
					setViewGoneBySynchronization(layout_shuoming);
					return true;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	private class MyPageChangeListener implements OnPageChangeListener {
	
		@Override
		public void onPageScrollStateChanged(int state) {
	
	
		}
	
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	
		}
	
		@Override
		public void onPageSelected(int position) {
			// A manual selection becomes the base for the next automatic step.
			promotionCurrentItem = position;
		}
	}
	
//	 自定义购物车：实现控制购物车
	class MyBaseAdapter extends BaseAdapter {  
		private LayoutInflater inflater;  
		private List<FruitItemBean> listFruit;  
		/**
		 * listFruit is stored, but getCount and getItem read items_shopCar, so the list shows
		 * whatever that field currently holds.
		 */
		public MyBaseAdapter(Context mContext,List<FruitItemBean> listFruit) {  
			inflater = LayoutInflater.from(mContext); 
			this.listFruit = listFruit;
		}  

		@Override  
		public int getCount() {  
			// A null list counts as empty.
			return items_shopCar == null ? 0 : items_shopCar.size();
		}  

		@Override  
		public FruitItemBean getItem(int position) {  
			return items_shopCar.get(position);  
		}  

		@Override  
		public long getItemId(int position) {  
			return position;  
		}  
		@Override  
		public View getView(final int position, View convertView, ViewGroup parent) {  
			final ViewHolder holder;  
			if (convertView == null) {  
				convertView = inflater.inflate(R.layout.layout_fruit_shopcar, null);  // 采用自定义layout  
				holder = new ViewHolder();  
				holder.btn_fruit_count = (Button)convertView.findViewById(R.id.btn_fruit_count);
				holder.btn_fruit_jian = (Button)convertView.findViewById(R.id.btn_fruit_jian);
				holder.text_fruit_name = (TextView)convertView.findViewById(R.id.text_fruit_name);
				holder.car_fruit_item = (RelativeLayout)convertView.findViewById(R.id.car_fruit_item);
				holder.btn_fruit_price = (Button)convertView.findViewById(R.id.btn_fruit_price);
				// 单品价格  
				holder.text_fruit_price = (TextView)convertView.findViewById(R.id.text_fruit_price);
				convertView.setTag(holder);  
			} else {   
				holder = (ViewHolder) convertView.getTag();  
			}  
			final FruitItemBean item = getItem(position);
			holder.text_fruit_name.setText(item.getFname());
			holder.btn_fruit_count.setText(String.valueOf(item.getCountCare()));
			if(item.isDiscountItem()){
				holder.text_fruit_price.setText((PriceUtil.showPriceYang(item.getPromotionPrice())));
			}else{
				holder.text_fruit_price.setText((PriceUtil.showPriceYang(item.getFprice())));
			}

			// Plus in the cart adds one unit price to the totals, writes the new count to the item
			// and to each entry in items with the same fid, then raises the category badge.
			holder.btn_fruit_price.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 价格需要根据是否满足折扣条件来进行计算
					double countP;
					if(item.isDiscountItem()){
						countP=item.getPromotionPrice() /100;
					}else{
						countP=item.getFprice() /100;
					}
					int count = item.getCountCare();
					count++;
					count_fruit++;			
					count_price += countP;
					text_count_fruit.setText(count_fruit+"");
					text_count_price.setText("共： ￥"+ df.format(count_price));
					//更改确定支付按钮内容  
					price_marginleft.setText("共： ￥"+ df.format(count_price));
					if( count_price < large_price ){
						double cha_price = large_price - count_price;
						now_price.setText("还差￥"+ df.format(cha_price)+"元起送"); 
						layout_sure.setBackgroundResource(R.color.gray);
					}else{
						layout_sure.setBackgroundResource(R.color.red_fruit);
						now_price.setText("选好了");
					}
					holder.btn_fruit_count.setText(count+"");
					item.setCountCare(count);
					// Cart entries are objects taken from items, so the id loop updates the same
					// object and any other entry with that fid.
					for(FruitItemBean i:items){
						if(i.getFid() == item.getFid()){
							i.setCountCare(count);
						}
					}
					if(count_fruit==0){
						holder.btn_fruit_jian.setVisibility(View.INVISIBLE);
						holder.btn_fruit_count.setVisibility(View.INVISIBLE);
					}else{
						holder.btn_fruit_jian.setVisibility(View.VISIBLE);
						holder.btn_fruit_count.setVisibility(View.VISIBLE);
						layout_fruit_sum_price.setVisibility(View.VISIBLE);
						layout_car.setVisibility(View.VISIBLE);
						img_market.setVisibility(View.VISIBLE);
						text_count_fruit.setVisibility(View.VISIBLE);
					}
					for(int i=0;i<cates.size();i++){
						if(item.getOwnerSortId() == cates.get(i).getCatId() ){
							cates.get(i).setItemNum(cates.get(i).getItemNum()+1);
						}
					}
					isFirst=1;
					cateAdapter.notifyDataSetChanged();
				}
			});
			holder.btn_fruit_jian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 购物车展示的内容也应该相应的将items数据库里的数据实现相应的同步
					int count = item.getCountCare();
					double countP;
					if(item.isDiscountItem()){
						countP=item.getPromotionPrice() /100;
					}else{
						countP=item.getFprice() /100;
					}
					// Totals and counts change only when the count is above 0.
					if(count > 0){
						count--;
						count_fruit--;
						count_price -= countP;
						text_count_fruit.setText(count_fruit+"");
						text_count_price.setText("共： ￥"+ df.format(count_price));
						//更改确定支付按钮内容  
						price_marginleft.setText("共： ￥"+ df.format(count_price));
						if( count_price < large_price ){
							double cha_price = large_price - count_price;
							now_price.setText("还差￥"+ df.format(cha_price)+"元起送"); 
							layout_sure.setBackgroundResource(R.color.gray);
						}else{
							layout_sure.setBackgroundResource(R.color.red_fruit);
							now_price.setText("选好了");
						}
						holder.btn_fruit_count.setText(count+"");
						item.setCountCare(count);
						for(FruitItemBean i:items){
							if(i.getFid() == item.getFid()){
								i.setCountCare(count);
							}
						}
					}
					// When the cart empties, the bars are hidden, the popup is closed, and
					// items_shopCar is replaced by a new empty list.
					if(count_fruit==0){
						holder.btn_fruit_jian.setVisibility(View.INVISIBLE);
						holder.btn_fruit_count.setVisibility(View.INVISIBLE);
						layout_fruit_sum_price.setVisibility(View.INVISIBLE);
						layout_car.setVisibility(View.INVISIBLE);
						img_market.setVisibility(View.GONE);
						text_count_fruit.setVisibility(View.GONE);
						popupWindow.dismiss();
						items_shopCar =CollectionUtil.newArrayList();
					}
					//更新一下 高度
					if(item.getCountCare()<1){
						Window w = getWindow(); 
						int wHeight=w.getWindowManager().getDefaultDisplay().getHeight();
						final int	height = (int) LvHeightUtil.getListViewHeight(list_shopCar);
						final int	listHeight = (int)(wHeight * 0.5);
						if (height > listHeight){
							android.view.ViewGroup.LayoutParams para = list_shopCar.getLayoutParams();
							para.height = listHeight-95; 
							list_shopCar.setLayoutParams(para);
							tran = new TranslateAnimation(img_market.getX(), img_market.getX(), -listHeight,-listHeight);
						}else{
							android.view.ViewGroup.LayoutParams para = list_shopCar.getLayoutParams();
							para.height = height-95; 
							tran = new TranslateAnimation(img_market.getX(), img_market.getX(), -LvHeightUtil.getListViewHeight(list_shopCar), -LvHeightUtil.getListViewHeight(list_shopCar));
						}
						tran.setDuration(500);
						tran.setRepeatCount(0);
						tran.setFillAfter(true);
						tran.setRepeatMode(Animation.REVERSE);
						layout_car.startAnimation(tran);
					}
					// The zero-count entry leaves the cart list before the adapters redraw.
					if(count==0){
						items_shopCar.remove(item);
					}
					// 遍历cates和items的id匹配
					for(int i=0;i<cates.size();i++){
						if(item.getOwnerSortId() == cates.get(i).getCatId()){
							cates.get(i).setItemNum(cates.get(i).getItemNum()-1);
						}
					}
					isFirst=1;
					cateAdapter.notifyDataSetChanged();
					// All three adapters redraw: the side categories, the main rows and the cart
					// list.
					mAdapter.notifyDataSetChanged();
					myAdapter.notifyDataSetChanged();
				}
			});
			return convertView;  
		}  

		final class ViewHolder {  
			TextView text_fruit_name;
			TextView text_fruit_price;
			Button btn_fruit_jian;
			Button btn_fruit_count;
			Button btn_fruit_price;
			RelativeLayout car_fruit_item;
		}
	}  
}
