/*
 * Contract for fetching the user list of one channel by its id, plus unregister.
 */
package com.elveza.modulebase.callback;

/**
 * 用户列表的业务接口
 */
public interface ReplyPresenter {

    void unregister();

    void loadUserList(String channelId);
}
