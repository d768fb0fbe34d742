/*
 * Callback contract for the joined-group list: loading, an error, or the groups with their load
 * type.
 */
package com.elveza.modulemessage.view;

import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupInfo;

import java.util.List;

public interface JoinedGroupView {

    void showLoading();

    void showError(String message);

    void showGroups(List<JoinedGroupInfo> groups, String loadType);

}
