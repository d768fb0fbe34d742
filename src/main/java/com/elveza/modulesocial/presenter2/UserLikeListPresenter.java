/*
 * Pages through the list of users who liked something of a given user for a LikeListView.
 * loadLikeList starts through refresh and refreshLikeList fetches the next page through
 * fetchNextPage. Both store the EMRequest so that onSocialEvent accepts only the type 8 reply to
 * it. The reply is turned into a paging state call and a view call.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulesocial.view.LikeListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLikeListPresenter extends PagedPresenter {

    private SoftReference<LikeListView> viewRef;
    /**
     * Holds the view last read from viewRef and is overwritten on every event.
     */
    private LikeListView view;
    private EMRequest request;

    public UserLikeListPresenter(LikeListView likeListView) {
        viewRef = new SoftReference<LikeListView>(likeListView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void loadLikeList(final String userId, final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                request = ApiLocator.getSocialApi().getLikeList(userId, page, type);
            }
        });
    }

    public void refreshLikeList(final String userId, final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                request = ApiLocator.getSocialApi().getLikeList(userId, page, type);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        view = viewRef.get();
        if (view == null || request == null) {
            return;
        }
        // Both the request id and type 8 must match, so replies to earlier requests or other calls
        // are ignored.
        if(request.id != event.requestId || event.type != 8) {
            return;
        }
        // Marks before branching, so the paging state records whether this reply came from cache
        // whatever the outcome.
        markCached(event.isCache());
        if (event.success) {
            UserSimpleListResponse response = (UserSimpleListResponse) event.data;
            // A result of 1 leads to setLoading and the data, any other result leads to retryLoad
            // with the server message, and a failed event leads to retryError.
            if (response.getResult() == 1) {
                setLoading();
                view.onGetLikeListSucceed(response.getData(), response.getMessage(), event.isCache());
            } else {
                retryLoad();
                view.onGetLikeListFailed(response.getMessage());
            }
        } else {
            retryError();
            view.onGetLikeListNetworkErr();
        }
    }
}
