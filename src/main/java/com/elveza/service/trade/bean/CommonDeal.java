/*
 * Holds one executed trade as public String fields on top of CommonQueryEntity, read and written
 * directly with no accessors. toString appends these fields after the inherited text.
 */
package com.elveza.service.trade.bean;

public class CommonDeal extends CommonQueryEntity {

	/** 买卖类别/操作方向 */
	public String mMmlb;
	/** 买卖说明 */
	public String mMmsm;
	/** 成交时间 */
	public String mCjsj;
	/** 第二成交时间 */
	public String mCjsj2;
	/** 成交价格 */
	public String mCjjg;

	/** 成交数量 */
	public String mCjsl;
	/** 成交金额 */
	public String mCjje;

	/** 成交编号 */
	public String mCjbh;
	/** 委托编号 */
	public String mWtbh;

	@Override
	public String toString() {
		return super.toString() + "mMmlb=" + mMmlb + "mMmsm=" + mMmsm + ",mCjsj=" + mCjsj + ",mCjsj2=" + mCjsj2
				+ ",mCjjg=" + mCjjg + ",mCjsl=" + mCjsl + ",mCjje=" + mCjje + ",mCjbh=" + mCjbh + ",mWtbh=" + mWtbh;
	}
}
