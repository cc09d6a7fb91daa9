/*
 * Mutable record of one product category with its id, name, list size and an item count, each
 * field read and written through its own getter and setter with no checks.
 */
package com.taltetra.july.activity.bean.fruit;

/**
 * 商品分类
 */
public class Category {

	private int catId;
	private String name;
	private int itemListSize;
	private int itemNum; // 购物车中此分类的商品数

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getItemListSize() {
		return itemListSize;
	}

	public void setItemListSize(int itemListSize) {
		this.itemListSize = itemListSize;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}
}
