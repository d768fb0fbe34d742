/*
 * Searches users by keyword through the user API, in pages of 50, and passes the replies from the
 * EventBus to a softly held view. searchUser starts a new search and loadMoreUsers asks for the
 * next page. Type 10 events carry search results and type 22 events carry a default list. The
 * constructor registers with the EventBus and toggleFullScreen unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.view.UserListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserPresenter extends PagedPresenter {

    private SoftReference<UserListView> viewRef;
    /**
     * Keyword of the current search; set inside the request callback, so it changes only when a
     * request is actually made.
     */
    private String keyword;
    private int pageSize = 50;

    public SearchUserPresenter(UserListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        UserListView view = viewRef.get();
        if (view == null) {
            LogUtil.i("SearchUserPresenter", "@Robin view is null");
        } else {
            // Search replies whose ext differs from the current keyword are dropped, so results
            // from an older search do not overwrite a newer one.
            if (event.type == 10 && event.ext.toString().equals(keyword)) {
                if (!event.success) {
                    setLoaded();
                    view.onLoadDataFailed();
                } else {
                    setLoading();
                    UserSimpleListResponse data = (UserSimpleListResponse) event.data;
                    view.onLoadDataSuccess(data.getData(), data.getMessage());
                }
            }
            // Checked separately from type 10, so the default list is handled whatever the
            // keyword.
            if (event.type == 22) {
                if (!event.success) {
                    setLoaded();
                    view.onLoadDefaultDataFailed();
                } else {
                    setLoading();
                    UserSimpleListResponse data = (UserSimpleListResponse) event.data;
                    view.onLoadDefaultDataSuccess(data.getData(), data.getMessage());
                }
            }
        }
    }

    public void searchUser(final String keyword) {
        // A repeated keyword is sent again only when isFullScreen() is false; a first or different
        // keyword always forces a refresh.
        if (this.keyword == null || !this.keyword.equals(keyword) || !isFullScreen()) {
            forceRefresh(new PageCallback() {
                @Override
                public void onRequest(int page) {
                    SearchUserPresenter.this.keyword = keyword;
                    ApiLocator.getUserApi().searchUser(keyword, page, pageSize);
                }
            });
        }
    }

    public void loadMoreUsers(final String keyword) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Uses the keyword passed in, not the stored one, so the caller must pass the
                // current keyword for the reply to pass onUserEvent's keyword check.
                ApiLocator.getUserApi().searchUser(keyword, page, pageSize);
            }
        });
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }
}
