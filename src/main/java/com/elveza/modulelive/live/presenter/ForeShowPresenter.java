/*
 * Drives a paged foreshow list view from channel events. The load methods only send
 * getForeShowList; replies come back through onChannelEvent. onChannelEvent hands event type 34,
 * the event and a callback to dispatchTypedCallback. The callback's onError shows the loading
 * state, onSuccess passes the data and the message to the view, and onFailure shows the message as
 * an error.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ForeShowListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.ProgressView;
import com.elveza.modulelive.live.view.ForeShowView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages the foreshow list. loadFirstPage starts a refresh, and loadNextPage hands a page loader to
 * fetchNextPage. Each passes its own argument as the second request parameter.
 */
public class ForeShowPresenter extends PagedPresenter<ForeShowView> implements ProgressView {

    public ForeShowPresenter(ForeShowView view) {
        super(view);
    }

    @Override
    public void loadFirstPage(final int pageSize) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // pageSize is captured at the call, so every page this loader fetches uses that
                // value.
                ApiLocator.getChannelApi().getForeShowList(page, pageSize);
            }
        });
    }

    @Override
    public void loadNextPage(final int pageSize) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // Takes pageSize from this call, which can differ from the size given to
                // loadFirstPage.
                ApiLocator.getChannelApi().getForeShowList(page, pageSize);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(final ChannelService event) {
        // Each callback receives its view from dispatchTypedCallback, not from a field of this
        // class.
        dispatchTypedCallback(34, event, new CachedPresenter.ResultCallback<ForeShowListResponse, ForeShowView>() {

            @Override
            public void onError(ForeShowView view) {
                view.showLoading();
            }

            @Override
            public void onSuccess(ForeShowListResponse foreShowListResponse, ForeShowView view) {
                view.showForeShows(foreShowListResponse.getData(), foreShowListResponse.getMessage());
            }

            @Override
            public void onFailure(ForeShowListResponse foreShowListResponse, ForeShowView view) {
                view.showError(foreShowListResponse.getMessage());
            }
        });
    }

}
