/*
 * One points-history entry; its title is not stored but worked out from the sign of score each
 * time it is asked for.
 */
package com.taltetra.july.activity.bean.fruit;

/**
 * 积分明细
 */
public class Score {

	private int id;
	private int score;
	private int type;
	private long orderId;
	private String time;

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 标题由积分的增减得出
	 */
	public String getTitle() {
		// Zero counts as gained: a score of 0 or 15 yields 获得积分, a score of -5 yields 使用积分.
		return score >= 0 ? "获得积分" : "使用积分";
	}
}
