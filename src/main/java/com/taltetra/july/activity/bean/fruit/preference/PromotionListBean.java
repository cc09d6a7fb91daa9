/*
 * List form of a shop promotion with the same data as PromotionDO but an id in place of the shop
 * id; startDate and endDate stay unparsed strings and the class is not Serializable.
 */
package com.taltetra.july.activity.bean.fruit.preference;

/**
 * 店铺促销
 */
public class PromotionListBean {

	private int id;
	private String name;
	private String info;
	private String startDate;
	private String endDate;
	private int money;
	private int promotionMoney;
	private int promotionType;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * info is read back exactly as set; null until setInfo is called.
	 */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setPromotionMoney(int promotionMoney) {
		this.promotionMoney = promotionMoney;
	}

	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}
}
