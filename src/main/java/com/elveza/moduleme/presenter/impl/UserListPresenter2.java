/*
 * Loads the account's blacklist page by page through PagedPresenter, and reports list, add and
 * remove outcomes to a FollowListView. loadUsers starts through refresh() and refreshUsers through
 * fetchNextPage(); both request the blacklist with the supplied page number and the caller's page
 * value. Replies arrive as UserBase events on the default EventBus: type 7 carries the list, and
 * types 8 and 9 the add and remove results. The constructor registers and toggleFullScreen()
 * unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.moduleme.view.FollowListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListPresenter2 extends PagedPresenter {
    private static final String TAG = UserListPresenter2.class.getSimpleName();
    private FollowListView view;

    public UserListPresenter2(FollowListView view) {
        EventBus.getDefault().register(this);
        this.view = view;
    }

    /**
     * Goes through refresh(), which supplies pageNo; the page argument is passed as getBlackList's
     * third parameter.
     */
    public void loadUsers(final int page) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int pageNo) {
                // The uid is read from getAccount2() when the request fires, so an account must
                // exist at that moment.
                ApiLocator.getUserApi()
                        .getBlackList(AccountManager.getAccount2().getUid(), pageNo, page);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 7:
                handleListEvent(event);
                break;
            case 8:
                handleAddBlackEvent(event);
                break;
            case 9:
                handleRemoveBlackEvent(event);
                break;
        }
    }

    public void refreshUsers(final int page) {
        // fetchNextPage supplies pageNo, and page is passed through as the third argument, as in
        // loadUsers.
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int pageNo) {
                ApiLocator.getUserApi().getBlackList(
                        AccountManager.getAccount2().getUid(), pageNo, page);
            }
        });
    }

    /**
     * 释放事件总线监听者注册
     */
    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    private void handleListEvent(UserBase event) {
        // markCached runs for every list reply, success or not, before the paging calls below.
        markCached(event.isCache());
        if (event.success) {
            UserSimpleListResponse response = (UserSimpleListResponse) event.data;
            if (response.getResult() == 1) {
                // Each outcome first updates the PagedPresenter state (setLoading, retryLoad or
                // retryError) and then notifies the view, so the paging state is set before the
                // view reacts.
                setLoading();
                view.showBlacklist(response.getData(),response.getMessage());
            } else {
                retryLoad();
                view.showBlacklistError(response.getMessage());
            }
        } else {
            retryError();
            view.showBlacklistNetworkError();
        }
    }

    /**
     * There is no uid or ext check here, so each non-null type-8 event reaches the view, whatever
     * request it came from.
     */
    private void handleAddBlackEvent(UserBase event) {
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                view.onAddBlackSucceed(response.getMessage());
            } else {
                view.onAddBlackFailed(response.getMessage());
            }
        } else {
            view.onAddBlackNetworkError();
        }
    }

    /**
     * As with the add handler, there is no ext filter, so every non-null type-9 event is reported
     * to the view.
     */
    public void handleRemoveBlackEvent(UserBase event) {
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                view.onRemoveBlackSucceed(response.getMessage());
            } else {
                view.onRemoveBlackFailed(response.getMessage());
            }
        } else {
            view.onRemoveBlackNetworkError();
        }
    }
}
