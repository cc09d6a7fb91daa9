package com.taltetra.july.activity.fruits.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltetra.july.AppHarness;
import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.fruits.FruitSubOrderActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/** The order area's tests: the review opened as the cart opens it, lists by their own adapters. */
public abstract class OrderHarness extends AppHarness {

	/** The review of these goods (id, count, id, count...) in the shop, as the cart's submit opens it, once the settlement is shown. */
	protected FruitSubOrderActivity review(int shopId, int... goods) throws Exception {
		ArrayList<FruitItemBean> cart = new ArrayList<FruitItemBean>();
		for (int i = 0; i < goods.length; i += 2) {
			FruitItemBean item = new FruitItemBean();
			item.setFid(goods[i]);
			item.setCountCare(goods[i + 1]);
			cart.add(item);
		}
		Intent intent = new Intent(app, FruitSubOrderActivity.class).putExtra("list_shop_car", cart).putExtra("shopid", shopId)
				.putExtra("shopType", 0).putExtra("acceptOrder", 0).putExtra("openTime", "08:00~22:00").putExtra("large_price", 20.0);
		final FruitSubOrderActivity review = start(FruitSubOrderActivity.class, intent);
		waitFor(() -> list(review, R.id.listview_orders).getAdapter().getCount() > 0);
		return review;
	}

	/** Places the order on the review and gives the screen it opens. */
	protected Intent place(FruitSubOrderActivity review) throws Exception {
		while (shadowOf(review).getNextStartedActivity() != null) {
		}
		click(review, R.id.layout_sure_order);
		return waitForNext(review);
	}

	protected void waitText(final Activity screen, final int id, final String text) throws Exception {
		waitFor(() -> text.equals(text(screen, id)));
	}

	protected static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	protected JSONObject order(int id) throws Exception {
		return server.find("orders", "id", id);
	}
}
