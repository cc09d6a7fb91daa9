/*
 * Carries one product's data as a serializable value object: prices, stock, images, promotion ids
 * and texts, a favorite flag, a gift item and related items. Most members are plain accessors. The
 * ones with logic take the first image from a comma-separated URL list, turn a boolean favorite
 * into the integer flag, and create the related-items list on first use. The no-argument
 * constructor sets the chosen quantity to one. The boolean constructor only sets the isNull marker
 * and leaves the quantity at zero.
 */
package com.taltetra.july.activity.bean;

import com.taltetra.july.utils.CollectionUtil;
import com.taltetra.july.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ItemDO implements Serializable {

	/**
	 * The serial version is fixed, so serialized items can be read back only while the stored
	 * fields stay compatible with it.
	 */
	private static final long serialVersionUID = 3032948622282831646L;
	private int choiceNum; // 此商品所选数量, 无参构造时默认一份
	private long id;
	private long catId;
	private int price; // 价格--现价--分
	private int delPrice; // 删除线价格--组价--分
	private int weight; // 重量
	private String detail;
	private String title;
	private String imgs;
	private String picUrl;// 商品图片url(逗号分隔)
	private String postInfo;
	private String leftTime;
	private String chaoshiName;
	/**
	 * This list stays null until the first addMayInterest call or until setMayInterestList is
	 * called. Since it is not transient, serializing an item also serializes every item in it.
	 */
	private List<ItemDO> mayInterestList;
	private long cityId;
	private int buys; // 次商品购买总数量
	/**
	 * Favorite flag, where 1 means favorited. isFav and fav read and write it, and setFavorited
	 * can store any other int.
	 */
	private int favorited;
	private int oldPrice;
	private int newPrice;
	/**
	 * The gift is itself an ItemDO, so it is serialized along with this item. It can also carry
	 * its own gift and related items.
	 */
	private ItemDO freeItem; //购买此商品的赠品商品Item
	private int promotionMoney;
	private int motherItemId;
	private String secondAppendPresentId;//购买后有第二件商品优惠促销ID
	private String secondAppendPresentInfo;//购买后有第二件商品优惠促销信息
	private String buyAppendPresentPromotionId;//购买即送商品优惠促销ID
	private String buyAppendPresentPromotionInfo;//购买即送商品优惠促销信息
	private String buyForPresentPromotionId;//买XX赠送YY商品优惠促销ID
	private String buyForPresentPromotionInfo;//买XX赠送YY商品优惠促销信息
	private String buyFullReductionPromotionId;//满减商品优惠促销ID
	private String buyFullReductionPromotionInfo;//满减商品优惠促销信息
	private String secondHalfPromotionId;//第二件半价商品优惠促销ID
	private String secondHalfPromotionInfo;//第二件半价商品优惠促销信息
	private String seriesFullPresentPromotionId;//系列满赠商品优惠促销ID
	private String seriesFullPresentPromotionInfo;//系列满赠商品优惠促销信息
	
	
	private int stockNum;//库存
	private String pTitle;//父标题	
	private String []imgArray;
	
	
	

	/**
	 * Starts true for every instance. Only the boolean constructor or setNull changes it.
	 */
	private boolean isNull = true;


	public int getMotherItemId() {
		return motherItemId;
	}

	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}

	public String getpTitle() {
		return pTitle;
	}

	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}

	public void setMotherItemId(int motherItemId) {
		this.motherItemId = motherItemId;
	}

	public String getSecondAppendPresentId() {
		return secondAppendPresentId;
	}

	public void setSecondAppendPresentId(String secondAppendPresentId) {
		this.secondAppendPresentId = secondAppendPresentId;
	}

	public String getSecondAppendPresentInfo() {
		return secondAppendPresentInfo;
	}

	public void setSecondAppendPresentInfo(String secondAppendPresentInfo) {
		this.secondAppendPresentInfo = secondAppendPresentInfo;
	}

	public int getPromotionMoney() {
		return promotionMoney;
	}

	public void setPromotionMoney(int promotionMoney) {
		this.promotionMoney = promotionMoney;
	}

	/**
	 * Creates the list on first use, then appends. Duplicates and null items are added as given.
	 */
	public void addMayInterest(ItemDO item) {
		if (this.mayInterestList == null) {
			mayInterestList = CollectionUtil.newArrayList();
		}
		mayInterestList.add(item);
	}

	/**
	 * Returns the text of picUrl before its first comma, or "" when StringUtil treats picUrl as
	 * blank. For example, "a.jpg,b.jpg" gives "a.jpg" and ",b.jpg" gives "". The result comes from
	 * picUrl, not from the imgs field.
	 */
	public String getImgs() {
		return StringUtil.isBlank(picUrl) ? "" : picUrl.split(",")[0];
	}

	/**
	 * Only the value 1 counts as favorited. 0, 2 or any other value reads as false.
	 */
	public boolean isFav() {
		return favorited == 1;
	}

	/**
	 * Stores 1 for true and 0 for false, which are the values isFav tests against.
	 */
	public void fav(boolean isFav) {
		if (isFav)
			favorited = 1;
		else
			favorited = 0;
	}

	/**
	 * The quantity starts at one only in this constructor.
	 */
	public ItemDO() {
		choiceNum = 1;
	}

	/**
	 * Sets only the isNull marker. Every other field keeps its Java default, so choiceNum is 0
	 * here, not 1.
	 */
	public ItemDO(boolean isNull) {
		this.isNull = isNull;
	}

	public String getTitle() {
		return title;
	}

	public String getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(String postInfo) {
		this.postInfo = postInfo;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
	}

	public int getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(int oldPrice) {
		this.oldPrice = oldPrice;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public int getChoiceNum() {
		return choiceNum;
	}

	public void setChoiceNum(int choiceNum) {
		this.choiceNum = choiceNum;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this item. The
	 * result is null if no list was ever made.
	 */
	public List<ItemDO> getMayInterestList() {
		return mayInterestList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public int getFavorited() {
		return favorited;
	}

	public void setFavorited(int favorited) {
		this.favorited = favorited;
	}

	public int getBuys() {
		return buys;
	}

	public void setBuys(int buys) {
		this.buys = buys;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public ItemDO getFreeItem() {
		return freeItem;
	}

	public void setFreeItem(ItemDO freeItem) {
		this.freeItem = freeItem;
	}

	/**
	 * Replaces the list outright. Later addMayInterest calls append to the list passed in here.
	 */
	public void setMayInterestList(List<ItemDO> mayInterestList) {
		this.mayInterestList = mayInterestList;
	}

	public int getDelPrice() {
		return delPrice;
	}

	public void setDelPrice(int delPrice) {
		this.delPrice = delPrice;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getChaoshiName() {
		return chaoshiName;
	}

	public void setChaoshiName(String chaoshiName) {
		this.chaoshiName = chaoshiName;
	}

	public String[] getImgArray() {
		return imgArray;
	}

	public void setImgArray(String[] imgArray) {
		this.imgArray = imgArray;
	}
	
	

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getBuyAppendPresentPromotionId() {
		return buyAppendPresentPromotionId;
	}

	public void setBuyAppendPresentPromotionId(String buyAppendPresentPromotionId) {
		this.buyAppendPresentPromotionId = buyAppendPresentPromotionId;
	}

	public String getBuyAppendPresentPromotionInfo() {
		return buyAppendPresentPromotionInfo;
	}

	public void setBuyAppendPresentPromotionInfo(String buyAppendPresentPromotionInfo) {
		this.buyAppendPresentPromotionInfo = buyAppendPresentPromotionInfo;
	}

	public String getBuyFullReductionPromotionId() {
		return buyFullReductionPromotionId;
	}

	public void setBuyFullReductionPromotionId(String buyFullReductionPromotionId) {
		this.buyFullReductionPromotionId = buyFullReductionPromotionId;
	}

	public String getBuyFullReductionPromotionInfo() {
		return buyFullReductionPromotionInfo;
	}

	public void setBuyFullReductionPromotionInfo(String buyFullReductionPromotionInfo) {
		this.buyFullReductionPromotionInfo = buyFullReductionPromotionInfo;
	}

	public String getSecondHalfPromotionId() {
		return secondHalfPromotionId;
	}

	public void setSecondHalfPromotionId(String secondHalfPromotionId) {
		this.secondHalfPromotionId = secondHalfPromotionId;
	}

	public String getSecondHalfPromotionInfo() {
		return secondHalfPromotionInfo;
	}

	public void setSecondHalfPromotionInfo(String secondHalfPromotionInfo) {
		this.secondHalfPromotionInfo = secondHalfPromotionInfo;
	}

	public String getSeriesFullPresentPromotionId() {
		return seriesFullPresentPromotionId;
	}

	public void setSeriesFullPresentPromotionId(String seriesFullPresentPromotionId) {
		this.seriesFullPresentPromotionId = seriesFullPresentPromotionId;
	}

	public String getSeriesFullPresentPromotionInfo() {
		return seriesFullPresentPromotionInfo;
	}

	public void setSeriesFullPresentPromotionInfo(String seriesFullPresentPromotionInfo) {
		this.seriesFullPresentPromotionInfo = seriesFullPresentPromotionInfo;
	}

	public String getBuyForPresentPromotionId() {
		return buyForPresentPromotionId;
	}

	public void setBuyForPresentPromotionId(String buyForPresentPromotionId) {
		this.buyForPresentPromotionId = buyForPresentPromotionId;
	}

	public String getBuyForPresentPromotionInfo() {
		return buyForPresentPromotionInfo;
	}

	public void setBuyForPresentPromotionInfo(String buyForPresentPromotionInfo) {
		this.buyForPresentPromotionInfo = buyForPresentPromotionInfo;
	}
	
	

	
}
