/*
 * Builds the chat lines a live room shows. Static factories stamp one of the TYPE_ constants on
 * type and fill only the fields that kind of line uses, leaving the rest at their defaults. Most
 * sender-bearing factories route through fillMessage for the shared sender fields. The short
 * createUserMessage overloads chain into the full one and derive the avatar URL from the user id.
 * createUserMessageFromComment turns a comment list into user lines in reverse order, and
 * instances stay plain mutable Serializable beans.
 */
package com.elveza.emlive.sdk.im.model;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.social.model.CommentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天信息项
 */
@SuppressWarnings("unused")
public class ChatMessageItem implements Serializable {

    /**
     * Values for the type field; each factory below leaves exactly one of these on the item it
     * returns.
     */
    public static final String TYPE_USER = "user";
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_LIGHT = "light";
    public static final String TYPE_RED_PACKET = "redPacket";
    public static final String TYPE_USER_ENTER = "userEnter";
    public static final String TYPE_DANMU = "danmu";

    private String type;
    private String nickName;
    private int level;
    private String userId;
    private String avatarURL;
    private boolean isIdentify;
    private String content;
    private boolean isReply;
    private String fatherName;
    private String remark;
    private long redPacketId;
    private boolean isRedPacketSendFromMe;

    /**
     * Set only by createLightMessage; other kinds keep 0.
     */
    private int lightType;
    /**
     * -1 means unset. Factories that never call setChannelId (user, danmu, light, red packet,
     * channel, system) leave it at -1, and the short gift overload passes -1 explicitly. Role
     * stays -1 only for channel, system and user-enter lines, because fillMessage and the
     * red-packet factory set it.
     */
    private int channelId = -1;
    private int role = -1;

    /**
     * Set only by the ten-argument createGiftMessage; the other gift overloads leave the icon URL
     * null and both counts 0.
     */
    private String giftIconUrl;
    private int giftCount;
    private int clickCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isIdentify() {
        return isIdentify;
    }

    public void setIdentify(boolean isIdentify) {
        this.isIdentify = isIdentify;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }

    public boolean isRedPacketSendFromMe() {
        return isRedPacketSendFromMe;
    }

    public void setRedPacketSendFromMe(boolean redPacketSendFromMe) {
        isRedPacketSendFromMe = redPacketSendFromMe;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * 创建一个普通聊天信息
     */
    public static ChatMessageItem createUserMessage(String nickname, int level, String userId, String avatarURL,
                                             String content, boolean isReply, String fatherName, int anchorEnroll) {
        // Type and reply fields are set before fillMessage, which never touches type, isReply or
        // fatherName, so the order of these calls does not change the result. anchorEnroll ends up
        // in role.
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_USER);
        item.setReply(isReply);
        item.setFatherName(fatherName);
        fillMessage(item, nickname, level, userId, avatarURL, content, anchorEnroll);
        return item;
    }

    /**
     * Plain non-reply line: delegates with isReply false and a null fatherName, then reaches the
     * overload that derives the avatar from userId.
     */
    public static ChatMessageItem createUserMessage(String nickname, int level, String userId, String content, int anchorEnroll) {
        return createUserMessage(nickname, level, userId, content, false, null, anchorEnroll);
    }

    public static ChatMessageItem createUserMessage(String nickname, int level, String userId, String content, boolean isReply, String fatherName, int anchorEnroll) {
        // The avatar URL is computed from the user id, with "180" passed through as-is, instead of
        // being supplied by the caller.
        String avatarURL = ImageUrlUtil.getAvatarUrl(userId, "180");
        return createUserMessage(nickname, level, userId, avatarURL, content, isReply, fatherName, anchorEnroll);
    }

    public static ChatMessageItem createDanmuMessage(String nickname, int level, String userId, String avatarURL, String content, boolean isReply, String fatherName, int anchorEnroll) {
        // Reuses the full user factory and then overwrites type, so a danmu item carries the same
        // sender, reply and role fields as a user line.
        ChatMessageItem item = createUserMessage(nickname, level, userId, avatarURL, content, isReply, fatherName, anchorEnroll);
        item.setType(TYPE_DANMU);
        return item;
    }

    /**
     * 创建一个系统频道公告信息
     */
    public static ChatMessageItem createChannelMessage(String content) {
        // Content only, with no sender: nickname, userId and avatar stay null, and channelId and
        // role stay -1.
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_CHANNEL);
        item.setContent(content);
        return item;
    }

    /**
     * 创建一个全局系统公告聊天信息
     */
    public static ChatMessageItem createSystemMessage(String content) {
        // Same shape as the channel line; only the type differs.
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_SYSTEM);
        item.setContent(content);
        return item;
    }

    /**
     * 创建一个送礼聊天信息
     */
    public static ChatMessageItem createGiftMessage(String nickname, int level, String userId, String avatarURL,
                                             String content, int anchorEnroll) {
        // Passes -1 for channelId, the same value as the field default.
        return createGiftMessage(nickname, level, userId, avatarURL, content, -1, anchorEnroll);
    }

    /**
     * 创建一个送礼聊天信息
     */
    public static ChatMessageItem createGiftMessage(String nickname, int level, String userId, String avatarURL,
                                             String content, int channelId, int anchorEnroll) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_GIFT);
        item.setChannelId(channelId);
        fillMessage(item, nickname, level, userId, avatarURL, content, anchorEnroll);
        return item;
    }

    public static ChatMessageItem createGiftMessage(String nickname, int level, String userId, String avatarURL,
                                                    String content, int channelId, int anchorEnroll, String giftIconUrl, int giftCount, int clickCount) {
        // Gift icon and counts are set before fillMessage, which does not overwrite them.
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_GIFT);
        item.setChannelId(channelId);
        item.setGiftIconUrl(giftIconUrl);
        item.setGiftCount(giftCount);
        item.setClickCount(clickCount);
        fillMessage(item, nickname, level, userId, avatarURL, content, anchorEnroll);
        return item;
    }

    /**
     * 创建一个灯牌聊天信息
     */
    public static ChatMessageItem createLightMessage(String nickname, int level, String userId, String avatarURL,
                                              String content, int lightType, int anchorEnroll) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_LIGHT);
        fillMessage(item, nickname, level, userId, avatarURL, content, anchorEnroll);
        // fillMessage never touches lightType, so setting it afterwards is equivalent to setting
        // it before.
        item.setLightType(lightType);
        return item;
    }

    /**
     * 创建一个红包的聊天信息
     */
    public static ChatMessageItem createRedPacketMessage(String nickname, String userId, int identify, String remark,
                                                  long redPacketId, boolean isRedPacketSendFromMe, int anchorEnroll) {
        // Skips fillMessage, so level, content and avatarURL stay at their defaults. The int
        // identify is turned into the boolean flag by ImageUrlUtil.isIdentified, and this is the
        // only factory that sets isIdentify.
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_RED_PACKET);
        item.setNickName(nickname);
        item.setUserId(userId);
        item.setIdentify(ImageUrlUtil.isIdentified(identify));
        item.setRemark(remark);
        item.setRedPacketId(redPacketId);
        item.setRedPacketSendFromMe(isRedPacketSendFromMe);
        item.setRole(anchorEnroll);
        return item;
    }

    /**
     * 创建一个用户进入信息
     */
    public static ChatMessageItem createUserEnterMessage(String nickName, int level, String userId, int systemId) {
        // systemId is stored in channelId. No content, avatar or role is set, so role stays -1.
        ChatMessageItem item = new ChatMessageItem();
        item.setType(TYPE_USER_ENTER);
        item.setChannelId(systemId);
        item.setNickName(nickName);
        item.setLevel(level);
        item.setUserId(userId);
        return item;
    }

    /**
     * 填充信息
     */
    private static void fillMessage(ChatMessageItem item, String nickname, int level, String userId, String avatarURL, String content, int anchorEnroll) {
        // Copies the sender fields shared by user, gift and light lines. It does not set type, so
        // every caller must set type itself.
        item.setNickName(nickname);
        item.setLevel(level);
        item.setUserId(userId);
        item.setContent(content);
        item.setAvatarURL(avatarURL);
        item.setRole(anchorEnroll);
    }

    /**
     * 根据评论信息构造直播间聊天信息项对象
     */
    public static List<ChatMessageItem> createUserMessageFromComment(List<CommentInfo> commentInfoList) {
        List<ChatMessageItem> chatMessageItems = new ArrayList<>();

        // Null or empty input yields a new empty list, never null.
        if (commentInfoList == null || commentInfoList.size() == 0) {
            return chatMessageItems;
        }

        // Walks from last to first, so the output is reversed: comments [A, B, C] become items [C,
        // B, A].
        for (int i = commentInfoList.size() - 1; i >= 0; i--) {
            CommentInfo info = commentInfoList.get(i);
            // A non-zero father id marks the line as a reply. The short overload used here derives
            // the avatar from the comment's uid.
            chatMessageItems.add(createUserMessage(info.getNickname(), info.getLevel(), info.getUid(), info.getText(), info.getFatherid() != 0, info.getFatherUserNickname(), info.getAnchorEnroll()));
        }

        return chatMessageItems;
    }

}
