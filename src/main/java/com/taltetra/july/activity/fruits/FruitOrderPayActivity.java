/*
 * Payment screen for one order. It reads an OrderBean from the intent extras, shows its total
 * price, and starts an Alipay payment through AlipayInfoImpl. A successful payment, or a back
 * press, leads to FruitMainActivity and finishes this screen.
 */
package com.taltetra.july.activity.fruits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.AlipayInfo;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.OrderBean;
import com.taltetra.july.common.activity.BaseActivity;
import com.taltetra.july.common.util.PriceUtil;
import com.taltetra.july.utils.ChenApplication;

public class FruitOrderPayActivity extends BaseActivity {
	private Button alipay;
	private TextView order_gen_money_items;
	private OrderBean orderBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_order_pay);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Expects the caller to put the order under the "orderBean" key; the price lookup
			// below uses it unconditionally.
			orderBean = (OrderBean) bundle.get("orderBean");
			logError(orderBean.toString());
		}
		order_gen_money_items = (TextView) findViewById(R.id.order_gen_money_items1);
		double price = orderBean.getTotal().getTotalPrice();
		order_gen_money_items.setText(PriceUtil.showPriceYang(price));
		alipay = (Button) findViewById(R.id.alipay);
		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handlePay();
			}
		});
	}
	
	public void handlePay() {
		AlipayInfo alipayInfo = new AlipayInfoImpl(this, orderBean);
		alipayInfo.pay();
	}
	
	public void handleSubmit() {
		ChenApplication.scoreIsNeedRefresh = false;
		Intent intent = new Intent(this, FruitMainActivity.class);
		startActivity(intent);
		finish();
	}
	class AlipayInfoImpl extends AlipayInfo {
		public AlipayInfoImpl(Activity context, OrderBean orderGenDO) {
			super(context, orderGenDO);
		}

		@Override
		public void handleResult(boolean isSuccess, String msg) {
			if (isSuccess) {
				// A duration of 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(FruitOrderPayActivity.this, "支付成功，数据加载中....", 1).show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The 1.5-second pause runs on a worker thread so the UI stays responsive;
						// the finishing check then skips the navigation if the user already left.
						SystemClock.sleep(1500);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing()) {// 等待期间已按返回键离开
									handleSubmit();
								}
							}
						});
					}
				}).start();
			} else {
				toastLong(msg);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is consumed (repeat count 0), and it goes to the main screen
		// instead of the previous one; repeats from a held key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handleSubmit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
		
}
