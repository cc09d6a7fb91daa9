/*
 * Holds one shop record as a Serializable bag of fields, read and written through one
 * getter/setter pair per field with no validation and no derived state. The only computed accessor
 * is isInvoiceState(), which turns the stored int flag into a boolean; that flag can be written by
 * either of two setters. The promotion, comment and banner lists are kept by reference exactly as
 * passed in. toString() prints fields in declaration order but stops at flagid.
 */
package com.taltetra.july.activity.bean.fruit;

import com.taltetra.july.activity.bean.fruit.preference.BannerBean;

import java.io.Serializable;
import java.util.List;

/**
 * 水果店shopbean
 */
public class FruitShopBean implements Serializable {

    /**
     * Fixed serialization id: if it changes, streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    private int sid;
    private int stype;
    private String stypename;
    private String sname;
    private String sAddress;
    private String telephone;
    private String username;
    /**
     * Stored as int here, while FruitShopEntity keeps score as a double, so a value such as 4.5
     * loses its fraction when copied into this field.
     */
    private int score;
    private String shopImgUrl;
    private String serviceArea;
    /**
     * bussinessState and shopCanOrderStatue are raw ints; no accessor in this class interprets
     * their values, unlike isInvoiceState.
     */
    private int bussinessState;
    private int shopCanOrderStatue;
    private String openTime;
    private int deliverAverageTime;
    private int volume;
    private int serviceRadius;
    private String deliverRegions;
    /**
     * deliverFee is a double and minPrice is an int, so any sum of the two is computed in double.
     */
    private double deliverFee;
    private int minPrice;
    private double zan;
    private String zhundian;
    private int monthsale;
    /**
     * qisongPrice, peisongPrice and zengsong are Strings, not numbers, so a caller must parse them
     * before doing arithmetic, and must handle null or empty text when it does.
     */
    private String qisongPrice;
    private String peisongPrice;
    private String zengsong;
    private String descrption;
    private String createTime;
    private String prices;
    /**
     * Kept as a String rather than a boolean; its accessors are getIsSuccess/setIsSuccess, so
     * JavaBeans introspection names the property "isSuccess".
     */
    private String isSuccess;
    /**
     * lat, lon and distance are primitives that default to 0.0, so an unset coordinate cannot be
     * told apart from a real 0.0.
     */
    private double lat;
    private double lon;
    private double distance;
    private int recommendState;
    /**
     * Both lists stay null until their setters are called, and the getters then return null rather
     * than an empty list.
     */
    private List<PromotionDO> promotionList;
    private List<CommentDO> commentList;
    private int shopType;
    private int flagid;
    private String shopLicenses;
    private int isInvoiceState;//1是可以开发票，0是不可以；
    /**
     * Plain int that no accessor maps to a boolean.
     */
    private int acceptOrderState;
   
    /**
     * 支付方式
     */
    private int postWay;
   
    /**
     * A list of BannerBean entries; it stays null until setBannerBean is called.
     */
    private List<BannerBean> bannerBean;
    
    /**
     * The accessor pair is isCollect/setCollect, so introspection sees a boolean property named
     * "collect". The field defaults to false.
     */
    private boolean isCollect;//是否被收藏
    
    /**
     * The accessors isHavePromotionTaskItem/setHavePromotionTaskItem expose this as the property
     * "havePromotionTaskItem"; the field defaults to false.
     */
    private boolean isHavePromotionTaskItem;
    
    public int getPostWay() {
		return postWay;
	}
	public void setPostWay(int postWay) {
		this.postWay = postWay;
	}
    
    public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	 
    public boolean isHavePromotionTaskItem()
	{
		return isHavePromotionTaskItem;
	}
	public void setHavePromotionTaskItem(boolean isHavePromotionTaskItem)
	{
		this.isHavePromotionTaskItem = isHavePromotionTaskItem;
	}
	/**
	 * Returns true only when the stored flag is exactly 1. For example, after setInvoiceState(2),
	 * isInvoiceState() returns false while getIsInvoiceState() still returns 2.
	 */
	public boolean isInvoiceState() {
		if (isInvoiceState==1){
			return true;
		}
		return false;
	}
	/**
	 * Writes the same field as setIsInvoiceState further down, so the two setters can be used
	 * interchangeably.
	 */
	public void setInvoiceState(int isInvoiceState) {
		this.isInvoiceState = isInvoiceState;
	}
	public int getFlagid() {
		return flagid;
	}
	public void setFlagid(int flagid) {
		this.flagid = flagid;
	}
	public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
    
    public double getDeliverFee() {
		return deliverFee;
	}
	public void setDeliverFee(double deliverFee) {
		this.deliverFee = deliverFee;
	}
	/**
	 * The accessors getsAddress/setsAddress keep the field name sAddress unchanged after the
	 * get/set prefix, so the bean property is "sAddress".
	 */
	public String getsAddress() {
        return sAddress;
    }
    public int getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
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
    public String getShopImgUrl() {
        return shopImgUrl;
    }
    public void setShopImgUrl(String shopImgUrl) {
        this.shopImgUrl = shopImgUrl;
    }
    public int getSid() {
        return sid;
    }
    public void setSid(int sid) {
        this.sid = sid;
    }
    public String getSname() {
        return sname;
    }
    public void setSname(String sname) {
        this.sname = sname;
    }
    public String getStypename() {
        return stypename;
    }
    public void setStypename(String stypename) {
        this.stypename = stypename;
    }
    public int getStype() {
        return stype;
    }
    public void setStype(int stype) {
        this.stype = stype;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getPrices() {
        return prices;
    }
    public void setPrices(String prices) {
        this.prices = prices;
    }
    public String getIsSuccess() {
        return isSuccess;
    }
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
    public double getZan() {
        return zan;
    }
    public void setZan(double zan) {
        this.zan = zan;
    }
    public String getZhundian() {
        return zhundian;
    }
    public void setZhundian(String zhundian) {
        this.zhundian = zhundian;
    }
    public int getMonthsale() {
        return monthsale;
    }
    public void setMonthsale(int monthsale) {
        this.monthsale = monthsale;
    }
    public String getQisongPrice() {
        return qisongPrice;
    }
    public void setQisongPrice(String qisongPrice) {
        this.qisongPrice = qisongPrice;
    }
    public String getPeisongPrice() {
        return peisongPrice;
    }
    public void setPeisongPrice(String peisongPrice) {
        this.peisongPrice = peisongPrice;
    }
    public String getZengsong() {
        return zengsong;
    }
    public void setZengsong(String zengsong) {
        this.zengsong = zengsong;
    }
    public String getDescrption() {
        return descrption;
    }
    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }
    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLon() {
        return lon;
    }
    public void setLon(double lon) {
        this.lon = lon;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getServiceArea() {
        return serviceArea;
    }
    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }
    public int getBussinessState() {
        return bussinessState;
    }
    public void setBussinessState(int bussinessState) {
        this.bussinessState = bussinessState;
    }
    public int getShopCanOrderStatue() {
        return shopCanOrderStatue;
    }
    public void setShopCanOrderStatue(int shopCanOrderStatue) {
        this.shopCanOrderStatue = shopCanOrderStatue;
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
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    /**
     * Returns the stored list itself, so a caller's changes to it show up in this bean.
     */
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
    public int getRecommendState() {
        return recommendState;
    }
    public void setRecommendState(int recommendState) {
        this.recommendState = recommendState;
    }
    public int getShopType() {
        return shopType;
    }
    public void setShopType(int shopType) {
        this.shopType = shopType;
    }
    /**
     * Returns the same list instance that was passed to setBannerBean, or null if none was set.
     */
    public List<BannerBean> getBannerBean() {
        return bannerBean;
    }
    public void setBannerBean(List<BannerBean> bannerBean) {
        this.bannerBean = bannerBean;
    }
    public String getShopLicenses() {
        return shopLicenses;
    }
    public void setShopLicenses(String shopLicenses) {
        this.shopLicenses = shopLicenses;
    }
	/**
	 * Returns the raw stored int, unlike isInvoiceState(), which collapses it to true or false.
	 */
	public int getIsInvoiceState() {
		return isInvoiceState;
	}
	public void setIsInvoiceState(int isInvoiceState) {
		this.isInvoiceState = isInvoiceState;
	}
	public int getAcceptOrderState() {
		return acceptOrderState;
	}
	public void setAcceptOrderState(int acceptOrderState) {
		this.acceptOrderState = acceptOrderState;
	}
	/**
	 * Concatenates fields from sid through flagid. shopLicenses, isInvoiceState, acceptOrderState,
	 * postWay, bannerBean, isCollect and isHavePromotionTaskItem are not printed. String fields
	 * are wrapped in single quotes, so a null sname prints as sname='null'. The lists print
	 * through their own toString, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "FruitShopBean{sid=" + sid + ", stype=" + stype + ", stypename='" + stypename + "', sname='" + sname
				+ "', sAddress='" + sAddress + "', telephone='" + telephone + "', username='" + username + "', score="
				+ score + ", shopImgUrl='" + shopImgUrl + "', serviceArea='" + serviceArea + "', bussinessState="
				+ bussinessState + ", shopCanOrderStatue=" + shopCanOrderStatue + ", openTime='" + openTime
				+ "', deliverAverageTime=" + deliverAverageTime + ", volume=" + volume + ", serviceRadius="
				+ serviceRadius + ", deliverRegions='" + deliverRegions + "', deliverFee=" + deliverFee + ", minPrice="
				+ minPrice + ", zan=" + zan + ", zhundian='" + zhundian + "', monthsale=" + monthsale
				+ ", qisongPrice='" + qisongPrice + "', peisongPrice='" + peisongPrice + "', zengsong='" + zengsong
				+ "', descrption='" + descrption + "', createTime='" + createTime + "', prices='" + prices
				+ "', isSuccess='" + isSuccess + "', lat=" + lat + ", lon=" + lon + ", distance=" + distance
				+ ", recommendState=" + recommendState + ", promotionList=" + promotionList + ", commentList="
				+ commentList + ", shopType=" + shopType + ", flagid=" + flagid + "}";
	}
	
}
