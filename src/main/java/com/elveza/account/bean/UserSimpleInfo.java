/*
 * Holds a short public profile of a user and builds it from a JSON object through parse. parse
 * copies Alias, Gender, Introduce, VType and VTypeStatus through AccountHelper.getStringField, and
 * it reads VFlag only when that key is present. Two display helpers then turn the stored codes
 * into output: getGenderResult gives a gender label and getUserV gives a V-level code.
 */
package com.elveza.account.bean;

import com.elveza.account.util.AccountHelper;

import org.json.JSONObject;

/****
 * 用户简洁信息
 * <br>
 * <b>包名</b> com.elveza.account.bean<br>
 */
public class UserSimpleInfo {
	private String uid;
	private String alias; // 昵称
	private String gender; // "Gender": 1:男， 2：女， 其他：保密
	private String introduce; // "Introduce"
	private boolean vFlag; // "VFlag": 是否加V
	private String vType; // "VType"
	private String vTypeStatus; // "VTypeStatus"
	/**
	 * A null object gives null instead of an empty instance. parse never sets uid, so it stays
	 * null until setUid is called.
	 */
	public static UserSimpleInfo parse(JSONObject job) {
		UserSimpleInfo ui = null;
		if (job != null) {
			ui = new UserSimpleInfo();
			ui.alias = AccountHelper.getStringField(job,"Alias");
			ui.gender = AccountHelper.getStringField(job,"Gender");
			ui.introduce = AccountHelper.getStringField(job,"Introduce");
			// Without the key, vFlag keeps its default false. When the key is present, optBoolean
			// yields false for a value it cannot read as a boolean.
			if(job.has("VFlag")){
				ui.vFlag = job.optBoolean("VFlag");
			}
			ui.vType = AccountHelper.getStringField(job, "VType");
			job.optString("VType");
			ui.vTypeStatus = AccountHelper.getStringField(job, "VTypeStatus");
			job.optString("VTypeStatus");

        }
		return ui;
	}

	/**
	 * 性别获取结果，UI直接显示
	 */
	public String getGenderResult() {
		// Matching is exact: "1" gives 男, "2" gives 女, and null, "0" or " 1" all give 保密.
		return "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "保密";
	}

	/**
	 * Uses the same vType sets as User.isPersonalV and User.isEnterpriseV. Personal V gives
	 * "10000" and enterprise V gives "30000". vFlag false, a null vType or any other code gives
	 * "0": vFlag true with vType "304" yields "0".
	 */
	public String getUserV() {
		String result = "0";
		if (vFlag) {
            if(vType!=null&&(vType.equals("301") ||vType.equals("302"))){
				result = "10000";//个人V
			}else if(vType!=null&&vType.equals("303")){
				result = "30000";//企业V
			}
		}
		return result;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public boolean isvFlag() {
		return vFlag;
	}

	public void setvFlag(boolean vFlag) {
		this.vFlag = vFlag;
	}

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}
	public String getvTypeStatus() {
		return vTypeStatus;
	}
	public void setvTypeStatus(String vTypeStatus) {
		this.vTypeStatus = vTypeStatus;
	}
}
