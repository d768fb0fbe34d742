package com.elveza.modulebase.core.callback;

/**
 * Told when a cache clear starts and how it ended.
 */
public interface ServiceProvider {

    void onStart();

    void onResult(Boolean isSuccess);
}
