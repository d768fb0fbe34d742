/*
 * Converts a received protobuf game message into a plain object with no setters, filling absent
 * optional fields with defaults once at construction so most getters need no null handling; only
 * the two sender fields may be null.
 */
package com.elveza.android.im.impl.bean;

import android.support.annotation.Nullable;

import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiveGameMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.squareup.wire.Wire;

public class GameMessage {
    public static final int TYPE_FIND_DIFF = 1;//找不同

    private long msgId;  //消息ID

    private String content; //消息内容

    private String senderId; //发送者ID

    private String senderName; //发送者名称

    private long msgIndex; //消息索引

    private int gameType; //游戏类型

    public GameMessage(LvbIM_ReceiveGameMessage message) {
        // Wire.get yields its first argument unless that is null, otherwise the second, so a
        // message without Content gives an empty string.
        msgId     = Wire.get(message.MsgID  ,LvbIM_ReceiveGameMessage.DEFAULT_MSGID);
        content   = Wire.get(message.Content,"");
        // Sender may be absent; then senderId and senderName stay null, matching the @Nullable
        // getters.
        LvbIM_UserInfo userInfo = Wire.get(message.Sender,null);
        if(userInfo != null) {
            senderId   = userInfo.IntegratedSysUserID;
            senderName = userInfo.Nickname;
        }
        msgIndex  = Wire.get(message.MsgIndexID,LvbIM_ReceiveGameMessage.DEFAULT_MSGID);
        gameType  = Wire.get(message.GameType,LvbIM_ReceiveGameMessage.DEFAULT_GAMETYPE);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public String getSenderId() {
        return senderId;
    }

    @Nullable
    public String getSenderName() {
        return senderName;
    }

    public long getMsgIndex() {
        return msgIndex;
    }

    public int getGameType() {
        return gameType;
    }

    @Override
    public String toString() {
        return "msgId:" + msgId
                + "content:" + content
                + "senderId:" + senderId
                + "senderName:" + senderName
                + "msgIndex:" + msgIndex
                + "gameType:" + gameType;
    }
}
