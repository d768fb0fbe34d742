/*
 * Holds integer codes, in the nested TYPE class, that tag payment events: start Alipay, start
 * WeChat Pay, or payment finished.
 */
package com.elveza.emlive.weex.event;

import com.elveza.connect.BaseEvent;

/**
 * 微信支付、支付宝支付相关
 */

public class WXPayEvent extends BaseEvent {


    public static class TYPE {
        public static final int CALL_ALI_PAY = 0; //调用支付宝支付
        public static final int CALL_WECHAT_PAY = 1; //调用微信支付
        public static final int FINISH_PAY = 2; //完成支付

    }
}
