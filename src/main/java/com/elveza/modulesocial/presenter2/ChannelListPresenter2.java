/*
 * Loads the paged channel record feed for a SocialFeedView and sends the matching reply back to
 * it. loadChannels goes through refresh and refreshChannels goes through fetchNextPage, both from
 * PagedPresenter, which supply the page number. Both store the returned EMRequest so that
 * onSocialEvent can drop replies meant for other requests. Replies come over the EventBus, which
 * the constructor registers with and toggleFullScreen unregisters from.
 */
package com.elveza.modulesocial.presenter2;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulesocial.view.SocialFeedView;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelListPresenter2 extends PagedPresenter {
    /**
     * A soft reference does not keep the view alive; once it is cleared, incoming events are
     * dropped.
     */
    private SoftReference<SocialFeedView> viewRef;
    /**
     * Only the latest request is kept, so a reply to an earlier page request no longer matches and
     * is ignored.
     */
    private EMRequest request;

    public ChannelListPresenter2(SocialFeedView view) {
        viewRef = new SoftReference<SocialFeedView>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void toggleFullScreen() {
        // Until this runs, the default EventBus keeps a reference to the presenter and keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    public void loadChannels(final int type) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                // Uses the last cached location, not a fresh fix, and passes its first and second
                // values in that order.
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                request = ApiLocator.getSocialApi().getChannelList(page, type, location.first, location.second);
            }
        });
    }

    public void refreshChannels(final int type) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                Pair<Double, Double> location = LocationUtil.getCachedLocation();
                request = ApiLocator.getSocialApi().getChannelList(page, type, location.first, location.second);
            }
        });
    }

    /**
     * POSTING mode runs the handler on the thread that posted the event, so the view methods are
     * called on that thread as well.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(final SocialService event) {
        final SocialFeedView socialFeedView = viewRef.get();
        // Only type 30 replies for the stored request pass this check, and the same type is passed
        // on to handleTypedListResult.
        if (socialFeedView != null && event.type == 30 && request != null && event.requestId == request.id) {
            handleTypedListResult(30, event, new CachedPresenter.ResponseCallback<ChannelsResponse>() {
                @Override
                public void onSuccess(ChannelsResponse response) {
                    socialFeedView.showRecords(response.getData(), response.getMessage(), event.isCache());
                }

                @Override
                public void onFailure(ChannelsResponse response) {
                    socialFeedView.showError(response.getMessage());
                }

                @Override
                public void onNetworkError() {
                    socialFeedView.showEmpty();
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
    }
}
