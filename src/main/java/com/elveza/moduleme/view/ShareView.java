/*
 * Callbacks for shell missions and rewards: ShellMissionData or an error, a RewardData with an int
 * or an error, and network errors.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.shell.modle.RewardData;
import com.elveza.emlive.sdk.shell.modle.ShellMissionData;

public interface ShareView {
    void showMissions(ShellMissionData shellMissionData);

    void showRewardError(String str);

    void onNetworkError();

    void showReward(int i, RewardData rewardData);

    void showMissionsError(String str);
}
