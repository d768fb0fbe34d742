package com.elveza.modulebase.callback;

/**
 * 版本查询P层接口
 */
public interface VersionPresenter {

    void unregister();

    /**
     * VersionPresenterImpl passes this key to checkVersion and keeps the request it returns.
     */
    void setRequestKey(String requestId);

}
