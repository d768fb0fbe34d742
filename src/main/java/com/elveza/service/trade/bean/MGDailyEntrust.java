/*
 * Holds one order of the day as public String fields, read and written directly; values are
 * unparsed text and null until assigned. toString covers every field except the last one.
 */
package com.elveza.service.trade.bean;

public class MGDailyEntrust {
	
	/**委托日期*/
	public String mWtrq;
	/**委托编号*/
	public String mWtbh;
	/**委托时间*/
	public String mWtsj;
	/**股东代码*/
	public String mGddm;
	/**市场*/
	public String mMarket;
	/**证券代码*/
	public String mZqdm;
	/**证券名称*/
	public String mZqmc;
	/**买卖说明*/
	public String mMmsm;
	/**委托数量*/
	public String mWtsl;
	/**委托状态*/
	public String mWtzt;
	
	/**委托价格*/
	public String mWtjg;
	/**成交数量*/
	public String mCjsl;
	/**成交金额*/
	public String mCjje;
	/**成交均价*/
	public String mCjjg;
	/**单位成本*/
	public String mDwc;
	/**信用交易类型*/
	public String mXyjylx;
	
	/**
	 * Has no doc comment and is left out of toString, so its value never shows in the string form.
	 */
	public String mXyjylbbz;
	@Override
	public String toString(){
		return "mWtrq="+mWtrq+","+"mWtsj="+mWtsj+","+"mZqdm="+mZqdm+","+"mZqmc="+mZqmc+","+
		"mMmsm="+mMmsm+","+"mWtsl="+mWtsl+","+"mWtzt="+mWtzt+","+"mWtjg="+mWtjg+"mCjsl="+mCjsl+","+
		"mCjje="+mCjje+","+"mMarket="+mMarket+"mWtbh="+mWtbh+","+"mGddm="+mGddm+","+"mXyjylx="+mXyjylx
		+","+"mDwc="+mDwc+","+"mCjjg="+mCjjg;
	}
}
