/*
 * Holds one order as public String fields on top of CommonQueryEntity, including its filled
 * quantity, amount and average price.
 */
package com.elveza.service.trade.bean;

public class CommonEntrust extends CommonQueryEntity {

	/** 买卖类别/操作方向 */
	public String mMmlb;
	/** 买卖说明 */
	public String mMmsm;
	/** 委托时间 */
	public String mWtsj;
	/** 委托数量 */
	public String mWtsl;
	/** 委托状态 */
	public String mWtzt;
	/** 委托价格 */
	public String mWtjg;

	/** 委托编号 */
	public String mWtbh;
	/** 委托日期 */
	public String mWtrq;

	/** 成交数量 */
	public String mCjsl;
	/** 成交金额 */
	public String mCjje;
	/** 成交均价 */
	public String mCjjg;

	@Override
	public String toString() {
		return super.toString() + "mMmlb=" + mMmlb + ",mMmsm=" + mMmsm + ",mWtsj=" + mWtsj + ",mWtsl=" + mWtsl
				+ ",mWtzt=" + mWtzt + ",mWtjg=" + mWtjg + ",mWtbh=" + mWtbh + ",mWtrq=" + mWtrq + ",mCjsl=" + mCjsl
				+ ",mCjje=" + mCjje + ",mCjjg=" + mCjjg;
	}
	
	/**
	 * Copies every field declared here from entrust, then calls the parent's copyValue for the
	 * inherited ones; a null argument leaves this object unchanged. Strings are immutable, so
	 * sharing the references is enough.
	 */
	public void copyValue(CommonEntrust entrust){
		if(entrust != null){
		 mMmlb = entrust.mMmlb;
		 mMmsm = entrust.mMmsm;
		 mWtsj = entrust.mWtsj;
		 mWtsl = entrust.mWtsl;
		 mWtzt = entrust.mWtzt;
		 mWtjg = entrust.mWtjg;
		 mWtbh = entrust.mWtbh;
		 mWtrq = entrust.mWtrq;
		 mCjsl = entrust.mCjsl;
		 mCjje = entrust.mCjje;
		 mCjjg = entrust.mCjjg;
		 
		 super.copyValue(entrust);
		}
	}
}
