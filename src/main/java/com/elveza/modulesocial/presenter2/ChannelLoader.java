/*
 * Requests the channel list, with at most one request pending at a time, and reports the outcome
 * to a RecordListView through EventBus. The constructor registers for events, and release
 * unregisters and drops the view, so release must be the last call. The state field tracks the
 * request: -1 before any request and 0 while one is pending. After the event arrives it is 1 for
 * success, 2 for a rejected result or 3 for a failed event.
 */
package com.elveza.modulesocial.presenter2;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.modulesocial.view.RecordListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道列表
 */

public class ChannelLoader {

    private RecordListView view;
    private int state = -1;
    protected final int channelType = 1;
    private int pageSize = 200;

    public ChannelLoader(RecordListView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void reload() {
        requestChannels();
    }

    private void requestChannels() {
        // A request is not repeated while one is still pending.
        if (state != 0) {
            ApiLocator.getChannelApi().requestChannelList();
            state = 0;
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        switch (event.type) {
            case 7:
                if (event.success) {
                    ChannelsResponse response = (ChannelsResponse) event.data;
                    if (response.getResult() == 1) {
                        state = 1;
                        view.showRecords(response.getData(), event.isCache());
                    } else {
                        state = 2;
                        view.showError(response.getMessage());
                    }
                } else {
                    // A failed event calls showLoading rather than an error display.
                    state = 3;
                    view.showLoading();
                }
                break;
            default:
                break;
        }
    }

    public void release() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    public boolean isLoaded() {
        // True only while state is 0, that is, after a request is sent and before its event
        // arrives.
        return state == 0;
    }
}
