/*
 * Decides where each like goes: a like on a channel not yet marked liked is sent as an SNS request
 * through the channel API, and later likes go to the IM API, batched by time. A channel counts as
 * liked when likedChannelId equals it or the CacheManager holds its likedKey. A type 9 reply,
 * matched to its channel through requestChannels, sets both of these. enterChannel has to be
 * called first, because a reply is accepted only for pendingChannelId.
 */
package com.elveza.modulelive.live.presenter;

import android.util.SparseIntArray;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.modulelive.live.contract.StreamStatusListener;
import com.elveza.modulelive.live.view.StateView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikePresenter implements StreamStatusListener {

    private static final String TAG = LikePresenter.class.getSimpleName();

    /**
     * Taps gathered since the last IM send. It is sent as the count and then reset to 1.
     */
    private int clickCount = 1;
    /**
     * Value of the timeStamp argument at the last IM send. It is 0 until the first send.
     */
    private long lastClickTime;

    private int pendingChannelId     = -1;
    private int likedChannelId       = -1;
    /**
     * Allows only one SNS like request at a time. A type 9 reply or reset clears it.
     */
    private boolean requestPending   = false;
    private CacheManager cache       = CacheManager.getInstance(AppContext.getAppContext());
    /**
     * Maps SNS request id to channel id. An entry is removed only when its reply succeeds and
     * matches pendingChannelId.
     */
    private SparseIntArray requestChannels = new SparseIntArray();
    private SoftReference<StateView> viewRef;

    public LikePresenter(StateView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    /**
     * Per-channel cache key: channel 42 gives "42hasLiked". Any stored value marks the channel as
     * liked.
     */
    private static String likedKey(int channelId) {
        return channelId + "hasLiked";
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onChannelEvent(ChannelService event) {
        StateView view = viewRef.get();
        if (view == null) return;
        switch (event.type) {
            /**
             * 点赞相关
             */
            case 9:
                if (event.success) {
                    // SparseIntArray.get returns 0 for an unknown id, so a reply not sent from
                    // here can match only when pendingChannelId is 0.
                    int channelId = requestChannels.get(event.requestId);
                    // The channel is marked liked only when the reply's channel equals
                    // pendingChannelId, which only enterChannel sets.
                    if (channelId == pendingChannelId) {
                        likedChannelId = channelId;
                        cache.put(likedKey(channelId), "yes");
                        requestChannels.delete(event.requestId);
                        // event.ext is cast to Integer and unboxed, so it must be a non-null
                        // Integer.
                        view.onLikeChannelSucceed(true, (Integer) event.ext);
                    }
                } else {
                    view.onLikeChannelFailed();
                }
                // Cleared after both success and failure, so like can send another SNS request.
                requestPending = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        StateView view = viewRef.get();
        if (view == null) return;
        switch (event.type) {
            case 8:
                if (event.success) {
                    // IM replies report success with false and 0, which sets them apart from the
                    // SNS success call.
                    view.onLikeChannelSucceed(false, 0);
                } else {
                    view.onLikeChannelFailed();
                }
                break;

        }
    }

    @Override
    public void enterChannel(int channelId) {
        pendingChannelId = channelId;
    }

    @Override
    public void like(int channelId, int heartIndex, long timeStamp) {
        // Not yet liked: the like goes through SNS. Taps made while a request is pending are
        // dropped, not queued.
        if (likedChannelId != channelId && cache.get(likedKey(channelId)) == null) {
            LogUtil.d(TAG, "like channel send request to sns");
            if (!requestPending) {
                requestPending = true;
                sendLikeToSns(channelId, heartIndex);
            }
        } else {
            likedChannelId = channelId;
            // At most one IM send per 3000 timeStamp units. With lastClickTime 10000, taps at
            // 11000 and 12000 raise clickCount to 3, then a tap at 13500 sends count 3 and resets
            // it to 1.
            if (timeStamp - lastClickTime > 3000) {
                LogUtil.d(TAG, "like channel send request to im");
                sendLikeToIm(channelId, heartIndex, clickCount);
                lastClickTime = timeStamp;
                clickCount = 1;
            } else {
                LogUtil.d(TAG, "like channel click too fast, add to cache");
                clickCount += 1;
            }
        }
    }

    @Override
    public void reset() {
        // pendingChannelId, the click counters and the cached liked marker are left alone, so a
        // channel already cached as liked still takes the IM path.
        likedChannelId = -1;
        requestPending = false;
    }

    private void sendLikeToSns(int channelId, int heartIndex) {
        EMRequest request = ApiLocator.getChannelApi().likeChannel(channelId, heartIndex);
        requestChannels.put(request.id, channelId);
    }

    private void sendLikeToIm(int channelId, int heartIndex, int count) {
        // Nothing is sent unless both the IM token and the user id are set. like has already reset
        // clickCount and lastClickTime by then.
        if (ImSessionCache.getToken() != null && ImSessionCache.getUserId() != null) {
            ApiLocator.getImApi().sendLike(ImSessionCache.getUserId(), ImSessionCache.getToken(), channelId, heartIndex, count);
        }
    }

}
