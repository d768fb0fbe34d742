/*
 * Callback contract for a group chat screen. It extends the shared message contract with member
 * lists, send results, single-message display, loading, toast and error output, removal by list
 * position, and an unread count.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;

import java.util.List;

public interface GroupMessageView extends MessageView<GroupMessage> {

    void showGroupMembers(List<GroupUser> members);

    void onSendResult(boolean flag, String resultMessage);

    void showMessage(GroupMessage message);

    void showLoading();

    void showToast(String msg);

    void showError(String errorMsg);

    void removeMessageAt(int position);

    void showUnreadCount(int unreadCount);

}
