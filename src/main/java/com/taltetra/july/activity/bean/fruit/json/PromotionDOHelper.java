/*
 * Parses the "promotionList" array of a JSON object into promotion objects: getPromotion loops and
 * getPromo maps each element, including its start and end dates. Any exception from getPromo is
 * caught per element, so the list holds only promotions that parsed fully.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.PromotionDO;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDOHelper {

	public static List<PromotionDO> getPromotion(JSONObject object) {
		List<PromotionDO> promotions = CollectionUtil.newArrayList();
		JSONArray datalist = JsonUtil.getJsonArray(object, "promotionList");
		if (datalist != null && datalist.length() > 0) {
			for (int i = 0; i < datalist.length(); i++) {
				try {
					JSONObject promotionJson = datalist.getJSONObject(i);
					try {
						promotions.add(getPromo(promotionJson));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return promotions;
	}

	public static PromotionDO getPromo(JSONObject object) throws Exception {
		// Dates must match the pattern yyyy-MM-dd HH:mm:ss. A missing key yields an empty string,
		// which parse rejects with ParseException, so getPromotion drops that promotion.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PromotionDO promoton = new PromotionDO();
		promoton.setShopId(JsonUtil.getLong(object, "id", 0));
		promoton.setStartDate(sdf.parse(JsonUtil.getString(object, "startDate", "")));
		// promotionMoney, promotionType and money are read as ints, while the id above is read as
		// a long.
		promoton.setPromotionMoney(JsonUtil.getInt(object, "promotionMoney", 0));
		promoton.setPromotionType(JsonUtil.getInt(object, "promotionType", 0));
		promoton.setName(JsonUtil.getString(object, "name", ""));
		promoton.setEndDate(sdf.parse(JsonUtil.getString(object, "endDate", "")));
		promoton.setMoney(JsonUtil.getInt(object, "money", 0));
		promoton.setInfo(JsonUtil.getString(object, "info", ""));
		return promoton;
	}
}
