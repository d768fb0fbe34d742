package com.elveza.live.ui.emrecyclerview;

/**
 * The load that UltimateViewAdapter.scheduleLoad posts: it takes one pending load off the count
 * and hands the load to the adapter's LoadMoreListener.
 */
public class DelayedTask implements Runnable {
    private UltimateViewAdapter adapter;
    private boolean loadMore;

    public DelayedTask(UltimateViewAdapter adapter, boolean loadMore) {
        this.adapter = adapter;
        this.loadMore = loadMore;
    }

    @Override
    public void run() {
        synchronized (adapter.lock) {
            --adapter.pendingLoads;
        }
        if (adapter.loadMoreListener != null) {
            adapter.loadMoreListener.onLoad(loadMore);
        }
    }
}
