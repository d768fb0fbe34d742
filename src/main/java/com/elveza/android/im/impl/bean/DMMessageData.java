/*
 * Gson target for a JSON object whose CommMessages array becomes a list of DMMessage; the list
 * stays null when that key is absent.
 */
package com.elveza.android.im.impl.bean;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DMMessageData {
    @SerializedName("CommMessages")
    private List<DMMessage> messageList;

    public List<DMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DMMessage> messageList) {
        this.messageList = messageList;
    }
}
