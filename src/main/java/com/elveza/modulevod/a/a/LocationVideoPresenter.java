/*
 * Loads recordings near a coordinate in pages of 20 and shows them in a RecordFeedView. Requests
 * go out through the near API. Replies come back as NearConnector events on EventBus, and
 * onNearEvent hands them through the paging base class to the view. The coordinates of the last
 * refresh are kept in fields so that later pages ask about the same place. The view is held
 * softly, and toggleFullScreen unregisters the presenter and drops the view.
 */
package com.elveza.modulevod.a.a;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.near.NearConnector;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulevod.a.LocationPresenter;
import com.elveza.modulevod.view.RecordFeedView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:附近录像presenter
 */

public class LocationVideoPresenter extends PagedPresenter implements LocationPresenter {

    private SoftReference<RecordFeedView> viewRef;
    /**
     * These stay at 0 until the first refresh request runs, so loadMoreNearby called before
     * loadNearby asks about 0,0.
     */
    private double latitude = 0f;
    private double longitude = 0f;

    public LocationVideoPresenter(RecordFeedView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadNearby(final double lat, final double lng) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int pageNum) {
                // Saved here, when the refresh request is made, so loadMoreNearby reuses the same
                // coordinates for every following page.
                latitude = lat;
                longitude = lng;
                ApiLocator.getNearApi().getNearRecords(latitude, longitude, pageNum, 20);
                // The posted event is itself a NearConnector, so with POSTING delivery this
                // presenter's own onNearEvent receives it on this thread before post returns.
                EventBus.getDefault().post(new NearConnector().type(1008));
            }
        });
    }

    @Override
    public void loadMoreNearby() {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                ApiLocator.getNearApi().getNearRecords(latitude, longitude, page, 20);
            }
        });
    }

    //加载录像
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNearEvent(final NearConnector event) {
        final RecordFeedView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Type 4 goes to the base class. A network error shows the loading state rather than an
        // error, and the mapper returns null for a null response.
        handleTypedListResult(4, event, new CachedPresenter.ResponseCallback<ChannelsResponse>() {
            @Override
            public void onSuccess(ChannelsResponse data) {
                view.showRecordFeed(data.getData(), data.getMessage(), event.isCache());
            }

            @Override
            public void onFailure(ChannelsResponse data) {
                view.showRecordFeedError(data.getMessage());
            }

            @Override
            public void onNetworkError() {
                view.showRecordFeedLoading();
            }
        }, new ListMapper<ChannelsResponse, RecordEntity>() {
            @Override
            public int getKey(RecordEntity item) {
                return item.getId();
            }

            @Override
            public List<RecordEntity> extractList(ChannelsResponse data) {
                return data == null ? null : data.getData();
            }
        });
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }
}
