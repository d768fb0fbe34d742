package com.elveza.modulebase.common.listener;

/**
 * A settings page told when a cache clear starts and how it ended.
 */
public interface ServiceProvider {

    void onCleanStart();

    void onCleanResult(boolean isSuccess);
}
