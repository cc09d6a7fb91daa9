/*
 * Converts the "messageList" array under "data" into message beans: getMsList loops and getMessage
 * copies face, title, date text and content, all as strings. Both are instance methods, so callers
 * need a MessageHelper object.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.MessageBean;
import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {
	public List<MessageBean> getMsList(JSONObject object) {
		List<MessageBean> msList = CollectionUtil.newArrayList();
		JSONObject data = JsonUtil.getJSONObject(object, "data");
		JSONArray datalist = JsonUtil.getJsonArray(data, "messageList");
		if (datalist != null && datalist.length() > 0) {
			for (int i = 0; i < datalist.length(); i++) {
				try {
					JSONObject messageJson = datalist.getJSONObject(i);
					MessageBean ms = getMessage(messageJson);
					// The id is the element's position in the JSON array, not a server value. If
					// element 1 is not an object, it throws before this line, so the ids come out
					// as 0, 2, 3.
					ms.setId(i);
					msList.add(ms);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return msList;
	}

	public MessageBean getMessage(JSONObject object) {
		MessageBean ms = new MessageBean();
		ms.setFace(JsonUtil.getString(object, "face", ""));
		ms.setTitle(JsonUtil.getString(object, "title", ""));
		ms.setDateStr(JsonUtil.getString(object, "date", ""));
		ms.setContent(JsonUtil.getString(object, "content", ""));
		return ms;
	}
}
