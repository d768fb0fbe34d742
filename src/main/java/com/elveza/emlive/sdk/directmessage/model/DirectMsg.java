/*
 * Holds one direct-message conversation entry: the other user, a list of content items, an unread
 * count and an integer type code. Besides plain accessors, it can tell whether the first content
 * item was sent by the current account.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DirectMsg implements Serializable {

    public static final int MSG_TYPE_USER = 0;
    public static final int MSG_TYPE_SYSTEM = 1;
    public static final int MSG_TYPE_HONGBAO = 2;
    public static final int MSG_TYPE_UNKHOWN = -1;

    /**
     * The same key SystemMessage uses for its intent extra.
     */
    public static final String MSG_TYPE = "messagetype";

    /**
     * Both start non-null, but the setters accept any value, so getIsSelfSend checks content for
     * null.
     */
    private User user = new User();
    private List<Content> content = new ArrayList<>();

    private int unreadmessagenum;
    private int messagetype;

    public int getUnreadmessagenum() {
        return unreadmessagenum;
    }

    public void setUnreadmessagenum(int unreadmessagenum) {
        this.unreadmessagenum = unreadmessagenum;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    /**
     * Only the first content item is compared with the current uid; an empty or null list gives
     * false. With uid "42" and a first senderid "42" the result is true.
     */
    public boolean getIsSelfSend() {
        String uid = AccountManager.getAccount2().getUid();
        boolean isSelfSend = false;
        if (content != null && content.size() > 0) {
            String senderid = content.get(0).getSenderid();
            isSelfSend = (senderid != null && senderid.equals(uid));
        }
        return isSelfSend;
    }
}
