package com.elveza.emlive.sdk.topic;

import com.elveza.connect.BaseEvent2;

/**
 * 直播间信息接口
 */

public class TopicRequest extends BaseEvent2 {
}
