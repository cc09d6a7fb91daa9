/*
 * Holds one fruit product's listing data as a serializable bean. It covers name and id, category,
 * counts of praise, sales, care and remaining stock, double-valued prices, image, weight, purchase
 * total, a buy limit, and collection and discount flags. Every member except toString is a getter
 * or setter over a single field with no checks, so negative, zero or null values are stored as
 * given. toString prints only the id, name and care count.
 */
package com.taltetra.july.activity.bean.fruit;

import java.io.Serializable;

public class FruitItemBean implements Serializable {

    /**
     * Declared explicitly so the serial form does not depend on a computed default.
     * getSerialversionuid exposes this value.
     */
    private static final   long serialVersionUID = 1L;

    private int             fid;

    private String             fname;

    private int                 fcountPraise;

    private int             fcountSale;

    /**
     * Prices in this bean are doubles, unlike the int amounts in ItemDO, so sums of them can carry
     * binary rounding error.
     */
    private double              fprice;

    private int                 cateOfFruit;

    private String              cateName;

    private int                 countCare;// 有多少人关注

    private int                 countSurplus;//剩余数

    private int                 countOfSale;

    private int                 ownerSortId;
    
    

    private String details;
    private String fruitImage;
    private double weight;
    /**
     * Stored as given. No code here computes it from a price and a quantity.
     */
    private double buyTotalPrice;
    private int stopBuyNum;

    private int stockNum;
    
    private double marketPrice;
    private double promotionPrice;
    
    /**
     * Raw int flag whose values are not interpreted by any code in this class.
     */
    private int flag;
    private boolean discountItem;

    public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * Collection flag kept as a raw int. Its accessors above neither check nor convert its values.
	 */
	private int isCollect;
    
    
	
	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
	
	public String getFruitImage() {
		return fruitImage;
	}

	public void setFruitImage(String fruitImage) {
		this.fruitImage = fruitImage;
	}
	
	

	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getBuyTotalPrice() {
		return buyTotalPrice;
	}
	public void setBuyTotalPrice(double buyTotalPrice) {
		this.buyTotalPrice = buyTotalPrice;
	}
	public int getStopBuyNum() {
		return stopBuyNum;
	}
	public void setStopBuyNum(int stopBuyNum) {
		this.stopBuyNum = stopBuyNum;
	}
	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}
	
	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	
	public double getPromotionPrice() {
		return promotionPrice;
	}
	
	public void setPromotionPrice(double promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
	
	/**
	 * Sale id field. Unlike most fields, it is declared after the accessors that come before it.
	 */
	private int saleId;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getFcountPraise() {
        return fcountPraise;
    }

    public void setFcountPraise(int fcountPraise) {
        this.fcountPraise = fcountPraise;
    }

    public int getFcountSale() {
        return fcountSale;
    }

    public void setFcountSale(int fcountSale) {
        this.fcountSale = fcountSale;
    }

    public double getFprice() {
        return fprice;
    }

    public void setFprice(double fprice) {
        this.fprice = fprice;
    }

    public int getCountSurplus() {
        return countSurplus;
    }

    public int getOwnerSortId() {
        return ownerSortId;
    }

    public void setOwnerSortId(int ownerSortId) {
        this.ownerSortId = ownerSortId;
    }

    /**
     * Static accessor that returns the constant serial version without reading any instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void setCountSurplus(int countSurplus) {
        this.countSurplus = countSurplus;
    }

    public int getCountCare() {
        return countCare;
    }

    public void setCountCare(int countCare) {
        this.countCare = countCare;
    }

    public int getCateOfFruit() {
        return cateOfFruit;
    }

    public void setCateOfFruit(int cateOfFruit) {
        this.cateOfFruit = cateOfFruit;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getCountOfSale() {
        return countOfSale;
    }

    public void setCountOfSale(int countOfSale) {
        this.countOfSale = countOfSale;
    }
    
    public int getSaleId() {
		return saleId;
	}

	public void setSaleId(int saleId) {
		this.saleId = saleId;
	}
		
	

	/**
	 * Kept as a boolean, whereas flag and isCollect are stored as ints.
	 */
	public boolean isDiscountItem() {
		return discountItem;
	}

	public void setDiscountItem(boolean discountItem) {
		this.discountItem = discountItem;
	}

	/**
	 * Shows only fid, fname and countCare, with fname in single quotes. For example, fid 3, fname
	 * Apple and countCare 12 give FruitItemBean{fid=3, fname='Apple', countCare=12}. A null fname
	 * prints as 'null'.
	 */
	@Override
	public String toString() {
		return "FruitItemBean{" +
				"fid=" + fid +
				", fname='" + fname + '\'' +
				", countCare=" + countCare +
				'}';
	}
}
