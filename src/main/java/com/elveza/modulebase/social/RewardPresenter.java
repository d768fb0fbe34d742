/*
 * Sends reward requests through the social API from ApiLocator. The results return as
 * SocialService events on the default EventBus, and this class turns them into RewardView
 * callbacks. Because the constructor registers with EventBus, unregister() must be called when the
 * view goes away; until then the presenter keeps receiving events and keeps a reference to the
 * view. The request methods return nothing, so results arrive only through onSocialEvent.
 */
package com.elveza.modulebase.social;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyResponse;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;
import com.elveza.emlive.sdk.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardPresenter implements RewardCallback {

    private RewardView view;

    public RewardPresenter(RewardView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void requestRewardOptions() {
        ApiLocator.getSocialApi().getRewardOptions();
    }

    @Override
    public void sendReward(RewardInfo rewardInfo) {
        ApiLocator.getSocialApi().sendReward(rewardInfo);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    // 14：打赏选项结果；7：打赏结果
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        // With ThreadMode.POSTING, this method runs on the thread that posted the event, so every
        // RewardView callback also runs on that thread.
        switch (event.type) {
            case 14:
                // Failure comes at two levels. If success is false, the request itself failed and
                // the view gets a null message. If the result is anything other than 1, the server
                // refused and the view gets the server's message.
                if (event.success) {
                    RewardOptionsResponse response = (RewardOptionsResponse) event.data;
                    if (response.getResult() == 1) {
                        view.onOptionsLoaded(response.getData().getList(), response.getData().getUserDiamondNum(), response.getData().getShellNum());
                    } else {
                        view.onOptionsFailed(response.getMessage());
                    }
                } else {
                    view.onOptionsFailed(null);
                }
                break;
            case 7:
                if (event.success) {
                    RewardMoneyResponse response = (RewardMoneyResponse) event.data;
                    if (response.getResult() == 1) {
                        // event.ext must hold a RewardInfo, which is passed on as the third
                        // argument.
                        view.onRewardSuccess(response.getData(), response.getMessage(), (RewardInfo) event.ext);
                        // The cached user's coin count is updated from userDiamond, narrowed to
                        // int, after the view has been notified.
                        UserManager.getUser2().setCoin((int) response.getData().getUserDiamond());
                    } else {
                        view.onRewardFailed(response.getMessage());
                    }
                } else {
                    view.onRewardNetworkError();
                }
                break;
            default:
                break;
        }
    }
}
