/*
 * Serializable record of a user's default delivery address: who it belongs to, the province, city
 * and area, the street address, postcode, recipient name and two phone numbers.
 */
package com.taltetra.july.activity.bean.fruit.preference;

import java.io.Serializable;

/**
 * 默认收货地址
 */
public class UserDefaultAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	/**
	 * Province, city and area are each stored twice, as an int id here and as display text in the
	 * matching Str field; nothing in this class keeps the two in step.
	 */
	private int proviceId;
	private int cityId;
	private int areaId;
	private String proviceStr;
	private String cityStr;
	private String areaStr;
	private String address;
	/**
	 * Postcode and the phone numbers are strings, so leading zeros and separators are kept as
	 * given.
	 */
	private String postcode;
	private String userName;
	private String cellphone;
	private String telephone;
	/**
	 * defaultValue is text, not a boolean; this class does not interpret it.
	 */
	private String defaultValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setProviceId(int proviceId) {
		this.proviceId = proviceId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setProviceStr(String proviceStr) {
		this.proviceStr = proviceStr;
	}

	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
	}

	public void setAreaStr(String areaStr) {
		this.areaStr = areaStr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
