/*
 * Gson body of a group tip message, such as the disband notice. GroupMessageSession.getTipContent
 * shows groupMessage when userId equals the current account uid and personMessage otherwise.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群提示消息的消息体
 */
public class GroupTipMessage {

    /**
     * The JSON key must stay "GropMsg" exactly as written for Gson to fill this field.
     */
    @SerializedName("GropMsg")
    private String groupMessage;
    @SerializedName("PersonMsg")
    private String personMessage;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("UserID")
    private String userId;

    public String getGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(String groupMessage) {
        this.groupMessage = groupMessage;
    }

    public String getPersonMessage() {
        return personMessage;
    }

    public void setPersonMessage(String personMessage) {
        this.personMessage = personMessage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
