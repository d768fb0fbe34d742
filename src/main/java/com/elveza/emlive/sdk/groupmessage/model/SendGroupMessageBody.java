/*
 * Holds one outgoing group message: the target group id, the content string and a numeric content
 * type that tells how that string is to be read.
 */
package com.elveza.emlive.sdk.groupmessage.model;

/**
 * A message to a group: its content (text or JSON) and content type.
 */
public class SendGroupMessageBody extends BaseGroupBody {

    private int groupId;

    private String messageContent;

    /**
     * Any int is accepted; nothing here checks it against what messageContent actually holds.
     */
    private int contentType;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
