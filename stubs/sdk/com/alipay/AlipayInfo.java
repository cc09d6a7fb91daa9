// Stand-in for the app's Alipay wrapper: every payment answers unpaid (handleResult(false, "支付失败") on
// the main thread). Only a test may make isPaid answer true, with a Robolectric shadow.
package com.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taltetra.july.activity.bean.fruit.OrderBean;

public abstract class AlipayInfo {
	private final OrderBean order;

	public AlipayInfo(Activity context, OrderBean order) {
		this.order = order;
	}

	public void pay() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean paid = isPaid(order);
				handleResult(paid, paid ? "支付成功" : "支付失败");
			}
		});
	}

	/** Whether the order got paid: never, here. */
	protected boolean isPaid(OrderBean order) {
		return false;
	}

	public abstract void handleResult(boolean isSuccess, String msg);
}
