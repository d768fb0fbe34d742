/*
 * Lists shielded users through the user API, in pages of 20, and shows each page on a softly held
 * view. loadFirstPage starts from the first page through refresh, and loadNextPage asks for the
 * next one. Replies arrive as type 36 EventBus events that may come from a cache. The constructor
 * registers with the EventBus and toggleFullScreen unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.view.PageLoadView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListPresenter extends PagedPresenter {

    private SoftReference<PageLoadView> viewRef;
    private int pageSize = 20;

    public UserListPresenter(PageLoadView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    public void loadFirstPage() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                ApiLocator.getUserApi().getShieldUsers(page, pageSize);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        PageLoadView view = viewRef.get();
        switch (event.type) {
            case 36:
                // The cache flag is recorded before either branch so the paging state knows where
                // this reply came from.
                markCached(event.isCache());
                if (!event.success) {
                    setLoadError(isFailed());
                    // Paging state is updated even when the view has been cleared; only the view
                    // calls are skipped.
                    if (view != null) {
                        view.hideLoading();
                    }
                } else {
                    // Cached and network replies update the paging state differently, but both are
                    // shown to the view with the cache flag passed along.
                    if (event.isCache()) {
                        setFailed();
                    } else {
                        updateLoading(isFailed());
                    }
                    UserSimpleListResponse response = (UserSimpleListResponse) event.data;
                    if (view != null) {
                        view.showUserPage(response.getCount(), response.getData(), event.isCache(), response.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    public void loadNextPage() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getUserApi().getShieldUsers(page, pageSize);
            }
        });
    }
}
