package com.elveza.android.im.impl.bean;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.google.gson.a.c;

import java.util.List;

public class DMMessageData {
    @c(a = "CommMessages")
    private List<DMMessage> messageList;

    public List<DMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DMMessage> messageList) {
        this.messageList = messageList;
    }
}
