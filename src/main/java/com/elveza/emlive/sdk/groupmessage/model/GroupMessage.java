/*
 * Defines the group chat message, which is both parsed from JSON through Gson's SerializedName
 * keys and stored as a row of the group_message table through the Table annotations. The static
 * factories build a new outgoing message from the current user and a local millisecond timestamp,
 * and serialize structured payloads to JSON in content. Three static lookup tables, filled once in
 * the static block, tie server result codes to negative send states and tie both to the same key
 * strings. convertToNotificationMsg combines a stored message with its GroupSummary into one
 * delimited notification string.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.R;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 群聊消息实体，同时也是数据库的表模型
 */
@Table(name = GroupMessage.TABLE_NAME)
public class GroupMessage extends TableEntry implements IMessage {

    /**
     * These three server codes appear only as keys of the static maps below, and each pairs with
     * one negative send state and one key string.
     */
    public static final int CODE_MUTE = 4011;
    public static final int CODE_INVALID_WORD = 3004;
    public static final int CODE_CAN_NOT_SEND_MSG = 3012;
    public static final int SEND_STATE_MUTE = -3;
    public static final int SEND_STATE_INVALID_WORD = -2;
    public static final int SEND_STATE_CAN_NOT_SEND_MSG = -4;
   /**
    * MSG_TYPE_TOOTER is not listed in currentVersionIsSupportMsgType, so that check returns false
    * for it.
    */
   public static final int MSG_TYPE_TOOTER = -100;
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMG = 1;
    public static final int MSG_TYPE_VIDEO = 2;
    public static final int MSG_TYPE_GIFT = 3;
    public static final int MSG_TYPE_GAG = 4;
    public static final int MSG_TYPE_SET_MANAGER = 5;
    public static final int MSG_TYPE_REMOVE_MEMBER = 6;
    public static final int MSG_TYPE_GROUP_DISBANDED = 7;
    /** 开始直播通知消息 */
    public static final int MSG_TYPE_GROUP_START_LIVE = 8;
    /** 成员入群通知消息 */
    public static final int MSG_TYPE_GROUP_ENTER = 9;
    /** 社交分享通知消息 */
    public static final int MSG_TYPE_SOCIAL_SHARE = 10;
    /**
     * Filled only in the static block. SparseIntArray.get on a code without an entry returns 0
     * unless a default is passed, so get(CODE_MUTE) gives -3 but get(1234) gives 0.
     */
    public static final SparseIntArray SERVER_CODE_TO_DB_CODE_MAP = new SparseIntArray();
    /**
     * SparseArray.get returns null for a code with no entry, so a caller must handle a missing key
     * string.
     */
    public static final SparseArray<String> SERVER_CODE_TO_LOCAL_TIP_MAP = new SparseArray<>();
    /**
     * Keyed by the stored send state rather than the server code, so a message loaded from the
     * table reaches the same key string its server code would. For example, SEND_STATE_MUTE (-3)
     * and CODE_MUTE (4011) both lead to "group_mute".
     */
    public static final SparseArray<String> DB_CODE_TO_LOCAL_TIP_MAP = new SparseArray<>();
    public static final String TABLE_NAME = "group_message";
    public static final String COLUMN_MSG_ID = "msg_id";
    public static final String COLUMN_MSG_INDEX_ID = "msg_index_id";
    public static final String COLUMN_SENDER_ID = "sender_id";
    public static final String COLUMN_SENDER_NAME = "sender_name";
    public static final String COLUMN_CONTENT_TYPE = "content_type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_LOCALE_TIME = "locale_time";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_SEND_TIME = "send_time";
    public static final String COLUMN_READ_STATE = "read_state";
    public static final String COLUMN_SEND_STATE = "send_state";
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    private static final String SP_KEY_MUTE = "group_mute";
    private static final String SP_KEY_INVALID_WORD = "group_invalid_word";
    private static final String SP_KEY_CAN_NOT_SEND_MSG = "group_can_not_send_msg";

    static {
        // Each code is written into all three maps so that the path server code → send state → key
        // string agrees with the direct path server code → key string. A new code needs an entry
        // in every map to keep that agreement.
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_INVALID_WORD, SEND_STATE_INVALID_WORD);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_MUTE, SEND_STATE_MUTE);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_CAN_NOT_SEND_MSG,SEND_STATE_CAN_NOT_SEND_MSG);

        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_INVALID_WORD, SP_KEY_INVALID_WORD);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_MUTE, SP_KEY_MUTE);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_CAN_NOT_SEND_MSG,SP_KEY_CAN_NOT_SEND_MSG);

        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_INVALID_WORD, SP_KEY_INVALID_WORD);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_MUTE, SP_KEY_MUTE);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_CAN_NOT_SEND_MSG, SP_KEY_CAN_NOT_SEND_MSG);
    }

    /**
     * msgId and accountId are both marked isUnionKey, so a stored row is identified by the pair.
     * Messages built by the factories here use the local millisecond send time as msgId.
     */
    @SerializedName("MsgID")
    @Table.Column(name = COLUMN_MSG_ID, isUnionKey = true)
    private long msgId;
    @SerializedName("MsgIndexID")
    @Table.Column(name = COLUMN_MSG_INDEX_ID)
    private long msgIndexId;
    /**
     * Holds whole seconds, unlike localSendTime, which holds milliseconds. The factories divide by
     * 1000, so 5,250 ms becomes 5.
     */
    @SerializedName("SendDateTime")
    @Table.Column(name = COLUMN_SEND_TIME)
    private int sendDateTime;
    @SerializedName("GroupID")
    @Table.Column(name = COLUMN_GROUP_ID)
    private int groupId;
    /**
     * Has no Table.Column, so it is filled only from the "Sender" JSON object and is never stored.
     * The factories leave it null and set senderId and senderName instead.
     */
    @SerializedName("Sender")
    private DMUser sender;
    @SerializedName("Content")
    @Table.Column(name = COLUMN_CONTENT)
    private String content;
    @SerializedName("ContentType")
    @Table.Column(name = COLUMN_CONTENT_TYPE)
    private int contentType;
    /**
     * A millisecond timestamp set by the factories. GroupMessageSession.getTime divides it by 1000
     * and uses it when sendDateTime is 0 or less.
     */
    @Table.Column(name = COLUMN_LOCALE_TIME)
    private long localSendTime;
    /**
     * The factories start every new message at 0, while the negative values come from
     * SERVER_CODE_TO_DB_CODE_MAP.
     */
    @Table.Column(name = COLUMN_SEND_STATE)
    private int sendState;
    @Table.Column(name = COLUMN_READ_STATE)
    private int readState;
    @Table.Column(name = COLUMN_ACCOUNT_ID, isUnionKey = true)
    private String accountId;
    @Table.Column(name = COLUMN_SENDER_ID)
    private String senderId;
    @Table.Column(name = COLUMN_SENDER_NAME)
    private String senderName;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgIndexId() {
        return msgIndexId;
    }

    public void setMsgIndexId(long msgIndexId) {
        this.msgIndexId = msgIndexId;
    }

    public DMUser getSender() {
        return sender;
    }

    public void setSender(DMUser sender) {
        this.sender = sender;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getSendDateTime() {
        return sendDateTime;
    }

    public void setSendDateTime(int sendDateTime) {
        this.sendDateTime = sendDateTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * 获取发送状态
     */
    public int getSendState() {
        return sendState;
    }

    /**
     * 设置发送状态
     */
    @Override
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    @Override
    public long getLocalSendTime() {
        return localSendTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    /**
     * 判断当前sdk和应用版本，是否支持消息内容的类型
     *
     * @return 支持此消息类型，返回true
     */
    public static boolean currentVersionIsSupportMsgType(int type) {
        // Only types 0 through 10 return true. MSG_TYPE_TOOTER and any other value, such as 11,
        // return false, and GroupMessageSession.getDisplayContent then shows the upgrade prompt
        // instead of the content.
        switch (type) {
            case MSG_TYPE_TEXT:
            case MSG_TYPE_IMG:
            case MSG_TYPE_VIDEO:
            case MSG_TYPE_GIFT:
            case MSG_TYPE_GAG:
            case MSG_TYPE_SET_MANAGER:
            case MSG_TYPE_REMOVE_MEMBER:
            case MSG_TYPE_GROUP_DISBANDED:
            case MSG_TYPE_GROUP_START_LIVE:
            case MSG_TYPE_GROUP_ENTER:
            case MSG_TYPE_SOCIAL_SHARE:
                return true;
            default:
                return false;
        }
    }

    /**
     * 创建群聊消息中的媒体类消息
     */
    public static GroupMessage createMediaMessage(int groupId,
                                                  String thumbUrl, String url,
                                                  int width, int height,
                                                  long sendTime,
                                                  int messageType) {
        // messageType is stored without any check, so the same builder serves image or video. Both
        // URLs, the width and the height go into a MediaMessage, which is serialized as the JSON
        // content.
        GroupMessage message = new GroupMessage();
        message.setContentType(messageType);
        message.setGroupId(groupId);
        message.setSenderId(UserManager.getUser2().getId());
        message.setSenderName(UserManager.getUser2().getNickname());
        // sendTime is in milliseconds and fills three fields: sendDateTime in seconds,
        // localSendTime and msgId. For example, 5,250 gives sendDateTime 5 and msgId 5250.
        message.setSendDateTime((int) (sendTime / 1000));
        message.setLocalSendTime(sendTime);
        message.setMsgId(sendTime);
        message.setSendState(0);

        MediaMessage mediaMessage = new MediaMessage();
        mediaMessage.setThumburl(thumbUrl);
        mediaMessage.setUrl(url);
        mediaMessage.setWidth(width);
        mediaMessage.setHeight(height);

        message.setContent(JsonUtil.toJson(mediaMessage));
        return message;
    }

    /**
     * 创建文本消息
     */
    public static GroupMessage createTextMessage(int groupId, String content) {
        GroupMessage message = new GroupMessage();
        message.setSenderId(UserManager.getUser2().getId());
        message.setSenderName(UserManager.getUser2().getNickname());
        message.setGroupId(groupId);
        message.setContentType(MSG_TYPE_TEXT);
        message.setContent(content);
        // The clock is read once, so sendDateTime, msgId and localSendTime all come from the same
        // instant.
        long currentTimeMillis = System.currentTimeMillis();
        message.setSendDateTime((int)(currentTimeMillis / 1000));
        message.setMsgId(currentTimeMillis); //消息id以发送时间为准，也就是本地产生的时间戳
        message.setLocalSendTime(currentTimeMillis);
        message.setSendState(0);
        return message;
    }

    /**
     * 创建礼物消息
     */
    public static GroupMessage createGiftMessage(int groupId,
                                                 String sendGiftNo,
                                                 int sendGiftCount,
                                                 List<GiftReceiverInfo> receiverList,
                                                 long sendTime) {
        GroupMessage message = new GroupMessage();
        message.setContentType(MSG_TYPE_GIFT);
        message.setGroupId(groupId);

        // The gift number, count and receiver list exist only inside the JSON content, since no
        // column holds them.
        GroupGiftMessage groupGiftMessage = new GroupGiftMessage();
        groupGiftMessage.setSendGiftNo(sendGiftNo);
        groupGiftMessage.setSendGiftCount(sendGiftCount);
        groupGiftMessage.setReceiverList(receiverList);

        message.setContent(JsonUtil.toJson(groupGiftMessage));
        message.setSenderId(UserManager.getUser2().getId());
        message.setSenderName(UserManager.getUser2().getNickname());
        message.setSendDateTime((int) (sendTime / 1000));
        message.setLocalSendTime(sendTime);
        message.setMsgId(sendTime);
        message.setSendState(0);
        return message;
    }

    /**
     * 创建社交分享消息
     *
     * @param groupId 群组id
     * @param content 分享的内容，格式为Json字符串
     * @return 该消息
     */
    public static GroupMessage createSocialShareMessage(int groupId, String content) {
        // As in createTextMessage, content is stored as given, so the caller must pass JSON that
        // GroupMessageSession can later parse as a SocialShareMessage. If it doesn't parse, the
        // session list shows the raw string.
        long currentTimeMillis = System.currentTimeMillis();
        GroupMessage message = new GroupMessage();
        message.setContentType(MSG_TYPE_SOCIAL_SHARE);
        message.setGroupId(groupId);
        message.setContent(content);

        message.setSenderId(UserManager.getUser2().getId());
        message.setSenderName(UserManager.getUser2().getNickname());
        message.setSendDateTime((int)(currentTimeMillis / 1000));
        message.setLocalSendTime(currentTimeMillis);
        message.setMsgId(currentTimeMillis);
        message.setSendState(0);
        return message;
    }

    /**
     * 根据消息内容和缓存处理拼接推送内容显示方式的字符串
     *
     * @return 相关消息内容数据
     */
    public String convertToNotificationMsg() {
        String text;
        //1-开启详情显示，默认为开启
        int msgDetailInt = PrefUtil.getInt("msg_notification_detail", 1);
        // True when the preference is 1, which includes the case where it was never set. Then the
        // text is prefixed with the sender nickname; otherwise a fixed generic line for the type
        // replaces it.
        boolean isCloseMsgNotificationDetail = (msgDetailInt == 1);
        // Text, image, video, gift and social share each get their own text. Every other type,
        // including the notice types 4 to 9, gets the upgrade prompt whatever the preference says.
        switch (contentType) {
            case MSG_TYPE_TEXT:
                text = isCloseMsgNotificationDetail ?
                        createNotificationText(content) : "你收到一条消息";
                break;
            case MSG_TYPE_IMG:
                text = isCloseMsgNotificationDetail ? createNotificationText(AppContext.getAppContext()
                        .getString(R.string.notification_msg_image)) : "你收到一条图片消息";
                break;
            case MSG_TYPE_VIDEO:
                text = isCloseMsgNotificationDetail ? createNotificationText(AppContext.getAppContext()
                        .getString(R.string.notification_msg_video)) : "你收到一条视频消息";
                break;
            case MSG_TYPE_GIFT:
                text = isCloseMsgNotificationDetail ? createNotificationText(AppContext.getAppContext()
                        .getString(R.string.notification_msg_gift)) : "你收到一条礼物消息";
                break;
            case MSG_TYPE_SOCIAL_SHARE:
                text = isCloseMsgNotificationDetail ? createNotificationText(AppContext.getAppContext()
                        .getString(R.string.notification_msg_share)) : "你收到一条消息";
                break;
            default:
                text = "当前版本不支持查看该消息，请升级到最新版本";
                break;
        }
        StringBuilder msgString = new StringBuilder();
        // Text can be empty, for example for a text message with empty content and no sender
        // nickname. In that case no summary lookup happens and the result is the empty string.
        if (!TextUtils.isEmpty(text)) {
            // If no stored summary exists for groupId, nothing is appended, and the method returns
            // an empty string even though text was built.
            GroupSummary summary = GroupSummaryDao.getSummary(groupId);
            // When a summary is found, the pieces are joined in the order given by the format
            // comment below. The 9 after the two "@#" markers is a fixed literal and is not taken
            // from contentType.
            if (summary != null) {
                //格式：群标识+摘要文字@#@#类型|||群ID|||群名|||群主uid|||发送者id
                msgString.append(AppContext.getAppContext().getString(R.string.notification_group_flag))
                        .append(text)
                        .append("@#")
                        .append("@#")
                        .append(9)
                        .append("|||")
                        .append(groupId)
                        .append("|||")
                        .append(summary.getGroupName())
                        .append("|||")
                        .append(summary.getMasterUid())
                        .append("|||")
                        .append(senderId);
            } else {
                LogUtil.d(TABLE_NAME, "group info findbyid failure");
            }

            // This is logged even when the summary lookup failed, in which case the logged string
            // is empty.
            LogUtil.wtf(TABLE_NAME, String.format("模拟推送内容：%s", msgString.toString()));
        }
        return msgString.toString();
    }

    /**
     * Prefixes the nickname from the sender object, giving "nick: text". When sender is null or
     * its nickname is empty, the bare text is returned, which is always the case for messages
     * built by the factories here.
     */
    private String createNotificationText(String text) {
        return sender == null || TextUtils.isEmpty(sender.getNickname()) ?
                text : String.format("%s: %s", sender.getNickname(), text);
    }
}
