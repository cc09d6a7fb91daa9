/*
 * Shows one fruit shop's details. It fetches the shop record for the shopId passed in the
 * launching Intent, then fills a header, a paged top area, a promotion list and a comment list
 * from the returned JSON. Control runs onCreate then initView, which binds views and attaches
 * empty adapters, then onResume then initData, which starts the request behind a progress dialog.
 * When that dialog is dismissed, LoadShopInfo reads the Future, rebuilds the shared lists
 * (layouts, dots, listPromotion, listComment) and re-binds the pager and list adapters. The
 * favorite checkbox posts collect or uncollect requests, the scroll callback shows or hides a
 * pinned copy of the buy bar, and taps dispatch to sharing, the map screen or a phone call.
 */
package com.taltetra.july.activity.fruits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.taltetra.july.R;
import com.taltetra.july.activity.adapter.MyViewPagerAdapter;
import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.activity.bean.fruit.preference.CommentBean;
import com.taltetra.july.activity.bean.fruit.preference.PromotionListBean;
import com.taltetra.july.activity.common.ThreadAid;
import com.taltetra.july.activity.common.ThreadHelper;
import com.taltetra.july.activity.common.ThreadListener;
import com.taltetra.july.activity.listener.TouchImageView;
import com.taltetra.july.activity.login.LoginActivity;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.config.Config;
import com.taltetra.july.remote.RemoteManager;
import com.taltetra.july.remote.Request;
import com.taltetra.july.remote.Response;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.LvHeightUtil;
import com.taltetra.july.utils.StringUtil;
import com.taltetra.july.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FruitShopInfoActivity.java - 商家信息(水果)
 */
public class FruitShopInfoActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    private static WindowManager.LayoutParams suspendLayoutParams;
    private static View suspendView;

    /**
     * Container shown only when the response carries at least one promotion; LoadShopInfo hides it
     * when promotionList is missing or empty.
     */
    private View shopinfo_views;

    // 商家基本信息栏
    private RelativeLayout mBuyLayout;// 需要滑动的组件
    /**
     * Shown by onScroll once the scroll offset reaches mBuyLayout's measured top, and hidden again
     * below it, so it acts as a pinned copy of mBuyLayout.
     */
    private RelativeLayout aboveView;// 模拟的组件
    private MyScrollView myScrollView;
    private TextView shopName, deliverFee, address, minprice;

    private RelativeLayout topview;

    // 照片/电话/地图
    private RelativeLayout layout_share,img_info_img,layout_map;
    private LinearLayout layout_commont;

    /**
     * Hidden by LoadShopInfo when promotionList is missing or empty.
     */
    private LinearLayout layout_onsale;

    private ImageView img_phone,img_location;// 电话和回到地图位置

    /**
     * Filled only by a successful LoadShopInfo and read later by clickMap and clickToCall, so they
     * stay null until the first load succeeds.
     */
    private String lon, lat, phoneNum;
    private ViewPager viewPager;
    private ViewPager vp;
    private MyViewPagerAdapter vpAdapter;
    private ViewPager vpImag;
    /**
     * Pages of the top ViewPager: index 0 is the shop-info page, and each later index holds up to
     * two license images. The list object is created once in initView and only cleared afterwards,
     * so MyAdapter always reads the same instance.
     */
    private List<View> layouts;
    private int shopId;
    /**
     * Pages of the full-screen image viewer; replaced with a new list on every thumbnail click and
     * cleared at the start of each reload.
     */
    private List<View> layoutsImag;
    /**
     * Read from the Intent in onResume with its own current value as the default, then sent with
     * collection requests and passed on to the map screen.
     */
    private int shopType;

    // 当前页
    private int currentItem = 0;
    private int currentIndex = 0;

    private LinearLayout dots_layout_shopInfo;
    /**
     * One indicator view per entry in layouts, in the same order, so a page position from
     * onPageSelected is also a valid index here.
     */
    private List<View> dots;
    private List<FruitShopBean> listShop;

    // 底部Layout高度
    private int buyLayoutHeight, buyLayoutTop, myScrollViewTop;
    private WindowManager mWindowManager;
    private int screenWidth;
    /**
     * Set by initData and read by LoadShopInfo when the progress dialog closes; it links the
     * background request to the UI update.
     */
    private Future<Response> indexResponseFuture;

    // 优惠信息
    private ListView list_promotion;// 优惠 list
    private List<PromotionListBean> listPromotion;// 优惠list
    private PortoListAdapter adapter;

    // 用户评论 list
    private List<CommentBean> listComment;
    private ListView list_comment;
    private CommentListAdapter cAdapter;
    private CheckBox cb;
    /**
     * Root of the most recently inflated full-screen image viewer.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only binds views here; the data request is made in onResume, so it runs again every time
        // the screen returns to the foreground.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fruit_shop_info);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A missing "sid" extra gives shopId 0, which is still sent as the request's shopId.
        shopId = intent.getIntExtra("sid", 0);
        // The current field value is the default, so an Intent without "shopType" keeps whatever
        // value was already set.
        shopType = intent.getIntExtra("shopType", shopType);
        // Reloading on each resume refreshes the isCollect state, for example after returning from
        // the LoginActivity started by the favorite checkbox.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each list starts empty and its adapter is attached here, before any data arrives, so
     * LoadShopInfo only has to fill the lists and call notifyDataSetChanged.
     */
    public void initView() {
        topview = (RelativeLayout) findViewById(R.id.topview);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);// scrollview
        mBuyLayout = (RelativeLayout) findViewById(R.id.mBuyLayout);
        aboveView = (RelativeLayout) findViewById(R.id.view_above);
        myScrollView.setOnScrollListener(this);

        shopName = (TextView) findViewById(R.id.shopName);
        deliverFee = (TextView) findViewById(R.id.deliverFee);
        minprice = (TextView) findViewById(R.id.minPrice);
        img_info_img = (RelativeLayout) findViewById(R.id.img_info_img);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        address = (TextView) findViewById(R.id.address);

        shopinfo_views = findViewById(R.id.shopinfo_views);

        layout_share = (RelativeLayout) findViewById(R.id.layout_share);
        layout_onsale = (LinearLayout) findViewById(R.id.onsale_fruit_layout);
        layout_commont = (LinearLayout) findViewById(R.id.layout_commont);
        layout_map = (RelativeLayout) findViewById(R.id.layout_map);
        img_location = (ImageView) findViewById(R.id.img_location);

        // 优惠 listview
        list_promotion = (ListView) findViewById(R.id.list_promotion);
        listPromotion = CollectionUtil.newArrayList();
        adapter = new PortoListAdapter();
        list_promotion.setAdapter(adapter);

        // 用户评论 listview
        list_comment = (ListView) findViewById(R.id.comment_list);
        listComment = CollectionUtil.newArrayList();
        cAdapter = new CommentListAdapter();
        list_comment.setAdapter(cAdapter);

        img_phone.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        address.setOnClickListener(this);
        img_location.setOnClickListener(this);

        listShop = CollectionUtil.newArrayList();

        dots_layout_shopInfo = (LinearLayout) findViewById(R.id.dots_layout_shopInfo);

        // 获取手机的宽度
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth is deprecated, hence the suppression; the value is the display width in
        // pixels.
        @SuppressWarnings("deprecation")
        int w = mWindowManager.getDefaultDisplay().getWidth();
        screenWidth = w;

        // Both lists are created once here. Later code only clears and refills them, which keeps
        // their indices aligned page for page.
        layouts = new ArrayList<View>();
        dots = new ArrayList<View>();
    }

    /**
     * @param type 1收藏 2取消收藏
     */
    public void loadCollectionData(int type) {
        // 收藏或取消
        //参数列表：操作Id\类型\用户Id\收藏状态
        RemoteManager rm = RemoteManager.getPostOnceRemoteManager();
        // Dereferences findLoginUserInfo() without a check, so a logged-in user is a precondition;
        // the only caller in view is the check_fav listener, and it checks isLogin first.
        Request request = rm.createQueryRequest(Config.getConfig().getProperty("weidu.collection.url"));
        request.addParameter("operationId", shopId);
        request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
        // Carries the caller's type, 1 to collect and 2 to cancel, as the checkbox listener passes
        // it.
        request.addParameter("isCollection", type);
        request.addParameter("type", 1);
        request.addParameter("shopType", this.shopType);
        request.addParameter("version", "2.5.1");
        // Sends the request asynchronously; the result reaches UpdateCollectionListener, and the
        // checkbox has already changed its visible state before any response arrives.
        shenApplication.asyInvoke(new ThreadAid(new UpdateCollectionListener(), request));
    }

    /**
     * Reports the outcome of a collect or uncollect request. A null response means the request
     * itself failed, success is only logged, and a server-side failure shows the server's message
     * to the user.
     */
    class UpdateCollectionListener implements ThreadListener {
        @Override
        public void onPostExecute(Response response) {
            if (response == null) {
                // The toast is posted through runOnUiThread so it shows on the UI thread whichever
                // thread calls onPostExecute.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toastShort("网络请求失败，请重新刷新");
                    }
                });
            } else {
                if (response.isSuccess()) {
                    logError(response.getMessage());
                } else {
                    toastLong(response.getMessage());
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getHeight and getTop return 0 before the first layout pass; gaining window focus happens
        // after layout, so the values read here are real. They are re-read each time focus
        // returns.
        if (hasFocus) {
            // 获取购买LinearLayout组件的高度。
            buyLayoutHeight = mBuyLayout.getHeight();
            // 获取购买LinearLayout组件距离屏幕顶部的距离
            buyLayoutTop = mBuyLayout.getTop();
            // 获取ScrollView组件距离屏幕顶部的距离
            myScrollViewTop = myScrollView.getTop();
        }
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScroll(final int scrollY) {
        logError("scrollY = " + scrollY + "  x = " + buyLayoutTop + "  myScrollViewTop = " + buyLayoutHeight + "  ");
        // Example: with buyLayoutTop 300, scrollY 320 shows aboveView and scrollY 200 hides it.
        // Before focus has been gained, buyLayoutTop is 0, so any scroll shows the copy.
        if (scrollY >= buyLayoutTop) {
            // 如果模拟的组件要显示
            setViewVisiableBySynchronization(aboveView);
        } else if (scrollY <= buyLayoutTop + buyLayoutHeight) {
            // 模拟的组件要隐藏
            setViewGoneBySynchronization(aboveView);
        }
    }

    /**
     * Builds the shop-info request and runs it in the background. The progress dialog is the
     * hand-off point: its dismissal triggers LoadShopInfo, which then reads the stored Future.
     */
    public void initData() {
        RemoteManager rm = RemoteManager.getPostOnceRemoteManager();
        Request request = rm.createQueryRequest(Config.getConfig().getProperty("weidu.shopinfo.url"));
        request.addParameter("shopId", shopId);
        // Anonymous users send userId 0; with a real user id the response can report whether the
        // shop is already collected (isCollect).
        if (shenApplication.isLogin()) {
            request.addParameter("userId", shenApplication.findLoginUserInfo().getUserId());
        } else {
            request.addParameter("userId", 0);
        }
        request.addParameter("version", "2.5.1");
        final ProgressDialog progress = showProgressDialog(R.string.app_up_data);
        // The dismiss listener is set before the task starts so that the dismissal that ends the
        // request always runs LoadShopInfo.
        progress.setOnDismissListener(new LoadShopInfo());
        // ThreadHelper receives the dialog together with the request; the Future returned here is
        // what LoadShopInfo later waits on.
        indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(progress, request));
    }

    /**
     * Runs on the UI thread when the progress dialog closes. It turns the response JSON into the
     * header, pager pages, dots, promotions and comments. Any exception, including a missing key
     * in a comment, is caught below and stops the rest of the update.
     */
    class LoadShopInfo implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {

            // A null Future means no task was registered for this load, so nothing can be read.
            if (null == indexResponseFuture) {
                toastShort("无法连接服务器");
                return;
            }
            try {
                // Future.get blocks until the background task finishes and rethrows its failure
                // wrapped in an ExecutionException.
                Response response = indexResponseFuture.get();
                if (null == response) {
                    toastShort("数据加载失败!");
                } else {
                    // 请求成功
                    if (response.isSuccess()) {

                        // Reloads happen on every resume, so the old pager pages, viewer pages and
                        // indicator views are dropped first to avoid duplicates.
                        if (layouts != null) {
                            layouts.clear();
                        }
                        if (layoutsImag != null) {
                            layoutsImag.clear();
                        }
                        dots.clear();
                        dots_layout_shopInfo.removeAllViews();

                        // Every field below is read from the "data" object nested inside the
                        // response model.
                        JSONObject json = JsonUtil.getJsonObject(response.getModel());

                        JSONObject jsondata = JsonUtil.getJSONObject(json, "data");

                        // 优惠信息
                        JSONArray promotionlist = JsonUtil.getJsonArray(jsondata, "promotionList");

                        // 判断加载优惠 是否有数据
                        if (promotionlist == null || promotionlist.length() == 0) {
                            // An empty or missing promotion list hides both the promotion section
                            // and its container.
                            setViewGoneBySynchronization(layout_onsale);
                            setViewGoneBySynchronization(shopinfo_views);
                        } else {
                            setViewVisiableBySynchronization(shopinfo_views);
                            // Old rows are cleared only when new promotions arrived; the new beans
                            // are then added in response order.
                            if (listPromotion.size() > 0) {
                                listPromotion.clear();
                            }
                            for (int i = 0; i < promotionlist.length(); i++) {
                                JSONObject promotion = promotionlist.getJSONObject(i);
                                PromotionListBean pro = new PromotionListBean();

                                // 优惠 id
                                pro.setId(JsonUtil.getInt(promotion, "id", 0));
                                // 优惠 标题
                                pro.setName(JsonUtil.getString(promotion, "name", ""));
                                // 优惠 详细描述
                                pro.setInfo(JsonUtil.getString(promotion, "info", ""));
                                // 优惠 开始日期
                                pro.setStartDate(JsonUtil.getString(promotion, "startDate", ""));
                                // 优惠 结束日期
                                pro.setEndDate(JsonUtil.getString(promotion, "endDate", ""));
                                // 优惠 满额
                                pro.setMoney(JsonUtil.getInt(promotion, "money", 0));
                                // 优惠 优惠额度
                                pro.setPromotionMoney(JsonUtil.getInt(promotion, "promotionMoney", 0));
                                // 优惠 类型
                                pro.setPromotionType(JsonUtil.getInt(promotion, "promotionType", 0));
                                // The list is filled in place, and the adapter bound in initView
                                // sees the new rows after notifyDataSetChanged below.
                                listPromotion.add(pro);
                            }
                        }

                        // 门店评论信息
                        JSONArray commentlist = JsonUtil.getJsonArray(jsondata, "commentList");

                        // 判断加载用户评论 是否有数据
                        if (commentlist == null || commentlist.length() == 0) {
                            // Hides the comment section when there are no comments; otherwise it
                            // is shown and the list is refilled.
                            setViewGoneBySynchronization(layout_commont);
                        } else {
                            setViewVisiableBySynchronization(layout_commont);
                            if (listComment.size() > 0) {
                                listComment.clear();
                            }

                            for (int i = 0; i < commentlist.length(); i++) {
                                // 循环获取 用户评论
                                JSONObject comment = (JSONObject) commentlist.get(i);
                                // getComment uses strict JSONObject getters, so one comment
                                // missing a key throws and aborts the whole update through the
                                // catch blocks.
                                listComment.add(getComment(comment));
                            }
                        }

                        // 详情图片解析
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        RelativeLayout relayout = new RelativeLayout(mContext);

                        // Page 0 of the top pager is inflated from shopinfo_vp; its rating icons,
                        // opening time, logo and favorite checkbox are filled further down, once
                        // the remaining fields are parsed.
                        relayout = (RelativeLayout) inflater.inflate(R.layout.shopinfo_vp, null);
                        TextView text_send_time_detail = (TextView) relayout.findViewById(R.id.text_send_time_detail);
                        final CheckBox check_fav = (CheckBox) relayout.findViewById(R.id.check_fav);
                        ImageView zan1_img = (ImageView) relayout.findViewById(R.id.zan1_img);
                        ImageView zan2_img = (ImageView) relayout.findViewById(R.id.zan2_img);
                        ImageView zan3_img = (ImageView) relayout.findViewById(R.id.zan3_img);
                        ImageView zan4_img = (ImageView) relayout.findViewById(R.id.zan4_img);
                        ImageView zan5_img = (ImageView) relayout.findViewById(R.id.zan5_img);
                        ImageView shop_photo = (ImageView) relayout.findViewById(R.id.shop_photo);
                        // Added first, so the shop-info page is always at index 0 and matches the
                        // first dot added below.
                        layouts.add(relayout);

                        String shopLicenses = JsonUtil.getString(jsondata, "shopLicenses", "");
                        String licenseUrls[] = null;
                        // shopLicenses is one comma-separated string of image URLs; an empty value
                        // leaves licenseUrls null and no image pages are built.
                        if (StringUtil.isNotEmpty(shopLicenses)) {
                            licenseUrls = shopLicenses.split(",");
                        }
                        String[] imageUrls = licenseUrls;
                        if (imageUrls == null || imageUrls.length <= 0) {

                        } else {
                            // Two images per page, rounded up: 5 URLs give j = 2, the odd
                            // remainder bumps page to 3, and pages hold URLs 0–1, 2–3 and 4.
                            int j = imageUrls.length / 2;
                            int page = j;
                            if (imageUrls.length % 2 == 0) {

                            } else {
                                page++;
                            }

                            // The focused dot belongs to page 0, the shop-info page. It is added
                            // only when there are image pages, so a single-page pager shows no
                            // dots at all.
                            if (page > 0) {
                                View firstDot = new View(mContext);
                                firstDot.setBackgroundResource(R.drawable.dot_focused);
                                // Dots and spacers are fixed 15×15 pixel views; each spacer
                                // separates two dots in the horizontal layout.
                                ViewGroup.LayoutParams firstDotParams = new ViewGroup.LayoutParams(15, 15);
                                firstDot.setLayoutParams(firstDotParams);
                                View firstSpace = new View(mContext);
                                ViewGroup.LayoutParams firstSpaceParams = new ViewGroup.LayoutParams(15, 15);
                                firstSpace.setLayoutParams(firstSpaceParams);
                                dots_layout_shopInfo.addView(firstDot);
                                dots_layout_shopInfo.addView(firstSpace);
                                dots.add(firstDot);
                                for (int i = 0; i < page; i++) {

                                    RelativeLayout relayoutTwo = new RelativeLayout(mContext);
                                    relayoutTwo = (RelativeLayout) inflater.inflate(R.layout.shopinfo_img, null);
                                    ImageView img_first = (ImageView) relayoutTwo.findViewById(R.id.img_first);
                                    ImageView img_second = (ImageView) relayoutTwo.findViewById(R.id.img_second);

                                    // Page i shows URLs 2i and 2i+1; for example, page 1 shows
                                    // indices 2 and 3. Both are final so the click listeners can
                                    // capture them.
                                    final int num = i * 2;
                                    final int num2 = i * 2 + 1;
                                    // The bounds checks leave the second slot of the last page
                                    // empty when the URL count is odd.
                                    if (num < imageUrls.length) {
                                        shenApplication.display(img_first, imageUrls[num]);
                                    }
                                    if (num2 < imageUrls.length) {
                                        shenApplication.display(img_second, imageUrls[num2]);
                                    }

                                    // Tapping a thumbnail opens a full-screen viewer over every
                                    // license image, not just this page's pair, starting at this
                                    // image's index.
                                    img_first.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(final View v) {
                                            LayoutInflater inflater = (LayoutInflater) getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
                                            // A new list for every click, so earlier viewer pages
                                            // are discarded rather than appended to.
                                            layoutsImag = new ArrayList<View>();
                                            view = getLayoutInflater().inflate(R.layout.large_image, null);
                                            final Window w = getWindow();
                                            final int height = w.getWindowManager().getDefaultDisplay()
                                                    .getHeight();
                                            final int width = w.getWindowManager().getDefaultDisplay()
                                                    .getWidth();
                                            // The popup is sized to the whole display and is
                                            // focusable (the third argument), so it takes input
                                            // until dismissed.
                                            final PopupWindow viewPagerPopupWindow = new PopupWindow(view,
                                                    width, height, true);
                                            viewPagerPopupWindow.setAnimationStyle(R.style.shopInfoAnimation);
                                            vpImag = (ViewPager) view.findViewById(R.id.vp_iamge);
                                            View pageView;
                                            // One viewer page per URL, in the same order as
                                            // imageUrls, which lets setCurrentItem(num) select the
                                            // tapped image directly.
                                            for (int i = 0; i < imageUrls.length; i++) {
                                                pageView = inflater.inflate(R.layout.shopinfo_img_viewpager,
                                                        null);
                                                TouchImageView iv_pic = (TouchImageView) pageView
                                                        .findViewById(R.id.images);
                                                // Allows pinch zoom up to four times the fitted
                                                // size.
                                                iv_pic.setMaxZoom(4.0F);
                                                pageView.setLayoutParams(
                                                        new RelativeLayout.LayoutParams(width, height));

                                                shenApplication.display(iv_pic, imageUrls[i]);

                                                // A tap on the enlarged image closes the whole
                                                // viewer.
                                                iv_pic.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        viewPagerPopupWindow.dismiss();
                                                    }
                                                });
                                                layoutsImag.add(pageView);
                                            }

                                            // 为vp适配器
                                            vpAdapter = new MyViewPagerAdapter(getApplicationContext(),
                                                    layoutsImag);
                                            vpImag.setAdapter(vpAdapter);
                                            // Keeps up to two pages on each side of the current
                                            // one alive, so neighbouring images don't reload while
                                            // swiping.
                                            vpImag.setOffscreenPageLimit(2);
                                            // Opens the viewer on the tapped image: on page 1,
                                            // img_first opens index 2.
                                            vpImag.setCurrentItem(num);
                                            vpImag.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                                @Override
                                                public void onPageSelected(int position) {

                                                }

                                                @Override
                                                public void onPageScrolled(int position, float positionOffset,
                                                                           int positionOffsetPixels) {

                                                }

                                                @Override
                                                public void onPageScrollStateChanged(int state) {

                                                }

                                            });

                                            // Centered on screen with a 26-pixel vertical offset.
                                            viewPagerPopupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL
                                                    | Gravity.CENTER_HORIZONTAL, 0, 26);

                                        }
                                    });

                                    // Same viewer as img_first, but it opens at index num2, the
                                    // second image of the pair.
                                    img_second.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(final View v) {
                                            LayoutInflater inflater = (LayoutInflater) getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
                                            // Replaced on each click, as in the img_first handler.
                                            layoutsImag = new ArrayList<View>();
                                            view = getLayoutInflater().inflate(R.layout.large_image, null);
                                            final Window w = getWindow();
                                            final int height = w.getWindowManager().getDefaultDisplay()
                                                    .getHeight();
                                            final int width = w.getWindowManager().getDefaultDisplay()
                                                    .getWidth();
                                            final PopupWindow viewPagerPopupWindow = new PopupWindow(view,
                                                    width, height, true);
                                            viewPagerPopupWindow.setAnimationStyle(R.style.shopInfoAnimation);
                                            vpImag = (ViewPager) view.findViewById(R.id.vp_iamge);
                                            View pageView;
                                            for (int i = 0; i < imageUrls.length; i++) {
                                                pageView = inflater.inflate(R.layout.shopinfo_img_viewpager,
                                                        null);
                                                TouchImageView iv_pic = (TouchImageView) pageView
                                                        .findViewById(R.id.images);
                                                iv_pic.setMaxZoom(4.0F);
                                                pageView.setLayoutParams(
                                                        new RelativeLayout.LayoutParams(width, height));

                                                shenApplication.display(iv_pic, imageUrls[i]);

                                                iv_pic.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        viewPagerPopupWindow.dismiss();
                                                    }
                                                });
                                                // The page has not been laid out yet at this point,
                                                // so the logged size is normally 0.
                                                logError("x = " + pageView.getWidth() + "   y = "
                                                        + pageView.getHeight());
                                                layoutsImag.add(pageView);
                                            }

                                            // 为vp适配器
                                            vpAdapter = new MyViewPagerAdapter(getApplicationContext(),
                                                    layoutsImag);
                                            vpImag.setAdapter(vpAdapter);
                                            vpImag.setOffscreenPageLimit(2);
                                            // Starts the viewer at the pair's second image.
                                            vpImag.setCurrentItem(num2);
                                            vpImag.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                                @Override
                                                public void onPageSelected(int position) {

                                                }

                                                @Override
                                                public void onPageScrolled(int position, float positionOffset,
                                                                           int positionOffsetPixels) {

                                                }

                                                @Override
                                                public void onPageScrollStateChanged(int state) {

                                                }

                                            });

                                            viewPagerPopupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL
                                                    | Gravity.CENTER_HORIZONTAL, 0, 26);
                                        }
                                    });
                                    // The page index equals i + 1 because the shop-info page sits
                                    // at index 0; the dot added next keeps dots aligned with
                                    // layouts.
                                    layouts.add(relayoutTwo);
                                    View v = new View(mContext);
                                    // Non-focused dots use dot_normal; only the first dot starts
                                    // as dot_focused.
                                    v.setBackgroundResource(R.drawable.dot_normal);
                                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(15, 15);
                                    v.setLayoutParams(params);
                                    View space = new View(mContext);
                                    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(15, 15);
                                    space.setLayoutParams(param);
                                    dots_layout_shopInfo.addView(v);
                                    dots_layout_shopInfo.addView(space);
                                    dots.add(v);
                                }
                            }

                        }
                        // 商家名称
                        String shopname = JsonUtil.getString(jsondata, "name", "");

                        // 商家的经纬度
                        lat = JsonUtil.getString(jsondata, "lat", "30.185062");
                        // When the response lacks coordinates, the hard-coded defaults are used.
                        // Both stay strings and are passed unchanged to the map screen.
                        lon = JsonUtil.getString(jsondata, "lng", "120.164398");

                        // 商品地址
                        String shopaddress = JsonUtil.getString(jsondata, "address", "");
                        // 商品电话
                        String telephone = JsonUtil.getString(jsondata, "telephone", "");
                        // 营业时间
                        String openTime = JsonUtil.getString(jsondata, "openTime", "");
                        // 商家LOGO
                        String shopLogo = JsonUtil.getString(jsondata, "shopLogo", "");
                        // 门店起送费
                        double minPrice = JsonUtil.getDouble(jsondata, "minPrice", 0.0);
                        // 运费
                        double deliverprice = JsonUtil.getDouble(jsondata, "deliverFee", 0.0);

                        // 评分星级
                        int score = JsonUtil.getInt(jsondata, "score", 0);

                        // 门店参考平均金额
                        String people = JsonUtil.getString(jsondata, "people", "");

                        // 是否关注
                        int isCollect = JsonUtil.getInt(jsondata, "isCollect", 0);
                        // Any non-zero isCollect counts as collected; setChecked here runs before
                        // the click listener is attached below.
                        if (isCollect == 0) {
                            check_fav.setChecked(false);
                        } else {
                            check_fav.setChecked(true);
                        }
                        // 门店 名称
                        shopName.setText(shopname);
                        // The logo is loaded only for a non-empty URL; otherwise shop_photo keeps
                        // its layout default.
                        if (!shopLogo.equals("")) {
                            shenApplication.display(shop_photo, shopLogo);
                        }
                        // 评分 显示
                        setImageVisible(score, zan1_img, zan2_img, zan3_img, zan4_img, zan5_img);

                        // 营业时间
                        text_send_time_detail.setText(openTime);
                        // 起送费
                        minprice.setText(PriceUtil.showPriceNonUnit(minPrice));
                        deliverFee.setText(PriceUtil.showPriceNonUnit(deliverprice));
                        address.setText(shopaddress);
                        // Kept for clickToCall; an empty value makes that method show a toast
                        // instead of dialing.
                        phoneNum = telephone;

                        // By the time onClick runs, the checkbox has already toggled, so isChecked
                        // reflects the user's new choice: checked sends 1 (collect) and unchecked
                        // sends 2 (cancel).
                        check_fav.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (shenApplication.isLogin()) {
                                    if (v.getId() == R.id.check_fav) {
                                        if (check_fav.isChecked()) {// 收藏
                                            loadCollectionData(1);
                                        } else {// 取消收藏
                                            loadCollectionData(2);
                                        }
                                    }
                                } else {
                                    // Anonymous users can't collect, so the toggle is undone and
                                    // the login screen opens; the reload on resume then refreshes
                                    // the state.
                                    check_fav.setChecked(false);
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LoginActivity.class);
                                    intent.putExtra("flags", 1);
                                    startActivity(intent);
                                }
                            }
                        });

                        // A fresh adapter on each successful load makes the pager rebuild its
                        // pages from the refilled layouts list.
                        myadapter = new MyAdapter();
                        vp = (ViewPager) findViewById(R.id.vp_shopInfo);
                        vp.setAdapter(myadapter);
                        vp.setOffscreenPageLimit(2);
                        // Restores the page last selected through MyPageChangeListener;
                        // currentItem starts at 0.
                        vp.setCurrentItem(currentItem);
                        // A new listener each time starts with oldPosition 0, matching the first
                        // dot being focused.
                        vp.setOnPageChangeListener(new MyPageChangeListener());
                    } else {
                        // A failed response still reaches the list-height and scroll steps below,
                        // which then work on the previous data.
                        toastShort(response.getMessage());
                    }

                    // A ListView inside a ScrollView needs an explicit height to show all its
                    // rows.
                    LvHeightUtil.setListViewHeightBasedOnChildren(list_promotion);
                    // Done after the lists are refilled, so the measured heights cover the new
                    // rows.
                    LvHeightUtil.setListViewHeightBasedOnChildren(list_comment);
                    // 传数据给listview
                    adapter.notifyDataSetChanged();// 优惠
                    cAdapter.notifyDataSetChanged();// 评论
                    // The scroll to the top is delayed 100 ms so it runs after the list heights
                    // and pager changes have gone through layout.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            myScrollView.scrollTo(0, 0);
                        }
                    }, 100);
                }
            } catch (InterruptedException e) {
                // Each failure is only printed; whatever parts of the screen were filled before
                // the exception stay as they are.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MyAdapter myadapter;

    /**
     * Pages come straight from the layouts list; page views are added to and removed from the
     * ViewPager directly, with no view caching and no saved state.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts all pages: the shop-info page plus one page per image pair.
            return layouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Attaches the prepared view for this position and returns the view itself as the key,
         * which isViewFromObject then matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(layouts.get(position));

            return layouts.get(position);
        }

        /**
         * Removing the view on destroy keeps the container from holding pages outside the
         * offscreen limit.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved across configuration changes.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

    }

    /**
     * 评分 显示 方法， 1/2/3/4/5
     *
     * @param score
     * @param zan1_img
     * @param zan2_img
     * @param zan3_img
     * @param zan4_img
     * @param zan5_img
     */
    public void setImageVisible(int score, ImageView zan1_img, ImageView zan2_img, ImageView zan3_img,
                                ImageView zan4_img, ImageView zan5_img) {
        // 0评分 显示钻石灰色
        if (score == 0) {
            // Score 0 shows all five diamonds grey.
            zan1_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
            return;
        }
        // 1分 显示一个钻石红色
        if (score == 1) {
            // For scores 1 to 4, the first score diamonds are red and the rest grey; for example,
            // score 3 gives red, red, red, grey, grey.
            zan1_img.setBackgroundResource(R.drawable.diamonds_red);
            zan2_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
            return;
        }
        // 2分 显示两个钻石红色
        if (score == 2) {
            zan1_img.setBackgroundResource(R.drawable.diamonds_red);
            zan2_img.setBackgroundResource(R.drawable.diamonds_red);
            zan3_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
            return;
        }
        // 3分 显示三个钻石红色
        if (score == 3) {
            zan1_img.setBackgroundResource(R.drawable.diamonds_red);
            zan2_img.setBackgroundResource(R.drawable.diamonds_red);
            zan3_img.setBackgroundResource(R.drawable.diamonds_red);
            zan4_img.setBackgroundResource(R.drawable.diamonds_gray);
            zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
            return;
        }
        // 4分 显示四个钻石红色
        if (score == 4) {
            zan1_img.setBackgroundResource(R.drawable.diamonds_red);
            zan2_img.setBackgroundResource(R.drawable.diamonds_red);
            zan3_img.setBackgroundResource(R.drawable.diamonds_red);
            zan4_img.setBackgroundResource(R.drawable.diamonds_red);
            zan5_img.setBackgroundResource(R.drawable.diamonds_gray);
            return;
        }
        // 5分 显示五个钻石红色
        if (score >= 5) {
            // Any score of 5 or more shows five red diamonds. A negative score matches no branch
            // and leaves the backgrounds unchanged.
            zan1_img.setBackgroundResource(R.drawable.diamonds_red);
            zan2_img.setBackgroundResource(R.drawable.diamonds_red);
            zan3_img.setBackgroundResource(R.drawable.diamonds_red);
            zan4_img.setBackgroundResource(R.drawable.diamonds_red);
            zan5_img.setBackgroundResource(R.drawable.diamonds_red);
            return;
        }
    }

    // 解析用户评论方法
    public CommentBean getComment(JSONObject comm) throws Exception {
        // Builds one CommentBean from a comment object. The strict org.json getters throw
        // JSONException when a key is missing or has the wrong type, and the caller lets that
        // abort the whole load.
        CommentBean c = new CommentBean();
        // 评论ID
        int id = comm.getInt("id");
        // 用户名
        String username = comm.getString("userName");
        // Still requires the "userId" key to be present, because getInt throws if it is missing.
        comm.getInt("userId");
        // 评论图片
        String imgs = comm.getString("imgs");
        // 用户logo
        String userFace = comm.getString("userFace");
        // 评论分数
        int score = comm.getInt("score");
        // 评论内容
        String content = comm.getString("content");
        //处理16进制表情
        if (StringUtil.isNotEmpty(content)) {
            // Non-empty content is passed through HelpActivity.toStringHex before being stored;
            // empty content is kept as it is.
            content = new String(HelpActivity.toStringHex(content));
        }
        // 评论发表时间
        String gmtCreate = comm.getString("gmtCreate");
        //用户昵称
        String nick = comm.getString("nick");

        c.setId(id);
        c.setContent(content);
        c.setId(id);
        c.setImage(imgs);
        // The nickname wins when present; otherwise the account name is used.
        if (nick == null || "".equals(nick)) {
            c.setName(username);
        } else {
            c.setName(nick);
        }
        c.setScore(score);
        c.setCmTime(gmtCreate);
        c.setUserFace(userFace);
        // The bean holds id, content, image string, display name, score, creation time and avatar
        // URL.
        return c;
    }

    @Override
    public void onClick(View v) {
        // Both the address text and the location icon open the map screen; ids not listed here are
        // ignored.
        switch (v.getId()) {
            case R.id.layout_share:// 分享
                clickShare();
                break;
            case R.id.img_location:// 到地图中心
                clickMap();
                break;

            case R.id.address:// 地图中心
                clickMap();
                break;
            case R.id.img_phone:// 打电话
                clickToCall();
                break;
        }
    }

    /**
     * 切换页面监听器
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently marked focused; it starts at 0 because page 0's dot is
         * created focused.
         */
        private int oldPosition = 0;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Saved so that a later reload, which calls vp.setCurrentItem(currentItem), returns to
            // this page.
            currentItem = position;
            // Unfocus the previous dot before focusing the new one; for example, moving from page
            // 0 to page 2 resets dots[0] and highlights dots[2].
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }
    }

    /**
     * Opens the map screen with this shop's id, type and coordinates; lat and lon are null if no
     * load has succeeded yet.
     */
    public void clickMap() {
        Intent intent = new Intent();
        intent.setClass(mContext, FruitShopOnMapActivity.class);
        intent.putExtra("shopid", shopId);
        intent.putExtra("shopType", shopType);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        startActivity(intent);
        // This screen finishes, so Back from the map does not return here.
        finish();
    }

    /**
     * Configures and shows the share sheet with fixed title, text, links and a local image path.
     */
    public void clickShare() {
        // The SDK is initialized on every tap, right before the OnekeyShare instance is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题，Evernote、wechat、email、sinaweibo、tencentweibo使用
        oks.setTitle(getString(R.string.share));
        // titleUrlQQ空间使用
        oks.setTitleUrl("http://merchant.example/json/share.htm");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("鲜果汇，喂人民服务！");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
        // url在微信、Evernote等平台中使用
        oks.setUrl("http://merchant.example/json/share.htm");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("鲜果汇，为人民服务！");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://merchant.example/json/share.htm");
        // 启动分享GUI
        oks.show(this);

    }

    // 电话call
    public void clickToCall() {
        // Dials only when a non-empty number was loaded; otherwise the user gets a retry message.
        if (phoneNum != null && !"".equals(phoneNum)) {
            call(phoneNum);
        } else {
            toastShort("sorry,请稍后再拨");
        }
    }

    /**
     * Renders each promotion as a fixed icon plus its info text and reuses row views through a
     * ViewHolder stored in the view's tag.
     */
    class PortoListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = getLayoutInflater();

        @Override
        public int getCount() {
            // Treats a null list as empty.
            return listPromotion == null ? 0 : listPromotion.size();
        }

        @Override
        public PromotionListBean getItem(int position) {
            return listPromotion.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child lookups only for new rows; recycled rows reuse the holder
            // from their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_promotionlist, null);
                holder = new ViewHolder();
                holder.promotion_image = (ImageView) convertView.findViewById(R.id.img_aa);//优惠
                holder.promotion_layout = (LinearLayout) convertView.findViewById(R.id.promotion_layout);
                holder.promotion_name = (TextView) convertView.findViewById(R.id.promotion_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PromotionListBean promototion = getItem(position);// 取得该优惠信息
            // Every row gets the same icon; only the text comes from the bean.
            holder.promotion_image.setBackgroundResource(R.drawable.detail_mark60_6032x);
            holder.promotion_name.setText(promototion.getInfo());
            holder.promotion_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        final class ViewHolder {
            ImageView promotion_image;
            LinearLayout promotion_layout;
            TextView promotion_name;
        }
    }

    /**
     * 评论的适配器
     */
    class CommentListAdapter extends BaseAdapter {
        /**
         * Renders comments with name, quoted text, avatar, time and a diamond count. Because rows
         * are recycled, every branch sets all of its views explicitly.
         */
        private LayoutInflater mInflater = getLayoutInflater();

        @Override
        public int getCount() {
            return listComment == null ? 0 : listComment.size();
        }

        @Override
        public CommentBean getItem(int position) {
            return listComment.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.comment_list_layout, null);
                holder = new ViewHolder();
                holder.image_photo = (ImageView) convertView.findViewById(R.id.img_photo);
                holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                holder.text_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
                holder.zan11_img = (ImageView) convertView.findViewById(R.id.zan11_img);
                holder.zan22_img = (ImageView) convertView.findViewById(R.id.zan22_img);
                holder.zan33_img = (ImageView) convertView.findViewById(R.id.zan33_img);
                holder.zan44_img = (ImageView) convertView.findViewById(R.id.zan44_img);
                holder.zan55_img = (ImageView) convertView.findViewById(R.id.zan55_img);
                holder.comment_time = (TextView) convertView.findViewById(R.id.gmtCreate);
                holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentBean comment = getItem(position);// 取得该评论信息

            // 判断 名称是否为空
            if (comment.getName() == null || "".equals(comment.getName())) {
                // An empty or null display name is shown as anonymous.
                holder.text_user_name.setText("匿名");
            } else {
                holder.text_user_name.setText(comment.getName());
            }

            // 评论内容 设置
            holder.comment_content.setText("\"" + comment.getContent() + "\"");
            // 用户头像 设置
            if (comment.getUserFace() == null || "".equals(comment.getUserFace())) {
                // Without an avatar URL the row shows the default photo background instead.
                holder.image_photo.setBackgroundResource(R.drawable.user_default_photo);
            } else {
                shenApplication.display(holder.image_photo, comment.getUserFace());
            }

            holder.comment_time.setText(comment.getCmTime());

            // 判断评分 显示于几个钻石图片
            // 0分 不显示钻石
            if (comment.getScore() == 0) {
                // Each score branch sets all five diamonds, so a recycled row never keeps another
                // comment's icons; score 0 hides them all.
                setViewGoneBySynchronization(holder.zan11_img);
                setViewGoneBySynchronization(holder.zan22_img);
                setViewGoneBySynchronization(holder.zan33_img);
                setViewGoneBySynchronization(holder.zan44_img);
                setViewGoneBySynchronization(holder.zan55_img);
                // 1分 显示一个钻石图片
            } else if (comment.getScore() == 1) {
                // Scores 1 to 5 show that many diamonds and hide the rest; for example, score 2
                // shows zan11 and zan22 only.
                setViewVisiableBySynchronization(holder.zan11_img);
                setViewGoneBySynchronization(holder.zan22_img);
                setViewGoneBySynchronization(holder.zan33_img);
                setViewGoneBySynchronization(holder.zan44_img);
                setViewGoneBySynchronization(holder.zan55_img);
                // 2分 显示两个钻石图片
            } else if (comment.getScore() == 2) {
                setViewVisiableBySynchronization(holder.zan11_img);
                setViewVisiableBySynchronization(holder.zan22_img);
                setViewGoneBySynchronization(holder.zan33_img);
                setViewGoneBySynchronization(holder.zan44_img);
                setViewGoneBySynchronization(holder.zan55_img);
                // 3分 显示三个钻石图片
            } else if (comment.getScore() == 3) {
                setViewVisiableBySynchronization(holder.zan11_img);
                setViewVisiableBySynchronization(holder.zan22_img);
                setViewVisiableBySynchronization(holder.zan33_img);
                setViewGoneBySynchronization(holder.zan44_img);
                setViewGoneBySynchronization(holder.zan55_img);
                // 4分 显示四个钻石图片
            } else if (comment.getScore() == 4) {
                setViewVisiableBySynchronization(holder.zan11_img);
                setViewVisiableBySynchronization(holder.zan22_img);
                setViewVisiableBySynchronization(holder.zan33_img);
                setViewVisiableBySynchronization(holder.zan44_img);
                setViewGoneBySynchronization(holder.zan55_img);
                // 5分 显示五个钻石图片
            } else if (comment.getScore() == 5) {
                setViewVisiableBySynchronization(holder.zan11_img);
                setViewVisiableBySynchronization(holder.zan22_img);
                setViewVisiableBySynchronization(holder.zan33_img);
                setViewVisiableBySynchronization(holder.zan44_img);
                setViewVisiableBySynchronization(holder.zan55_img);
            } else {
                // 其他分数 不显示钻石
                setViewGoneBySynchronization(holder.zan11_img);
                setViewGoneBySynchronization(holder.zan22_img);
                setViewGoneBySynchronization(holder.zan33_img);
                setViewGoneBySynchronization(holder.zan44_img);
                setViewGoneBySynchronization(holder.zan55_img);
            }

            holder.comment_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        final class ViewHolder {
            ImageView image_photo;
            TextView text_user_name;
            LinearLayout comment_layout;
            ImageView zan11_img, zan22_img, zan33_img, zan44_img, zan55_img;
            TextView comment_time, comment_content;
        }
    }

}
