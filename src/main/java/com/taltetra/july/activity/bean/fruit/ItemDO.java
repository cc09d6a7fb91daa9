/*
 * Models a single goods item as a Serializable holder whose accessors mostly pass values straight
 * through. The two constructors leave different defaults: ItemDO() sets choiceNum to 1 and keeps
 * isNull at its initializer value true, while ItemDO(boolean) sets isNull from its argument and
 * leaves choiceNum at 0. The favorited int can be read and written raw or through the boolean pair
 * isFav()/fav(), which treat 1 as true and any other value as false. An item can point to other
 * ItemDO objects through freeItem and mayInterestList.
 */
package com.taltetra.july.activity.bean.fruit;

import java.io.Serializable;
import java.util.List;

/**
 * 商品模型
 */
public class ItemDO implements Serializable {


    /**
     * Explicit serialization id; changing it makes previously serialized items fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3032948622282831646L;
    
    /**
     * ID
     */
    private long id;
    
    private String picUrl; //商品图片
    
    private String title; //商品名称
    
    /**
     * newPrice, oldPrice, delPrice and price are independent ints; setting one never updates the
     * others.
     */
    private int newPrice;
    
    private int oldPrice;
    
    private long catId;
    
    /**
     * Starts at 1 only when the no-argument constructor is used.
     */
    private int choiceNum;
    
    /**
     * Holds items of this same type. Serializing an item writes the whole reachable graph, and
     * Java serialization tracks shared references, so repeated or cyclic entries are written once.
     */
    private List<ItemDO> mayInterestList;
    
    private int weight;
    
    private String postInfo;
    
    private String leftTime;
    
    private int viewCount;
    
    private int volume;
    
    /**
     * The accessors isShow/setShow expose this as the boolean property "show".
     */
    private boolean isShow;
    
    private int shopId;
    
    private int stockNum;
    //促销信息
    private String pTitle;
    private int motherItemId;
    private long cityId;
    
    /**
     * 所属商家的项分类id：
     * 一个商家有多个item分类（如新品促销分类、xxx分类等），
     * 该item所属的分类id
     */
    private long itemForShopId;
    
    
    private int delPrice;
    
    private String chaoshiName;
    private int price;
    
    private String detail;
    
    /**
     * isFav() reports true only when this equals 1.
     */
    private int favorited;
    
    /**
     * Another ItemDO nested in this one; it stays null unless setFreeItem is called.
     */
    private ItemDO freeItem;
    
    private int promotionMoney;
    //商品图片数组
    private String[] imgArray;
    private String imgs;
    
    /**
     * This initializer runs before either constructor body, so ItemDO() yields isNull true and
     * ItemDO(false) then overrides it to false.
     */
    private boolean isNull = true;
    
    
    
    public int getMotherItemId() {
    	return motherItemId;
	}
    
    public long getItemForShopId() {
		return itemForShopId;
	}

	public void setItemForShopId(long itemForShopId) {
		this.itemForShopId = itemForShopId;
	}

	public int getVolume() {
    	return volume;
    }
    
    public void setVolume(int volume) {
    	this.volume = volume;
    }

    /**
     * @return the viewCount
     */
    public int getViewCount() {
        return viewCount;
    }

    /**
     * @param viewCount the viewCount to set
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * @return the isShow
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * @param isShow the isShow to set
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * @return the shopId
     */
    public int getShopId() {
        return shopId;
    }

    /**
     * @param shopId the shopId to set
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * @return the stockNum
     */
    public int getStockNum() {
        return stockNum;
    }

    /**
     * @param stockNum the stockNum to set
     */
    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    /**
     * @return the pTitle
     */
    public String getpTitle() {
        return pTitle;
    }

    /**
     * @param pTitle the pTitle to set
     */
    public void setpTitle(String pTitle) {
        this.pTitle = pTitle;
    }

    public void setMotherItemId(int motherItemId) {
    	this.motherItemId = motherItemId;
	}

    public int getPromotionMoney() {
    	return promotionMoney;
	}
    
    public void setPromotionMoney(int promotionMoney) {
    	this.promotionMoney = promotionMoney;
	}
    
    /**
     * boolean是否收藏
     */
    public boolean isFav() {
    	// Example: after setFavorited(2), isFav() returns false even though the field is nonzero.
    	if(favorited == 1){
    		return true;
    	}else{
    		return false;
    	}
	}
    /**
     * Stores only 0 or 1, so after fav(true), getFavorited() returns 1.
     */
    public void fav(boolean isFav) {
    	if(isFav){
    		favorited = 1;
    	}else{
    		favorited = 0;
    	}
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
	  /**
	   * This constructor is the only place choiceNum is set to 1; ItemDO(boolean) does not call
	   * this(), so its choiceNum stays 0.
	   */
	  public ItemDO() {
		  choiceNum = 1;
	}
	/**
	 * isNull takes the argument; every other field keeps its Java default, including choiceNum at
	 * 0.
	 */
	public ItemDO(boolean isNull){
		this.isNull = isNull;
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

	/**
	 * Returns the stored array itself, so writing to its elements changes this item's images.
	 */
	public String[] getImgArray() {
		return imgArray;
	}

	public void setImgArray(String[] imgArray) {
		this.imgArray = imgArray;
	}


	public void setImgs(String imgs) {
		this.imgs = imgs;
		
	}
	/**
	 * Prints only title and catId; a freshly built item gives "ItemDO [title=null, catId=0]".
	 */
	@Override
	public String toString() {
		return "ItemDO [title=" + title + ", catId=" + catId + "]";
	}
	
}
