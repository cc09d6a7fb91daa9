/*
 * Turns a server response into banner beans: getBanners walks the "bannerList" array under "data"
 * and passes each element to getBanner, which copies id, shop id, image and link by key.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.preference.BannerBean;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerBeanHelper {
	public static List<BannerBean> getBanners(JSONObject object) {
		List<BannerBean> banners = CollectionUtil.newArrayList();
		JSONObject data = JsonUtil.getJSONObject(object, "data");
		JSONArray datalist = JsonUtil.getJsonArray(data, "bannerList");
		if (datalist != null && datalist.length() > 0) {
			for (int i = 0; i < datalist.length(); i++) {
				try {
					// A non-object element makes getJSONObject throw JSONException; the catch
					// drops only that entry, so the other banners keep their order.
					JSONObject bannerJson = datalist.getJSONObject(i);
					banners.add(getBanner(bannerJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return banners;
	}
	public static BannerBean getBanner(JSONObject object) {
		BannerBean banner = new BannerBean();
		// Numbers fall back to 0 and URLs to an empty string, the fallback arguments handed to
		// JsonUtil.
		banner.setId(JsonUtil.getInt(object, "id", 0));
		banner.setShopid(JsonUtil.getInt(object,"shopId",0));
		banner.setImageUrl(JsonUtil.getString(object,"imageUrl",""));
		banner.setLinkUrl(JsonUtil.getString(object,"linkUrl",""));
		return banner;
	}
}
