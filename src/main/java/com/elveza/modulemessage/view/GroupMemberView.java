/*
 * Callback contract for a group member screen. It receives the member list with a load type and
 * privilege value, loading and error reports in several forms, and the user's group setting. It
 * also receives the results of admin, role, block, mute and setting changes, each carrying a list
 * position or a setting id.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.UserGroupSetting;

import java.util.List;

public interface GroupMemberView {

    void showLoading();

    void showMembers(List<GroupUser> members, String loadType, int privilege);

    void showMemberError(int errorCode, String errorType);

    void hideLoading();

    void showErrorMessage(int errorCode, String errorMsg);

    void showErrorCode(int errorCode);

    void showWarning(String warnMsg);

    void showGroupSetting(UserGroupSetting setting);

    void onAdminChanged(boolean isCreator, int position, String uid);

    void onSettingChanged(boolean refreshGroup, int settingId, String errorMessage);

    void onSettingSaved(boolean isSuccess, int position);

    void onRoleChanged(boolean isSuperAdmin, int position, String errorMessage);

    void onBlockChanged(boolean isSuccess, int position, String errorMessage);

    void onMuteChanged(boolean refreshGroup, int position);

    void showToast(String msg);

}
