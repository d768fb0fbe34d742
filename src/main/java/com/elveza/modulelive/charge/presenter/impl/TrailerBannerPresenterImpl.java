/*
 * Loads the trailer banner list from the charge API and passes the type 1000 ChargeModule answer
 * to the cached TrailerBannerView. loadBanner wraps the request in a ResetAction for the inherited
 * reset helper. onChargeEvent uses dispatchTypedResult with a callback that maps success, a failed
 * result and a network error to the three banner view methods.
 */
package com.elveza.modulelive.charge.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.charge.presenter.TrailerBannerPresenter;
import com.elveza.modulelive.charge.view.TrailerBannerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrailerBannerPresenterImpl extends CachedPresenter<TrailerBannerView>
        implements TrailerBannerPresenter {

    public TrailerBannerPresenterImpl(TrailerBannerView view) {
        super(view);
    }

    @Override
    public void loadBanner() {
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getChargeApi().requestTrailerBanners();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(final ChargeModule chargeModule) {
        final TrailerBannerView view = getCachedData();
        // With no cached view, the banner answer is dropped.
        if (view == null) {
            return;
        }
        // 1000: event type of the trailer banner response
        dispatchTypedResult(1000, chargeModule, new ResponseCallback<ChargeTrailerBannerResponse>() {

            @Override
            public void onSuccess(ChargeTrailerBannerResponse response) {
                view.showTrailerBanners(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(ChargeTrailerBannerResponse response) {
                view.showTrailerBannerError(response.getMessage());
            }

            // Unlike the channel presenters, a network error here has its own view method rather
            // than just ending a loading state.
            @Override
            public void onNetworkError() {
                view.showTrailerBannerNetworkError();
            }
        });
    }

}
