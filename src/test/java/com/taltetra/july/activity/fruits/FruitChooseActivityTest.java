package com.taltetra.july.activity.fruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltetra.july.R;
import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FruitChooseActivityTest extends BrowseHarness {
	/** A shop's menu as the shop list opens it (deliverFee carries the minimum order in fen), its goods loaded. */
	private FruitChooseActivity menu(int shopId, int shopType, double minPrice) throws Exception {
		return menu(shopId, shopType, minPrice, 1, 0, "08:00~22:00");
	}

	private FruitChooseActivity menu(int shopId, int shopType, double minPrice, int isOpen, int acceptOrder, String openTime) throws Exception {
		Intent intent = new Intent(app, FruitChooseActivity.class).putExtra("shopId", shopId).putExtra("sname", "店")
				.putExtra("deliverFee", minPrice).putExtra("shopType", shopType).putExtra("isOpen", isOpen).putExtra("acceptOrder", acceptOrder)
				.putExtra("openTime", openTime);
		final FruitChooseActivity menu = start(FruitChooseActivity.class, intent);
		waitFor(() -> ((ListView) menu.findViewById(R.id.title)).getAdapter() != null);
		return menu;
	}

	/** The menu row of an item, as the menu's own list makes it. */
	private static View goods(FruitChooseActivity menu, int fid) {
		ListView list = find(menu.findViewById(R.id.list), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FruitItemBean && ((FruitItemBean) item).getFid() == fid) {
				return row(list, i);
			}
		}
		throw new AssertionError("no item " + fid);
	}

	private static void tap(FruitChooseActivity menu, int fid, int button) {
		goods(menu, fid).findViewById(button).performClick();
	}

	/** The page of the item popup that shows the named item. */
	private View popupPage(final String name) throws Exception {
		final ViewPager pager = (ViewPager) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.vp_fruit);
		final View[] page = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (name.equals(text(pager.getChildAt(i), R.id.fruit_name_text))) {
					page[0] = pager.getChildAt(i);
				}
			}
			return page[0] != null;
		});
		return page[0];
	}

	/** B6: categories and goods; + and − in the list, the item popup and the cart popup change counts and total; the cart is kept. */
	@Test
	public void menuChangesCountsAndKeepsTheCart() throws Exception {
		FruitChooseActivity menu = menu(1, 0, 2000);
		assertEquals(2, ((ListView) menu.findViewById(R.id.title)).getAdapter().getCount());
		tap(menu, 101, R.id.btn_price);
		tap(menu, 101, R.id.btn_price);
		assertEquals("共： ￥25.60", text(menu, R.id.text_count_price));
		assertEquals("选好了", text(menu, R.id.now_price));
		tap(menu, 101, R.id.btn_jian);
		assertEquals("还差￥7.20起送", text(menu, R.id.now_price));
		tap(menu, 103, R.id.text_dp_name);
		popupPage("草莓礼盒").findViewById(R.id.addcar).performClick();
		assertEquals("共： ￥42.70", text(menu, R.id.text_count_price));
		shadowOf(app).getLatestPopupWindow().dismiss();
		click(menu, R.id.img_market);
		PopupWindow cart = shadowOf(app).getLatestPopupWindow();
		ListView cartList = (ListView) cart.getContentView().findViewById(R.id.list_fruit_car);
		assertEquals(2, cartList.getAdapter().getCount());
		row(cartList, 0).findViewById(R.id.btn_fruit_price).performClick();
		assertEquals("共： ￥55.50", text(menu, R.id.text_count_price));
		cart.dismiss();
		tap(menu, 102, R.id.btn_price);
		click(menu, R.id.btn_finish);
		menu = menu(1, 0, 2000);
		assertEquals("共： ￥62.00", text(menu, R.id.text_count_price));
		assertEquals("4", text(menu, R.id.text_count_fruit));
	}

	/** Leaving by the back key keeps the cart too, for a shop that had none, and the takeout shop's cart stays its own; a shop reached under the other type keeps its cart there. */
	@Test
	public void backKeyKeepsTheCartOfEachShop() throws Exception {
		FruitChooseActivity menu = menu(4, 0, 1000);
		tap(menu, 401, R.id.btn_price);
		menu.onBackPressed();
		menu = menu(2, 1, 2000);
		tap(menu, 202, R.id.btn_price);
		menu.onBackPressed();
		assertEquals("共： ￥9.90", text(menu(4, 0, 1000), R.id.text_count_price));
		assertEquals("共： ￥18.00", text(menu(2, 1, 2000), R.id.text_count_price));
		menu = menu(4, 1, 1000);
		tap(menu, 401, R.id.btn_price);
		tap(menu, 401, R.id.btn_price);
		menu.onBackPressed();
		assertEquals("共： ￥19.80", text(menu(4, 1, 1000), R.id.text_count_price));
	}

	/** B7: a favourite item is stored and shows as one in the popup again, and when the menu is loaded again. */
	@Test
	public void favouriteItemIsStoredAndShown() throws Exception {
		login(1);
		FruitChooseActivity menu = menu(1, 0, 2000);
		tap(menu, 102, R.id.text_dp_name);
		popupPage("海南香蕉").findViewById(R.id.collection).performClick();
		waitFor(() -> favourite(1, 2, 102));
		shadowOf(app).getLatestPopupWindow().dismiss();
		tap(menu, 102, R.id.text_dp_name);
		assertTrue(((CheckBox) popupPage("海南香蕉").findViewById(R.id.collection)).isChecked());
		menu = menu(1, 0, 2000);
		tap(menu, 102, R.id.text_dp_name);
		assertTrue(((CheckBox) popupPage("海南香蕉").findViewById(R.id.collection)).isChecked());
	}

	/** B8: logged out, checkout asks for the login; logged in, the order review opens, or the new address screen with no address. */
	@Test
	public void checkoutGoesToLoginReviewOrNewAddress() throws Exception {
		FruitChooseActivity menu = menu(1, 0, 2000);
		tap(menu, 103, R.id.btn_price);
		click(menu, R.id.layout_sure);
		Intent next = waitForNext(menu);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
		login(1);
		click(menu, R.id.layout_sure);
		next = waitForNext(menu);
		assertEquals(FruitSubOrderActivity.class.getName(), next.getComponent().getClassName());
		List<?> cart = (List<?>) next.getSerializableExtra("list_shop_car");
		assertEquals(103, ((FruitItemBean) cart.get(0)).getFid());
		assertEquals(29.9, next.getDoubleExtra("large_price", 0) + 9.9, 0.001);
		login(2);
		click(menu, R.id.layout_sure);
		next = waitForNext(menu);
		assertEquals(FruitAddAddressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("isDefault", 0));
	}

	/** C1, C2 for a resting shop that takes pre-orders, opened as the list opens it: the review and the order keep its opening time. */
	@Test
	public void preOrderFromARestingShopIsPlacedForItsOpeningTime() throws Exception {
		login(1);
		FruitChooseActivity menu = menu(3, 0, 1500, 3, 1, "09:00~21:00");
		assertEquals("接受预定中，09:00开始配送", text(menu, R.id.accpetStr));
		tap(menu, 301, R.id.btn_price);
		click(menu, R.id.layout_sure);
		final FruitSubOrderActivity review = start(FruitSubOrderActivity.class, waitForNext(menu));
		waitFor(() -> ((ListView) review.findViewById(R.id.listview_orders)).getAdapter().getCount() > 0);
		assertEquals("共：￥15.90", text(review, R.id.text_sum_price));
		assertEquals("09:00", text(review, R.id.txt_post_time));
		assertFalse(review.findViewById(R.id.order_choose_time).isClickable());
		click(review, R.id.layout_sure_order);
		waitForNext(review);
		assertEquals("09:00", server.find("orders", "id", 13).getString("sendTimeInfo"));
	}
}
