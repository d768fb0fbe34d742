/*
 * Loads the banner list and sends the matching channel reply to a softly held view. The
 * constructor registers with EventBus. loadBanners runs the request inside reset and keeps its
 * handle. onChannelEvent acts only on type-48 events whose request id equals that handle.
 * toggleFullScreen unregisters from EventBus and drops the view reference.
 */
package com.elveza.modulelive.live.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.BannerListResponse;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulelive.live.contract.BaseLiveView;
import com.elveza.modulelive.live.view.BannerListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerPresenter extends CachedPresenter implements BaseLiveView {

    private EMRequest requestHandle;
    /**
     * Soft reference, so this presenter does not hold the view strongly; once get() returns null,
     * events are dropped.
     */
    private SoftReference<BannerListView> viewRef;

    public BannerPresenter(BannerListView view) {
        this.viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }

    @Override
    public void loadBanners() {
        reset(new ResetAction() {
            @Override
            public void run() {
                // onChannelEvent compares event.requestId against the handle kept here, so replies
                // to earlier banner requests are ignored.
                requestHandle = ApiLocator.getChannelApi().getBannerList();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(final ChannelService event) {
        final BannerListView view = viewRef.get();
        if (view == null
                || event.type != 48
                || requestHandle == null
                || requestHandle.id != event.requestId) {
            return;
        }

        dispatchResult(event, new ResponseCallback<BannerListResponse>() {
            @Override
            public void onNetworkError() {
                view.showLoading();
            }

            @Override
            public void onSuccess(BannerListResponse bannerListResponse) {
                // The cache flag from the event is passed to the view together with the data and
                // the message.
                view.showBanners(bannerListResponse.getData(), bannerListResponse.getMessage(), event.isCache());
            }

            @Override
            public void onFailure(BannerListResponse bannerListResponse) {
                view.showError(bannerListResponse.getMessage());
            }
        });
    }

}
