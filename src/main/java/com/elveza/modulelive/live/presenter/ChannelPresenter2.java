/*
 * Forwards ChannelListener calls to the channel API and shows the results on a ChannelDetailView
 * held through a SoftReference. Requests return nothing here. Results come back later as
 * ChannelService events, and onChannelEvent routes them by type with no request-id check, so a
 * matching event from any caller reaches the view. Share-reward statistics events and share-bus
 * events are also handled: they update the view and record button statistics. The constructor
 * registers with EventBus and unregister removes the registration. With ThreadMode.POSTING, every
 * handler runs on whichever thread posts the event.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;
import com.elveza.emlive.sdk.channel.model.UrlResponse;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.live.contract.ChannelListener;
import com.elveza.modulelive.live.view.ChannelDetailView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelPresenter2 implements ChannelListener {

    private static final String TAG = ChannelPresenter2.class.getSimpleName();
    /**
     * A soft reference, so the presenter does not keep the view strongly reachable. The handlers
     * read it again each time and skip their work once it is cleared.
     */
    private SoftReference<ChannelDetailView> viewRef;

    public ChannelPresenter2(ChannelDetailView view) {
        viewRef = new SoftReference<>(view);
        // After unregister, no more results reach this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void startLive(StartLiveChannelParam param) {
        // No request handle is kept. The reply is matched only by event type in onChannelEvent.
        ApiLocator.getChannelApi().startLive(param);
    }

    @Override
    public void getChannelInfo(int channelId) {
        ApiLocator.getChannelApi().getChannelInfo(channelId);
    }

    @Override
    public void fetchChannelUrl(int channelId) {
        ApiLocator.getChannelApi().fetchChannelUrl(channelId);
    }

    @Override
    public void unregister() {
        // After this call the @Subscribe handlers below stop receiving events, so nothing more
        // reaches the view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showChannelHeader(Channel channel) {
        // The channel's getters are called before the view is used, so channel must be non-null
        // whenever the view is still alive. The two addresses are only logged; the view gets the
        // whole channel.
        ChannelDetailView view = viewRef.get();
        if(view!=null){
            String url = channel.getUpstreamAddress();
            LogUtil.d(TAG, "pushUrl: " + url);

            String url2 = channel.getFlvDownstreamAddress();
            LogUtil.d(TAG, "getFlvDownstreamAddress: " + url2);
            view.showChannelHeader(channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        ChannelDetailView view = viewRef.get();
        if (view == null) {
            return;
        }

        // Types other than 0, 5, 1 and 21 are ignored. Because no request id is compared, a second
        // request of the same type is answered twice if both results arrive.
        switch (event.type) {
            case 0:
                if (event.success) {
                    LogUtil.d(TAG, "handleStartLive success");
                    // Type 0 data is cast to ChannelResponse, so a successful type 0 event must
                    // carry one.
                    ChannelResponse channelResponse = (ChannelResponse) event.data;
                    // A non-1 result or a failed event both fall back to onStartLiveFailed plus a
                    // toast.
                    if (channelResponse.getResult() == 1) {
                        view.showChannelInfo(channelResponse.getData());
                        // Re-posts the channel data as a BaseModule of type 4 for other
                        // subscribers. This class has no BaseModule handler, and RoomPresenter's
                        // onLocalEvent acts only on type 5.
                        EventBus.getDefault().post(new BaseModule().type(4).data(channelResponse.getData()));
                    } else {
                        view.onStartLiveFailed();
                        ToastUtil.showToast(channelResponse.getMessage());
                    }
                } else {
                    LogUtil.d(TAG, "handleStartLive failed");
                    view.onStartLiveFailed();
                    ToastUtil.showFailedToast();
                }
                break;

            case 5:
                if (event.success) {
                    // For type 5 a result other than 1 is dropped before the channel is read. A
                    // failed event takes the onLiveNotOpen branch below.
                    ChannelResponse response = (ChannelResponse) event.data;
                    // Any result other than 1 leaves the view unchanged.
                    if (response.getResult() != 1) {
                        break;
                    }
                    Channel channel = response.getData();
                    // A state below 2 calls onLiveStillOpen. A null channel or a state of 2 or
                    // more calls onLiveNotOpen.
                    if (channel != null && channel.getState() < 2) {
                        viewRef.get().onLiveStillOpen();
                    } else {
                        viewRef.get().onLiveNotOpen();
                        LogUtil.d(TAG, "resume publish find channel null or state is not open");
                    }
                } else {
                    viewRef.get().onLiveNotOpen();
                    LogUtil.d(TAG, "onGetChannelInfoFailed event not succeed");
                }
                break;

            case 1:
                // Type 1 is only logged; the view is not touched.
                LogUtil.d(TAG, "stop live event" + event.data);
                break;

            case 21:
                if (event.success) {
                    UrlResponse response = (UrlResponse) event.data;
                    if (response.getResult() == 1) {
                        // On result 1, getData() must be non-null for its URL to be read.
                        viewRef.get().onGetPushUrlSuccess(response.getData().getUrl());
                    } else {
                        viewRef.get().showMessage(response.getMessage());
                    }
                } else {
                    // A failed event passes a null message, unlike a non-1 result, which passes
                    // the server message.
                    viewRef.get().showMessage(null);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsConnection event) {
        ChannelDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 4:
                if (event.success) {
                    // Only successful type 4 events reach the view. Failures and other types are
                    // silent.
                    view.showShareReward((GetShareRewardResponse) event.data);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {

        // A getSceneId() of 6 or 2 updates the view, and in both cases only when getPlatform() is
        // 2. A getResult() of 3 leads to the resume view, and any other result to the stop view.
        if (event != null
                && (event.getSceneId() == 6 || event.getSceneId() == 2)) {
            // Example: a sceneId of 6 with result 3 and platform 2 calls showResumeView. With
            // result 0 and platform 2 it calls showStopView. With platform 1 neither is called.
            if (event.getResult() == 3) {
                if (event.getPlatform() == 2) {
                    showResumeView();
                }
            } else {
                if (event.getPlatform() == 2) {
                    showStopView();
                }
            }
        }

        // A getSceneId() of 2 also records statistics, after the view update above.
        if (event != null && event.getSceneId() == 2) {
            trackShareEvent(event);
        }
    }

    private void showResumeView() {
        ChannelDetailView view = viewRef.get();
        if (view != null) {
            // The resume path makes only this one view call.
            view.showUnfollowed();
        }
    }

    private void showStopView() {
        ChannelDetailView view = viewRef.get();
        if (view != null) {
            // showEmpty runs before onRefresh.
            view.showEmpty();
            view.onRefresh();
        }
    }

    private void trackShareEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        // Each platform from 0 to 3 records one key under result 0 and a different key under
        // result 3. Other results or platforms record nothing. These keys are separate from the
        // ones RoomPresenter records.
        switch (event.getResult()) {
            case 0:
                switch (event.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("zbzbj.wxfxcs");
                        break;
                    case 1:

                        StatisticsManager.getInstance().putButtonData("zbzbj.pyqfxcs");
                        break;
                    case 2:

                        StatisticsManager.getInstance().putButtonData("zbzbj.wbfxcs");
                        break;
                    case 3:

                        StatisticsManager.getInstance().putButtonData("zbzbj.qqfxcs");
                        break;
                }
                break;

            case 3:
                switch (event.getPlatform()) {
                    case 0:
                        StatisticsManager.getInstance().putButtonData("zbzbj.wxfx");
                        break;
                    case 1:
                        StatisticsManager.getInstance().putButtonData("zbzbj.pyqfx");
                        break;
                    case 2:

                        StatisticsManager.getInstance().putButtonData("zbzbj.wbfx");
                        break;
                    case 3:

                        StatisticsManager.getInstance().putButtonData("zbzbj.qqfx");
                        break;
                }
                break;
        }
    }
}
