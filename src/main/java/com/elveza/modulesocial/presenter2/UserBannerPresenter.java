/*
 * Requests the user banner list and delivers the type 43 reply to a UserBannerView. It builds on
 * CachedPresenter and reads its view through getCachedData. showError, from SocialView, sends the
 * request again inside a ResetAction passed to reset.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserBannerListResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulesocial.presenter.SocialView;
import com.elveza.modulesocial.view.UserBannerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserBannerPresenter extends CachedPresenter<UserBannerView> implements SocialView {

    public UserBannerPresenter(UserBannerView userBannerView) {
        super(userBannerView);
    }

    @Override
    public void showError() {
        reset(new ResetAction() {
            @Override
            public void run() {
                // The returned request is not kept, so onEvent picks out replies only by the type
                // 43 given to dispatchTypedResult and not by request id.
                ApiLocator.getUserApi().getUserBannerList();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UserBase event) {
        final UserBannerView userBannerView = getCachedData();
        // Without a view there is nowhere to deliver the result, so the event is dropped.
        if(userBannerView == null) {
            return;
        }

        dispatchTypedResult(43, event, new ResponseCallback<UserBannerListResponse>() {
            @Override
            public void onSuccess(UserBannerListResponse response) {
                userBannerView.onGetUserBannerSucc(response.getData(), response.getMessage());
            }

            // A server failure and a network error both call onGetUserBannerErr, so the view
            // cannot tell the two apart.
            @Override
            public void onFailure(UserBannerListResponse response) {
                userBannerView.onGetUserBannerErr();
            }

            @Override
            public void onNetworkError() {
                userBannerView.onGetUserBannerErr();
            }
        });
    }
}
