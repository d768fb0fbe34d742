/*
 * Pages through the record list for a RecordListView. loadRecords restarts paging via refresh and
 * loadMoreRecords fetches the following page. Both call getRecordList with an empty first argument
 * and 20 items per page. onUserEvent passes type-0 UserBase events to PagedPresenter's
 * dispatchResult, whose callbacks show the records, show the server message or hide the loading
 * state. The constructor registers on the default EventBus, and toggleFullScreen unregisters and
 * drops the view reference.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.PagedPresenter.PageCallback;
import com.elveza.modulebase.base.PagedPresenter.PageChangeListener;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter.ResponseCallback;
import com.elveza.moduleme.presenter.FollowPresenter;
import com.elveza.moduleme.view.RecordListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordListPresenterImpl extends PagedPresenter implements FollowPresenter {

    /**
     * A soft reference, checked for null on each event; toggleFullScreen sets the field itself to
     * null.
     */
    private SoftReference<RecordListView> viewRef;

    public RecordListPresenterImpl(RecordListView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadRecords() {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                ApiLocator.getUserApi().getRecordList("", page, 20);
            }
        });
    }

    @Override
    public void loadMoreRecords() {
        // Same request and page size as loadRecords, so later pages line up with the first one.
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getUserApi().getRecordList("", page, 20);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(final UserBase event) {
        // Declared final so the anonymous ResponseCallback can capture it.
        final RecordListView view = viewRef.get();
        if (view == null) return;
        // No request id is checked, so any type-0 UserBase event is treated as an answer to the
        // record list request.
        if (event.type == 0) {
            dispatchResult(event, new ResponseCallback<RecordListResponse>() {
                @Override
                public void onSuccess(RecordListResponse response) {
                    view.showRecords(response.getData(), response.getMessage());
                }

                @Override
                public void onFailure(RecordListResponse response) {
                    // A non-success response only shows the server message; the records already
                    // displayed stay as they are.
                    view.showMessage(response.getMessage());
                }

                @Override
                public void onNetworkError() {
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void toggleFullScreen() {
        // Unregistering first means events posted afterwards no longer reach onUserEvent, which
        // would otherwise call get() on the nulled field.
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }
}
