/*
 * Holds one trade of the day as public String fields, so prices, quantities and amounts reach
 * callers unparsed, and null when unset.
 */
package com.elveza.service.trade.bean;

public class MGDailyDeal {
	
	/**成交日期*/
	public String mCjrq;
	/**股东代码*/
	public String mGddm;
	/**成交时间*/
	public String mCjsj;
	/**买卖说明*/
	public String mMmsm;
	/**委托序号*/
	public String mWtxh;
	/**市场*/
	public String mMarket;
	
	/**证券代码*/
	public String mZqdm;
	/**成交价格*/
	public String mCjjg;
	/**证券名称*/
	public String mZqmc;
	/**成交数量*/
	public String mCjsl;
	/**成交金额*/
	public String mCjje;
	
	/**成交类型*/
	public String mCjlx;
	/**委托数量*/
	public String mWtsl;
	/**委托价格*/
	public String mWtjg;
	/**单位成本*/
	public String mDwc;	
	/**成交编号*/
	public String mCjbh;
	/**信用交易类型*/
	public String mXyjylx;
	/**
	 * The output follows its own order rather than declaration order, placing mCjsj after mZqmc,
	 * and leaves out mXyjylx.
	 */
	@Override
	public String toString(){
		return "mCjrq=" + mCjrq + "," + "mGddm=" + mGddm + "," + "mMmsm=" + mMmsm + ","+ "mWtxh=" + mWtxh + "," + "mMarket=" + mMarket + "," + 
		       "mZqdm=" + mZqdm + "," + "mZqmc=" + mZqmc + "," + "mCjsj=" + mCjsj + ","+ "mCjbh=" + mCjbh + "," + "mCjjg=" + mCjjg + "," + 
		       "mCjsl=" + mCjsl + "," + "mCjje=" + mCjje + "," + "mCjlx=" + mCjlx + ","+ "mWtsl=" + mWtsl + "," + "mWtjg=" + mWtjg + "," + 
		       "mDwc=" + mDwc ;
	}
}
