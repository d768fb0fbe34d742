/*
 * Actions a reward screen asks of its presenter: load options, send a reward, stop listening.
 */
package com.elveza.modulebase.social;

import com.elveza.emlive.sdk.social.model.RewardInfo;

public interface RewardCallback {

    void requestRewardOptions();

    void sendReward(RewardInfo rewardInfo);

    void unregister();
}
