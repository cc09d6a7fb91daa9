/*
 * Mutable record of one voucher filled through setters; money, start and end times, day and hour
 * are kept as text, while the id, spending condition and both type codes are ints.
 */
package com.taltetra.july.activity.bean.fruit;

/**
 * 代金券
 */
public class FruitHongBaoBean {

	private int hid;
	private String code;
	private int detailType;
	private String orderId;
	private String startTime;
	private String endTime;
	/**
	 * money is a String but conditionMoney an int, so comparing the face value with the spending
	 * condition needs a numeric conversion first.
	 */
	private String money;
	private int conditionMoney;
	private int type;
	/**
	 * day and hour are set on their own; nothing in this class derives them from startTime or
	 * endTime, so callers keep them consistent.
	 */
	private String day;
	private String hour;
	private String shopName;

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getConditionMoney() {
		return conditionMoney;
	}

	public void setConditionMoney(int conditionMoney) {
		this.conditionMoney = conditionMoney;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
