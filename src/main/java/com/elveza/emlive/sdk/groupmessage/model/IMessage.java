package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Send states use 0, 1 and -1, and read states use 0 and 1, as raw ints, so stored or sent values
 * must keep these exact numbers.
 */
public interface IMessage {

    String MSG_NOTIFICATION_TXT = "你收到一条消息";
    String MSG_NOTIFICATION_IMG = "你收到一条图片消息";
    String MSG_NOTIFICATION_GIFT = "你收到一条礼物消息";
    String MSG_NOTIFICATION_VIDEO = "你收到一条视频消息";

    /**
     * Text shown in place of a message this client version cannot display.
     */
    String MSG_UNSUPPORT = "当前版本不支持查看该消息，请升级到最新版本";

    /** 表示发送中状态 */
    int SEND_STATE_SENDING = 0;
    /** 表示发送成功状态 */
    int SEND_STATE_SUCCESS = 1;
    /** 表示发送失败状态 */
    int SEND_STATE_FAIL = -1;

    /** 表示未读状态 */
    int READ_STATE_UNREAD = 0;
    /** 表示已读状态 */
    int READ_STATE_READ = 1;

    /**
     * Get server date time ,if this message sent by server.
     *
     * @return server date time.
     */
    int getSendDateTime();

    /**
     * Get local send date time ,if this message sent by self.
     *
     * @return local send date time.
     */
    long getLocalSendTime();

    String getContent();

    void setContent(String content);

    /**
     * 修改发送状态.
     *
     * @param sendState 发送状态
     */
    void setSendState(int sendState);
}
