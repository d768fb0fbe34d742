package com.elveza.modulebase.callback;

/**
 * 关注相关呈现层接口
 *
 */
public interface FollowPresenter {

    void follow(int uid);

    void unfollow(int uid);

    void unregister();
}
