/*
 * Maps a single red bag JSON object to a FruitHongBaoBean field by field; getRedBag is an instance
 * method, so callers need a RedBagHelper.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.FruitHongBaoBean;
import com.taltetra.july.utils.JsonUtil;

import org.json.JSONObject;

public class RedBagHelper {

	public FruitHongBaoBean getRedBag(JSONObject json) {
		FruitHongBaoBean hb = new FruitHongBaoBean();
		hb.setHid(JsonUtil.getInt(json, "id", 0));
		hb.setCode(JsonUtil.getString(json, "code", ""));
		// detailType and type fall back to -1 rather than 0, so an absent value can be told apart
		// from 0; money is kept as a string, unlike conditionMoney.
		hb.setDetailType(JsonUtil.getInt(json, "detailType", -1));
		hb.setOrderId(JsonUtil.getString(json, "orderId", ""));
		hb.setStartTime(JsonUtil.getString(json, "startTime", ""));
		hb.setEndTime(JsonUtil.getString(json, "endTime", ""));
		hb.setMoney(JsonUtil.getString(json, "money", ""));
		hb.setConditionMoney(JsonUtil.getInt(json, "conditionMoney", 0));
		hb.setType(JsonUtil.getInt(json, "type", -1));
		hb.setDay(JsonUtil.getString(json, "day", ""));
		hb.setHour(JsonUtil.getString(json, "hour", ""));
		hb.setShopName(JsonUtil.getString(json, "shopName", ""));
		return hb;
	}

}
