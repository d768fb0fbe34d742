package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.shell.modle.RewardData;
import com.elveza.emlive.sdk.shell.modle.ShellMissionData;

/**
 * Logout here has only handleLogout; there is no showLogoutDialog counterpart.
 */
public interface ShareView {
    void addLifecycleListener(ShellMissionData shellMissionData);

    void handleLogout(String str);

    void hideProgress();

    void showShareOptions(int i, RewardData rewardData);

    void showShareUrl(String str);
}
