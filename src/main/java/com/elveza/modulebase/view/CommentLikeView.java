package com.elveza.modulebase.view;

/**
 * 点赞模块
 *
 */
public interface CommentLikeView {

    /**
     * 喜欢某个评论成功
     */
    void onCommentLikeSucceed(String commentId);

    /**
     * 喜欢某个评论失败
     */
    void onCommentLikeFailed(String cause);
}
