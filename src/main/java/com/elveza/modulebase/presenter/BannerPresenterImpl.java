/*
 * Loads banners of one configured type and reports them to a BannerListView. loadBanners sends the
 * request through the channel API, and the answer returns as a ChannelService event. That event is
 * accepted only when its type equals bannerType, so the banner type also serves as the event
 * filter. The view is held softly and is dropped in unregister.
 */
package com.elveza.modulebase.presenter;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.BannerListResponse;
import com.elveza.modulebase.callback.BannerPresenter;
import com.elveza.modulebase.view.BannerListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerPresenterImpl implements BannerPresenter {

    private SoftReference<BannerListView> viewRef;
    /**
     * The default of 38 is always replaced by the constructor argument.
     */
    private int bannerType = 38;

    public BannerPresenterImpl(BannerListView bannerListView, int bannerType) {
        viewRef = new SoftReference<>(bannerListView);
        EventBus.getDefault().register(this);
        this.bannerType = bannerType;
    }

    @Override
    public void loadBanners() {
        // 类型 49 使用无参请求，其余按类型请求
        if (bannerType == 49) {
            ApiLocator.getChannelApi().getBanners();
        } else {
            ApiLocator.getChannelApi().getBanners(bannerType);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        BannerListView view = viewRef.get();
        // Example: with bannerType 38, an event of type 49 is ignored, so instances with different
        // banner types can share the bus without crossing.
        if (view == null || (event.type != bannerType)) {
            return;
        }
        if (event.success) {
            BannerListResponse response = (BannerListResponse) event.data;
            // Result code 1 shows the data. Any other code calls onBannersRefused without passing
            // on the message.
            if (response.getResult() == 1) {
                view.showBanners(response.getData());
            } else {
                view.onBannersRefused();
            }
        } else {
            view.onBannersNetworkError();
        }
    }

    @Override
    public void unregister() {
        // The bus unregister must come first, because onChannelEvent calls viewRef.get() without a
        // null check on viewRef itself.
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }
}
