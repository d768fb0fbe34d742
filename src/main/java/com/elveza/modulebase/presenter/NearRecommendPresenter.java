/*
 * Loads recommended nearby anchors and shows them in a NearPersonView, building on CachedPresenter
 * for the view and for typed result dispatch. loadRecommend runs its request inside reset and,
 * while no location is stored, takes the cached location from LocationUtil. onNearEvent passes
 * each NearConnector event to dispatchTypedResult with type 7 and callbacks for success, failure
 * and network error.
 */
package com.elveza.modulebase.presenter;

import android.support.v4.util.Pair;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.near.NearConnector;
import com.elveza.emlive.sdk.near.model.NearRecommendAnchorResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulebase.presenter.RecommendPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.view.NearPersonView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearRecommendPresenter extends CachedPresenter<NearPersonView> implements RecommendPresenter {

    /**
     * Both 0.0 until the first loadRecommend fills them; they are not cleared afterwards, so later
     * loads reuse that first location.
     */
    private double latitude,longitude;

    public NearRecommendPresenter(NearPersonView view) {
        super(view);
    }

    @Override
    public void loadRecommend() {
        reset(new ResetAction() {
            @Override
            public void run() {
                // Both must be 0.0 for the cache to be read; a location with only one zero
                // coordinate is sent as it is.
                if(latitude == 0.0 && longitude == 0.0){
                    Pair<Double,Double> locationCache = LocationUtil.getCachedLocation();
                    latitude = locationCache.first;
                    longitude = locationCache.second;
                }
                ApiLocator.getNearApi().getRecommendAnchors(latitude,longitude);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNearEvent(NearConnector event) {
        // Returns early when getCachedData yields null, so no callback runs.
        final NearPersonView view = getCachedData();
        if (view == null) {
            return;
        }

        dispatchTypedResult(7, event, new ResponseCallback<NearRecommendAnchorResponse>() {
            @Override
            public void onSuccess(NearRecommendAnchorResponse response) {
                view.showNearPersons(response.getData(),response.getMessage());
            }

            @Override
            public void onFailure(NearRecommendAnchorResponse response) {
                view.showNearError(response.getMessage());
            }

            @Override
            public void onNetworkError() {
                // A network error shows the loading state rather than an error message.
                view.showLoading();
            }
        });
    }
}
