package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.social.model.CommentInfo;

import java.util.List;

/**
 * 评论列表模块
 *
 */
public interface CommentListView {

    /**
     * 获取评论列表成功的回调
     */
    void onGetCommentListSucceed(List<CommentInfo> commentEntities, String cursor, int pageSize, boolean isFetchFromDb);

    /**
     * 获取评论网络错误
     */
    void onGetCommentNetworkErr();

    /**
     * 获取评论失败
     */
    void onGetCommentListFailed(String cause);

}
