/*
 * Serializable holder for a device's push settings: device token, app type, user id and int fields
 * for mobile, following_live, system, stranger_direct_message and user_state. It has only plain
 * getters and setters, so values pass through unchanged and nothing checks their range.
 */
package com.elveza.android.push.logic.emlive.sdk.model;

import java.io.Serializable;

/**
 * 推送设置
 * 
 * 
 */
public class LiveSetting implements Serializable {

	/**
	 * No serialVersionUID is declared, so Java serialization derives one from the class shape;
	 * renaming, adding or removing a field changes it and stops older serialized data from reading
	 * back.
	 */
	private String device_token;
	private int mobile;
	private String app_type;
	private int following_live;
	private int system;
	private int stranger_direct_message;
	private String user_id;
	private int user_state;

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public int getMobile() {
		return mobile;
	}

	public void setMobile(int mobile) {
		this.mobile = mobile;
	}

	public String getApp_type() {
		return app_type;
	}

	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	public int getFollowing_live() {
		return following_live;
	}

	public void setFollowing_live(int following_live) {
		this.following_live = following_live;
	}

	public int getSystem() {
		return system;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public int getStranger_direct_message() {
		return stranger_direct_message;
	}

	public void setStranger_direct_message(int stranger_direct_message) {
		this.stranger_direct_message = stranger_direct_message;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getUser_state() {
		return user_state;
	}

	public void setUser_state(int user_state) {
		this.user_state = user_state;
	}

	

	
}
