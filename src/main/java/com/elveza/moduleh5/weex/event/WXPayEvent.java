/*
 * Event built on the shared BaseEvent2 base; its TYPE codes tell opening either payment page apart
 * from closing it.
 */
package com.elveza.moduleh5.weex.event;

import com.elveza.connect.BaseEvent2;

public class WXPayEvent extends BaseEvent2 {

    public static class TYPE {

        /** 调支付宝页面 */
        public static final int CALL_ALI_PAY = 0;
        /** 调微信支付页面 */
        public static final int CALL_WECHAT_PAY = 1;
        /** 关闭支付页面 */
        public static final int FINISH_PAY = 2;
    }
}
