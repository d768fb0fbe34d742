/*
 * Declares the social operations: message history, channel, record and follow lists, publishing
 * videos and posts, comments, likes, rewards, uploads and moderation actions. Each method returns
 * an EMRequest rather than the data itself, and the paged queries take a page number and a page
 * size.
 */
package com.elveza.emlive.sdk.social.api;

import android.support.annotation.NonNull;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;

import java.io.File;

public interface SocialApi {

    EMRequest requestHistoryMsg(int pageNumber, int pageSize);

    /**
     * getChannelList and requestChannelList take longitude before latitude. publishVideo takes
     * latitude first, so check the order at each call.
     */
    EMRequest getChannelList(int pageNumber, int pageSize, double longitude, double latitude);

    EMRequest requestChannelList(int type, int pageNumber, int pageSize, double longitude, double latitude);

    EMRequest publishVideo(long userId, String channel, String title, String coverImg, String photoTag, @NonNull String token, double latitude, double longitude, int videotype, int liveType, int carouseNum, String originRemark, String briefRemark);

    EMRequest sendComment(CommentParams params);

    EMRequest sendReward(RewardInfo rewardInfo);

    /**
     * uploadPic takes an int width, while uploadFile below takes its size as a long.
     */
    EMRequest uploadPic(File image, int width, String folder);

    EMRequest uploadFile(File file, long size);

    EMRequest deleteCommunity(String communityId);

    EMRequest shieldUserCommunity(String userId, int type);

    EMRequest getLikeList(String commentId, int pageNumber, int pageSize);

    EMRequest getRewardList(String userId, int pageType,
                            int pageNumber, int pageSize);

    /**
     * getRecordList and getFollowUserList take longitude before latitude, the same order as the
     * channel lists.
     */
    EMRequest getRecordList(String model, int scene,
                            int pageNumber, int pageSize, double longitude, double latitude);

    EMRequest getFollowUserList(String category, int pageNumber,
                                int pageSize, String keyword, double longitude, double latitude);

    EMRequest applyVideoUpload(String userId, String targetUserId);

    /**
     * publishSocialRecord takes latitude before longitude, like publishVideo and unlike the list
     * queries. imgs and videos are each passed as a single string, not as a list.
     */
    EMRequest publishSocialRecord(String postId, String title, String type, String content,
                                  double latitude, double longitude, int status, String imgs, String videos);

    EMRequest getRewardOptions();

    EMRequest removeComment(String commentId);

    EMRequest reportComment(String commentId, int status);

    EMRequest cancelLike(String appid, int pagenum, int pagesize);

    EMRequest getCommentList(String model, int type, int pagenum, int pagesize);

    EMRequest likeComment(String appId);

    EMRequest like(String model, int count, int pagenum, int pagesize);

    EMRequest applyVodUpload(String ids);

    EMRequest commitVodUpload(String ids);
}
