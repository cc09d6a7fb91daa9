/*
 * One shop comment ready for display: author name, content, an image string, an int score, the
 * comment time as text and a userFace string. Unlike CommentDO it is not Serializable and carries
 * the comment data itself.
 */
package com.taltetra.july.activity.bean.fruit.preference;

/**
 * 店铺评论
 */
public class CommentBean {

	private int id;
	private String name;
	private String content;
	private String image;
	private int score;
	private String cmTime;
	private String userFace;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCmTime() {
		return cmTime;
	}

	public void setCmTime(String cmTime) {
		this.cmTime = cmTime;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}
}
