package com.elveza.modulebase.callback;

/**
 * 回复P层向V层的接口
 *
 */
public interface ReplyPresenter {

    void setRequestKey(String requestId);

    void unregister();
}
