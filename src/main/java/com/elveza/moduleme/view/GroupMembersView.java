/*
 * Callbacks for a group member screen: group info, GroupUser members with an int, a single User,
 * an empty state, and error, message and notice texts, plus loading end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.user.model.User;

import java.util.List;

public interface GroupMembersView {
    void hideLoading();

    void showEmpty();

    void showError(String str);

    void showGroupInfo(GroupInfo groupInfo);

    void showMembers(List<GroupUser> list, int i);

    void showMessage(String str);

    void showNotice(String str);

    void showUser(User user);
}
