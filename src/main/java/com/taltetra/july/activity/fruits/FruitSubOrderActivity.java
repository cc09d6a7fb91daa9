/*
 * Shows an order-confirmation screen for a cart of fruit items and submits the order. onCreate
 * reads the shop and cart from the launching Intent, and initDatalist posts them to the settlement
 * URL; LoadSettlement parses the reply when its progress dialog is dismissed and fills in prices,
 * discounts, invoice, wallet balance, default address and the item list. Server amounts arrive in
 * cents and are divided by 100 into count_price (yuan), which clickCheckBox and onActivityResult
 * then adjust as payment, pickup, voucher or wallet choices change. Changing a quantity in
 * MyListAdapter re-runs settlement; clickSubOrder posts the order, and LoadMarketOrder opens a
 * payment screen chosen from shop type, pay way and isEnough.
 */
package com.taltetra.july.activity.fruits;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.bean.fruit.OrderBean;
import com.taltetra.july.activity.bean.fruit.json.FruitItemHelper;
import com.taltetra.july.activity.bean.fruit.json.TotalBeanHelper;
import com.taltetra.july.activity.bean.fruit.json.UserDefaultAddressHelper;
import com.taltetra.july.activity.bean.fruit.preference.TotalBean;
import com.taltetra.july.activity.bean.fruit.preference.UserDefaultAddress;
import com.taltetra.july.activity.common.ThreadHelper;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果提交订单
 */
public class FruitSubOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView txt_addr, txt_post_time; // 地址,配送时间
	private TextView text_sure_price, text_sum_price; // 确定价格
	private TextView username, tel, txt_message; // 用户名,电话
	private LinearLayout layout_toAdd_address, layout_sure_order,
			fruit_order_reamrks, order_choose_time; // 添加收货地址,确定订单
	private TextView isOnsale, isDeliver, txt_inline, text_reamkes, txt_discount; // 促销,配送
	private CheckBox cb_cods, cb_pay, cb_cod, openInvoice, getShopBox; // 配送方式,上门自提选择
	private View layout_view1, layout_view2, layout_view3, layout_view5; // 配送方式1和2
	private TextView txt_postTitle, userRule, payDeef; // 配送方式
	private LinearLayout invoiceTxt, invoiceTitleLayout,
			layoutRule, layout_useBalance, layoutUseVoucher,
			layoutOnLineFree;// 配送方式
	private RelativeLayout layoutInvoice, viewBalance, layout_views;
	private EditText invoiceTitle;
	private String invoiceStr, arrivedTime; // 发票相关
	private Double invoicePrice;
	private List<FruitItemBean> items_orders;
	/**
	 * invoiceState 1 turns the invoice section on; invoiceId non-zero means a saved invoice title
	 * exists; balance is the wallet amount in cents from walletAmount.
	 */
	private int invoiceState, invoiceId, balance;
	private ListView list_submit_order;
	private MyListAdapter myAdapter;
	/**
	 * Shared by the settlement and make-order requests: each new request overwrites it, and
	 * whichever dismiss listener fires reads the current one.
	 */
	private Future<Response> indexResponseFuture;
	private RelativeLayout layout_packagefree;
	private TextView packagefree;
	private DecimalFormat df;
	private OrderBean order;
	private TotalBeanHelper totalBeanHelper;
	private TotalBean totalbean;
	private UserDefaultAddress userDefealtAddress;
	private UserDefaultAddressHelper addressHelper;

	private FruitItemHelper itemHelper;
	private TextView onLinePrice, text_onlineFree, isUseVoucher, txtBalance,
			text_voucherFree;
	private double itemPrice;
	/**
	 * 属性
	 */
	private int shopId, shopType, acceptOrder, postway;
	/**
	 * A non-empty code means a voucher was picked through request 1111 and its amount in price is
	 * subtracted from count_price.
	 */
	private String code, voucherPrice, openTime;
	/**
	 * price holds the voucher amount in yuan after onActivityResult; bSum is the wallet amount to
	 * use in cents; isUseWallet is 1 for no wallet and 2 for wallet; isEnough becomes 2 when the
	 * wallet covers the whole total.
	 */
	private int price, bSum, isUseWallet = 1, isEnough = 1;
	private int addrId; // 地址id
	private String addrName; // 地址名字
	private String usernameAddr, telephone; // 用户名,电话
	/**
	 * "1" means self pickup and sends postwayId 1 in clickSubOrder; "0" sends postwayId 2.
	 */
	private String isGet_shop = "0";
	private boolean isPayOnline = true;
	private TextView text_packagefree;
	private boolean canDeliver;
	private String posttime = "";
	/**
	 * count_price is the running payable total in yuan; sum_price keeps the settlement total
	 * before discounts so clickCheckBox can start over from it; large_price is the minimum order
	 * amount from the Intent.
	 */
	private double count_price = 0, sum_price = 0, large_price;
	private String remakrs = "";// 备注
	private List<FruitItemBean> item_settlement;
	/**
	 * Slot labels built by getSendTime and read by PostWayAdapter, so getSendTime must fill the
	 * list before the dialog shows it.
	 */
	private List<String> times;
	private MyDialog timeDialog;

	/**
	 * The adapter is bound to items_orders, the same list object that LoadSettlement clears and
	 * refills, so notifyDataSetChanged alone shows the new rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fruit_sub_order);
		// The "#.00" pattern always gives two decimals and no leading zero: 12.5 shows as "12.50"
		// and 0.5 as ".50".
		df = new DecimalFormat("#.00");
		items_orders = CollectionUtil.newArrayList();
		item_settlement = CollectionUtil.newArrayList();
		initview();
		initDatalist();
		myAdapter = new MyListAdapter(getApplicationContext(), items_orders);
		list_submit_order.setAdapter(myAdapter);
		// Shop type 1 (the 预约购买 case) hides the voucher, payment choices, rules and balance rows
		// and leaves only cash on delivery; layout_view1 is hidden and then shown again, so it
		// ends visible.
		if (shopType == 1) {
			txt_postTitle.setText("送达时间");
			setViewGoneBySynchronization(layoutUseVoucher);
			setViewVisiableBySynchronization(txt_message);
			setViewGoneBySynchronization(cb_cods);
			setViewGoneBySynchronization(cb_pay);
			setViewGoneBySynchronization(layout_view1);
			setViewGoneBySynchronization(layout_view2);
			setViewGoneBySynchronization(layoutRule);
			setViewGoneBySynchronization(layout_useBalance);
			setViewGoneBySynchronization(viewBalance);
			setViewVisiableBySynchronization(layout_view1);
			payDeef.setText("暂仅支持货到付款");

		}
		// With acceptOrder 1 and an openTime such as "09:00~18:00", the part before "~" ("09:00")
		// becomes the fixed delivery time; setClickable(false) after the listener was set in
		// initview stops the time picker from opening.
		if (acceptOrder == 1) {
			if (StringUtil.isNotEmpty(openTime) && openTime.contains("~")) {
				String[] split = openTime.split("~");
				String arrivedTime = split[0];
				txt_post_time.setText(arrivedTime);
				order_choose_time.setClickable(false);
			}
		}

	}

	/**
	 * 初始化控件
	 */
	public void initview() {
		/* 地址 配送时间 总价 提交订单 优惠项目 促销 配送 发票 发票抬头 购物车数据源 订单备注 */
		txt_addr = (TextView) findViewById(R.id.txt_address);
		txt_post_time = (TextView) findViewById(R.id.txt_post_time);
		text_sure_price = (TextView) findViewById(R.id.text_sure_price);
		layout_sure_order = (LinearLayout) findViewById(R.id.layout_sure_order);
		txt_discount = (TextView) findViewById(R.id.txt_discount);
		username = (TextView) findViewById(R.id.username);
		tel = (TextView) findViewById(R.id.tel);
		layout_toAdd_address = (LinearLayout) findViewById(R.id.layout_toAdd_address);
		order_choose_time = (LinearLayout) findViewById(R.id.order_choose_time);
		text_sum_price = (TextView) findViewById(R.id.text_sum_price);
		fruit_order_reamrks = (LinearLayout) findViewById(R.id.fruit_order_reamrks);
		text_reamkes = (TextView) findViewById(R.id.text_reamkes);
		isOnsale = (TextView) findViewById(R.id.isOnsale);
		isDeliver = (TextView) findViewById(R.id.isDeliver);
		txt_inline = (TextView) findViewById(R.id.txt_inline);
		getShopBox = (CheckBox) findViewById(R.id.get_shop);
		txt_message = (TextView) findViewById(R.id.txt_message);
		cb_cods = (CheckBox) findViewById(R.id.cb_cod);
		layout_view1 = (View) findViewById(R.id.layout_view1);
		layout_view2 = (View) findViewById(R.id.layout_view2);
		txt_postTitle = (TextView) findViewById(R.id.txt_postTitle);
		userRule = (TextView) findViewById(R.id.userRule);
		invoiceTxt = (LinearLayout) findViewById(R.id.invoiceTxt);
		invoiceTitleLayout = (LinearLayout) findViewById(R.id.invoiceTitleLayout);
		openInvoice = (CheckBox) findViewById(R.id.openInvoice);
		invoiceTitle = (EditText) findViewById(R.id.invoiceTitle);
		isUseVoucher = (TextView) findViewById(R.id.isUseVoucher);
		layoutUseVoucher = (LinearLayout) findViewById(R.id.layoutUseVoucher);
		// 水果数据源
		list_submit_order = (ListView) findViewById(R.id.listview_orders);
		text_packagefree = (TextView) findViewById(R.id.text_packagefree);
		packagefree = (TextView) findViewById(R.id.packagefree);
		layout_packagefree = (RelativeLayout) findViewById(R.id.layout_packagefree);
		payDeef = (TextView) findViewById(R.id.payDeef);
		onLinePrice = (TextView) findViewById(R.id.onLinePrice);
		text_onlineFree = (TextView) findViewById(R.id.text_onlineFree);
		layoutOnLineFree = (LinearLayout) findViewById(R.id.layoutOnLineFree);

		cb_pay = (CheckBox) findViewById(R.id.cb_pay);
		cb_cod = (CheckBox) findViewById(R.id.cb_cod);
		layoutRule = (LinearLayout) findViewById(R.id.layoutRule);
		layout_useBalance = (LinearLayout) findViewById(R.id.layout_useBalance);
		txtBalance = (TextView) findViewById(R.id.txtBalance);
		viewBalance = (RelativeLayout) findViewById(R.id.viewBalance);
		layoutInvoice = (RelativeLayout) findViewById(R.id.layoutInvoice);
		layout_views = (RelativeLayout) findViewById(R.id.layout_views);
		text_voucherFree = (TextView) findViewById(R.id.text_voucherFree);
		layout_view5 = (View) findViewById(R.id.layout_view5);

		fruit_order_reamrks.setOnClickListener(this);
		order_choose_time.setOnClickListener(this);
		layout_toAdd_address.setOnClickListener(this);
		layout_sure_order.setOnClickListener(this);
		// The invoice box starts unchecked so the hidden title row matches it; the online-discount
		// and balance rows start visible and LoadSettlement hides them when the reply calls for
		// it.
		openInvoice.setChecked(false);
		layoutUseVoucher.setOnClickListener(this);
		userRule.setOnClickListener(this);
		setViewGoneBySynchronization(invoiceTitleLayout);

		setViewVisiableBySynchronization(layoutOnLineFree);
		setViewVisiableBySynchronization(layout_view5);
		setViewVisiableBySynchronization(layout_useBalance);
		setViewVisiableBySynchronization(viewBalance);
	}

	/**
	 * Reads shop settings and the serialized cart ("list_shop_car") from the Intent; when there
	 * are no extras, item_settlement stays the empty list made in onCreate and the request goes
	 * out with empty item lists.
	 */
	public void initDatalist() {
		Intent intent = getIntent();
		shopId = intent.getIntExtra("shopid", 0);
		shopType = intent.getIntExtra("shopType", 0);
		acceptOrder = intent.getIntExtra("acceptOrder", 0);
		openTime = intent.getStringExtra("openTime");
		large_price = intent.getDoubleExtra("large_price", 0);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			item_settlement = (List<FruitItemBean>) extras
					.getSerializable("list_shop_car");
		}
		// Builds matching comma-separated id and quantity lists in cart order, e.g. fid 3 ×2 and
		// fid 7 ×1 give "3,7" and "2,1"; the trailing comma is cut only when something was
		// appended.
		String ToId = "";
		String count = "";
		for (FruitItemBean item : item_settlement) {
			ToId += item.getFid() + ",";
			count += item.getCountCare() + ",";

		}
		if (!ToId.equals("")) {
			ToId = ToId.substring(0, ToId.length() - 1);
		}
		if (!count.equals("")) {
			count = count.substring(0, count.length() - 1);
		}

		String username = shenApplication.findLoginUserInfo().getTelephone();
		String password = shenApplication.findLoginUserInfo().getPassword();
		int userid = shenApplication.findLoginUserInfo().getUserId();

		RemoteManager remoteManager = RemoteManager
				.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config
				.getConfig().getProperty("weidu.settlement.url"));
		request.addParameter("userRefer", 1);
		request.addParameter("deviceId", shenApplication.findDeviceId());
		request.addParameter("userId", userid); // 用户登陆的id
		request.addParameter("shopId", shopId);
		// Settlement is always priced for delivery (postwayId 2); pickup discounts are applied
		// locally from the returned total.
		request.addParameter("postwayId", 2);
		request.addParameter("itemIds", ToId);
		request.addParameter("nums", count);
		request.addParameter("userName", username);
		request.addParameter("psw", password);
		request.addParameter("version", "2.5.1");
		request.addParameter("shopType", shopType);
		// The dialog goes to ThreadHelper together with the request, and the result is read from
		// indexResponseFuture only when the dialog is dismissed, in LoadSettlement.
		ProgressDialog dialog = showProgressDialog(R.string.app_up_data);
		dialog.setOnDismissListener(new LoadSettlement());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
				dialog, request));
	}

	/**
	 * 获取各项数据
	 */
	public void initDatalistOrder() {
		// Same settlement request as initDatalist but built from items_orders, whose quantities
		// MyListAdapter has just changed; items lowered to 0 are still sent, and LoadSettlement
		// drops rows whose returned buyNum is 0.
		String toId = "";
		String count = "";
		for (FruitItemBean item : items_orders) {
			toId += item.getFid() + ",";
			count += item.getCountCare() + ",";

		}
		if (!toId.equals("")) {
			toId = toId.substring(0, toId.length() - 1);
		}
		if (!count.equals("")) {
			count = count.substring(0, count.length() - 1);
		}

		String username = shenApplication.findLoginUserInfo().getTelephone();
		String password = shenApplication.findLoginUserInfo().getPassword();
		int userid = shenApplication.findLoginUserInfo().getUserId();

		RemoteManager remoteManager = RemoteManager
				.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config
				.getConfig().getProperty("weidu.settlement.url"));
		request.addParameter("userRefer", 1);
		request.addParameter("deviceId", shenApplication.findDeviceId());
		request.addParameter("userId", userid); // 用户登陆的id
		request.addParameter("shopId", shopId);
		request.addParameter("postwayId", 2);
		request.addParameter("version", "2.5.1");
		request.addParameter("itemIds", toId);
		request.addParameter("nums", count);
		request.addParameter("userName", username);
		request.addParameter("psw", password);
		request.addParameter("shopType", shopType);
		ProgressDialog dialog = showProgressDialog(R.string.app_up_data);
		dialog.setOnDismissListener(new LoadSettlement());
		indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
				dialog, request));
	}

	/**
	 * Multiplies the pixel value by the density dpi over 160 and truncates to int, e.g. with a
	 * scale of 2, 10 becomes 20.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = shenApplication.getScreenDensityDpi() / 160;
		return (int) (pxValue * scale);
	}

	/**
	 * Lets the invoice box stay checked only when the items' price total (itemPrice, summed in
	 * LoadSettlement) reaches invoicePrice from settlement; with a saved invoice (invoiceId
	 * non-zero) the title is prefilled and the cursor moved to its end.
	 */
	public void changselector(View v) {
		if (v.getId() == R.id.openInvoice) {
			if (openInvoice.isChecked()) {
				if (itemPrice >= invoicePrice) {
					setViewVisiableBySynchronization(invoiceTitleLayout);
					if (invoiceId != 0) {
						invoiceTitle.setText(invoiceStr);
						invoiceTitle.setSelection(invoiceStr.length());
					}
				} else {
					openInvoice.setChecked(false);
					setViewGoneBySynchronization(invoiceTitleLayout);
					toastShort("你购买水果金额未达到可开发票的金额！");
				}
			} else {
				setViewGoneBySynchronization(invoiceTitleLayout);
			}
		}
	}

	/**
	 * 默认显示在线支持，自提选中时显示数据
	 * 
	 * @param v
	 */
	public void clickCheckBox(View v) {
		// Each call restarts from sum_price and reapplies every discount, so repeated clicks do
		// not stack reductions; it reads totalbean, which only LoadSettlement sets.
		count_price = sum_price;// 先初始化价格
		double reductionPriceQuan = 0;// 活动促销满减优惠券
		if (totalbean.getReductionPrice() > 0) {
			reductionPriceQuan += (double) totalbean.getReductionPrice() / 100;
		}
		if (totalbean.getDiscountPrice() > 0) {
			reductionPriceQuan += (double) totalbean.getDiscountPrice() / 100;
		}
		double reductionPricePs = 0;// 配送促销满减优惠券
		if (totalbean.getSelfReductionPrice() > 0) {
			reductionPricePs += (double) totalbean.getSelfReductionPrice() / 100;
		}
		if (totalbean.getSelfDiscountPrice() > 0) {
			reductionPricePs += (double) totalbean.getSelfDiscountPrice() / 100;
		}
		// Online-payment discount in cents; quan / 100 is integer division, so 250 shows and
		// subtracts as 2.
		int quan = totalbean.getOnLinePayReductionPrice();// 在线支付优惠
		double blances = (double) balance / 100;
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_pay);
		CheckBox cb_cod = (CheckBox) findViewById(R.id.cb_cod);
		CheckBox getBox = (CheckBox) findViewById(R.id.get_shop);
		CheckBox cb_amount = (CheckBox) findViewById(R.id.cb_amount);

		// Choosing cash on delivery also unticks the wallet box, since the wallet rows are hidden
		// for that choice.
		if (v.getId() == R.id.cb_cod) {// 货到付款
			isPayOnline = false;
			checkBox.setChecked(false);
			cb_cod.setChecked(true);
			cb_amount.setChecked(false);
		}
		if (v.getId() == R.id.cb_pay) {// 在线支付
			isPayOnline = true;
			checkBox.setChecked(true);
			cb_cod.setChecked(false);
		}
		// Cash on delivery hides the online discount and wallet rows; the online discount is not
		// subtracted in that case because only the online branch below does it.
		if (cb_cod.isChecked()) {
			checkBox.setTextColor(getResources().getColor(R.color.gray));
			cb_cod.setTextColor(getResources().getColor(R.color.orange_red));
			setViewVisiableBySynchronization(payDeef);
			setViewGoneBySynchronization(layoutOnLineFree);
			setViewGoneBySynchronization(layout_view5);
			setViewGoneBySynchronization(layout_useBalance);
			setViewGoneBySynchronization(viewBalance);
		}
		if (checkBox.isChecked()) {// 选中在线支付
			checkBox.setTextColor(getResources().getColor(R.color.orange_red));
			cb_cod.setTextColor(getResources().getColor(R.color.gray));
			if (quan > 0) {// 有在线支付优惠的时候显示
				setViewVisiableBySynchronization(payDeef);
				setViewVisiableBySynchronization(layoutOnLineFree);
				setViewVisiableBySynchronization(layout_view5);
				payDeef.setText("在线支付立减" + quan / 100 + "元");
				text_onlineFree.setText("在线支付立减" + quan / 100 + "元");
				onLinePrice.setText("￥ " + quan / 100);
				count_price = count_price - quan / 100;
			}
			// The wallet row needs a positive balance and is never offered for shop type 1.
			if (balance > 0 && shopType != 1) {// 账户余额件有值,且不为预约购买才显示
				setViewVisiableBySynchronization(layout_useBalance);
				setViewVisiableBySynchronization(viewBalance);
			} else {
				setViewGoneBySynchronization(layout_useBalance);// 预约购买情况下，忽视余额
				setViewGoneBySynchronization(viewBalance);
			}
		}

		if (reductionPricePs > 0) {// 配送方式满减
			setViewVisiableBySynchronization(txt_discount);
			txt_discount.setText("你可以享受 " + reductionPricePs + "元优惠");
		} else {
			setViewGoneBySynchronization(txt_discount);
		}

		// Activity discounts apply to every payment choice; pickup-only discounts
		// (reductionPricePs) are only shown here and subtracted in the pickup branch.
		if (reductionPriceQuan > 0) {// 活动优惠满减
			count_price = count_price - reductionPriceQuan;
			isOnsale.setText("￥ " + reductionPriceQuan);
		} else {
			isOnsale.setText("￥ " + 0.0);
		}

		// Only a click on the pickup box itself subtracts the pickup discount, and the promotion
		// label then shows both discounts together.
		if (v.getId() == R.id.get_shop && getBox.isChecked()) {// 上门自提选中
			isGet_shop = "1";
			double jian = reductionPricePs + reductionPriceQuan;
			count_price = count_price - reductionPricePs;
			isOnsale.setText("￥ " + jian);
		}
		if (v.getId() == R.id.get_shop && !getBox.isChecked()) {
			isGet_shop = "0";
		}
		if ((code != null && !"".equals(code))) {// 优惠券满足判断条件
			count_price = count_price - price;
		}
		// balanceSum is computed before any wallet deduction; negative means the wallet covers
		// everything. Example: total 30 and balance 5000 cents (50) give -20, so bSum = 3000,
		// count_price 0, isEnough 2; a total of 80 instead leaves 30 to pay, bSum 5000, isEnough
		// 1.
		double balanceSum = count_price - blances;
		if (v.getId() == R.id.cb_amount && cb_amount.isChecked()) {// 使用余额总和
			if (cb_amount.isChecked()) {
				isUseWallet = 2;
				if (blances > 0) {
					if (balanceSum < 0) {
						// 余额足以支付全部金额
						bSum = (int) Math.round(count_price * 100);
						count_price = 0;
						isEnough=2;
					} else {
						count_price = count_price - blances;
						bSum = balance;
						isEnough=1;
					}
				}
			}
		}
		// Unticking the wallet box restores the flags that clickSubOrder and LoadMarketOrder read.
		if (!cb_amount.isChecked()) {// 不使用余额总和
			isUseWallet = 1;
			isEnough = 1;
		}
		if (balanceSum < 0) {
			if (cb_amount.isChecked()) {
				text_sum_price.setText("共：￥" + 0.0);
			} else {
				text_sum_price.setText("共：￥" + df.format(count_price));
			}
		} else {
			text_sum_price.setText("共：￥" + df.format(count_price));
		}
		// Stores the payable total back in cents, the unit used by the server fields.
		totalbean.setTotalPrice(count_price * 100);
	}

	/**
	 * Dispatches the row clicks registered in initview; each target either starts another screen
	 * or opens the time dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_toAdd_address: // 添加地址/
			clickToAddr();
			break;

		case R.id.order_choose_time:// 选择送货时间
			 clickToChooseTime();// 配送时间
			break;

		case R.id.fruit_order_reamrks: // 添加备注
			addRemarks();
			break;

		case R.id.layoutUseVoucher: // 使用优惠券
			clickUseVoucher();
			break;

		case R.id.userRule: // 促销规则
			clickToPromotionHelp();
			break;

		case R.id.layout_sure_order: // 确认下单提交订单
			clickSubOrder();
			break;
		}
	}

	/**
	 * 促销
	 */
	public void clickToPromotionHelp() {
		// Opens the help screen with type 2 for the promotion rules.
		Intent i = new Intent(this, HelpActivity.class);
		i.putExtra("type", 2);
		startActivity(i);
	}

	/**
	 * 优惠券
	 */
	public void clickUseVoucher() {
		// Resets the static loadRedBag flag before opening the voucher list; the undiscounted
		// sum_price is passed as count_price, and the pick returns under request code 1111.
		ChenApplication.loadRedBag = 0;
		Intent intent = new Intent();
		intent.setClass(mContext, FruitMyHongbaoActivity.class); // 跳转获取红包
		intent.putExtra("cashType", 0);
		intent.putExtra("type", 1);// 只能查找有效的红包
		intent.putExtra("useVoucher", 1);
		intent.putExtra("shopId", shopId);
		intent.putExtra("count_price", sum_price);
		startActivityForResult(intent, 1111);
	}

	/**
	 * 备注
	 */
	public void addRemarks() {
		// Passes the current remark so it can be edited; the result returns under request code
		// 122.
		Intent intent = new Intent();
		intent.setClass(mContext, FruitOrderRemarksActivity.class);
		intent.putExtra("remark", remakrs);
		startActivityForResult(intent, 122);
	}

	/**
	 * 填写用户收获地址
	 */
	public void clickToAddr() {
		// Opens the address list with type 1; the chosen address returns under request code 101.
		Intent intent = new Intent();
		intent.setClass(mContext, FruitMyAddressActivity.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 101);
	}

	/**
	 * 接收地址传值,备注传值,优惠券传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker keeps the previous address, voucher or
		// remark.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101: // 传address
				if (data != null) {
					addrId = data.getExtras().getInt("addrId");
					addrName = data.getExtras().getString("addrName");
					txt_addr.setText(addrName); // 设置地址
					usernameAddr = data.getExtras().getString("username");
					telephone = data.getExtras().getString("tele");
					username.setText(usernameAddr);
					tel.setText(telephone);

				}
				break;
			// The "money" extra is in cents. The previous voucher (in yuan) is added back first so
			// switching vouchers does not stack; the cents value feeds the label, then price
			// becomes yuan by integer division, e.g. "500" shows via PriceUtil and subtracts 5.
			case 1111: // 获取红包
				if (data != null) {
					String money = data.getExtras().getString("money");
					count_price = count_price + price;// 先退回之前选的优惠券
					price = Integer.parseInt(money);
					setViewVisiableBySynchronization(text_voucherFree);
					setViewGoneBySynchronization(isUseVoucher);
					text_voucherFree.setText("￥ "
							+ PriceUtil.showPriceNonUnit(price));
					voucherPrice = data.getExtras().getString("money");
					code = data.getExtras().getString("code");
					price = price / 100;
					logError("price-------------" + price
							+ "----------count_price--------" + count_price);
					count_price = count_price - price;
					text_sum_price.setText("共：￥" + df.format(count_price));
				}
				break;

			// An empty remark puts the placeholder text back, which clickSubOrder treats as no
			// remark.
			case 122: // 备注 传值
				if (data != null) {
					String remarkText = data.getExtras().getString("remark");
					if (StringUtil.isEmpty(remarkText)) {
						text_reamkes.setText("填写你的备注");
						remakrs = "";
					} else {
						text_reamkes.setText(data.getExtras().getString(
								"remark"));
						remakrs = data.getExtras().getString("remark");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the order from items_orders; the placeholder remark and the "立即送出" time are both sent
	 * as empty strings, which means no note and send now.
	 */
	public void clickSubOrder() {
		String toId = "";
		String count = "";
		for (FruitItemBean item : items_orders) {
			toId += item.getFid() + ",";
			count += item.getCountCare() + ",";

		}

		if (!toId.equals("")) {
			toId = toId.substring(0, toId.length() - 1);
		}
		if (!count.equals("")) {
			count = count.substring(0, count.length() - 1);
		}

		String username = shenApplication.findLoginUserInfo().getTelephone();
		String password = shenApplication.findLoginUserInfo().getPassword();
		int userid = shenApplication.findLoginUserInfo().getUserId();
		RemoteManager remoteManager = RemoteManager
				.getPostOnceRemoteManager();
		Request request = remoteManager.createQueryRequest(Config
				.getConfig().getProperty("weidu.makeorder.url"));
		remakrs = text_reamkes.getText().toString(); // 备注
		if (remakrs.equals("填写你的备注")) {
			remakrs = "";
		}
		posttime = txt_post_time.getText().toString(); // 订单发送时间
		if (posttime.equals("立即送出")) {
			posttime = "";
		}
		request.addParameter("userRefer", 1);
		request.addParameter("deviceId", shenApplication.findDeviceId());
		request.addParameter("userId", userid); // 用户登陆的id
		request.addParameter("shopId", shopId);// 店铺id
		request.addParameter("shopType", shopType);// 店铺类型
		request.addParameter("isUseWallet", isUseWallet); // 1 不使用 2使用
		request.addParameter("thisTimeUseWalletAmount", bSum);// 使用余额全款（分）
		// postwayId 1 is self pickup and 2 is delivery; paywayId is always 1 for shop type 1,
		// otherwise 2 for online and 1 for cash on delivery.
		if (isGet_shop.equals("1")) {
			request.addParameter("postwayId", 1); // 上门自提id
		} else {
			request.addParameter("postwayId", 2); // 送货id
		}
		if (shopType == 1) {
			request.addParameter("paywayId", 1); // 预约购买
		} else {
			if (isPayOnline) {
				request.addParameter("paywayId", 2); // 在线支付id
			} else {
				request.addParameter("paywayId", 1); // 货到付款id
			}
		}
		request.addParameter("version", "2.5.1");
		request.addParameter("itemIds", toId);
		request.addParameter("nums", count);
		request.addParameter("userName", username);
		request.addParameter("psw", password);
		request.addParameter("note", remakrs);
		request.addParameter("sendTimeInfo", posttime);
		request.addParameter("invoiceId", invoiceId);
		invoiceStr = invoiceTitle.getText().toString();
		if (!(code == null || "".equals(code))) {// 如果优惠券满足条件
			request.addParameter("cashCode", code);
		}
		// A checked invoice box needs a title, otherwise nothing is sent; the request also goes
		// out only when an address id is set, either from the default address or from request 101.
		if (openInvoice.isChecked()) {
			if (StringUtil.isNotEmpty(invoiceStr)) {
				request.addParameter("invoiceTitle", invoiceStr);
			} else {
				toastShort("请输入发票信息");
				return;
			}
		} else {
			request.addParameter("invoiceTitle", "");
		}
		if (addrId != 0) {
			request.addParameter("addressId", addrId);
			ProgressDialog dialog = showProgressDialog(R.string.app_up_data);
			dialog.setOnDismissListener(new LoadMarketOrder());
			indexResponseFuture = shenApplication.asyInvoke(new ThreadHelper(
					dialog, request));
		} else {
			toastShort("请填写你的收获地址");
		}

	}

	/**
	 * Runs when the make-order progress dialog is dismissed; a null future means no request was
	 * started.
	 */
	class LoadMarketOrder implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				Toast.makeText(getApplication(), "无法连接服务器", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					// get() blocks the current thread until the request finishes, and failures end
					// in the catch blocks below, which only print the stack trace.
					Response response = indexResponseFuture.get();
					if (response == null) {
						Toast.makeText(getApplication(), "数据加载失败",
								Toast.LENGTH_SHORT).show();
					} else {
						if (response.isSuccess()) {
							JSONObject json = JsonUtil.getJsonObject(response
									.getModel());
							JSONObject jsondata = JsonUtil.getJSONObject(json,
									"data");
							long id = jsondata.getInt("id");
							String code = jsondata.getString("code");
							// The returned value is ignored; the call only requires that itemNum
							// exists, otherwise a JSONException skips the navigation.
							jsondata.getString("itemNum");
							double totalMoney = jsondata
									.getDouble("totalMoney");
							// payway defaults to 2 (online) when the reply lacks it, and the
							// server totalMoney replaces the local total before the OrderBean is
							// built.
							int payWay = JsonUtil.getInt(jsondata, "payway", 2);
							order = new OrderBean();
							totalbean.setTotalPrice(totalMoney);
							order.setOrderId(id);
							order.setOrderCode(code);
							order.setItems(items_orders);
							order.setNote(remakrs);
							order.setSendTimeInfo(posttime);
							order.setDelive(canDeliver);
							order.setTotal(totalbean);
							order.setAddress(userDefealtAddress);
							if (order != null) { // 跳转支付方式
								Intent intent = new Intent();
								Bundle extras = new Bundle();
								// Shop type 1 always goes to CashonDeliveryActivity with payway 1;
								// online payway 2 goes to FruitOrderPayActivity, or to
								// BanlancePayActivity when isEnough is 2; any other payway goes to
								// cash on delivery.
								if (shopType == 1) {
									payWay = 1;
									// 预约购买直接弹出付款
									order.setPayWayId(payWay);
									intent.setClass(mContext,
											CashonDeliveryActivity.class);
								} else {
									if (payWay==2) {// 在线支付
										if (isEnough==1) {											
											intent.setClass(mContext,
													FruitOrderPayActivity.class);
										}else {
											intent.setClass(mContext,
													BanlancePayActivity.class);
										}
									} else {// 货到付款
										intent.setClass(mContext,
												CashonDeliveryActivity.class);
									}
									order.setPayWayId(payWay);
								}
								extras.putSerializable("orderBean", order);
								intent.putExtras(extras);
								startActivity(intent);
								// The screen is finished after starting payment so Back does not
								// return to an already submitted order.
								finish();
							}
						} else {
							Toast.makeText(getApplication(),
									response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 选择配送时间,选择时间差
	 */
	public void clickToChooseTime() {
		// Delegates to getSendTime, which builds the slot list and shows the dialog.
		getSendTime();
	}

	// 送达时间差
	public long getForTimes(Date date) {
		// Rounds minutes up to the next quarter hour in place: 10:07 → 10:15, 10:31 → 10:45, 10:50
		// → 11:00. Minutes 0 and 59 match no branch and stay as they are; seconds and milliseconds
		// are kept, and hour 23 plus one rolls into the next day through Date's lenient fields.
		if (0 < date.getMinutes() && date.getMinutes() <= 15) {
			date.setMinutes(15);
		}
		if (15 < date.getMinutes() && date.getMinutes() <= 30) {
			date.setMinutes(30);
		}
		if (30 < date.getMinutes() && date.getMinutes() <= 45) {
			date.setMinutes(45);
		}
		if (45 < date.getMinutes() && date.getMinutes() < 59) {
			date.setHours(date.getHours() + 1);
			date.setMinutes(00);
		}
		return date.getTime();
	}

	/**
	 * 添加送达时间
	 */
	public void getSendTime() {
		// Shop type 1 starts from the arrivedTime "HH:mm" returned by settlement, or from now when
		// none was returned; other shops offer "立即送出" first and start from now.
		times = CollectionUtil.newArrayList();
		times.clear();
		Date date = new Date();
		logError("-------------" + shopType);
		if (shopType == 1) {// 预约购买
			String[] str = arrivedTime == null ? new String[0] : arrivedTime.split(":");
			if (str.length > 1) {// 结算未返回送达时间时从现在算起
				int hour = Integer.parseInt(str[0]);
				int minute = Integer.parseInt(str[1]);
				date.setHours(hour);
				date.setMinutes(minute);
			}
		} else {
			times.add("立即送出");
		}
		long start = getForTimes(date);
		// The range is 225 minutes in 15-minute steps, so 15 slots follow the start, e.g. 10:15
		// gives 10:15 through 13:45.
		long end = start + 1000 * 60 * 225;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		for (long i = start; i < end; i = i + 1000 * 60 * 15) {
			Date slotDate = new Date(i);
			String slot = sdf.format(slotDate);
			times.add(slot);
		}
		// A new dialog is made on each call; its adapter reads the times list just filled.
		timeDialog = new MyDialog(this, R.style.CustomDialog, "请选择配送时间");
		timeDialog.show();
	}

	/**
	 * Handles each settlement reply, both the first one and the ones after quantity changes, and
	 * rebuilds every price, option and item row from it.
	 */
	class LoadSettlement implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (indexResponseFuture == null) {
				Toast.makeText(getApplication(), "无法连接服务器", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					Response response = indexResponseFuture.get();
					if (response == null) {
						Toast.makeText(getApplication(), "数据加载失败",
								Toast.LENGTH_SHORT).show();
					} else {
						// Payment resets to online with the wallet unticked, because the totals
						// below are recomputed from scratch and would not match earlier choices.
						if (response.isSuccess()) {
							cb_pay.setChecked(true);
							cb_cod.setChecked(false);
							isPayOnline = true;
							((CheckBox) findViewById(R.id.cb_amount)).setChecked(false);
							isUseWallet = 1;
							isEnough = 1;
							cb_pay.setTextColor(getResources().getColor(
									R.color.orange_red));
							cb_cod.setTextColor(getResources().getColor(
									R.color.gray));
							totalBeanHelper = new TotalBeanHelper();
							addressHelper = new UserDefaultAddressHelper();
							itemHelper = new FruitItemHelper();
							JSONObject json = JsonUtil.getJsonObject(response
									.getModel());
							JSONObject jsondata = JsonUtil.getJSONObject(json,
									"data");
							invoiceState = JsonUtil.getInt(jsondata,
									"invoiceState", 0);
							invoiceId = JsonUtil.getInt(jsondata, "invoiceId",
									0);
							invoiceStr = JsonUtil.getString(jsondata,
									"invoiceTitle", "");
							invoicePrice = JsonUtil.getDouble(jsondata,
									"invoicePrice", 0.0);
							arrivedTime = JsonUtil.getString(jsondata,
									"arrivedTime", "");
							balance = JsonUtil.getInt(jsondata,
									"walletAmount", 0);
							if (shopType == 1) {
								txt_post_time.setText(arrivedTime);
							}
							if (invoiceState != 1) {
								setViewGoneBySynchronization(layoutInvoice);
								setViewGoneBySynchronization(invoiceTxt);
								setViewGoneBySynchronization(invoiceTitleLayout);
								setViewGoneBySynchronization(layout_view3);
							} else {
								setViewVisiableBySynchronization(invoiceTxt);
								setViewVisiableBySynchronization(layoutInvoice);
							}
							// canDeliver is required: a missing key throws JSONException, which
							// skips the rest of this reply.
							canDeliver = jsondata.getBoolean("canDeliver");

							JSONObject total = JsonUtil.getJSONObject(jsondata,
									"total");
							// totalbean and the default address are replaced only when the reply
							// contains them; otherwise the earlier values stay.
							if (total != null) {
								totalbean = TotalBeanHelper
										.getTotalBean(total);
							}
							JSONObject uDAddress = JsonUtil.getJSONObject(
									jsondata, "userDefaultAddress");
							if (uDAddress != null) {
								userDefealtAddress = UserDefaultAddressHelper
										.getAddressBean(uDAddress); // 默认地址
							}
							postway = JsonUtil.getInt(jsondata, "postway", 0);
							// Total cents become yuan, e.g. 4250 → 42.5, and sum_price keeps that
							// value as the base for clickCheckBox.
							if (totalbean != null) {
								count_price = totalbean.getTotalPrice();
								double prices = totalbean.getTotalPrice();
								count_price = prices / 100;
								sum_price = count_price;
								int packageFre = totalbean
										.getTotalPackageBoxPrice(); // 总的包装费
								int onlineFree = totalbean
										.getOnLinePayReductionPrice();// 在线支付优惠
								if (onlineFree > 0) {// 大于0才显示在线支付优惠
									setViewVisiableBySynchronization(payDeef);
									setViewVisiableBySynchronization(layoutOnLineFree);
									setViewVisiableBySynchronization(layout_view5);
									payDeef.setText("在线支付立减" + (onlineFree / 100)
											+ "元");
									text_onlineFree.setText("在线支付立减"
											+ (onlineFree / 100) + "元");
									onLinePrice.setText("￥ " + onlineFree / 100);
								} else {// 不满足条件不显示
									setViewGoneBySynchronization(layoutOnLineFree);
									setViewGoneBySynchronization(layout_view5);
								}
								// The wallet label uses integer division, so 1299 cents show as
								// 12.
								if (balance > 0 && shopType != 1) {
									setViewVisiableBySynchronization(layout_useBalance);
									setViewVisiableBySynchronization(viewBalance);
									txtBalance.setText("￥ " + balance / 100);
								} else {
									setViewGoneBySynchronization(layout_useBalance);// 预约购买情况下，忽视余额
									setViewGoneBySynchronization(viewBalance);
								}
								if (packageFre > 0) {
									// packageFre / 100 is integer division before widening, so 250
									// cents show as 2.0.
									double pFree = packageFre / 100;
									packagefree.setText("￥ " + pFree);
								} else {
									packagefree.setText("￥ " + 0.0);
								}
								// For shop type 1 below large_price the submit button is greyed
								// and disabled, e.g. minimum 50 and total 38 give "还差￥12.00元起送";
								// the online discount is only subtracted when the minimum is met.
								if (shopType == 1 && count_price < large_price) {// 预约购买未达起送价
									double cha_price = large_price - count_price;
									text_sum_price.setText("共：￥"
											+ df.format(count_price));
									text_sure_price
											.setText("还差￥" + df.format(cha_price)
													+ "元起送");
									layout_sure_order
											.setBackgroundResource(R.color.gray);
									layout_sure_order.setClickable(false);
								} else {
									layout_sure_order.setClickable(true);
									layout_sure_order
											.setBackgroundResource(R.color.red_fruit);
									text_sure_price.setText("确认下单");
									count_price = count_price - onlineFree
											/ 100;
								}
								double reductionPriceQuan = 0;// 活动促销满减优惠券
								if (totalbean.getReductionPrice() > 0) {
									reductionPriceQuan += (double) totalbean
											.getReductionPrice() / 100;
								}
								if (totalbean.getDiscountPrice() > 0) {
									reductionPriceQuan += (double) totalbean
											.getDiscountPrice() / 100;
								}
								double reductionPricePs = 0;// 配送促销满减优惠券

								if (totalbean.getSelfReductionPrice() > 0) {
									reductionPricePs += (double) totalbean
											.getSelfReductionPrice() / 100;
								}
								if (totalbean.getSelfDiscountPrice() > 0) {
									reductionPricePs += (double) totalbean
											.getSelfDiscountPrice() / 100;
								}
								isOnsale.setText("￥" + " 0.0");
								// postway 3 offers both delivery and pickup with pickup unticked;
								// 2 is delivery only; 1 is pickup only, where the pickup discount
								// is subtracted at once along with the activity discount.
								if (postway == 3) {// 可配送也可自提
									txt_inline.setText("线下自提");
									setViewVisiableBySynchronization(getShopBox);
									getShopBox.setChecked(false);
									isGet_shop = "0";
									if (reductionPricePs > 0) {// 配送促销满减优惠券

										setViewVisiableBySynchronization(txt_discount);
										txt_discount.setText("你可以享受 "
												+ reductionPricePs + "元优惠");

									}
									if (reductionPriceQuan > 0) {// 活动优惠满减
										count_price = count_price
												- reductionPriceQuan;
										isOnsale.setText("￥ "
												+ reductionPriceQuan);
									}
									double freight = totalbean.getFreight() / 100;
									isDeliver.setText("￥ " + freight);
								} else if (postway == 2) {
									isGet_shop = "0";
									txt_inline.setText("只能配送");
									setViewGoneBySynchronization(getShopBox);

									if (reductionPriceQuan > 0) {// 活动优惠满减
										count_price = count_price
												- reductionPriceQuan;
										isOnsale.setText("￥ "
												+ reductionPriceQuan);
									} else {
										setViewGoneBySynchronization(txt_discount);
									}
									double freight = totalbean.getFreight() / 100;
									isDeliver.setText("￥ " + freight);
								} else if (postway == 1) {
									txt_inline.setText("只能线下自提");
									isGet_shop = "1";// 上门自提
									setViewGoneBySynchronization(getShopBox);

									if (reductionPricePs > 0) {

										setViewVisiableBySynchronization(txt_discount);
										txt_discount.setText("你可以享受 "
												+ reductionPricePs + "元优惠");
										count_price = count_price
												- reductionPricePs
												- reductionPriceQuan;
										double jian = reductionPricePs
												+ reductionPriceQuan;
										isOnsale.setText("￥ " + jian);
									} else {
										setViewGoneBySynchronization(txt_discount);
										count_price = count_price
												- reductionPriceQuan;
										double jian = reductionPriceQuan;
										isOnsale.setText("￥ " + jian);
									}
									isDeliver.setText("￥ " + 0.0);
								}
								// A voucher picked earlier is subtracted again, since count_price
								// was rebuilt from the server total.
								if (StringUtil.isNotEmpty(code)) {
									count_price = count_price - price;
								}
								totalbean
										.setTotalPrice(count_price * 100);
								text_sum_price.setText("共：￥"
										+ df.format(count_price));

							}

							// Items with buyNum 0 are dropped, so lowering a quantity to 0 removes
							// its row after re-settlement; itemPrice sums price × buyNum in the
							// server's units for the invoice threshold.
							JSONArray dataitem = JsonUtil.getJsonArray(jsondata, "item");
							if (dataitem != null && dataitem.length() > 0) {
								items_orders.clear();
								itemPrice = 0;
								for (int i = 0; i < dataitem.length(); i++) {
									JSONObject obj = dataitem.getJSONObject(i);
									FruitItemBean fruit = new FruitItemBean();
									if (obj.getInt("buyNum") == 0) {
										continue;
									} else {
										fruit.setFid(obj.getInt("id"));
										fruit.setFname(obj.getString("name"));
										fruit.setFprice(obj.getDouble("price"));
										itemPrice += JsonUtil.getDouble(obj,
												"price", 0.0)
												* JsonUtil.getInt(obj,
														"buyNum", 0);
										fruit.setCountCare(obj
												.getInt("buyNum"));
										fruit.setPromotionPrice(obj
												.getDouble("promotionPrice"));
										fruit.setMarketPrice(obj
												.getDouble("marketPrice"));
										fruit.setStockNum(obj
												.getInt("stockNum"));
										fruit.setStopBuyNum(obj
												.getInt("stopBuyNum"));
										fruit.setBuyTotalPrice(obj
												.getDouble("buyTotalPrice"));
										items_orders.add(fruit);
									}
								}
							}
							// A default address with a positive id fills the address rows and sets
							// addrId, showing the telephone or, when that is empty, the cellphone.
							if (userDefealtAddress != null
									&& userDefealtAddress.getId() > 0) {
								txt_addr.setText(userDefealtAddress
										.getAddress()); // 默认地址
								username.setText(userDefealtAddress
										.getUserName());
								if (StringUtil.isNotEmpty(userDefealtAddress
										.getTelephone())) {
									tel.setText(userDefealtAddress
											.getTelephone());
								} else {
									tel.setText(userDefealtAddress
											.getCellphone());
								}
								addrId = userDefealtAddress.getId();
							}
							// Tells the adapter about the refilled list, then LvHeightUtil resizes
							// list_submit_order for the new row count.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									myAdapter.notifyDataSetChanged();
									LvHeightUtil
											.setListViewHeightBasedOnChildren(list_submit_order);
								}
							});
						} else {
							Toast.makeText(getApplication(),
									response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 配送时间适配器
	 */
	private class PostWayAdapter extends BaseAdapter {

		/**
		 * Lists the delivery slots in times for the time dialog; the item for a position is the
		 * position itself.
		 */
		private LayoutInflater mInflater;

		/**
		 * 构造
		 * 
		 * @param context
		 */
		public PostWayAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Integer getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A row click writes its slot into txt_post_time, which clickSubOrder later sends, and
		 * closes the shared timeDialog.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_dialog_cate_item,
						null);
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.itemView = (View) convertView.findViewById(R.id.item_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int key = getItem(position);
			holder.item_title.setText(times.get(position));
			holder.item_title.setTag(key);
			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txt_post_time.setText(times.get(position));
					timeDialog.cancel();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the views of one time-slot row for reuse through the row's tag.
	 */
	final class ViewHolder {
		public TextView item_title;
		public View itemView;
	}

	/**
	 * Dialog that shows the slot list: onCreate sizes it to 80% of the screen width and 50% of its
	 * height, and the close icon cancels the timeDialog field, the instance getSendTime created.
	 */
	class MyDialog extends Dialog {
		private Context context;
		private String title;
		private ImageView img_cancel;
		ListView listview;

		public MyDialog(Context context) {
			super(context);
		}

		public MyDialog(Context context, int theme, String title) {
			super(context, theme);
			this.context = context;
			this.title = title;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_category_seleted);// 加载对话框布局

			Window window = getWindow();
			// 重新设置弹出框大小
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = (int) (window.getWindowManager().getDefaultDisplay()
					.getWidth() * 0.8);
			params.height = (int) (window.getWindowManager().getDefaultDisplay()
					.getHeight() * 0.5);
			window.setAttributes(params);

			TextView dialog_title = (TextView) findViewById(R.id.txt_dialog_title);
			listview = (ListView) findViewById(R.id.dialog_cate_list);
			img_cancel = (ImageView) findViewById(R.id.img_dialog_cancel);
			img_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timeDialog.cancel();
				}
			});

			// 单选
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// 可选项
			listview.setItemsCanFocus(false);
			// 添加适配器
			listview.setAdapter(new PostWayAdapter(context));

			dialog_title.setText(title);
		}

	}

	// 适配器
	class MyListAdapter extends BaseAdapter {
		/**
		 * Shows items_orders with a line total and plus/minus buttons; it holds the same list
		 * object the activity refills.
		 */
		private LayoutInflater inflater;
		private List<FruitItemBean> listFruit;

		public MyListAdapter(Context mContext, List<FruitItemBean> listFruit) {
			inflater = LayoutInflater.from(mContext); // 给所有布局初始化
			this.listFruit = listFruit; // 添加赋值
		}

		public int getCount() {
			return listFruit == null ? 0 : listFruit.size();
		}

		public FruitItemBean getItem(int position) {

			return listFruit.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Rows are recycled through the tag, and the click listeners are set on every bind so each
		 * button acts on the item now shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fruit_submit_order_for_list, null);
				holder = new ViewHolder();
				holder.btn_fruit_count = (Button) convertView
						.findViewById(R.id.btn_fruit_order_count); // 数量
				holder.btn_fruit_jian = (Button) convertView
						.findViewById(R.id.btn_fruit_order_jian);// 减少
				holder.text_fruit_name = (TextView) convertView
						.findViewById(R.id.text_fruit_order_name); // 名字
				holder.car_fruit_item = (RelativeLayout) convertView
						.findViewById(R.id.car_fruit_order_item);
				holder.btn_fruit_price = (Button) convertView
						.findViewById(R.id.btn_fruit_order_price);// 加
				holder.text_fruit_sum_price = (TextView) convertView
						.findViewById(R.id.text_fruit_order_sum_price);// 总价
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FruitItemBean item = getItem(position);
			holder.text_fruit_name.setText(item.getFname());// 名字
			holder.btn_fruit_count.setText(String.valueOf(item.getCountCare()));// 数量
			double price;
			// Uses the promotion price when the item is discounted or has a promotion price,
			// otherwise the normal price; both are in cents, e.g. 350 ×2 shows "7.00".
			if (item.isDiscountItem() || item.getPromotionPrice() > 0) {
				price = item.getPromotionPrice() / 100;
			} else {
				price = item.getFprice() / 100; // 单价
			}
			double sumPrice = item.getCountCare() * price;
			holder.text_fruit_sum_price.setText("￥ " + df.format(sumPrice));
			// 添加
			holder.btn_fruit_price
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Plus and minus change the shared bean and then re-request settlement
							// so the server reprices the cart; minus does nothing at 0.
							int count = item.getCountCare();
							count++;
							item.setCountCare(count);
							initDatalistOrder();
						}
					});
			// 减去
			holder.btn_fruit_jian
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int count = item.getCountCare();
							if (count > 0) {
								count--;
								item.setCountCare(count);
								initDatalistOrder();
							}
						}
					});
			return convertView;
		}

		/**
		 * Views of one cart row, kept in the row's tag; it hides the outer ViewHolder inside this
		 * adapter.
		 */
		final class ViewHolder {

			Button btn_fruit_jian, btn_fruit_price, btn_fruit_count;
			TextView text_fruit_name, text_fruit_sum_price;
			RelativeLayout car_fruit_item;
		}
	}
}
