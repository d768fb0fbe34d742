/*
 * Event on BaseEvent2 whose single TYPE code marks a refresh after payment.
 */
package com.elveza.moduleh5.weex.event;

import com.elveza.connect.BaseEvent2;

/**
 * Weex刷新界面相关事件
 */
public class WXRefreshEvent extends BaseEvent2 {

    public static class TYPE {
        /** 支付后刷新 */
        public static final int PAY_REFRESH = 0;
    }


}
