/*
 * Builds shop beans from the "shopList" array under "data": getShops loops over it and getShop
 * reads most fields into locals before copying them into a FruitShopBean. Each shop also gets
 * promotions from its own "promotionList" key through PromotionDOHelper, which catches its own
 * errors, so a bad promotion drops only itself. Only JSONException is caught per shop, so a
 * runtime error in getShop reaches the caller.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.FruitShopBean;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBeanHelper {

	public static List<FruitShopBean> getShops(JSONObject object) {
		List<FruitShopBean> shops = CollectionUtil.newArrayList();
		JSONObject jData = JsonUtil.getJSONObject(object, "data");
		JSONArray jItem = JsonUtil.getJsonArray(jData, "shopList");
		// A missing array gives size 0, so the loop is skipped and an empty list is returned.
		int size = jItem == null ? 0 : jItem.length();
		for (int i = 0; i < size; i++) {
			JSONObject item = null;
			try {
				item = jItem.getJSONObject(i);
				shops.add(getShop(item));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return shops;
	}

	@SuppressWarnings("unused")
	public static FruitShopBean getShop(JSONObject object) {
		FruitShopBean item = new FruitShopBean();
		int id = JsonUtil.getInt(object, "id", 0);
		String name = JsonUtil.getString(object, "name", "");
		String address = JsonUtil.getString(object, "address", "");
		String telephone = JsonUtil.getString(object, "telephone", "");
		String people = JsonUtil.getString(object, "people", "");
		// Unlike the other strings, the logo falls back to a fixed image URL, so a shop without a
		// logo still has an image to show.
		String shopLog = JsonUtil.getString(object, "shopLogo", "http://uxiang.b0.upaiyun.com/1385620467335.jpg");
		String serviceArea = JsonUtil.getString(object, "serviceArea", "");
		int businessState = JsonUtil.getInt(object, "businessState", 3);// 商家营业状态
		int shopCanOrderStatue = JsonUtil.getInt(object, "shopCanOrderStatue", 3);// 商家可接单状态
		int serviceRadius = JsonUtil.getInt(object, "serviceRadius", 0);
		String openTime = JsonUtil.getString(object, "openTime", "");
		// Average delivery time comes from the "arrivalRate" key, and monthly sales below come
		// from "volume".
		int deliverAverageTime = JsonUtil.getInt(object, "arrivalRate", 0);
		int volume = JsonUtil.getInt(object, "volume", 0);
		double distance = JsonUtil.getDouble(object, "distance", 0.0);
		double deliverFee = JsonUtil.getDouble(object, "deliverFee", 0.0);
		int minPrice = JsonUtil.getInt(object, "minPrice", 0);  // 商铺起送价格
		int score = JsonUtil.getInt(object, "score", 0);
		// Coordinates fall back to fixed non-zero values, so a shop without a position is placed
		// at that point rather than at 0,0.
		double lng = JsonUtil.getDouble(object, "lng", 120.164569); // 餐厅lon
		double lat = JsonUtil.getDouble(object, "lat", 30.185682); // 餐厅lat
		int recommendState = JsonUtil.getInt(object, "recommendState", 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean isCollect = JsonUtil.getBoolean(object, "isCollect", false);
		item.setCollect(isCollect);
		item.setHavePromotionTaskItem(JsonUtil.getBoolean(object, "isHavePromotionTaskItem", false)); //是否参加任务商品活动
		item.setInvoiceState(JsonUtil.getInt(object, "invoiceState", 1)); //可否开发票
		// Post way falls back to 2 and invoice state above to 1, unlike the zero fallbacks of shop
		// type and accept-order state.
		item.setPostWay(JsonUtil.getInt(object, "postWay", 2));
		item.setShopType(JsonUtil.getInt(object, "shopType", 0));
		item.setAcceptOrderState(JsonUtil.getInt(object, "acceptOrderState", 0));
		item.setCollect(isCollect);
		item.setSid(id);
		item.setSname(name);
		item.setsAddress(address);
		item.setTelephone(telephone);
		item.setUsername(people);
		item.setScore(score);
		item.setShopImgUrl(shopLog);
		item.setServiceArea(serviceArea);
		item.setBussinessState(businessState);
		item.setShopCanOrderStatue(shopCanOrderStatue);
		item.setServiceRadius(serviceRadius);
		item.setOpenTime(openTime);
		item.setDeliverAverageTime(deliverAverageTime);
		item.setMonthsale(volume);
		item.setDistance(distance);
		item.setDeliverFee(deliverFee);
		item.setLon(lng);
		item.setLat(lat);
		item.setRecommendState(recommendState);
		// Promotions are parsed from this same shop object, not from a separate response.
		item.setPromotionList(PromotionDOHelper.getPromotion(object));
		item.setMinPrice(minPrice);
		return item;
	}
}
