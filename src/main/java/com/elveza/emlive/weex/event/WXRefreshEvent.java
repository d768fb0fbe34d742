/*
 * Refresh event type; its single TYPE code marks a refresh after a payment completes.
 */
package com.elveza.emlive.weex.event;

import com.elveza.connect.BaseEvent;

/**
 * 刷新相关
 */

public class WXRefreshEvent extends BaseEvent {
    public static class TYPE {
        public static final int PAY_REFRESH = 0; //完成支付刷新

    }
}
