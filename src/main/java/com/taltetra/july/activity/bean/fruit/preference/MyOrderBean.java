/*
 * Mutable record of one order as listed to the user, with its code, creation time text, shop,
 * status, total and the per-item detail rows in listDetail.
 */
package com.taltetra.july.activity.bean.fruit.preference;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrderBean {

	private int id;
	private String code;
	private String gmtCreate;
	private String imgs;
	private String itemName;
	private int itemNum;
	private int payWay;
	private String shopName;
	private int status;
	private int shopId;
	/**
	 * The total is text, so any arithmetic on it needs parsing first; null until set.
	 */
	private String totalMoney;
	private List<OrderDetailBean> listDetail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * Returns the held list itself, so changes made through it change this order; null if
	 * setListDetail was never called.
	 */
	public List<OrderDetailBean> getListDetail() {
		return listDetail;
	}

	/**
	 * Stores the caller's list by reference; later changes the caller makes to it show up here.
	 */
	public void setListDetail(List<OrderDetailBean> listDetail) {
		this.listDetail = listDetail;
	}
}
