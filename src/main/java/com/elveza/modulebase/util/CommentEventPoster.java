/*
 * Wraps the caller's values in a CommentEventBean and posts it on the default EventBus inside a
 * CommentEvent whose integer code tells subscribers what kind of change it is. The refresh helper
 * posts a RefreshEvent instead. Each method is static, fills only the bean fields it sets, and
 * keeps no state between calls, so subscribers can tell posts apart only by the code and the
 * fields present.
 */
package com.elveza.modulebase.util;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.CommentEvent;
import com.elveza.emlive.sdk.social.CommentEventBean;
import com.elveza.emlive.sdk.social.RefreshEvent;
import com.elveza.emlive.sdk.social.model.CommentInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:评论数据主动发送工具类
 */
public class CommentEventPoster {


    /**
     * 发送内容 评论内容修改
     */
    public static void postCommentEvent(int type, String contentText) {
        // Only content and type are filled in, so a subscriber handling code 105 has just these
        // two fields to read.
        CommentEventBean vBean =
                new CommentEventBean();
        vBean.setContent(contentText);
        vBean.setType(type);
        EventBus.getDefault().post(
                new CommentEvent(vBean, 105));
    }

    /**
     * 评论主体和内容修改
     */
    public static void postCommentInfoEvent(CommentInfo commentInfo, String contentText) {
        // Code 104 carries both the comment object and its new text in one bean.
        CommentEventBean vBean =
                new CommentEventBean();
        vBean.setContent(contentText);
        vBean.setCommentInfo(commentInfo);
        EventBus.getDefault().post(
                new CommentEvent(vBean, 104));
    }

    /**
     * 发送回复事件
     */
    public static void postReplyEvent(String name, String content) {
        // Code 103 carries the replying name together with the reply text.
        CommentEventBean vBean =
                new CommentEventBean();
        vBean.setContent(content);
        vBean.setName(name);
        EventBus.getDefault().post(
                new CommentEvent(vBean, 103));
    }

    /**
     * 只发送评论内容
     */
    public static void postStatusEvent(String content) {
        CommentEventBean vBean =
                new CommentEventBean();
        vBean.setContent(content);
        EventBus.getDefault().post(
                new CommentEvent(vBean, 106));
    }

    /**
     * 关注事件
     */
    public static void postFollowEvent(String avatar) {
        // Follow (107) and cancel (115) carry the same single avatar field, so the code alone
        // distinguishes them.
        CommentEventBean vBean =
                new CommentEventBean();
        vBean.setAvatar(avatar);
        EventBus.getDefault().post(
                new CommentEvent(vBean, 107));
    }

    /**
     * 取消关注
     */
    public static void postCancelEvent(String avatar) {
        CommentEventBean vBean =
                new CommentEventBean();
        vBean.setAvatar(avatar);
        EventBus.getDefault().post(
                new CommentEvent(vBean, 115));
    }

    /**
     * 点赞
     */
    public static void postLikeEvent(String avatar, boolean status) {
        CommentEventBean vBean =
                new CommentEventBean();
        // The avatar argument is stored in the content field rather than the avatar field, so
        // subscribers for codes 101 and 102 must read the content.
        vBean.setContent(avatar);
        // The bean is identical in both branches; only the code changes, 101 when status is true
        // and 102 when it is false.
        if (status) {
            EventBus.getDefault().post(
                    new CommentEvent(vBean,
                            101));
        } else {
            EventBus.getDefault().post(
                    new CommentEvent(vBean,
                            102));
        }
    }

    /**
     * 发送录音信息
     */
    public static void postRecordEvent(RecordEntity recordEntity) {
        CommentEventBean vBean = new CommentEventBean();
        // Code 112 carries only the record entity; content and the other fields are left unset.
        vBean.setRecordEntity(recordEntity);
        EventBus.getDefault().post(
                new CommentEvent(vBean,
                        112));
    }

    /**
     * 发送刷新事件
     */
    public static void postRefreshEvent() {
        RefreshEvent vBean = new RefreshEvent();
        // Whatever type(20) returns is posted as the event, so this reaches RefreshEvent
        // subscribers and never CommentEvent ones.
        EventBus.getDefault().post(vBean.type(20));
    }

}
