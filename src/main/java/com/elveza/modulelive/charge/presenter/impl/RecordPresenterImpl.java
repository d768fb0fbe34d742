/*
 * Searches records by keyword in pages of 20 and also requests user info, updating the cached
 * RecordView from two separate event streams. The keyword calls go through the inherited refresh
 * and fetchNextPage helpers and are answered by type 1003 ChargeModule events. addHistory calls
 * the user API and is answered by type 1 UserBase events in onUserEvent. Both handlers run on the
 * posting thread and return early when no view is cached.
 */
package com.elveza.modulelive.charge.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.charge.ChargeModule;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.charge.presenter.RecordPresenter;
import com.elveza.modulelive.charge.view.RecordView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordPresenterImpl extends PagedPresenter<RecordView> implements RecordPresenter {

    public RecordPresenterImpl(RecordView view) {
        super(view);
    }

    @Override
    public void loadRecordsByKeyword(final String keyword) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // The callback captures the keyword and sends it with each page request. The page
                // size 20 and the trailing 0 are passed the same way in loadMoreRecordsByKeyword.
                ApiLocator.getChargeApi().requestRecordsByKeyword(page, 20, keyword, 0);
            }
        });
    }

    @Override
    public void loadMoreRecordsByKeyword(final String keyword) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getChargeApi().requestRecordsByKeyword(page, 20, keyword, 0);
            }
        });
    }

    @Override
    public void addHistory(String keyword) {
        // Only fires a user-info request with the keyword; whatever comes back is shown by
        // onUserEvent.
        ApiLocator.getUserApi().getUserInfo(keyword);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChargeEvent(final ChargeModule chargeModule) {
        final RecordView view = getCachedData();
        if (view == null) {
            return;
        }
        // 1003: event type of the keyword search response
        handleTypedResult(1003, chargeModule, new CachedPresenter.ResponseCallback<ChannelsResponse>() {

            @Override
            public void onSuccess(ChannelsResponse response) {
                view.showRecords(response.getData(), response.getMessage());
            }

            @Override
            public void onFailure(ChannelsResponse response) {
                view.showError(response.getMessage());
            }

            @Override
            public void onNetworkError() {
                view.hideLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(final UserBase userBase) {
        final RecordView view = getCachedData();
        if (view == null) {
            return;
        }
        // 1: event type of the user response
        if (userBase.type == 1) {
            if (userBase.success) {
                UserResponse response = (UserResponse) userBase.data;
                // Result 1 shows the user with the server message, and any other result shows just
                // the message. A failed request, where success is false, calls showMessage with an
                // empty string.
                if (response.getResult() == 1) {
                    view.showUser(response.getData(), response.getMessage());
                } else {
                    view.showMessage(response.getMessage());
                }
            } else {
                view.showMessage("");
            }
        }
    }
}
