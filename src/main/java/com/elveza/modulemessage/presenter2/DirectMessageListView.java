package com.elveza.modulemessage.presenter2;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;

public interface DirectMessageListView extends MessageView {

    void sendMessage(String content, String localPath, int msgType);

    void resendMessage(String messageId, String content, int msgType);

    /**
     * isVideo chooses whether the created message is a video or a picture for the given path.
     */
    DMMessage createMessage(String messageId, String path, boolean isVideo);

    void updateStatus(String messageId, int status);

    boolean deleteMessage(String messageId, int index);

    /**
     * Marks the user's conversation read: no unread messages are counted for it.
     */
    void clearUnread(String uid);
}
