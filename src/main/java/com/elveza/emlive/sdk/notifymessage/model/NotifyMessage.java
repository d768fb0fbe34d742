package com.elveza.emlive.sdk.notifymessage.model;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

/**
 * 通知消息信息表
 */

@Table(name = NotifyMessage.TABLE_NAME)
public class NotifyMessage extends TableEntry {

    /**
     * The same table name is hardcoded in NotifyMessageDao.clearAllNotifies, so change both
     * together.
     */
    public static final String TABLE_NAME = "notify_message";

    public static final String COLUMN_MSG_ID = "msg_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NOTIFY_CONTENT = "notify_content";
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    public static final String COLUMN_READ_STATE = "read_state";

    // 消息类型
    public static final int TYPE_INTERRUPT = -1;
    /**
     * Stored in the type column. TYPE_INTERRUPT only marks the poison object and is not in the
     * DAO's TYPES.
     */
    public static final int TYPE_FAN = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_COMMON = 3;

    // 消息内容类型
    public static final int CONTENT_TYPE_VOD = 1;
    public static final int CONTENT_TYPE_VIDEO = 2;
    public static final int CONTENT_TYPE_SOCIAL = 3;
    public static final int CONTENT_TYPE_COMMENT = 4;

    // Socket 消息类型
    public static final int SOCKET_TYPE_FAN = 30;//关注通知
    public static final int SOCKET_TYPE_COMMENT = 31;//评论通知
    public static final int SOCKET_TYPE_GIFT = 32;//礼物通知
    public static final int SOCKET_TYPE_COMMON = 33;//通用通知

    /**
     * readState is an int, so a new row starts at 0, which is STATE_UNREAD.
     */
    public static final int STATE_UNREAD = 0;
    public static final int STATE_READ = 1;


    /**
     * msgId and accountId form the union key. msgId comes from the clock in setAccountInfo, so two
     * creates in the same millisecond for one account give the same key.
     */
    @Table.Column(name = COLUMN_MSG_ID, isUnionKey = true)
    private long msgId;

    @Table.Column(name = COLUMN_UID)
    private String uid;

    @Table.Column(name = COLUMN_NICKNAME)
    private String nickname;

    @Table.Column(name = COLUMN_TIME)
    private long time;

    @Table.Column(name = COLUMN_TYPE)
    private int type;

    @Table.Column(name = COLUMN_NOTIFY_CONTENT)
    private String notifyContent;

    @Table.Column(name = COLUMN_ACCOUNT_ID, isUnionKey = true)
    private String accountId;

    @Table.Column(name = COLUMN_READ_STATE)
    private int readState;

    /**
     * From here on the fields have no Table.Column. They live only in memory and in the
     * notify_content JSON, with keys matching the body classes.
     */
    @SerializedName("isfollow")
    private boolean isFollow;

    private String id;//评论的id
    private String comment;//评论的内容
    @SerializedName("mycomment")
    private String myComment;//用户的评论内容
    @SerializedName("commenttype")
    private int commentType;//评论者身份

    @SerializedName("giftname")
    private String giftName;//礼物名称
    @SerializedName("giftnum")
    private int giftNum;//礼物数量
    private int tickets;//门票数

    @SerializedName("liketype")
    private int likeType;//点赞的身份
    @SerializedName("channlname")
    private String channelName;//频道名称


    /**
     * Sentinel whose type is TYPE_INTERRUPT. Every other field keeps its default.
     */
    public static NotifyMessage createPoisonObject() {
        NotifyMessage poison = new NotifyMessage();
        poison.type = TYPE_INTERRUPT;
        return poison;
    }

    /**
     * Overwrites msgId with the current time in milliseconds and binds the row to the logged-in
     * account.
     */
    private void setAccountInfo() {
        msgId = System.currentTimeMillis();
        accountId = AccountManager.getUid();
    }

    /**
     * Call after isFollow is set. It stamps msgId, account and type, then serializes the fan body
     * into notifyContent.
     */
    public void createFanNotifyContent() {
        setAccountInfo();
        type = TYPE_FAN;
        setNotifyContent(JsonUtil.toJson(FanNotifyBody.createFromNotifyMessage(this)));
    }

    /**
     * Reverse of createFanNotifyContent. If parsing yields null, the fields keep their current
     * values.
     */
    public void setFanNotifyFromContent() {
        FanNotifyBody body = JsonUtil.fromJson(notifyContent, FanNotifyBody.class);
        if (body != null) {
            body.setNotifyMessage(this);
        }
    }

    /**
     * Call after the comment fields are set, because the body is built from them.
     */
    public void createCommentNotifyContent() {
        setAccountInfo();
        type = TYPE_COMMENT;
        setNotifyContent(JsonUtil.toJson(CommentNotifyBody.createFromNotifyMessage(this)));
    }

    public void setCommentNotifyFromContent() {
        CommentNotifyBody body = JsonUtil.fromJson(notifyContent, CommentNotifyBody.class);
        if (body != null) {
            body.setNotifyMessage(this);
        }
    }

    /**
     * Call after the gift fields are set, because the body is built from them.
     */
    public void createGiftNotifyContent() {
        setAccountInfo();
        type = TYPE_GIFT;
        setNotifyContent(JsonUtil.toJson(GiftNotifyBody.createFromNotifyMessage(this)));
    }

    public void setGiftNotifyFromContent() {
        GiftNotifyBody body = JsonUtil.fromJson(notifyContent, GiftNotifyBody.class);
        if (body != null) {
            body.setNotifyMessage(this);
        }
    }

    /**
     * Call after the common fields are set, because the body is built from them.
     */
    public void createCommonNotifyContent() {
        setAccountInfo();
        type = TYPE_COMMON;
        setNotifyContent(JsonUtil.toJson(CommonNotifyBody.createFromNotifyMessage(this)));
    }

    public void setCommonNotifyFromContent() {
        CommonNotifyBody body = JsonUtil.fromJson(notifyContent, CommonNotifyBody.class);
        if (body != null) {
            body.setNotifyMessage(this);
        }
    }


    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMyComment() {
        return myComment;
    }

    public void setMyComment(String myComment) {
        this.myComment = myComment;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getTickets() {
        return tickets;
    }

    public void setTickets(int tickets) {
        this.tickets = tickets;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
