/*
 * Holds a shop record as a Serializable set of fields with plain get/set pairs and no logic. Many
 * field names match FruitShopBean, but several types differ: score is a double, deliverFee is an
 * int, and lat/lon are Strings here instead of doubles. Moving data between the two classes
 * therefore needs conversion; for example, the text "31.2" must be parsed before it can go into
 * FruitShopBean.setLat. The class defines no toString, so it inherits Object's.
 */
package com.taltetra.july.activity.bean.fruit;

import java.io.Serializable;
import java.util.List;

public class FruitShopEntity implements Serializable{
	/**
	 * Fixed serialization id; changing it breaks deserialization of instances written before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	private int sid;
    private int stype;
    private String stypename;
    private String sname;
    private String sAddress;
    private String telephone;
    private String shopowner;
    /**
     * A double here, so fractional scores survive, unlike the int score in FruitShopBean.
     */
    private double score;
    private String shopLogo;
    private String serviceArea;
    /**
     * Spelled businessState here but bussinessState in FruitShopBean, so the two property names do
     * not match for copying by name.
     */
    private int businessState;
    private int shopCanOrderStatue;
    private String openTime;
    private int deliverAverageTime;
    private int volume;
    private int serviceRadius;
    private String deliverRegions;
    /**
     * An int, so a fractional fee cannot be held: casting a double fee of 3.5 into this field
     * stores 3.
     */
    private int deliverFee;
    private int minPrice;
    private String promotionInfo;
    /**
     * lon and lat are kept as text; whoever reads them must parse the String and handle null or
     * empty values.
     */
    private String lon;
    private String lat;
    private double distance;
    /**
     * Raw int with only get/set accessors; unlike FruitShopBean, this class has no boolean view,
     * so callers compare the value themselves.
     */
    private int invoiceState;
    private int payWay;
    /**
     * Both lists stay null until set, and their getters return the stored instances themselves.
     */
    private List<PromotionDO> promotionList;
    private List<CommentDO> commentList;
	
	public int getInvoiceState() {
		return invoiceState;
	}
	public void setInvoiceState(int invoiceState) {
		this.invoiceState = invoiceState;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getStype() {
		return stype;
	}
	public void setStype(int stype) {
		this.stype = stype;
	}
	public String getStypename() {
		return stypename;
	}
	public void setStypename(String stypename) {
		this.stypename = stypename;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	/**
	 * The accessors getsAddress/setsAddress map to the property "sAddress", the same name
	 * FruitShopBean uses.
	 */
	public String getsAddress() {
		return sAddress;
	}
	public void setsAddress(String sAddress) {
		this.sAddress = sAddress;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getShopowner() {
		return shopowner;
	}
	public void setShopowner(String shopowner) {
		this.shopowner = shopowner;
	}
	
	public String getServiceArea() {
		return serviceArea;
	}
	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}
	public int getBusinessState() {
		return businessState;
	}
	public void setBusinessState(int businessState) {
		this.businessState = businessState;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public int getShopCanOrderStatue() {
		return shopCanOrderStatue;
	}
	public void setShopCanOrderStatue(int shopCanOrderStatue) {
		this.shopCanOrderStatue = shopCanOrderStatue;
	}
	public String getShopLogo() {
		return shopLogo;
	}
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}
	public int getServiceRadius() {
		return serviceRadius;
	}
	public void setServiceRadius(int serviceRadius) {
		this.serviceRadius = serviceRadius;
	}
	public String getDeliverRegions() {
		return deliverRegions;
	}
	public void setDeliverRegions(String deliverRegions) {
		this.deliverRegions = deliverRegions;
	}
	public int getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}
	public int getDeliverFee() {
		return deliverFee;
	}
	public void setDeliverFee(int deliverFee) {
		this.deliverFee = deliverFee;
	}
	public String getPromotionInfo() {
		return promotionInfo;
	}
	public void setPromotionInfo(String promotionInfo) {
		this.promotionInfo = promotionInfo;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public int getDeliverAverageTime() {
		return deliverAverageTime;
	}
	public void setDeliverAverageTime(int deliverAverageTime) {
		this.deliverAverageTime = deliverAverageTime;
	}
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public int getPayWay() {
		return payWay;
	}
	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public List<PromotionDO> getPromotionList() {
		return promotionList;
	}
	public void setPromotionList(List<PromotionDO> promotionList) {
		this.promotionList = promotionList;
	}
	public List<CommentDO> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<CommentDO> commentList) {
		this.commentList = commentList;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
}
