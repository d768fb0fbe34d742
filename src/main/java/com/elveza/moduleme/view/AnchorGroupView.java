/*
 * Declares the same three callbacks as AnchorGroupListView, so one class can satisfy both
 * contracts with a single set of methods.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupInfo;

import java.util.List;

public interface AnchorGroupView {
    void hideLoading();

    void showAnchorGroups(List<FollowAnchorGroupInfo> list, String str);

    void showMessage(String str);
}
