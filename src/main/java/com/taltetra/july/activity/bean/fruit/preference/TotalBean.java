/*
 * Serializable summary of an order's totals: item count, weight, freight, final price, and several
 * discount and reduction amounts. Each value is stored exactly as given, and no field is computed
 * from another. The money fields mix int, long and double, so callers must convert types when they
 * combine them.
 */
package com.taltetra.july.activity.bean.fruit.preference;

import java.io.Serializable;

public class TotalBean implements Serializable{
	
	/**
	 * Fixed serialization version; if it changes, totals serialized before the change can no
	 * longer be read.
	 */
	private static final long serialVersionUID = 1L;
	
	private int totalNum;
	private long reductionPrice;      //减现金额
	private int freight;                   //运费
	private long totalWeight;           //总重量 "totalWeight": "6000",
	private double totalPrice;            //最终价格
	private long selfReductionPrice;         //上次使用现金券金额
	private long discountPrice;		 //使用代金券优惠金额
	private long selfDiscountPrice; //之前选择的优惠金额
	/**
	 * An int, unlike the long reduction and discount fields above, so it needs a widening step
	 * when added to them.
	 */
	private int onLinePayReductionPrice;     //在线支付优惠金额
	private int totalPackageBoxPrice;  //  本单总共包装盒的价格
	
	public long getSelfReductionPrice() {
		return selfReductionPrice;
	}
	public void setSelfReductionPrice(long selfReductionPrice) {
		this.selfReductionPrice = selfReductionPrice;
	}
	public long getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(long discountPrice) {
		this.discountPrice = discountPrice;
	}
	public long getSelfDiscountPrice() {
		return selfDiscountPrice;
	}
	public void setSelfDiscountPrice(long selfDiscountPrice) {
		this.selfDiscountPrice = selfDiscountPrice;
	}
	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public long getReductionPrice() {
		return reductionPrice;
	}
	public int getFreight() {
		return freight;
	}
	public void setFreight(int freight) {
		this.freight = freight;
	}
	public long getTotalWeight() {
		return totalWeight;
	}
	public void setTotalWeight(long totalWeight) {
		this.totalWeight = totalWeight;
	}
	/**
	 * The setter for reductionPrice is placed here, apart from its getter, but it sets the same
	 * field.
	 */
	public void setReductionPrice(long reductionPrice) {
		this.reductionPrice = reductionPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	/**
	 * totalPrice is the only floating-point field, so its arithmetic carries double rounding,
	 * unlike the whole-number amounts.
	 */
	public double getTotalPrice() {
		return totalPrice;
	}
	public int getOnLinePayReductionPrice() {
		return onLinePayReductionPrice;
	}
	public void setOnLinePayReductionPrice(int onLinePayReductionPrice) {
		this.onLinePayReductionPrice = onLinePayReductionPrice;
	}
	public int getTotalPackageBoxPrice() {
		return totalPackageBoxPrice;
	}
	public void setTotalPackageBoxPrice(int totalPackageBoxPrice) {
		this.totalPackageBoxPrice = totalPackageBoxPrice;
	}

	
}
