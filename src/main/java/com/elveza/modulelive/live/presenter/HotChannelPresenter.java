/*
 * Loads hot channels for a location and passes channel-service events to a HomePageView. loadState
 * tracks the hot-channel request: it is set to 0 when the request is sent, then to 1, 2 or 3 for a
 * success, an error result or a failed event, and a new request is sent only when it is not 0. The
 * constructor registers with EventBus, and release drops the view and unregisters.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.HomePageOperationResponse;
import com.elveza.emlive.sdk.channel.model.HotChannelsResponse;
import com.elveza.modulelive.live.view.HomePageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotChannelPresenter {

    /**
     * -1 before any request. 0 means a request is in flight, so loadByLocation is ignored until a
     * type 32 reply moves it to 1, 2 or 3.
     */
    private int loadState = -1;
    private HomePageView view;

    public HotChannelPresenter(HomePageView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void loadByLocation(double latitude, double longitude) {
        loadIfNeeded(latitude, longitude);
    }

    private void loadIfNeeded(double latitude, double longitude) {
        // Example: two calls before any reply send one request. After a reply sets 1, 2 or 3, the
        // next call sends again.
        if (loadState != 0) {
            ApiLocator.getChannelApi().getHotChannels(latitude, longitude);
            loadState = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        switch (event.type) {
            case 24:
                // Type 24 shows the operations only for result 1. Any other result, or a failed
                // event, just hides loading.
                if (event.success) {
                    HomePageOperationResponse resp = (HomePageOperationResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.showOperations(resp.getData());
                    } else {
                        view.hideLoading();
                    }
                } else {
                    view.hideLoading();
                }
                break;

            case 32:
                if (event.success) {
                    HotChannelsResponse resp = (HotChannelsResponse) event.data;
                    if (resp.getResult() == 1) {
                        loadState = 1;
                        view.showRecords(resp.getData(), event.isCache(), resp.getMessage());
                    } else {
                        loadState = 2;
                        view.showError(resp.getMessage());
                    }
                } else {
                    loadState = 3;
                    view.showLoading();
                }
                break;
        }
    }

    public void release() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only while a hot-channel request is in flight (state 0). A successful reply sets state
     * 1, and this then returns false.
     */
    public boolean isLoaded() {
        return loadState == 0;
    }

}
