/*
 * Gson holder for a list of DMMessage read from the JSON key commMessages; the list stays null
 * when that key is absent.
 */
package com.elveza.android.im.bean;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DMMessageData {
    @SerializedName("commMessages")
    private List<DMMessage> messageList;

    public List<DMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DMMessage> messageList) {
        this.messageList = messageList;
    }
}
