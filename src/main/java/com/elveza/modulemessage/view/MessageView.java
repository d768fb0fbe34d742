/*
 * Generic callback contract for a chat screen, typed by the message class it shows. Many callbacks
 * identify a message by its local send time rather than by a list position, including send
 * results, read state, failure, revocation and content changes. Others deliver whole pages, more
 * messages, single appended or prepended messages, user info, an empty state and loaded time
 * ranges.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.groupmessage.model.IMessage;
import com.elveza.emlive.sdk.user.model.UserResponse;

import java.util.List;

/**
 * 消息、群消息共用
 */
public interface MessageView<M extends IMessage> {

    void hideLoading();

    void showEmpty();

    void showMessages(List<M> collects, int lastMsgId);

    void showMessage(M message);

    void showUserInfo(UserResponse userResponse);

    void showSendResult(int code, String msg, long sendTime);

    void showMoreMessages(List<M> messages);

    void onMessageDeleted(long millis);

    void updateReadState(long sendTime, long msgId, int errcode);

    void onMessageFailed(long sendTime, String errorMessage);

    void appendMessage(M message);

    void onMessageRevoked(long sendTime, String toast);

    void showStatus(long sendTime, int msgIsRead, String uid);

    void onContentUpdated(long sendTime, String msg);

    void onRangeLoaded(long firstSendTime, long lastSendTime, long lastLoadedTime, long firstLoadedTime);

    void prependMessage(M message);

    void onMessageUpdated(long sendTime, String msg);

}
