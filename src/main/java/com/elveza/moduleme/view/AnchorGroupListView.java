/*
 * Callbacks for receiving FollowAnchorGroupInfo lists with a companion string, text messages, and
 * the end of loading.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupInfo;

import java.util.List;

public interface AnchorGroupListView {
    void hideLoading();

    void showAnchorGroups(List<FollowAnchorGroupInfo> list, String str);

    void showMessage(String str);
}
