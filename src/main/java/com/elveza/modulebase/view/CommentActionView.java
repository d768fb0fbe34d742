/*
 * Result callbacks for posting, removing and reporting comments. Each action has separate success,
 * failure-with-cause and network-error callbacks.
 */
package com.elveza.modulebase.view;

import com.elveza.emlive.sdk.social.model.CommentParams;

public interface CommentActionView {

    void onCommentSucceed(String id, int ranking, CommentParams params);

    void onCommentFailed(String cause);

    void onCommentNetworkErr();

    /**
     * Passes parentId together with the removed comment's id, so the view can find it under its
     * parent.
     */
    void onRemoveCommentSucceed(String id, String parentId);

    void onRemoveCommentFailed(String cause);

    void onRemoveCommentNetworkErr();

    /**
     * 举报评论成功
     */
    void onReportCommentSucceed(String commentId);

    /**
     * 举报评论失败
     */
    void onReportCommentFailed(String cause);

    /**
     * 举报评论网络异常
     */
    void onReportCommentNetworkErr();
}
