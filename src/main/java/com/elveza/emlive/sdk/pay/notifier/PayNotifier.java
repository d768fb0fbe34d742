package com.elveza.emlive.sdk.pay.notifier;

import com.elveza.connect.EMRequest;

/**
 * In PayNotifierImpl, the returned request's id tags the result event that is posted later.
 */
public interface PayNotifier
{
	/**
	 * 阿里支付回调
	 *
	 * @param result        支付宝返回的结果
	 * @param resultStatus  结果状态码
	 * @param outTradeNo 商户订单号
	 */
	EMRequest payCallBackAli(String result, String resultStatus, String outTradeNo);
}
