package com.elveza.service.trade.bean;

public class CommonStreamBill {

	/** 发生日期 */
	public String mFsrq;
	/** 发生时间 */
	public String mFssj;
	public String mFssj2;
	/** 清算日期 */
	public String mQsrq;
	/** 业务日期 */
	public String mYwrq;
	/** 市场代码 */
	public String mMarket;
	/** 业务代码 */
	public String mYwdm;
	/** 业务名称 */
	public String mYwmc;
	/** 证券代码 */
	public String mZqdm;
	/** 证券名称 */
	public String mZqmc;
	/** 发生金额 */
	public String mFsje;
	/** 成交数量 */
	public String mCjsl;
	/** 成交价格 */
	public String mCjjg;
	/** 成交金额 */
	public String mCjje;
	/** 股东代码 */
	public String mGddm;
	/** 股份余额 */
	public String mGfye;
	/** 资金余额 */
	public String mZjye;
	/** 单位成本 */
	public String mDwc;

}
