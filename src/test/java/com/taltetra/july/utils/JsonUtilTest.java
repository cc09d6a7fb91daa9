/*
 * Robolectric-run checks of JsonUtil.getBoolean and of the shop and score helpers.
 */
package com.taltetra.july.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltetra.july.activity.bean.fruit.json.ScoreHelper;
import com.taltetra.july.activity.bean.fruit.json.ShopBeanHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the server's replies: a flag sent as true or false, a list the data leaves out. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	@Test
	public void flagsSentAsTrueOrFalseAreRead() throws Exception {
		JSONObject ad = new JSONObject("{\"isShow\":true,\"canDeliver\":false}");
		// Each fallback is the opposite of the stored value, so a pass proves the value was read
		// and the default was not returned.
		assertTrue(JsonUtil.getBoolean(ad, "isShow", false));
		assertFalse(JsonUtil.getBoolean(ad, "canDeliver", true));
	}

	@Test
	public void aListLeftOutGivesNoEntries() throws Exception {
		JSONObject reply = new JSONObject("{\"code\":0,\"msg\":\"成功\",\"data\":{}}");
		assertTrue(ShopBeanHelper.getShops(reply).isEmpty());
		assertTrue(ScoreHelper.getScores(reply).isEmpty());
		// A reply with no data object at all must also give an empty list.
		assertTrue(ShopBeanHelper.getShops(new JSONObject()).isEmpty());
	}
}
