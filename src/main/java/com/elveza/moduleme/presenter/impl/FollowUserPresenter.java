/*
 * Pages through a user's follow list for a FollowStatusView and sends one social-API request per
 * page. followUser starts over via refresh, and retryFollowUser moves to the next page via
 * fetchNextPage. Both store the returned EMRequest in pendingRequest. onSocialEvent accepts only
 * type-11 events whose requestId equals that request's id. It then updates PagedPresenter's
 * cached, loading and error state and forwards the data or message to the view. The constructor
 * registers on the default EventBus and toggleFullScreen unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.FollowUserSocialResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.PagedPresenter.PageCallback;
import com.elveza.modulebase.base.PagedPresenter.PageChangeListener;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.util.PlayHistory;
import com.elveza.moduleme.view.FollowStatusView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowUserPresenter extends PagedPresenter {

    /**
     * A soft reference, so the presenter does not keep the view alive; get() may return null and
     * the event handler checks for that.
     */
    private SoftReference<FollowStatusView> viewRef;

    /**
     * Overwritten by every page request, so only the answer to the most recent request reaches the
     * view and answers to earlier requests are dropped.
     */
    private EMRequest pendingRequest;

    public FollowUserPresenter(FollowStatusView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    public void followUser(final String userId, final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                // Every page request carries PlayHistory's recent-ids string and the cached
                // location pair along with the user id, page and type.
                pendingRequest = ApiLocator.getSocialApi().getFollowUserList(userId, page, type, PlayHistory
                        .getRecentIdsString(), location.first, location.second);
            }
        });
    }

    public void retryFollowUser(final String userId, final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                pendingRequest = ApiLocator.getSocialApi().getFollowUserList(userId, page, type, PlayHistory
                        .getRecentIdsString(), location.first, location.second);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        FollowStatusView view = viewRef.get();
        // The checks run left to right, and pendingRequest is read only for a type-11 event while
        // the view is alive. followUser or retryFollowUser must have run first, or the id
        // comparison has no request to read from.
        if (view == null || event.type != 11 || event.requestId != pendingRequest.id) {
            return;
        }
        // Set before the success check, so every accepted event, cached or fresh and successful or
        // not, updates the cached flag.
        markCached(event.isCache());
        if (event.success) {
            FollowUserSocialResponse response = (FollowUserSocialResponse) event.data;
            // Result 1 sends the data and the cache flag to showFollowStatus. Any other result
            // sets the loaded state and shows only the server message.
            if (response.getResult() == 1) {
                setLoading();
                view.showFollowStatus(response.getData(), response.getMessage(), event.isCache());
            } else {
                setLoaded();
                view.showMessage(response.getMessage());
            }
        } else {
            // A failed event puts the pager in its error state and hides the view's loading
            // indicator.
            setError();
            view.hideLoading();
        }
    }

    @Override
    public void toggleFullScreen() {
        // Only unregisters from the bus; viewRef and pendingRequest are left as they are.
        EventBus.getDefault().unregister(this);
    }
}
