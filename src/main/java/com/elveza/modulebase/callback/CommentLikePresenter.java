package com.elveza.modulebase.callback;

/**
 * 评论点赞P层向V层的接口
 *
 */
public interface CommentLikePresenter {

    void like(String commentId, String emuid, int from);

    void unlike(String commentId, String accessEmuid, int from);

    void unregister();
}
