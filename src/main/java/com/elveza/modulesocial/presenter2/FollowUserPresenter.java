/*
 * Fetches pages of a user's follow list for a FollowUserView, sending the cached location and
 * PlayHistory's recent ids string with each request. followUser starts through refresh and
 * refollowUser goes through fetchNextPage. The stored request lets onSocialEvent accept only the
 * type 11 reply to it. That reply is turned into a paging state call and a view call.
 */
package com.elveza.modulesocial.presenter2;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.FollowUserSocialResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.util.PlayHistory;
import com.elveza.modulesocial.view.FollowUserView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowUserPresenter extends PagedPresenter {
    private EMRequest request;
    private SoftReference<FollowUserView> viewRef;

    public FollowUserPresenter(FollowUserView view) {
        viewRef = new SoftReference<FollowUserView>(view);
        EventBus.getDefault().register(this);
    }

    public void followUser(final String userId, final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                // The recent ids string is read when each page is requested, so later pages can
                // carry a different history than the first.
                request = ApiLocator.getSocialApi().getFollowUserList(userId, page, type, PlayHistory.getRecentIdsString(), location.first, location.second);
            }
        });
    }

    public void refollowUser(final String userId, final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                request = ApiLocator.getSocialApi().getFollowUserList(userId, page, type, PlayHistory.getRecentIdsString(), location.first, location.second);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        FollowUserView followUserView = viewRef.get();
        // Drops the event when the view is gone, the type is not 11, no request was made yet, or
        // the id belongs to another request.
        if (followUserView == null || event.type != 11 || request == null || event.requestId != request.id) {
            return;
        }
        // Marks before branching, so the paging state records whether this reply came from cache
        // whatever the outcome.
        markCached(event.isCache());
        if (event.success) {
            // The cast expects a successful type 11 event to carry a FollowUserSocialResponse; any
            // other data type throws ClassCastException here.
            FollowUserSocialResponse response = (FollowUserSocialResponse) event.data;
            // A result of 1 counts as success and leads to setLoading, any other result leads to
            // setLoaded with the server message, and a failed event leads to setError.
            if (response.getResult() == 1) {
                setLoading();
                followUserView.showFollowUsers(response.getData(), response.getMessage(), event.isCache());

            } else {
                setLoaded();
                followUserView.showError(response.getMessage());
            }
        } else {
            setError();
            followUserView.showNetworkError();
        }
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }
}
