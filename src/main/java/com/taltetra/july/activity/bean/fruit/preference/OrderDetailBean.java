/*
 * Serializable holder for one line of an order: item count, name, id, total amount and a cash
 * reduction. Each value is stored and returned through plain accessors with no checks or
 * arithmetic.
 */
package com.taltetra.july.activity.bean.fruit.preference;

import java.io.Serializable;

/**
 * @category 订单列表
 */
public class OrderDetailBean implements Serializable{
	
	/**
	 * Fixed serialization version; if it changes, instances serialized before the change can no
	 * longer be read.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 商品数
	 */
	private int itemNum;
	
	/**
	 * 商品名字
	 */
	private String itemName;
	
	/**
	 * 商品id
	 */
	private int itemId;
	
	/**
	 * 商品总金额
	 */
	private int itemTotalMoney;
	
	/**
	 * 减现
	 */
	private int prase;

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemTotalMoney() {
		return itemTotalMoney;
	}

	public void setItemTotalMoney(int itemTotalMoney) {
		this.itemTotalMoney = itemTotalMoney;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getPrase() {
		return prase;
	}

	public void setPrase(int prase) {
		this.prase = prase;
	}
	
	
	
}
