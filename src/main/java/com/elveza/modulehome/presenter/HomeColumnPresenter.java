/*
 * Loads the home page columns through the channel API and hands the reply to a HomeColumnView.
 * onRefresh sends the request inside reset. The reply comes back as a ChannelService event on the
 * event bus. onChanneldEvent takes the view from getCachedData and passes the event to
 * dispatchTypedResult with type 53, which calls one of three view methods.
 */
package com.elveza.modulehome.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.HomePageColumnResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulehome.callback.ViewCallback;
import com.elveza.modulehome.view.HomeColumnView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeColumnPresenter extends CachedPresenter<HomeColumnView> implements
        ViewCallback {

    public HomeColumnPresenter(HomeColumnView view) {
        super(view);
    }

    @Override
    public void onRefresh() {
        // The request is wrapped in a ResetAction and handed to reset in CachedPresenter, which
        // decides when run executes.
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getChannelApi().getHomePageColumns();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChanneldEvent(final ChannelService event) {
        // If getCachedData returns null, the event is dropped and no view method is called.
        final HomeColumnView view = getCachedData();
        if (view != null) {
            // 53 goes to dispatchTypedResult along with the event. event.isCache() tells the view
            // whether the columns it receives came from cache.
            dispatchTypedResult(53, event, new ResponseCallback<HomePageColumnResponse>() {
                @Override
                public void onSuccess(HomePageColumnResponse response) {
                    view.onColumnsLoaded(event.isCache(), response.getData(), response.getMessage());
                }

                @Override
                public void onFailure(HomePageColumnResponse response) {
                    view.onColumnsError(response.getMessage());
                }

                @Override
                public void onNetworkError() {
                    view.onColumnsFailed();
                }
            });

        }
    }
}
