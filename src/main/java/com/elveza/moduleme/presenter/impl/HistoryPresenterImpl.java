/*
 * Sends history-related user-API requests for a HistoryView and turns their UserBase answers into
 * view updates. loadHistory, clearHistory and followAnchor each send one request. onUserEvent
 * handles types 2, 44 and 45. On result 1 it shows the data or the event's ext string, on other
 * results the server message, and on a failed event it hides the loading state. No request id is
 * compared, so any UserBase event of those types reaches the view while it is alive. The
 * constructor registers and release unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.HistoryListResponse;
import com.elveza.moduleme.presenter.QueryPresenter;
import com.elveza.moduleme.view.HistoryView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryPresenterImpl implements QueryPresenter {

    /**
     * A soft reference so the view can be collected; onUserEvent returns early once get() yields
     * null.
     */
    private SoftReference<HistoryView> viewRef;

    public HistoryPresenterImpl(HistoryView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        HistoryView view = viewRef.get();
        if (view == null) return;
        switch (event.type) {
            case 2:
                if (event.success) {
                    Response response = (Response) event.data;
                    // ext is optional here. It stays null when the event carries none, and
                    // showInfo then receives null; a non-String ext would fail the cast.
                    String ext = null;
                    if (event.ext != null)
                        ext = (String) event.ext;
                    if (response.getResult() == 1) {
                        view.showInfo(ext);
                    } else {
                        view.showNotice(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
            case 44:
                if (event.success) {
                    HistoryListResponse response = (HistoryListResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showHistory(response.getData());
                    } else {
                        view.showSuccess(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
            case 45:
                if (event.success) {
                    Response response = (Response) event.data;
                    if (response.getResult() == 1) {
                        // No null check here, but casting a null ext to String succeeds, so
                        // showFailure receives null in that case.
                        view.showFailure((String) event.ext);
                    } else {
                        view.showWarning(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
        }
    }

    @Override
    public void loadHistory(int min, int max) {
        ApiLocator.getUserApi().getHistoryList(min, max);
    }

    @Override
    public void clearHistory(String keyword, boolean liveOnly) {
        ApiLocator.getUserApi().clearHistory(keyword, liveOnly);
    }

    @Override
    public void followAnchor(String keyword) {
        // -1 is always passed as the second argument of follow.
        ApiLocator.getUserApi().follow(keyword, -1);
    }

    @Override
    public void release() {
        // Only unregisters; the soft view reference is kept.
        EventBus.getDefault().unregister(this);
    }
}
