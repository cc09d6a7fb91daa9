/*
 * Serializable city entry with an id, a name and two int values, used and waimaiUsed, each exposed
 * through a plain getter and setter with no range checks.
 */
package com.taltetra.july.activity.bean.fruit.preference;

import java.io.Serializable;

/**
 * 城市
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int used;
	private int waimaiUsed;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getWaimaiUsed() {
		return waimaiUsed;
	}

	public void setWaimaiUsed(int waimaiUsed) {
		this.waimaiUsed = waimaiUsed;
	}
}
