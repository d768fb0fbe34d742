/*
 * Carries one session's account state: identifiers, credentials, login and timeout flags, values
 * returned by the server, and the holder and credit account lists. Almost everything is plain get
 * and set with no validation. getMainCreditAccount derives a value by scanning the credit list.
 * clone makes a shallow copy that shares the lists and the key array with the original.
 */
package com.elveza.service.trade.bean;

import com.elveza.service.trade.bean.credit.CreditAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable, Cloneable{
	private String userId;
	private String sessionId;
	private String mobile;
	private String password;
	private String yybdm;//营业部代码(Pl)
	private String mac;//OTP(Pl)
	private String hardwareinfo;//硬件信息(Pl)
	private String khmc;//客户名称(Pl)
	private String key;
	private String displayName;//展示用户名
	/**
	 * Starts as an empty list, but setCreditList can replace it with null, which
	 * getMainCreditAccount tolerates.
	 */
	private List<CreditAccount> creditList = new ArrayList<CreditAccount>();//信用账户列表
	private short type;//登录类型
	private List<StockHolder> mHolderList = new ArrayList<StockHolder>();
	/**
	 * Unlike mHolderList, which starts as an empty list, this stays null until
	 * setmCreditHolderList is called, so getmCreditHolderList can return null.
	 */
	private List<StockHolder> mCreditHolderList;//对应的信用account

	public String getmAssets() {
		return mAssets;
	}

	public void setmAssets(String mAssets) {
		this.mAssets = mAssets;
	}

	private String mAssets = null;


	public byte[] getmDesKey() {
		return mDesKey;
	}

	public void setmDesKey(byte[] mDesKey) {
		this.mDesKey = mDesKey;
	}

	private byte[] mDesKey;

	public int getmTimeout() {
		return mTimeout;
	}

	public void setmTimeout(int mTimeout) {
		this.mTimeout = mTimeout;
	}

	/**
	 * Defaults to 60*60*24 = 86400. The unit is not fixed by this class, and setmTimeout
	 * overwrites the value without any range check.
	 */
	private int mTimeout = (60*60*24);

	/**
	 * Both login flags start false and change only through their own setters, and nothing here
	 * ties one flag to the other.
	 */
	private boolean mIsLogin;

	private boolean mIsLoginTimeout = false;


	public void setLoginStatus(boolean isLogin) {
		mIsLogin = isLogin;
	}

	public boolean getLoginStatus() {
		return mIsLogin;
	}
	
	public void setLoginTimeoutStatus(boolean isLoginTimeout) {
		mIsLoginTimeout = isLoginTimeout;
	}
	
	public boolean getLoginTimeoutStatus() {
		return mIsLoginTimeout;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String token) {
		this.mToken = token;
	}

	public String getmRandomCode() {
		return mRandomCode;
	}

	public void setmRandomCode(String randomCode) {
		this.mRandomCode = randomCode;
	}

	private String mToken = null;//服务端返回的token

	private String mRandomCode = null;//服务端返回的随机码

	/**
	 * Starts true, so the flag reads as showing assets until setmShowAssets(false) is called.
	 */
	private boolean mShowAssets = true;//是否显示资产


	private String uuid;
	
	private String customID;

	private int versioncode;

	//用于保存上次登录信息
	private long logintime;
	public long getLogintime() {
		return logintime;
	}
	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}
		
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getYybdm() {
		return yybdm;
	}
	public void setYybdm(String yybdm) {
		this.yybdm = yybdm;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String imei) {
		this.mobile = imei;
	}
	public int getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public String getHardwareinfo() {
		return hardwareinfo;
	}
	public void setHardwareinfo(String hardwareinfo) {
		this.hardwareinfo = hardwareinfo;
	}
	public String getKhmc() {
		return khmc;
	}
	public void setKhmc(String khmc) {
		this.khmc = khmc;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made by the caller appear in
	 * this User.
	 */
	public List<StockHolder> getmHolderList() {
		return mHolderList;
	}

	public void setmHolderList(List<StockHolder> mHolderList) {
		this.mHolderList = mHolderList;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<CreditAccount> getCreditList() {
		return creditList;
	}

	public void setCreditList(List<CreditAccount> creditList) {
		this.creditList = creditList;
	}

	public boolean ismShowAssets() {
		return mShowAssets;
	}

	public void setmShowAssets(boolean mShowAssets) {
		this.mShowAssets = mShowAssets;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCustomID() {
		return customID;
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}

	private boolean mQuickLoginOpen;

	public boolean ismQuickLoginOpen() {
		return mQuickLoginOpen;
	}

	public void setmQuickLoginOpen(boolean mQuickLoginOpen) {
		this.mQuickLoginOpen = mQuickLoginOpen;
	}

	public String getmExtraMsgTips() {
		return mExtraMsgTips;
	}

	public void setmExtraMsgTips(String mExtraMsgTips) {
		this.mExtraMsgTips = mExtraMsgTips;
	}

	private String mExtraMsgTips;  //额外显示给用户看的文本


	/**
	 * 得到主信用账号
	 */
	public String getMainCreditAccount() {
		List<CreditAccount> creditList = getCreditList();

		// Scans in list order and returns the funcid of the first account whose type is exactly
		// "0". With [type "1", type "0" funcid A, type "0" funcid B] it returns A.
		if (creditList != null && creditList.size() > 0) {
			for (CreditAccount ca : creditList) {
				// Putting the literal first means an account with a null type is skipped instead
				// of throwing.
				if ("0".equals(ca.getType())) {
					return ca.getFuncid();
				}
			}
		}
		// Returns an empty string, not null, when the list is null, empty or has no type "0"
		// entry.
		return "";
	}

	public List<StockHolder> getmCreditHolderList() {
		return mCreditHolderList;
	}

	public void setmCreditHolderList(List<StockHolder> mCreditHolderList) {
		this.mCreditHolderList = mCreditHolderList;
	}

	@Override
	public Object clone() {
		// Stays null if cloning fails, so the caller then receives null after the stack trace is
		// printed.
		User u = null;
		try {
			// Object.clone copies each field value. Strings and numbers are fine, but both holder
			// lists, the credit list and the mDesKey array end up shared, so editing them through
			// the copy also changes the original.
			u = (User) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return u;
	}


}
