/*
 * One push setting type, stored as a row of the "push" table and filled by Gson from keys such as
 * "Type", "Describe" and "State". Only type, describe and state carry @Column, so the user count,
 * user list, explain text and isChanged are not persisted. isOk needs a non-empty type.
 */
package com.elveza.android.push.logic.emlive.sdk.model;

import android.text.TextUtils;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.elveza.orm.annotation.Table.Column;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * push表
 * 
 * 
 */
@Table(name = LiveSettingData.TABLE_NAME)
public class LiveSettingData extends TableEntry {
	public static final String TABLE_NAME = "push";

	@Column(name = "type")
	@SerializedName("Type")
	private String type;
	@Column(name = "describe")
	@SerializedName("Describe")
	private String describe;
	@Column(name = "state")
	@SerializedName("State")
	private int state;//1:开,0:关
	private int UserCount;
	private List<UserSetting> UserSettings;
	@SerializedName("Explain")
	private String explain;
	private boolean isChanged;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isOk() {
		return !TextUtils.isEmpty(type);
	}

	/**
	 * Only state 1 counts as on; 0, 2 or -1 all read as off.
	 */
	public boolean isSwitchOn() {
		return state == 1;
	}

	public void changeStatus(boolean isOn) {
		this.state = isOn ? 1 : 0;
		// This flips on every call, whether or not state changed; two calls in a row leave
		// isChanged as it started.
		isChanged = !isChanged;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public int getUserCount() {
		return UserCount;
	}

	public void setUserCount(int userCount) {
		UserCount = userCount;
	}

	public List<UserSetting> getUserSettings() {
		return UserSettings;
	}

	public void setUserSettings(List<UserSetting> userSettings) {
		UserSettings = userSettings;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

}
