/*
 * Carries a content string and an integer type code; the constants name the values type may hold,
 * written in hex up to 0x0b and in decimal afterwards, so 0x0b is 11 and the next constant,
 * TYPE_MISSION_STATUS, is 14.
 */
package com.elveza.android.im.impl.bean;

/**
 * 用户离开/进入消息
 */
public class UserMessage {
    //普通提问
    public static final int TYPE_COMMON_TEXT_MESSAGE = 0;
    //离开消息
    public static final int TYPE_PUB_LEAVE_MESSAGE = 0x01;
    //主播返回
    public static final int TYPE_PUB_BACK_MESSAGE = 0x02;
    //VIP用户进入
    public static final int TYPE_VIP_ENTER_MESSAGE = 0x03;
    //用户本日赠钻达到首冲公告进入消息
    public static final int TYPE_PUB_DAILY_TOP_CONTRIBUTOR_ENTER_MESSAGE = 0x04;
    //首次过去本周赠钻达到高级会员的用户进入消息
    public static final int TYPE_ALL_WEEKLY_TOP_CONTRIBUTOR_ENTER_MESSAGE = 0x05;
    //第一次本次本场直播进入的用户进入消息
    public static final int TYPE_USER_ENTER_MESSAGE = 0x06;
    //接收广告消息
    public static final int TYPE_AD_MESSAGE = 0x07;
    //首次过去本日同时赠钻达到首冲用户2000以上的用户进入消息
    public static final int TYPE_ALL_DAILY_TOP_CONTRIBUTOR_ENTER_MESSAGE = 0x08;
    //首次过去本月同时赠钻达到高级会员用户5000以上的用户进入消息
    public static final int TYPE_ALL_MONTHLY_TOP_CONTRIBUTOR_ENTER_MESSAGE = 0x09;
    //首次过去本月同时赠钻达到高级会员用户20000以上的用户进入消息
    public static final int TYPE_ALL_TOP_CONTRIBUTOR_ENTER_MESSAGE = 0x0a;
    //连麦设置改变的消息
    public static final int TYPE_PUBLISHER_MIC_CONFIG_CHANGED = 0x0b;

    //任务状态通知
    public static final int TYPE_MISSION_STATUS = 14;

    //竞猜
    public static final int TYPE_QUIZ = 16;

    //禁言
    public static final int TYPE_MUTE = 17;

    //开启找不同
    public static final int TYPE_OPEN_FIND_DIFF = 18;

    private String content;

    /**
     * Starts at 0, the value of TYPE_COMMON_TEXT_MESSAGE, so an instance whose type is never set
     * reads as a common text message.
     */
    private int type;

    public int getType() {
        return type;
    }

    /**
     * Stores any int without checking it against the constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
