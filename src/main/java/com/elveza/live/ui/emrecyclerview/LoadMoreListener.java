package com.elveza.live.ui.emrecyclerview;

public interface LoadMoreListener {
    /**
     * @param loadMore true to load the next page, false to load the list again
     */
    void onLoad(boolean loadMore);
}
