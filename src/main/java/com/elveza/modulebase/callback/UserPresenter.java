package com.elveza.modulebase.callback;

/**
 * 关注状态的业务接口
 */
public interface UserPresenter {

    void addFollow(String userId, int position);

    void cancelFollow(String userId, int position);

    void detach();
}
