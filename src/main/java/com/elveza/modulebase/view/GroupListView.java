/*
 * Callbacks for showing a group list or an error message, and for showing or hiding the loading
 * state.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;

import java.util.List;

public interface GroupListView {

    void showGroups(List<GroupInfo> groupInfoList);

    void showGroupError(String errorMsg);

    void showLoading();

    void hideGroupLoading();
}
