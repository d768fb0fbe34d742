/*
 * Callbacks for a group settings screen: group info, the member list, the user's UserGroupSetting,
 * and an empty state. Members arrive through showMembers and are emptied through clearMembers,
 * while loading and progress are hidden by separate calls.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;

import java.util.List;

public interface GroupSettingView {
    void clearMembers();

    void hideLoading();

    void hideProgress();

    void showEmpty();

    void showError(String str);

    void showFailure(String str);

    void showGroupInfo(GroupInfo groupInfo);

    void showMembers(List<GroupUser> list, int i);

    void showMessage(String str);

    void showNotice(String str);

    void showRetry();

    void showSetting(UserGroupSetting userGroupSetting);

    /**
     * Like the neighbouring feedback callbacks, it takes only a text string.
     */
    void showSuccess(String str);

    void showWarning(String str);
}
