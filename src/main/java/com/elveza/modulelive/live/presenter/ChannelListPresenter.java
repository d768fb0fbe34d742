/*
 * Requests the channel list and routes channel-service events to a UserListView held by the
 * CachedPresenter base class. loadChannels sends the request through the base's reset, and
 * onChannelEvent later gets the replies, reads the view with getCachedData and returns early when
 * there is none. Type 17 replies go through the base's dispatchResult callbacks, while type 31
 * replies are checked here by hand.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.LoadingView;
import com.elveza.modulelive.live.view.UserListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelListPresenter extends CachedPresenter<UserListView> implements LoadingView {

    public ChannelListPresenter(UserListView view) {
        super(view);
    }

    @Override
    public void loadChannels() {
        // The channel request runs inside the ResetAction handed to the base class's reset, not
        // directly.
        reset(new ResetAction() {
            @Override
            public void run() {
                ApiLocator.getChannelApi().getChannels();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        final UserListView view = getCachedData();
        if (view == null) return;
        switch (event.type) {
            case 17:
                // dispatchResult picks the callback: onSuccess shows the records with the event's
                // cache flag, onFailure shows the message, and onNetworkError shows the loading
                // state again.
                dispatchResult(event, new ResponseCallback<ChannelsResponse>() {
                    @Override
                    public void onSuccess(ChannelsResponse response) {
                        view.showRecords(response.getData(), event.isCache(), response.getMessage());
                    }

                    @Override
                    public void onFailure(ChannelsResponse response) {
                        view.showError(response.getMessage());
                    }

                    @Override
                    public void onNetworkError() {
                        view.showLoading();
                    }
                });
                break;

            case 31:
                // Type 31 carries a UserSimpleListResponse. A result of 1 shows the users, any
                // other result shows only the message, and a failed event just hides the loading
                // state.
                if (event.success) {
                    UserSimpleListResponse resp = (UserSimpleListResponse) event.data;
                    if (resp.getResult() == 1) {
                        view.showUsers(resp.getData(), event.isCache(), resp.getMessage());
                    } else {
                        view.showMessage(resp.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
        }
    }

}
