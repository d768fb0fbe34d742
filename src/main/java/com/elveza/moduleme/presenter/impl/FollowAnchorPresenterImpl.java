/*
 * Loads the followed-anchor group list for an AnchorGroupView through CachedPresenter's reset
 * mechanism and routes the later answer back to the view. loadGroups and the IntHolder subscriber
 * both hand reset a ResetAction that reads the cached location and sends getFollowAnchorGroupList.
 * The answer arrives as a GroupMessageRequest event. onGroupActionEvent passes it to
 * dispatchTypedResult with type 5 and three callbacks that show the groups, show the server
 * message or hide the loading state. The view comes from getCachedData on each event, so nothing
 * is shown while that returns null.
 */
package com.elveza.moduleme.presenter.impl;

import android.support.v4.util.Pair;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupListResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter.ResetAction;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter.ResponseCallback;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.moduleme.model.IntHolder;
import com.elveza.moduleme.presenter.GroupPresenter;
import com.elveza.moduleme.view.AnchorGroupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowAnchorPresenterImpl extends CachedPresenter<AnchorGroupView> implements GroupPresenter {

    public FollowAnchorPresenterImpl(AnchorGroupView view) {
        super(view);
    }

    @Override
    public void loadGroups() {
        reset(new ResetAction() {
            @Override
            public void run() {
                // The Pair's first and second values are passed to the request in that order, as
                // the two location arguments.
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                ApiLocator.getGroupMessageApi().getFollowAnchorGroupList(location.first, location.second);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        // Declared final so the anonymous callbacks below can use it; a null view drops the event
        // before anything is dispatched.
        final AnchorGroupView view = getCachedData();
        if (view == null) return;
        // The 5 and the raw event both go to the base class's dispatchTypedResult, which chooses
        // which of the three callbacks runs.
        dispatchTypedResult(5, event, new ResponseCallback<FollowAnchorGroupListResponse>() {
            @Override
            public void onSuccess(FollowAnchorGroupListResponse response) {
                view.showAnchorGroups(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(FollowAnchorGroupListResponse response) {
                view.showMessage(response.getMessage());
            }

            @Override
            public void onNetworkError() {
                view.hideLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFollowUserChangeEvent(IntHolder event) {
        // Only a value of 0 triggers a reload; any other value leaves the current list untouched.
        if (event.getValue() == 0) {
            // This is the same request as in loadGroups, so a change to the request parameters
            // belongs in both places.
            reset(new ResetAction() {
                @Override
                public void run() {
                    Pair<Double, Double> location = LocationUtil.getCachedLocation();
                    ApiLocator.getGroupMessageApi().getFollowAnchorGroupList(location.first, location.second);
                }
            });
        }
    }
}
