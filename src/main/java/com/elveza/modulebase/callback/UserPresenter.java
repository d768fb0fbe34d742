package com.elveza.modulebase.callback;

/**
 * 用户信息P层向V层的接口
 */
public interface UserPresenter {

    void loadUserPage(String uid, int pageSize);

    void loadUserNext(String uid, int pageSize);

    void unregister();
}
