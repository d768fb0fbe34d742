/*
 * Contract for sending a plain or custom message to a user, each tagged with a list position, plus
 * unregister.
 */
package com.elveza.modulebase.callback;

/**
 * 私信发送的业务接口
 */
public interface CommentLikePresenter {

    void unregister();

    void sendMessage(String toUserId, String fromUserId, int position);

    void sendCustomMessage(String toUserId, String emliveNo, int position);
}
