/*
 * Mutable holder for the signed-in user's id, phone number, password, nickname and face string,
 * each read and written through a plain getter and setter.
 */
package com.taltetra.july.activity.bean.fruit.preference;

/**
 * 登录用户信息
 */
public class UserInfoDao {

	private int userId;
	private String telephone;
	private String password;
	private String nickName;
	private String userFace;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	@Override
	public String toString() {
		// The password is left out, so printing or logging this object does not expose it; null
		// fields print as the text null.
		return "UserInfoDao [userId=" + userId + ", telephone=" + telephone + ", nickName=" + nickName + ", userFace=" + userFace + "]";
	}
}
