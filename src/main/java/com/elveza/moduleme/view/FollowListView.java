/*
 * Callbacks for a blacklist screen, covering loading the list and adding or removing entries. Each
 * of these has a succeed or show callback, a failed or error callback with a message, and a
 * network-error callback with no arguments. Shield success is reported separately.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

public interface FollowListView {
    void showBlacklist(List<UserSimple> list, String str);

    void onAddBlackSucceed(String str);

    void showBlacklistNetworkError();

    void onRemoveBlackNetworkError();

    void onAddBlackNetworkError();

    void onShieldSucceed(String str);

    void onAddBlackFailed(String str);

    void onRemoveBlackSucceed(String str);

    void showBlacklistError(String str);

    void onRemoveBlackFailed(String str);
}
