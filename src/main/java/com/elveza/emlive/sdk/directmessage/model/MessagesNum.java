/*
 * Holds unread message counts split into friend, stranger and system categories, each a plain int
 * that stays zero until set. It serves as the data payload of UnreadMsgNumResponse.
 */
package com.elveza.emlive.sdk.directmessage.model;

public class MessagesNum {

    private int friendmessagenum;
    private int strangermessagenum;
    private int systemmessagenum;

    public int getFriendmessagenum() {
        return friendmessagenum;
    }

    public void setFriendmessagenum(int friendmessagenum) {
        this.friendmessagenum = friendmessagenum;
    }

    public int getStrangermessagenum() {
        return strangermessagenum;
    }

    public void setStrangermessagenum(int strangermessagenum) {
        this.strangermessagenum = strangermessagenum;
    }

    public int getSystemmessagenum() {
        return systemmessagenum;
    }

    public void setSystemmessagenum(int systemmessagenum) {
        this.systemmessagenum = systemmessagenum;
    }

}
