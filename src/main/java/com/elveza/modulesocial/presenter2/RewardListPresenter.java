/*
 * Pages through a user's reward list for a RewardListView. loadRewardList and loadRewardListByType
 * both start through refresh and differ only in passing 0 or 1 as the last getRewardList argument.
 * refreshRewardList fetches the next page and always passes 0. onSocialEvent accepts only the type
 * 9 reply to the stored request.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.RewardListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulesocial.view.RewardListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardListPresenter extends PagedPresenter {
    private SoftReference<RewardListView> viewRef;
    /**
     * Holds the view last read from viewRef and is overwritten on every event.
     */
    private RewardListView view;
    private EMRequest request;

    public RewardListPresenter(RewardListView rewardListView) {
        viewRef = new SoftReference<RewardListView>(rewardListView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void loadRewardList(final String userId, final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                request = ApiLocator.getSocialApi().getRewardList(userId, page, type, 0);
            }
        });
    }

    public void refreshRewardList(final String userId, final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Passes 0 even when the list was first loaded through loadRewardListByType with
                // 1.
                request = ApiLocator.getSocialApi().getRewardList(userId, page, type, 0);
            }
        });
    }

    public void loadRewardListByType(final String userId, final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                request = ApiLocator.getSocialApi().getRewardList(userId, page, type, 1);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        view = viewRef.get();
        if (view == null || request == null) {
            return;
        }
        // Both the request id and type 9 must match, so replies to earlier requests or other calls
        // are ignored.
        if(request.id != event.requestId || event.type != 9) {
            return;
        }
        // Marks before branching, so the paging state records whether this reply came from cache
        // whatever the outcome.
        markCached(event.isCache());
        if (event.success) {
            RewardListResponse response = (RewardListResponse) event.data;
            if (response.getResult() == 1) {
                setLoading();
                // On success the view gets the total count from the response as well as the page
                // data.
                view.onGetRewardListSucceed(response.getData(), response.getCount(), response.getMessage(), event.isCache());
            } else {
                // A server result other than 1 calls retryLoad, while a failed event goes through
                // retryError.
                retryLoad();
                view.onGetRewardListFailed(response.getMessage());
            }
        } else {
            retryError();
            view.onGetRewardListNetworkErr();
        }
    }
}
