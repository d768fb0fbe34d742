/*
 * Loads message history for a target id page by page and forwards the results to a
 * HistoryMessageView. loadHistory and loadMoreHistory send requests through the PagedPresenter
 * refresh and fetchNextPage flow. Replies come back as SocialEvent posts of type 18 and are split
 * into result handling and transport-error handling, both of which also update the paging state.
 * The constructor registers with EventBus, and toggleFullScreen unregisters and drops the view, so
 * no calls should follow it.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.model.HistoryMsgResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulesocial.view.HistoryMessageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表获取历史消息
 */

public class HistoryMsgPresenter extends PagedPresenter {

    /**
     * Set to null by toggleFullScreen, which also removes the event subscription.
     */
    private HistoryMessageView view;

    public HistoryMsgPresenter(HistoryMessageView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }


    /**
     * 加载历史消息
     */
    public void loadHistory(final int targetId) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int currentPage) {
                ApiLocator.getSocialApi().requestHistoryMsg(currentPage,targetId);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        switch (event.type) {
            case 18:
                // No request id is checked, so any type-18 reply, including one for another
                // target, is shown by this presenter.
                if (event.success) {
                    handleHistoryMsgResult((HistoryMsgResponse)event.data);
                } else {
                    handleHistoryMsgError();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void toggleFullScreen() {
        // After this call the presenter receives no more events and holds no view.
        this.view = null;
        EventBus.getDefault().unregister(this);
    }

    private void handleHistoryMsgResult(HistoryMsgResponse response) {
        // A result of 1 calls setLoading and passes the data and message to showMessages. Any
        // other result calls setLoaded and shows the message.
        if (response.getResult() == 1) {
            setLoading();
            view.showMessages(response.getData(),response.getMessage());
        } else {
            setLoaded();
            view.showError(response.getMessage());
        }
    }

    private void handleHistoryMsgError() {
        // A transport failure calls setError and shows the network error.
        setError();
        view.showNetworkError();
    }

    /**
     * 加载更多
     */
    public void loadMoreHistory(final int targetId) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
                ApiLocator.getSocialApi().requestHistoryMsg(currentPage,targetId);
            }
        });
    }
}
