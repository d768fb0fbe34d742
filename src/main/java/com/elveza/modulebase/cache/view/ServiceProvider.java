package com.elveza.modulebase.cache.view;

/**
 * A page that shows the progress and the outcome of a cache clear.
 */
public interface ServiceProvider {

    void showCacheClearing();

    void onCacheClearFinished(boolean isSuccess);
}
