/*
 * EventBus event for each settings request result; builder methods are inherited.
 */
package com.elveza.calrarex.push.sdk;

import com.elveza.connect.BaseEvent2;

/**
 * 推送设置请求的结果事件
 */
public class ResultEvent extends BaseEvent2 {

    public ResultEvent() {

    }

}
