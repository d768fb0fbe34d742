/*
 * Implemented by GroupPresenterImpl, where setRequestKey itself sends the group-list request.
 */
package com.elveza.modulebase.callback;

/**
 * 股群列表P层接口
 *
 */
public interface GroupPresenter {

    void setRequestKey(String requestId);

    void unregister();
}
