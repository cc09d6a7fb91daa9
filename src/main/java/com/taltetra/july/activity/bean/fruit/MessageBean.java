/*
 * One message-center entry: an int id plus face, title, content and an already formatted date
 * string dateStr, all stored as given with no parsing or validation.
 */
package com.taltetra.july.activity.bean.fruit;

/**
 * 消息中心的消息
 */
public class MessageBean {

	private int id;
	private String face;
	private String title;
	private String dateStr;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
