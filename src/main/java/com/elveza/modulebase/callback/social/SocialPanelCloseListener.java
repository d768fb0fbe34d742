package com.elveza.modulebase.callback.social;

import com.elveza.emlive.sdk.social.model.RewardInfo;

/**
 * Told when a reward sent from the social reward panel succeeded.
 */
public interface SocialPanelCloseListener {

    void onRewardMoneySucceed(RewardInfo rewardInfo);
}
