/*
 * Copies the order price summary fields of one JSON object into a TotalBean, with no nesting or
 * list handling.
 */
package com.taltetra.july.activity.bean.fruit.json;

import com.taltetra.july.activity.bean.fruit.preference.TotalBean;
import com.taltetra.july.utils.JsonUtil;

import org.json.JSONObject;

public class TotalBeanHelper {
	/*
	 * 返回用户提交订单价格集合（TotalBean)
	 */
	public static TotalBean getTotalBean(JSONObject total) {
		TotalBean totalbean = new TotalBean();
		// Types vary by key. Freight, item count, box price and online-pay reduction are ints,
		// discounts, reductions and weight are longs, and only totalPrice is a double.
		totalbean.setFreight(JsonUtil.getInt(total, "freight", 0));
		totalbean.setSelfDiscountPrice(JsonUtil.getLong(total, "selfDiscountPrice", 0));
		totalbean.setDiscountPrice(JsonUtil.getLong(total, "discountPrice", 0));
		totalbean.setSelfReductionPrice(JsonUtil.getLong(total, "selfReductionPrice", 0));
		totalbean.setReductionPrice(JsonUtil.getLong(total, "reductionPrice", 0));
		totalbean.setTotalNum(JsonUtil.getInt(total, "totalNum", 0));
		totalbean.setTotalPrice(JsonUtil.getDouble(total, "totalPrice", 0));  //付款价格
		totalbean.setTotalWeight(JsonUtil.getLong(total, "totalWeight", 0));  //重量
		totalbean.setTotalPackageBoxPrice(JsonUtil.getInt(total, "totalPackageBoxPrice", 0));
		totalbean.setOnLinePayReductionPrice(JsonUtil.getInt(total, "onLinePayReductionPrice", 0));

		
		return totalbean;
	}
}
