/*
 * Serializable record of one shop promotion, holding its start and end as java.util.Date values
 * where PromotionListBean keeps the same kind of data as strings.
 */
package com.taltetra.july.activity.bean.fruit;

import java.io.Serializable;
import java.util.Date;

/**
 * 店铺促销
 */
public class PromotionDO implements Serializable {

	/**
	 * Fixed serial version, so instances written earlier still deserialize while the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * shopId is a long here, while the shop ids in BannerBean and MyOrderBean are ints.
	 */
	private long shopId;
	private Date startDate;
	private Date endDate;
	private int promotionMoney;
	private int promotionType;
	private String name;
	private int money;
	private String info;

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setPromotionMoney(int promotionMoney) {
		this.promotionMoney = promotionMoney;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
