/*
 * Fetches gift details by id from the gift API, caches them, and starts follow-up downloads.
 * loadGifts records each id list in a static list shared by all instances to drop repeat requests,
 * and maps the request id to its list. Responses arrive as GiftConnector events on the EventBus,
 * and only those matching this instance's requests are handled. A successful, non-empty result is
 * saved and cached on a worker thread, reported to the callback, and then previews and type "1002"
 * animations are downloaded. A failure reports onError and frees the list to be requested again.
 */
package com.elveza.emlive.sdk.gift;

import android.support.annotation.WorkerThread;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftListLoader {

    private static final String TAG = GiftListLoader.class.getName();

    /**
     * Static, so equal lists from different loaders count as duplicates. Matching uses
     * List.equals, so order matters: [1,2] and [2,1] are both sent.
     */
    private static List<List<Integer>> requestedIdLists = new ArrayList<List<Integer>>();
    /**
     * Per-instance map from request id to the ids sent. It selects this loader's responses and
     * finds the list to free on failure.
     */
    private Map<Integer, List<Integer>> idsByRequest = new HashMap<Integer, List<Integer>>();

    private Callback callback;

    public interface Callback {
        void onGiftsLoaded(List<GiftItem> data);

        void onError();
    }

    public GiftListLoader(Callback callback) {
        this.callback = callback;
        // The bus keeps delivering events to this loader until release() unregisters it.
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        callback = null;
    }

    /**
     * Null or empty lists do nothing. A list already in the shared list returns without a request,
     * even if another loader sent it.
     */
    public void loadGifts(List<Integer> ids) {
        if (null != ids && ids.size() > 0) {
            // add to cache in case of duplicate requests
            if (requestedIdLists.contains(ids)) {
                return;
            }
            requestedIdLists.add(ids);
            LogUtil.d(TAG, "em_gift get by ids:" + JsonUtil.toJson(ids));
            EMRequest request = ApiLocator.getGiftApi().getGiftsById(ids);
            idsByRequest.put(request.id, ids);
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event, so the database work is moved to
     * a new thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGiftEvent(final GiftConnector event) {
        switch (event.type) {
            // response of getGiftsById
            case 4:
                // Events for requests made by other loaders are ignored.
                if (idsByRequest.containsKey(event.requestId)) {
                    handleResponse(event);
                }
                break;
        }
    }

    private void handleResponse(final GiftConnector event) {
        if (event.success) {
            GiftListResponse response = (GiftListResponse) event.data;
            // A result code other than 1 counts as an error. A result of 1 with no gifts does
            // nothing: there is no callback, and the list stays in the shared list.
            if (response.getResult() == 1) {
                final List<GiftItem> gifts = response.getData();
                if (null != gifts && gifts.size() > 0) {
                    LogUtil.d(TAG, "em_gift get by ids return:" + JsonUtil.toJson(gifts));
                    EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                        @Override
                        public void run() {
                            cacheGifts(gifts);
                        }
                    });
                }
            } else {
                LogUtil.d(TAG, "em_gift getGiftsByIds return not 1");
                if (null != callback) {
                    callback.onError();
                }
                removeFromCache(event.requestId);
            }
        } else {
            LogUtil.d(TAG, "em_gift getGiftsByIds failed");
            if (null != callback) {
                callback.onError();
            }
            removeFromCache(event.requestId);
        }
    }

    /**
     * 下载预览资源并缓存礼物数据
     */
    @WorkerThread
    private void cacheGifts(List<GiftItem> gifts) {
        GiftDao.saveAll(gifts);
        // Reloads every saved gift into the memory cache, not just the gifts in this response.
        GiftDataCache.setGifts(GiftDao.loadAll());
        if (null != callback) {
            // The callback runs on this worker thread.
            callback.onGiftsLoaded(gifts);
        }
        List<Integer> ids = new ArrayList<>();
        for (GiftItem gift : gifts) {
            // A preview load starts for every gift, whatever its type.
            GiftResourceLoader.preloadPreview(gift.getWebpPreviewUrl());
            int giftNo = gift.getGiftNo();
            // Type "1002" gifts already marked as downloading are skipped so they are not queued
            // twice.
            if ("1002".equals(gift.getGiftType()) && !GiftResourceLoader.isDownloadingId(giftNo)) {
                ids.add(giftNo);
            }
        }
        if (ids.size() > 0) {
            GiftResourceLoader.downloadAnimations(ids);
        }
    }

    private void removeFromCache(int requestId) {
        List<Integer> ids = idsByRequest.get(requestId);
        if (null != ids && ids.size() > 0) {
            LogUtil.d(TAG, "em_gift remove:" + JsonUtil.toJson(ids) + " from cache");
            // Removing the list from the shared list lets a later loadGifts with an equal list
            // send a new request.
            requestedIdLists.remove(ids);
        }
    }
}
