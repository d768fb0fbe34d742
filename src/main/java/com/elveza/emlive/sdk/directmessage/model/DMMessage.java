/*
 * Represents one direct message both as a row of the dm_message table and as the JSON object the
 * server sends, with extra local columns for send state, read states, local send time and owning
 * account. Static factories build outgoing messages on the device and derive msgID and the
 * seconds-based send time from one millisecond timestamp. convertToNotificationMsg turns a message
 * into a "--"-separated notification string chosen by contentType, optionally prefixed with the
 * sender's nickname. Static tables translate server failure codes into negative stored send states
 * and tip keys, and a fixed type list backs the user-message check and an SQL IN clause.
 */
package com.elveza.emlive.sdk.directmessage.model;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.R;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.IMessage;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Table(name = DMMessage.TABLE_NAME)
public class DMMessage extends TableEntry implements IMessage {

    /**
     * These are content type codes compared against contentType. The switch in
     * convertToNotificationMsg, the support check and USER_MSG_TYPE each cover a different subset
     * of them.
     */
    public static final int MSG_TYPE_FOOTER = -100;
    public static final int MSG_TYPE_SYSTEM = 100;
    public static final int MSG_TYPE_FRIEND_CHANGE = 101;
    public static final int MSG_TYPE_GRAB_REDPACKET = 102;
    public static final int MSG_TYPE_BACK_REDPACKET_INFO = 103;
    public static final int MSG_TYPE_OFFICIAL_ACCOUNTS = 104;
    public static final int MSG_TYPE_GROUP_NOTIFY = 106; //群通知
    public static final int MSG_TYPE_GROUP_SHARE = 107; //群分享
    public static final int MSG_TYPE_USER = 200;
    public static final int MSG_TYPE_AD = 201; //广告消息
    public static final int MSG_TYPE_FOLLOW = 203; //关注消息
    public static final int MSG_TYPE_GAME_INVITE = 204; //游戏邀请
    public static final int MSG_TYPE_SCOIAL_SHARE = 205; //社交分享
    public static final int MSG_TYPE_GIFT = 300;
    public static final int MSG_TYPE_REDPACKET = 400;
    public static final int MSG_TYPE_IMG = 600;
    public static final int MSG_TYPE_VIDEO = 601;
    public static final int MSG_TYPE_SOUND = 602;
    public static final int MSG_TYPE_OTHER = 603;
    public static final int MSG_TYPE_TEXT_WITH_IMG = 604;
    public static final String DISPLAY_TEXT_EXCEED_MAX_NUM = "99+";


    /**
     * 消息未读任务最大显示数量
     */
    public static final int MAX_UNREAD_UNM = 99;

    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_MSG_ID = "msg_id";
    public static final String COLUMN_LOCAL_SEND_TIME = "local_send_time";
    public static final String COLUMN_READ_STATE = "read_state";
    public static final String COLUMN_OTHER_READ_STATE = "other_read_state";

    /**
     * 对方已读
     */
    public static final int OTHER_READ_STATE_READ = 2;

    /**
     * 对方已收
     */
    public static final int OTHER_READ_STATE_RECEIVED = 1;
    /**
     * These are the values for processType. That field is read from JSON and, unlike the stored
     * fields, has no Table.Column annotation.
     */
    public static final int PROCESS_TYPE_CONVERT_TO_NOTIFY = 0;
    public static final int PROCESS_TYPE_NOT_CONVERT_TO_NOTIFY = 1;

    public static final String TABLE_NAME = "dm_message";
    /**
     * Marked isUnionKey together with account_id. The factories fill it with a millisecond
     * timestamp, so locally built messages get clock-based ids.
     */
    @Table.Column(isUnionKey = true, name = COLUMN_MSG_ID)
    @SerializedName("MsgID")
    private long msgID;

    /**
     * 消息内容
     */
    @Table.Column(name = DMMessage.COLUMN_CONTENT)
    @SerializedName("Content")
    private String content;

    @Table.Column(name = "content_type")
    @SerializedName("ContentType")
    private int contentType;

    /**
     * 发送者信息
     */
    @SerializedName("Sender")
    private DMUser sender;

    /**
     * The sender object above has no column and is filled only from JSON or setSender, while this
     * field holds the stored id. None of the factories here set sender.
     */
    @Table.Column(name = "sender_id")
    private String senderId;
    @Table.Column(name = "receiver_id")
    private String receiverId;
    /**
     * Holds whole seconds, truncated from milliseconds by the factories; for example, a send time
     * of 5,500 ms is stored as 5.
     */
    @Table.Column(name = "send_datetime")
    @SerializedName("SendDateTime")
    private int sendDateTime;
    @SerializedName("ProcessType")
    private int processType;
    /**
     * Every factory here sets 0. The negative SEND_STATE_ constants are the other values the
     * lookup tables below deal in.
     */
    @Table.Column(name = "send_state", defaultValue = "0")
    private int sendState;
    /**
     * 对方的已读回执状态
     */
    @Table.Column(name = DMMessage.COLUMN_OTHER_READ_STATE)
    private int otherReadState;

    /**
     * Millisecond time of local creation, equal to msgID for every factory-built message.
     */
    @Table.Column(name = COLUMN_LOCAL_SEND_TIME)
    private long localSendTime;

    /**
     * Set to 1 by the two share factories and left at 0 by the others.
     */
    @Table.Column(name = DMMessage.COLUMN_READ_STATE)
    private int readState;

    /**
     * The media and share factories fill it from the current account's uid.
     */
    @Table.Column(isUnionKey = true, name = "account_id")
    private String accountId;

    public Long getMsgID() {
        return msgID;
    }

    /**
     * Unboxes into the primitive field, so a null argument throws NullPointerException.
     */
    public void setMsgID(Long msgID) {
        this.msgID = msgID;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public DMUser getSender() {
        return sender;
    }

    public void setSender(DMUser sender) {
        this.sender = sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public int getSendDateTime() {
        return sendDateTime;
    }

    public void setSendDateTime(int sendDateTime) {
        this.sendDateTime = sendDateTime;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public int getSendState() {
        return sendState;
    }

    @Override
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getOtherReadState() {
        return otherReadState;
    }

    public void setOtherReadState(int otherReadState) {
        this.otherReadState = otherReadState;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    @Override
    public long getLocalSendTime() {
        return localSendTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Builds five fields joined by "--": a leading code, a second field, the text, a url and the
     * senderId. Branches without a url write "----", which leaves the fourth field empty, so every
     * branch except game invites keeps the same five-field layout.
     */
    public String convertToNotificationMsg() {
        StringBuilder notification = new StringBuilder();
        String text;
        boolean notificationDetail;

        // The msg_notification_detail preference defaults to 1, meaning detail; any other stored
        // value picks the generic text. Only the branches that choose between detailed and generic
        // text read it, so system and official-account messages ignore it.
        if (PrefUtil.getInt("msg_notification_detail", 1) == 1) {
            notificationDetail = true;
        } else {
            notificationDetail = false;
        }
        switch (contentType) {
            // Both types parse content as a SystemMsg and use the fixed leading code "8" and
            // second field "0". MSG_TYPE_SYSTEM instead takes both from the parsed message.
            case MSG_TYPE_TEXT_WITH_IMG:
            case MSG_TYPE_OFFICIAL_ACCOUNTS: {
                SystemMsg systemMsg = JsonUtil.fromJson(content, SystemMsg.class);
                notification.append("8").append("--").append("0")
                        .append("--").append(systemMsg.content)
                        .append("--").append(systemMsg.url)
                        .append("--").append(getSenderId());
                break;
            }
            // With detail on, these six types use the raw content as the text. For example, sender
            // nickname Bo and content hi give "5--0--Bo: hi----" followed by the sender id.
            case MSG_TYPE_GRAB_REDPACKET:
                //抢红包消息
            case MSG_TYPE_BACK_REDPACKET_INFO:
                //返还红包消息
            case MSG_TYPE_FRIEND_CHANGE:
                //好友状态改变时显示的聊天界面通知
            case MSG_TYPE_USER:
                //用户消息
            case MSG_TYPE_AD:
                //广告消息
            case MSG_TYPE_REDPACKET: {
                //发红包消息
                text = notificationDetail ? createNotificationText(this.content) : "你收到一条消息";

                notification.append("5").append("--").append("0").append("--").append(text)
                        .append("----").append(getSenderId());
                break;
            }
            // Appends nothing, so a game invite yields an empty string.
            case MSG_TYPE_GAME_INVITE:
                break;

            case MSG_TYPE_GROUP_SHARE: {
                String groupInfo;
                // Any failure while parsing or formatting leaves groupInfo null, so the code below
                // falls back to the generic text instead of propagating the error.
                try {
                    GroupNotify groupNotify = JsonUtil.fromJson(content, GroupNotify.class);
                    groupInfo = String.format(Locale.getDefault(),
                            AppContext.getAppContext().getString(R.string.other_invite_to_group), groupNotify
                                    .getGroupName(), groupNotify.getAddress());
                } catch (Exception e) {
                    groupInfo = null;
                    LogUtil.e("group message format err!");
                }
                notification.append("5").append("--").append("0").append("--")
                        .append(notificationDetail && !TextUtils.isEmpty(groupInfo) ? createNotificationText(
                                groupInfo) : "你收到一条消息")
                        .append("----").append(getSenderId());
                break;
            }

            // Type and channel come from the parsed SystemMsg instead of fixed values, and the
            // detail preference is not consulted.
            case MSG_TYPE_SYSTEM: {
                SystemMsg systemMsg = JsonUtil.fromJson(content, SystemMsg.class);
                notification.append(systemMsg.type).append("--").append(systemMsg.channelId)
                        .append("--").append(systemMsg.content)
                        .append("--").append(systemMsg.url)
                        .append("--").append(getSenderId());
                break;
            }

            case MSG_TYPE_SCOIAL_SHARE: {
                //分享消息
                notification.append("5").append("--").append("0").append("--")
                        .append(notificationDetail ?
                                createNotificationText(
                                        AppContext.getAppContext().getString(R.string.notification_msg_share))
                                : "你收到一条消息")
                        .append("----").append(getSenderId());
                break;
            }

            case MSG_TYPE_GIFT: {
                //礼物消息
                notification.append("5").append("--").append("0").append("--")
                        .append(notificationDetail ?
                                createNotificationText(
                                        AppContext.getAppContext().getString(R.string.notification_msg_gift))
                                : "你收到一条礼物消息")
                        .append("----").append(getSenderId());
                break;
            }

            case MSG_TYPE_IMG: {
                //图片消息
                notification.append("5").append("--").append("0").append("--")
                        .append(notificationDetail ?
                                createNotificationText(
                                        AppContext.getAppContext().getString(R.string.notification_msg_image))
                                : "你收到一条图片消息")
                        .append("----").append(getSenderId());
                break;
            }

            case MSG_TYPE_VIDEO: {
                //视频消息
                notification.append("5").append("--").append("0").append("--")
                        .append(notificationDetail ?
                                createNotificationText(
                                        AppContext.getAppContext().getString(R.string.notification_msg_video))
                                : "你收到一条视频消息")
                        .append("----").append(getSenderId());
                break;
            }

            // Reached by the follow, group-notify, sound, other and footer types and by any
            // unknown code. The content is ignored and a fixed upgrade prompt is used.
            default: {
                //其他消息,推送默认如下
                notification.append("5").append("--").append("0").append("--")
                        .append("当前版本不支持查看该消息，请升级到最新版本")
                        .append("----").append(getSenderId());
                break;
            }
        }


        // Logs the finished string at wtf level under the dm_message tag before returning it.
        LogUtil.wtf("dm_message",
                String.format("模拟推送内容：%s", notification.toString()));

        return notification.toString();
    }

    private static final String KEY_SEND_STATE_FAIL_INVALID_WORD = "key_pm_fail_tip_invalid_word";
    private static final String KEY_SEND_STATE_FAIL_IS_THEIR_BLACK = "key_pm_fail_tip_their_black";
    private static final String KEY_SEND_STATE_FAIL_TIP_UPDATE = "key_pm_fail_tip_need_update_level";
    private static final String KEY_SEND_STATE_FAIL_IS_YOUR_BLACK = "key_pm_fail_tip_your_black";
    private static final String KEY_SEND_STATE_FAIL_MUTE = "key_pm_fail_tip_mute";
    private static final String KEY_SEND_STATE_FAIL_REJECT_STRANGER = "key_pm_fail_tip_reject_stranger";

    /**
     * These are server result codes. Each maps to one negative SEND_STATE_ value and one tip key
     * in the tables below.
     */
    public static final int CODE_INVALID_WORD = 3004;
    public static final int CODE_IS_THEIR_BLACK = 3006;
    public static final int CODE_SEND_DM_TIP_UPDATE = 3007;
    public static final int CODE_IS_YOUR_BLACK = 3008;
    public static final int CODE_MUTE = 3012;
    public static final int CODE_REJECT_STRANGER = 3013;

    public static final int SEND_STATE_IS_THEIR_BLACK = -3;
    public static final int SEND_STATE_FAIL_TIP_UPDATE = -2;
    public static final int SEND_STATE_IS_YOUR_BLACK = -4;
    public static final int SEND_STATE_INVALID_WORD = -5;
    public static final int SEND_STATE_MUTE = -6;
    public static final int SEND_STATE_REJECT_STRANGER = -7;

    /**
     * The three lookup tables are kept in step: a server code maps to a stored send state, and
     * both that code and the send state lead to the same tip key. For example, 3006 maps to -3,
     * and both resolve to key_pm_fail_tip_their_black. A new failure case needs an entry in all
     * three. SparseIntArray.get returns 0 for an unknown code, the same value as the ordinary send
     * state, while the SparseArray tables return null.
     */
    public static final SparseIntArray SERVER_CODE_TO_DB_CODE_MAP = new SparseIntArray();
    public static final SparseArray<String> SERVER_CODE_TO_LOCAL_TIP_MAP = new SparseArray<>();
    public static final SparseArray<String> DB_CODE_TO_LOCAL_TIP_MAP = new SparseArray<>();

    static {
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_INVALID_WORD, SEND_STATE_INVALID_WORD);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_IS_THEIR_BLACK, SEND_STATE_IS_THEIR_BLACK);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_SEND_DM_TIP_UPDATE, SEND_STATE_FAIL_TIP_UPDATE);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_IS_YOUR_BLACK, SEND_STATE_IS_YOUR_BLACK);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_MUTE, SEND_STATE_MUTE);
        SERVER_CODE_TO_DB_CODE_MAP.put(CODE_REJECT_STRANGER, SEND_STATE_REJECT_STRANGER);

        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_INVALID_WORD, KEY_SEND_STATE_FAIL_INVALID_WORD);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_IS_THEIR_BLACK, KEY_SEND_STATE_FAIL_IS_THEIR_BLACK);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_SEND_DM_TIP_UPDATE, KEY_SEND_STATE_FAIL_TIP_UPDATE);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_IS_YOUR_BLACK, KEY_SEND_STATE_FAIL_IS_YOUR_BLACK);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_MUTE, KEY_SEND_STATE_FAIL_MUTE);
        SERVER_CODE_TO_LOCAL_TIP_MAP.put(CODE_REJECT_STRANGER, KEY_SEND_STATE_FAIL_REJECT_STRANGER);

        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_INVALID_WORD, KEY_SEND_STATE_FAIL_INVALID_WORD);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_IS_THEIR_BLACK, KEY_SEND_STATE_FAIL_IS_THEIR_BLACK);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_FAIL_TIP_UPDATE, KEY_SEND_STATE_FAIL_TIP_UPDATE);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_IS_YOUR_BLACK, KEY_SEND_STATE_FAIL_IS_YOUR_BLACK);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_MUTE, KEY_SEND_STATE_FAIL_MUTE);
        DB_CODE_TO_LOCAL_TIP_MAP.put(SEND_STATE_REJECT_STRANGER, KEY_SEND_STATE_FAIL_REJECT_STRANGER);
    }

    //用户产生的消息类型
    private static final List<Integer> USER_MSG_TYPE = new ArrayList<Integer>();
    static {
        // The insertion order here is the order of the values in createUserMessageTypeStr's
        // output.
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_OFFICIAL_ACCOUNTS);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_USER);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_AD);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_GIFT);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_REDPACKET);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_IMG);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_VIDEO);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_GROUP_NOTIFY);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_GROUP_SHARE);
        USER_MSG_TYPE.add(DMMessage.MSG_TYPE_GAME_INVITE);
    }

    /**
     * 当前版本是否支持该消息类型
     */
    public static boolean currentVersionIsSupportMsgType(int contentType) {
        // Accepts 17 of the 20 type constants. Footer, sound and other are reported as
        // unsupported, as is any unknown code.
        return (contentType == MSG_TYPE_USER || contentType == MSG_TYPE_GIFT || contentType == MSG_TYPE_REDPACKET
                || contentType == MSG_TYPE_GRAB_REDPACKET
                || contentType == MSG_TYPE_BACK_REDPACKET_INFO
                || contentType == MSG_TYPE_AD
                || contentType == MSG_TYPE_FOLLOW
                || contentType == MSG_TYPE_SYSTEM
                || contentType == MSG_TYPE_GROUP_NOTIFY
                || contentType == MSG_TYPE_GROUP_SHARE
                || contentType == MSG_TYPE_SCOIAL_SHARE
                || contentType == MSG_TYPE_IMG
                || contentType == MSG_TYPE_VIDEO
                || contentType == MSG_TYPE_FRIEND_CHANGE
                || contentType == MSG_TYPE_OFFICIAL_ACCOUNTS
                || contentType == MSG_TYPE_TEXT_WITH_IMG
                || contentType == MSG_TYPE_GAME_INVITE
        );
    }

    /**
     * 判断该数据是否是用户产生的
     */
    public static boolean isUserMessage(int contentType) {
        // Does a linear search over the boxed list. The follow, system, friend-change, red-packet
        // grab and return, social-share and text-with-image types do not count as user messages.
        return USER_MSG_TYPE.contains(contentType);
    }

    /**
     * 生成用户消息类型的sql in条件字符串
     */
    public static String createUserMessageTypeStr() {
        // With the ten entries above, this yields "(104,200,201,300,400,600,601,106,107,204)".
        // Cutting at the last comma drops the trailing separator. An empty list would make
        // lastIndexOf return -1 and substring throw.
        StringBuilder sb = new StringBuilder("(");
        for (Integer userMsgType : USER_MSG_TYPE) {
            sb.append(userMsgType).append(",");
        }
        String str = sb.substring(0, sb.lastIndexOf(","));
        return str + ")";
    }

    /**
     * The caller's sendTime becomes msgID and localSendTime, and sendTime/1000 becomes the seconds
     * field. The sender id comes from UserManager and the account id from AccountManager. Content
     * is the JSON of a MediaMessage holding the two URLs and the dimensions.
     */
    public static DMMessage createMediaMessage(String receiverId, String thumburl, String url, int width, int height,
                                               long sendTime, int contentType) {
        DMMessage message = new DMMessage();
        message.setContentType(contentType);
        message.setReceiverId(receiverId);
        message.setSenderId(UserManager.getUser2().getId());
        message.setSendDateTime((int) (sendTime / 1000));
        message.setLocalSendTime(sendTime);
        message.setMsgID(sendTime);
        message.setSendState(0);
        message.setAccountId(AccountManager.getAccount2().getUid());
        MediaMessage mediaMessage = new MediaMessage();
        mediaMessage.setThumburl(thumburl);
        mediaMessage.setUrl(url);
        mediaMessage.setWidth(width);
        mediaMessage.setHeight(height);
        message.setContent(JsonUtil.toJson(mediaMessage));
        return message;
    }

    /**
     * isFollow selects MSG_TYPE_FOLLOW (203); otherwise MSG_TYPE_USER (200) is used.
     */
    public static DMMessage createTextMessage(String receiverId, String text, boolean isFollow) {
        return createTextMessage(receiverId, text, isFollow ? MSG_TYPE_FOLLOW : MSG_TYPE_USER);
    }

    /**
     * Stamps the id, the local time and the seconds from one clock read, so all three agree.
     * Content is the plain text, not JSON.
     */
    public static DMMessage createTextMessage(String receiverId, String text, int contentType) {
        DMMessage message = new DMMessage();
        message.setSenderId(AccountManager.getAccount2().getUid());
        message.setReceiverId(receiverId);
        message.setContentType(contentType);
        message.setContent(text);
        long sendTime = System.currentTimeMillis();
        message.setSendDateTime((int) (sendTime / 1000));
        message.setMsgID(sendTime);
        message.setLocalSendTime(sendTime);
        message.setSendState(0);
        return message;
    }


    /**
     * 创建分享消息
     */
    public static DMMessage createLocaleSocialShareMessage(String receivedId, String content) {
        // Marks the message as already received by the other side and read locally, with the
        // current account as both owner and sender.
        long sendTime = System.currentTimeMillis();
        DMMessage message = new DMMessage();
        message.setContentType(DMMessage.MSG_TYPE_SCOIAL_SHARE);
        message.setMsgID(sendTime);
        message.setSendDateTime((int) (sendTime / 1000));
        message.setLocalSendTime(sendTime);
        message.setOtherReadState(DMMessage.OTHER_READ_STATE_RECEIVED);
        message.setSendState(0);
        message.setContent(content);
        String uid = AccountManager.getAccount2().getUid();
        message.setAccountId(uid);
        message.setSenderId(uid);
        message.setReceiverId(receivedId);
        message.setReadState(1);
        return message;
    }

    /**
     * 创建群组分享消息
     */
    public static DMMessage createLocaleGroupShareMessage(String receivedId, int groupId, String groupName, String
            address,
                                                          String ownerId, long msgId, int type) {
        // The caller's msgId doubles as the millisecond send time; for example, 7,250 gives a
        // sendDateTime of 7. The GroupNotify built here is stored as JSON content.
        GroupNotify groupNotify = new GroupNotify();
        groupNotify.setGroupId(groupId);
        groupNotify.setAddress(address);
        groupNotify.setGroupName(groupName);
        groupNotify.setOwnerId(ownerId);
        groupNotify.setType(getType(type));
        DMMessage message = new DMMessage();
        message.setContentType(DMMessage.MSG_TYPE_GROUP_SHARE);
        message.setMsgID(msgId);
        message.setSendDateTime((int) (msgId / 1000));
        message.setLocalSendTime(msgId);
        message.setOtherReadState(DMMessage.OTHER_READ_STATE_RECEIVED);
        message.setSendState(0);
        message.setContent(JsonUtil.toJson(groupNotify));
        String uid = AccountManager.getAccount2().getUid();
        message.setAccountId(uid);
        message.setSenderId(uid);
        message.setReceiverId(receivedId);
        message.setReadState(1);
        return message;
    }

    /**
     * Maps 10 to 5 and every other input to 6.
     */
    private static int getType(int type) {
        return type == 10 ? 5 : 6;
    }

    /**
     * Returns the be-friend or follow tip string formatted with the current user's nickname.
     * Nothing is stored on a message.
     */
    public static String createFollowMessage(boolean isBeFriend) {
        String name = UserManager.getUser2().getNickname();
        if (isBeFriend) {
            return String.format(Locale.getDefault(),
                    AppContext.getAppContext().getString(R.string.be_friend_tip), name);
        } else {
            return String.format(Locale.getDefault(),
                    AppContext.getAppContext().getString(R.string.follow_tip), name);
        }
    }

    /**
     * Prefixes "nickname: " only when sender is set and has a non-empty nickname. Otherwise the
     * text is returned unchanged.
     */
    private String createNotificationText(String text) {
        if (sender != null && !TextUtils.isEmpty(sender.getNickname())) {
            text = String.format("%s: %s", sender.getNickname(), text);
        }
        return text;
    }
}
