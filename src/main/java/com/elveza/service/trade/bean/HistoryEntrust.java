/*
 * Adds a second order-time field to CommonEntrust and appends it to the toString output.
 */
package com.elveza.service.trade.bean;

public class HistoryEntrust extends CommonEntrust 
{
	
	/**委托时间*/
	public String mWtsj2;
	
	@Override
	public String toString() {
	   return super.toString() +",mWtsj2=" + mWtsj2;
	}

	
}
