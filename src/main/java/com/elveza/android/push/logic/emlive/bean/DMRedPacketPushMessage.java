package com.elveza.android.push.logic.emlive.bean;

/**
 * 红包私信
 * 
 * 
 */
public class DMRedPacketPushMessage extends DMPushMessage {

}
