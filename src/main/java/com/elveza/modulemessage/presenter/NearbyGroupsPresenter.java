/*
 * Loads groups near the user and shows them in a JoinedGroupView, using CachedPresenter's reset
 * and result dispatch. showContent sends the query. The answer arrives in onGroupActionEvent as a
 * GroupMessageRequest, and dispatchTypedResult handles it with type 12 and three callbacks for
 * success, failure and network error.
 */
package com.elveza.modulemessage.presenter;

import android.support.v4.util.Pair;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupListResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulemessage.presenter2.ContentView;
import com.elveza.modulemessage.view.JoinedGroupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyGroupsPresenter extends CachedPresenter<JoinedGroupView> implements ContentView {

    private Pair<Double, Double> location;

    public NearbyGroupsPresenter(JoinedGroupView mvpView) {
        super(mvpView);
    }

    @Override
    public void showContent() {
        reset(new ResetAction() {
            @Override
            public void run() {
                // The location is read once, on the first showContent, and reused by every later
                // reset, so a later change of position is not sent.
                if (location == null) {
                    location = LocationUtil.getCachedLocation();
                }
                ApiLocator.getGroupMessageApi().queryNearbyGroups(location.first, location.second);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        // Null once the view is gone; the event is then ignored.
        final JoinedGroupView view = getCachedData();
        if (view == null) {
            return;
        }

        dispatchTypedResult(12, event, new ResponseCallback<JoinedGroupListResponse>() {
            @Override
            public void onSuccess(JoinedGroupListResponse response) {
                view.showGroups(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(JoinedGroupListResponse response) {
                view.showError(response.getMessage());
            }

            @Override
            public void onNetworkError() {
                // A network error calls the view's showLoading instead of showing a message.
                view.showLoading();
            }
        });
    }

}
