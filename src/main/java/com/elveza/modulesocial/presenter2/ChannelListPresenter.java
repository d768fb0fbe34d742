/*
 * Loads the paged social channel list for a client and hands the results to a SocialListView. Each
 * load goes through the PagedPresenter refresh or fetchNextPage flow. The callback sends a request
 * with page size 20 and the cached location, and stores it in channelRequest. Responses arrive as
 * SocialEvent posts. Only the one whose request id matches the latest stored request is passed to
 * handleTypedListResult, together with the view callbacks and a record mapper.
 */
package com.elveza.modulesocial.presenter2;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulesocial.view.SocialListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelListPresenter extends PagedPresenter<SocialListView> {

    /**
     * Most recent channel-list request; events for any earlier request fail the id check in
     * onSocialEvent and are dropped.
     */
    private EMRequest channelRequest;

    public ChannelListPresenter(SocialListView view) {
        super(view);
    }

    public void loadFirstPage(final int client) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int currentPage) {
                // The cached location is read each time a page is requested, so one page may use a
                // newer position than the page before it.
                Pair<Double, Double> loc = LocationUtil.getCachedLocation();
                channelRequest = ApiLocator.getSocialApi()
                        .requestChannelList(client, currentPage, 20, loc.first, loc.second);
            }
        });
    }

    /**
     * Next-page requests go through fetchNextPage's page callback with the same client, page size and
     * location source as loadFirstPage.
     */
    public void loadNextPage(final int client) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
                Pair<Double, Double> loc = LocationUtil.getCachedLocation();
                channelRequest = ApiLocator.getSocialApi()
                        .requestChannelList(client, currentPage, 20, loc.first, loc.second);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(final SocialEvent event) {
        final SocialListView view = getCachedData();
        // All four conditions must hold: a live view, event type 21, a sent request and a matching
        // request id. For example, after page 1 and then page 2 are requested, a late page-1 reply
        // carries the older id and is ignored.
        if (view != null && event.type == 21
                && channelRequest != null && event.requestId == channelRequest.id) {

            // The success, failure and network-error callbacks map onto the view's showRecords,
            // showError and onRefreshAll, with the cache flag passed through on success.
            handleTypedListResult(21,
                    event,
                    new CachedPresenter.ResponseCallback<ChannelsResponse>() {
                        @Override
                        public void onSuccess(ChannelsResponse data) {
                            view.showRecords(data.getData(), data.getMessage(), event.isCache());
                        }

                        @Override
                        public void onFailure(ChannelsResponse data) {
                            view.showError(data.getMessage());
                        }

                        @Override
                        public void onNetworkError() {
                            view.onRefreshAll();

                        }
                    },
                    new ListMapper<ChannelsResponse, RecordEntity>() {
                        @Override
                        public int getKey(RecordEntity entity) {
                            return entity.getId();
                        }

                        @Override
                        public List<RecordEntity> extractList(ChannelsResponse response) {
                            // A null response yields a null list instead of failing.
                            return response == null ? null : response.getData();
                        }
                    }
            );
        }
    }
}
