/*
 * Callbacks for the reward list: failure message, network error, or reward users with a total,
 * paging params and a more-pages flag.
 */
package com.elveza.modulesocial.view;

import com.elveza.emlive.sdk.social.model.RewardUserInfo;

import java.util.List;

public interface RewardListView {

    void onGetRewardListFailed(String msg);

    void onGetRewardListNetworkErr();

    void onGetRewardListSucceed(List<RewardUserInfo> rewardUserInfos,
                                int total, String backParams, boolean hasMore);
}
