/*
 * Builds fruit item beans from the "itemListBean" array of a JSON object: getItems loops over the
 * array and getItem maps one element. Two nested catches guard each element. The outer one drops
 * elements that are not objects, and the inner one drops any item whose mapping throws, so one bad
 * entry does not stop the rest.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.FruitItemBean;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;
import com.taltetra.july.utils.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitItemHelper {
	public static List<FruitItemBean> getItems(JSONObject object) {
		List<FruitItemBean> items = CollectionUtil.newArrayList();
		JSONArray itemlist = JsonUtil.getJsonArray(object, "itemListBean");
		if (itemlist != null && itemlist.length() > 0) {
			for (int i = 0; i < itemlist.length(); i++) {
				try {
					JSONObject itemJson = itemlist.getJSONObject(i);
					try {
						items.add(getItem(itemJson));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return items;
	}

	public static FruitItemBean getItem(JSONObject object) throws Exception {
		FruitItemBean item = new FruitItemBean();
		// Praise and care counts are not read from the JSON; both are fixed at 0 below.
		item.setFid(JsonUtil.getInt(object, "id", 0));
		item.setFname(JsonUtil.getString(object, "name", ""));
		item.setFprice(JsonUtil.getDouble(object, "price", 0.0d));
		item.setFcountSale(JsonUtil.getInt(object, "volume", 0));
		item.setPromotionPrice(JsonUtil.getDouble(object, "promotionPrice", 0d));
		item.setFcountPraise(0);
		item.setCountCare(0);
		item.setCountSurplus(JsonUtil.getInt(object, "stockNum", 0));
		item.setDetails(JsonUtil.getString(object, "detail", ""));
		String imgs = JsonUtil.getString(object, "imgs", "");
		if (StringUtil.isNotEmpty(imgs)) {
			item.setDetails(imgs.split(",")[0]);
		}
		item.setIsCollect(JsonUtil.getInt(object, "isCollect", 0));
		// isDiscountItem is read as a string, so only a value whose string form is exactly "true"
		// marks a discount; "TRUE", "1" or a missing key all give false.
		String flag = JsonUtil.getString(object, "isDiscountItem", "");
		if(StringUtil.isNotEmpty(flag)&&flag.equals("true")){
			item.setDiscountItem(true);
		}else{
			item.setDiscountItem(false);
		}
		return item;
	}
}
