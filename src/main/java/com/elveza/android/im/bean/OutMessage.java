/*
 * Plain holder for an outgoing message: a string ID, an integer channel ID and the content text,
 * each with a getter and setter and no validation.
 */
package com.elveza.android.im.bean;

/**
 * 出站消息
 */
public class OutMessage{
	private String msgID;
	private int channelID;
	
	private String msgContent;
	
	
	public String getMsgID() {
		return msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public int getChannelID() {
		return channelID;
	}
	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

}
