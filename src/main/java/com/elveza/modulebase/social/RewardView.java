/*
 * Results that RewardPresenter delivers: loaded options with the diamond and shell balances, or a
 * failure whose message may be null; and a reward that was sent, refused with a message, or lost
 * to a network error.
 */
package com.elveza.modulebase.social;

import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyEntity;

import java.util.List;

public interface RewardView {
    void onRewardSuccess(RewardMoneyEntity rewardInfo, String message, RewardInfo nextInfo);

    void onRewardFailed(String message);

    void onRewardNetworkError();

    void onOptionsLoaded(List<RewardEntity> rewards, int lanhuaValue, int shellValue);

    void onOptionsFailed(String message);
}
