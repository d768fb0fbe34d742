/*
 * Maps one message JSON object onto private fields through Gson, which uses the key in each
 * SerializedName annotation rather than the Java field name. Most fields have only getters, so
 * their values come from deserialization; Remark, MRState and Mtype also have setters.
 */
package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable{

	/**
	 * Renaming a Java field keeps the JSON format, but changing an annotation string changes which
	 * key is read and written.
	 */
	@SerializedName("Ucid")
	private String mUcid;
	@SerializedName("Zjzh")
	private String mZjzh;
	@SerializedName("Cno")
	private String mCno;
	/**
	 * The int fields stay 0 when their key is absent from the JSON, so a missing key looks the
	 * same as a sent 0.
	 */
	@SerializedName("Ctype")
	private int mCtype;
	@SerializedName("Ccontent")
	private String mCcontent;
	@SerializedName("Csummury")
	private String mCsummury;
	@SerializedName("Time")
	private String mTime;
	@SerializedName("UnReadNum")
	private int mUnReadNum;
	@SerializedName("Remark")
	private String mRemark;
	@SerializedName("MRState")
	private String mMrstate;
	@SerializedName("Mtype")
	private int mMtype;

	public String getmUcid() {
		return mUcid;
	}

	public String getmZjzh() {
		return mZjzh;
	}

	public String getmCno() {
		return mCno;
	}

	public int getmCtype() {
		return mCtype;
	}

	public String getmCcontent() {
		return mCcontent;
	}

	public String getmCsummury() {
		return mCsummury;
	}

	public String getmTime() {
		return mTime;
	}

	public int getmUnReadNum() {
		return mUnReadNum;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getmMrstate() {
		return mMrstate;
	}

	public void setmMrstate(String mMrstate) {
		this.mMrstate = mMrstate;
	}

	public int getmMtype() {
		return mMtype;
	}

	public void setmMtype(int mMtype) {
		this.mMtype = mMtype;
	}

}
