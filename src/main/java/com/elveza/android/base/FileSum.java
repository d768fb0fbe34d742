/*
 * Carries the file digest summary: md5 strings of several config files, a refresh interval, push
 * switches and server-list request settings. Numeric setters take strings and parse them. On bad
 * input most keep the previous value, the request flag resets to 1, and the delay is raised to at
 * least 8.
 */
package com.elveza.android.base;

/**
 * 描述: 文件摘要信息<br>
 */
public class FileSum {

	private String md5ServerList;
	private String md5MarketsDefine;
	private String md5MarketInfoV2;
	private String md5AHSwitchList;
	private String md5PhoneQuoteRemark;
	/**
	 * Stored in milliseconds; setRefreshInterval receives seconds.
	 */
	private long refreshInterval;
	private int disablePushRtIos;
	private int disablePushRtAndroid;

	/**
	 * Defaults to 1 and is reset to 1 whenever parsing fails.
	 */
	private int requestNewServerList = 1;
	// 最小值为8
	private int requestNewServerListDelay = 8;
	/**
	 *
	 * @return serverlist.ini的md5值
	 */
	public String getMd5ServerList() {
		return md5ServerList;
	}
	/**
	 * 设置serverlist.ini的md5值
	 * @param md5ServerList
	 */
	public void setMd5ServerList(String md5ServerList) {
		this.md5ServerList = md5ServerList;
	}

	/**
	 * 设置markets.xml的md5值
	 * @param md5MarkestDefine
	 */
	public void setMd5MarketsDefine(String md5MarkestDefine) {
		this.md5MarketsDefine = md5MarkestDefine;
	}

	/**
	 * 设置marketinfo_v2.xml的md5值
	 * @param md5MarkestInfoV2
	 */
	public void setMd5MarketInfoV2(String md5MarkestInfoV2) {
		this.md5MarketInfoV2 = md5MarkestInfoV2;
	}

	/**
	 * 设置md5AHSwitchList的md5值
	 * @param md5AHSwitchList
	 */
	public void setMd5AHSwitchList(String md5AHSwitchList) {
		this.md5AHSwitchList = md5AHSwitchList;
	}

	/**
	 *
	 * @return md5_android_phone_quote_remark.xml的md5值
	 */
	public String getMd5PhoneQuoteRemark() {
		return md5PhoneQuoteRemark;
	}
	public void setMd5PhoneQuoteRemark(String md5phoneQuoteRemark) {
		this.md5PhoneQuoteRemark = md5phoneQuoteRemark;
	}

	/**
	 *
	 * @return 文件摘要检查步长
	 */
	public long getRefreshInterval() {
		// Example: setRefreshInterval("30") stores 30000, which is raised to 60000 here, while
		// "120" gives 120000 and is kept; an unset 0 also becomes 60000. The field itself is
		// overwritten, so toString after this call shows the clamped value.
		if(refreshInterval < 60000) {
			refreshInterval = 60000;
		}
		return refreshInterval;
	}
	/**
	 * 设置检查步长
	 * @param s
	 */
	public void setRefreshInterval(String s) {
		// Null or non-numeric input throws inside the try and leaves the previous value unchanged.
		try {
			// s 取下来是多少秒，这里转成毫秒
			this.refreshInterval = Long.parseLong(s) * 1000;
		} catch (Exception ignored) {
		}
	}
	/**
	 * @param s disable_push_rt_ios="0"
	 */
	public void setDisablePushRtIos(String s) {
		try {
			// Unparsable input keeps the previous value, initially 0.
			disablePushRtIos = Integer.parseInt(s);
		} catch (Exception ignored) {
		}
	}
	/**
	 * @param s disable_push_rt_android="0"
	 */
	public void setDisablePushRtAndroid(String s) {
		try {
			disablePushRtAndroid = Integer.parseInt(s);
		} catch (Exception ignored) {
		}
	}
	public int getRequestNewServerList() {
		return requestNewServerList;
	}
	public void setRequestNewServerList(String s) {
		try {
			requestNewServerList = Integer.parseInt(s);
		} catch (Exception e) {
			// Unlike the other setters, a failed parse resets the value to 1 instead of keeping
			// the old one.
			requestNewServerList = 1;
		}
	}
	public int getRequestNewServerListDelay() {
		return requestNewServerListDelay;
	}
	public void setRequestNewServerListDelay(String s) {
		// Starts at 8 so that unparsable input ends up as 8.
		int defaultRequestValue = 8;
		try {
			defaultRequestValue = Integer.parseInt(s);
		} catch (Exception e) {
		}
		// Example: "5" gives 8, "20" gives 20, and "x" gives 8.
		if (defaultRequestValue < 8) {
			requestNewServerListDelay = 8;
		} else {
			requestNewServerListDelay = defaultRequestValue;
		}
	}
	@Override
	public String toString() {
		return "FileSum [md5ServerListIni=" + md5ServerList + ", md5MarketsDefineXml=" + md5MarketsDefine
				+ ", md5MarketInfoV2Xml=" + md5MarketInfoV2 + ", md5AHSwitchListXml=" + md5AHSwitchList
				+ ", md5PhoneQuoteRemark=" + md5PhoneQuoteRemark + ", refreshInterval=" + refreshInterval
				+ ", disable_push_rt_ios=" + disablePushRtIos + ", disable_push_rt_android=" + disablePushRtAndroid
				+ ", request_new_serverlist=" + requestNewServerList + ", request_new_serverlist_delay="
				+ requestNewServerListDelay + "]";
	}
}
