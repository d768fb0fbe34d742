/*
 * Contract with six methods; getUserInfo and addFollow take an int schemeSource alongside, or
 * instead of, an id.
 */
package com.elveza.modulebase.callback;

/**
 * 关注和用户信息的业务接口
 */
public interface ChatPresenter {

    void setUserId(String userId);

    void detach();

    void loadUserInfo();

    void getUserInfo(String schemeId, int schemeSource);

    void addFollow(int schemeSource);

    void cancelFollow();
}
