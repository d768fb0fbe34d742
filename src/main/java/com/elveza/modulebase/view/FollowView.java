package com.elveza.modulebase.view;

/**
 * 关注模块
 *
 */
public interface FollowView {

    /**
     * 关注某人成功的回调
     */
    void onFollowSucceed(String userId);

    /**
     * 关注某人失败的回调
     */
    void onFollowFailed(String userId, String cause);

    /**
     * 取消关注某人成功的回调
     */
    void onCancelFollowSucceed(String userId);

    /**
     * 取消关注某人失败的回调
     */
    void onCancelFollowFailed(String userId, String cause);
}
