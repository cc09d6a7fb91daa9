/*
 * Maps one user default address JSON object to a UserDefaultAddress. Ids are copied as ints, and
 * names, phones, postcode and address text as strings, each with a 0 or empty-string fallback.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.preference.UserDefaultAddress;
import com.taltetra.july.utils.JsonUtil;

import org.json.JSONObject;

public class UserDefaultAddressHelper {

	public static UserDefaultAddress getAddressBean(JSONObject uDAddress) {
		UserDefaultAddress userDefealtAddress = new UserDefaultAddress();
		// City, area and province each come as an int id plus a display string, read from separate
		// keys.
		userDefealtAddress.setCityId(JsonUtil.getInt(uDAddress, "cityId", 0));
		userDefealtAddress.setAreaStr(JsonUtil
				.getString(uDAddress, "areaStr", ""));
		userDefealtAddress.setCityStr(JsonUtil
				.getString(uDAddress, "cityStr", ""));
		userDefealtAddress.setPostcode(JsonUtil.getString(uDAddress, "postcode",
				""));
		userDefealtAddress.setAreaId(JsonUtil.getInt(uDAddress, "areaId", 0));
		userDefealtAddress.setId(JsonUtil.getInt(uDAddress, "id", 0));
		userDefealtAddress
				.setProviceId(JsonUtil.getInt(uDAddress, "proviceId", 0));
		userDefealtAddress.setAddress(JsonUtil
				.getString(uDAddress, "address", ""));
		userDefealtAddress.setCellphone(JsonUtil.getString(uDAddress,
				"cellphone", ""));
		userDefealtAddress.setUserId(JsonUtil.getInt(uDAddress, "userId", 0));
		userDefealtAddress.setProviceStr(JsonUtil.getString(uDAddress,
				"proviceStr", ""));
		userDefealtAddress.setUserName(JsonUtil.getString(uDAddress,
				"userName", ""));
		// defaultValue stays a string here; nothing in this method turns it into a flag.
		userDefealtAddress.setDefaultValue(JsonUtil.getString(uDAddress,
				"defaultValue", ""));
		userDefealtAddress.setTelephone(JsonUtil.getString(uDAddress,
				"telephone", ""));
		return userDefealtAddress;
	}

}
