package com.elveza.modulebase.view;

/**
 * 点赞模块
 *
 */
public interface LikeView {

    /**
     * 收到点赞推送
     */
    void onReceiveLike(int likeCount);

    /**
     * 收到取消点赞推送
     */
    void onReceiveCancelLike(int likeCount);
}
