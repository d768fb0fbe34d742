/*
 * One user's entry in a LiveSettingData user list, holding the user info and that user's state.
 */
package com.elveza.android.push.logic.emlive.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户具体配置，单独一条
 * 
 * 
 */
public class UserSetting implements Serializable {
	private UserInfo User;
	@SerializedName("user_state")
	private int UserState;

	public UserInfo getUser() {
		return User;
	}

	public void setUser(UserInfo user) {
		User = user;
	}

	public int getUserState() {
		return UserState;
	}

	public void setUserState(int userState) {
		UserState = userState;
	}

}
