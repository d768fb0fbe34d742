/*
 * Contract that takes a reward id and a share id as ints, plus unregister for teardown.
 */
package com.elveza.modulebase.callback;

/**
 * 分享结果的业务接口
 */
public interface FollowPresenter {

    void unregister();

    void setRewardId(int id);

    void setShareId(int id);
}
