/*
 * Serializable banner record pairing an image address with a link address, plus its own id and a
 * shop id; MyAdapter's constructor takes a list of these beside its ImageViews.
 */
package com.taltetra.july.activity.bean.fruit.preference;

import java.io.Serializable;

/**
 * 广告图
 */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int shopid;
	private String imageUrl;
	private String linkUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
