/*
 * Tracks paging position and an integer state code (the inherited state field) for a list loaded
 * page by page, and routes event results to ResponseCallback handlers. refresh or forceRefresh
 * requests page 1 and leaves pageIndex at 2, and fetchNextPage requests the current pageIndex and
 * advances it. A handle call then sets the state and sometimes steps pageIndex back. For list
 * results a ListMapper extracts items and keys: one batch's keys are recorded in seenIds, and
 * later batches have already-seen items removed in place. Callers request a page first and then
 * pass the resulting event to a handle method.
 */
package com.elveza.modulebase.base;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.elveza.connect.BaseEvent2;
import com.elveza.emlive.sdk.Response;
import com.elveza.modulebase.base.presenter.cache.CachedPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedPresenter<T> extends CachedPresenter<T> {

    public interface PageCallback {
        void onRequest(int page);
    }

    public interface PageChangeListener {
        void onPageChanged(int page);
    }

    public interface ListMapper<R extends Response, K> {
        List<K> extractList(R response);

        int getKey(K k);
    }

    /**
     * Number of the next page to request; refresh resets it to 1 and leaves it at 2, fetchNextPage
     * advances it after each request, and the result handlers step it back.
     */
    private int pageIndex = 1;

    /**
     * Keys of the last recorded batch, plus any new keys added while filtering; created on the
     * first non-empty recordIds call.
     */
    private SparseIntArray seenIds;

    /**
     * Set true by the first handled cache event and never cleared here; while true, the error and
     * retry methods skip their first step back.
     */
    private boolean cacheLoaded = false;

    public PagedPresenter(T cachedData) {
        super(cachedData);
    }

    public PagedPresenter() {
        super();
    }

    /**
     * Covers codes 0 to 3 only; the initial -1 and codes 4 to 8 fall outside, and most setters
     * below choose their code from this check.
     */
    public boolean isPlaying() {
        return state == 0 ||
            state == 1 ||
            state == 2 ||
            state == 3;
    }

    public boolean isIdle() {
        return state == 0 || state == 4;
    }

    public boolean isActive() {
        // In the initial -1 state this returns true, since -1 is neither idle nor 8.
        return !isIdle() && !isFailed();
    }

    public boolean isBusy() {
        return isInProgress();
    }

    public boolean isInProgress() {
        // Excludes 0, 4, 8 and the initial -1.
        return state == 1 ||
            state == 2 ||
            state == 3 ||
            state == 6 ||
            state == 7 ||
            state == 5;
    }

    public boolean isFailed() {
        return state == 8;
    }

    public void refresh(@NonNull PageCallback refreshCallback) {
        // Skipped in states 0 and 4, so a second refresh before a result arrives does nothing;
        // from -1 it runs. The callback sees page 1 and pageIndex ends at 2.
        if (!isIdle()) {
            pageIndex = 1;
            refreshCallback.onRequest(pageIndex);
            state = 0;
            pageIndex++;
        }
    }

    /**
     * Same steps as refresh but without the idle check.
     */
    public void forceRefresh(@NonNull PageCallback refreshCallback) {
        pageIndex = 1;
        refreshCallback.onRequest(pageIndex);
        state = 0;
        pageIndex++;
    }

    public void fetchNextPage(@NonNull PageChangeListener refreshCallback) {
        // Needs a prior refresh (pageIndex above 1) and a state other than 4. Example: after
        // refresh pageIndex is 2, so page 2 is requested and pageIndex becomes 3; state 4 then
        // blocks repeat calls until a handler changes it.
        if (state != 4 && pageIndex > 1) {
            refreshCallback.onPageChanged(pageIndex);
            state = 4;
            pageIndex++;
        }
    }

    @Override
    public void setLoading() {
        if (isPlaying()) {
            state = 1;
        } else {
            state = 5;
        }
    }

    public void updateLoading(boolean hasCache) {
        // hasCache forces code 1 even when the state is outside 0 to 3.
        if (isPlaying() || hasCache) {
            state = 1;
        } else {
            state = 5;
        }
    }

    public void markCached(boolean cached) {
        if (cached) {
            cacheLoaded = true;
        }
    }

    public void setFailed() {
        state = 8;
    }

    @Override
    public void setLoaded() {
        // Steps back one page, never below 1, before choosing code 2 or 6.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (isPlaying()) {
            state = 2;
        } else {
            state = 6;
        }
    }

    public void retryLoad() {
        // Steps back up to two pages. Example: pageIndex 4 without cache becomes 3, then 2; with
        // cacheLoaded true, 3 becomes 2; pageIndex 2 without cache becomes 1 and the second check
        // fails. setLoadError, retryError and setRefreshError step the same way.
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (isPlaying()) {
            state = 2;
        } else {
            state = 6;
        }
    }

    public void setLoadError(boolean hasCache) {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        // Code 2 only when in 0 to 3 and hasCache is false; otherwise 6.
        if (isPlaying() && !hasCache) {
            state = 2;
        } else {
            state = 6;
        }
    }

    @Override
    public void setError() {
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (isPlaying()) {
            state = 3;
        } else {
            state = 7;
        }
    }

    public void retryError() {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (isPlaying()) {
            state = 3;
        } else {
            state = 7;
        }
    }

    public void setRefreshError(boolean hasCache) {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        // hasCache pushes to code 3 even outside 0 to 3.
        if (isPlaying() || hasCache) {
            state = 3;
        } else {
            state = 7;
        }
    }

    public void resetLoading() {
        // Sets 1 regardless of the current state, unlike setLoading.
        state = 1;
    }

    protected void handleResult(@NonNull BaseEvent2 event, @NonNull ResponseCallback onResultHandler) {
        // Runs first so the step back in setLoadError and setRefreshError already sees this
        // event's cache flag. A result code of 1 is success: a cache event moves state to 8, and a
        // later network success passes isFailed() as hasCache, so updateLoading picks code 1.
        markCached(event.isCache());
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getResult() == 1) {
                if (event.isCache()) {
                    setFailed();
                } else {
                    updateLoading(isFailed());
                }
                onResultHandler.onSuccess(response);
            } else {
                setLoadError(isFailed());
                onResultHandler.onFailure(response);
            }
        } else {
            setRefreshError(isFailed());
            onResultHandler.onNetworkError();
        }
    }

    protected void handleTypedResult(@NonNull int type, @NonNull BaseEvent2 event, @NonNull ResponseCallback onResultHandler) {
        // Events of any other type are ignored, with no state change or callback.
        if (event.type == type) {
            handleResult(event, onResultHandler);
        }
    }

    protected <R extends Response, K> void handleTypedListResult(@NonNull int type, @NonNull BaseEvent2 event, @NonNull ResponseCallback<R> onResultHandler, @NonNull ListMapper<R, K> listMapper) {
        if (event.type == type) {
            markCached(event.isCache());
            if (event.success) {
                Response response = (Response) event.data;
                if (response.getResult() == 1) {
                    if (event.isCache()) {
                        setFailed();
                    } else {
                        updateLoading(isFailed());
                    }
                    //去掉重复的数据
                    if (!isPlaying() && !isFailed()) {
                        // After the update, code 5 (a network result while outside 0 to 3, for
                        // example after fetchNextPage set 4) filters the batch against seenIds;
                        // codes 1 and 8 restart seenIds from this batch, so a refresh result
                        // becomes the baseline.
                        removeDuplicates(listMapper.extractList((R) response), listMapper);
                    } else {
                        recordIds(listMapper.extractList((R) response), listMapper);
                    }
                    onResultHandler.onSuccess((R) response);
                } else {
                    setLoadError(isFailed());
                    onResultHandler.onFailure((R) response);
                }
            } else {
                setRefreshError(isFailed());
                onResultHandler.onNetworkError();
            }
        }
    }

    protected <R extends Response, K> void handleTypedUpdate(@NonNull int type, @NonNull BaseEvent2 event, @NonNull ResponseCallback<R> onResultHandler, @NonNull ListMapper<R, K> listMapper) {
        // Ignores the cache flag and uses setLoading, setLoaded and setError, giving codes 1 or 5,
        // 2 or 6, and 3 or 7; code 1 records keys and code 5 filters.
        if (event.type == type) {
            if (event.success) {
                Response response = (Response) event.data;
                if (response.getResult() == 1) {
                    setLoading();
                    if (isPlaying()) {
                        recordIds(listMapper.extractList((R) response), listMapper);
                    } else {
                        removeDuplicates(listMapper.extractList((R) response), listMapper);
                    }
                    onResultHandler.onSuccess((R) response);
                } else {
                    setLoaded();
                    onResultHandler.onFailure((R) response);
                }
            } else {
                setError();
                onResultHandler.onNetworkError();
            }
        }
    }

    private <R extends Response, K> void recordIds(List<K> newList, @NonNull ListMapper<R, K> listMapper) {
        // A null or empty list keeps the previous keys; otherwise the set is cleared and refilled
        // with this batch's keys, each stored as both key and value.
        if (newList != null && newList.size() > 0) {//数据不为空
            if (seenIds == null) {
                seenIds = new SparseIntArray();
            }
            if (seenIds.size() > 0) {
                seenIds.clear();
            }
            for (K k : newList) {
                if (k != null) {
                    seenIds.put(listMapper.getKey(k), listMapper.getKey(k));
                }
            }
        }
    }

    private <R extends Response, K> void removeDuplicates(List<K> newList, @NonNull ListMapper<R, K> listMapper) {
        // Does nothing until recordIds has stored a key. A key counts as seen when its stored
        // value is nonzero; since the value equals the key, key 0 is never seen. Unseen keys are
        // added so later pages filter against them too.
        if (newList != null && newList.size() > 0 && seenIds != null && seenIds.size() > 0) {
            List<K> copy = new ArrayList<K>();
            for (int i = 0; i < newList.size(); i++) {
                K k = newList.get(i);
                if (k != null) {
                    if (seenIds.get(listMapper.getKey(k)) != 0) {
                        copy.add(k);
                    } else {
                        seenIds.put(listMapper.getKey(k), listMapper.getKey(k));
                    }
                }
            }
            if (copy.size() > 0) {
                // Removes in place from the list the mapper returned, so the response passed on to
                // onSuccess carries the filtered list.
                newList.removeAll(copy);
            }
        }

    }
}
