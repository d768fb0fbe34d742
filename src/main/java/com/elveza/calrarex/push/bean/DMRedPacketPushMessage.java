package com.elveza.calrarex.push.bean;

/**
 * 红包私信消息
 *
 *
 * @see com.elveza.calrarex.push.bean.DMPushMessage
 */
public class DMRedPacketPushMessage extends DMPushMessage {

}
