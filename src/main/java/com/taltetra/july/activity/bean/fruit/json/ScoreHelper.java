/*
 * Reads the "scoreDetailList" array under "data" into Score records: getScores loops and getItem
 * copies id, score, type, order id and creation time.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.Score;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHelper {
	public static List<Score> getScores(JSONObject object) {
		List<Score> scores = CollectionUtil.newArrayList();
		JSONObject data = JsonUtil.getJSONObject(object, "data");
		JSONArray list_json = JsonUtil.getJsonArray(data, "scoreDetailList");
		// The null check sits in the loop condition, so a missing array just yields an empty list;
		// a non-object element is logged and skipped.
		for (int i = 0; list_json != null && i < list_json.length(); i++) {
			JSONObject item;
			try {
				item = list_json.getJSONObject(i);
				scores.add(getItem(item));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return scores;
	}

	public static Score getItem(JSONObject object) {
		Score score = new Score();
		score.setId(JsonUtil.getInt(object, "id", 0));
		score.setScore(JsonUtil.getInt(object, "score", 0));
		score.setType(JsonUtil.getInt(object, "type", 0));
		// The order id comes from "outerId" as a long; the time stays the raw gmtCreate string.
		score.setOrderId(JsonUtil.getLong(object, "outerId", 0));
		score.setTime(JsonUtil.getString(object, "gmtCreate", ""));
		return score;
	}
}
