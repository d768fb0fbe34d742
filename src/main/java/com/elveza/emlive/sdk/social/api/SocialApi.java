package com.elveza.emlive.sdk.social.api;

import android.support.annotation.NonNull;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;

import java.io.File;

/**
 * Each method starts a request and returns its EMRequest handle right away.
 */
public interface SocialApi {

    EMRequest getCommentList(int pageNumber, int pageSize);

    /**
     * queryNearby, queryNearbyPaged, queryNearbyUsers and queryNearbyByKeyword take longitude
     * before latitude. publishLive and publishPost take latitude first, so check the order at each
     * call.
     */
    EMRequest queryNearby(int pageNumber, int pageSize, double longitude, double latitude);

    EMRequest queryNearbyPaged(int type, int pageNumber, int pageSize, double longitude, double latitude);

    EMRequest publishLive(long userId, String channel, String title, String coverImg, String photoTag, @NonNull String token, double latitude, double longitude, int videotype, int liveType, int carouseNum, String originRemark, String briefRemark);

    EMRequest sendComment(CommentParams params);

    EMRequest sendReward(RewardInfo rewardInfo);

    EMRequest uploadImage(File image, int width, String folder);

    EMRequest uploadFile(File file, long size);

    EMRequest getDetail(String commentId);

    EMRequest likeComment(String commentId, int action);

    EMRequest queryUserList(String commentId, int pageNumber, int pageSize);

    /**
     * pageType selects which kind of list is paged for userId, separate from pageNumber and
     * pageSize.
     */
    EMRequest queryCommentsPaged(String userId, int pageType,
                                 int pageNumber, int pageSize);

    EMRequest queryNearbyUsers(String model, int scene,
                               int pageNumber, int pageSize, double longitude, double latitude);

    EMRequest queryNearbyByKeyword(String category, int pageNumber,
                                   int pageSize, String keyword, double longitude, double latitude);

    EMRequest addFollow(String userId, String targetUserId);

    EMRequest publishPost(String postId, String title, String type, String content,
                          double latitude, double longitude, int status, String imgs, String videos);

    EMRequest queryDefaultList();

    EMRequest deleteComment(String commentId);

    EMRequest updateStatus(String commentId, int status);

    EMRequest queryList(String appid, int pagenum, int pagesize);

    EMRequest queryListWithType(String model, int type, int pagenum, int pagesize);

    EMRequest cancelLike(String appId);

    EMRequest queryPage(String model, int count, int pagenum, int pagesize);

    /**
     * ids is a single String, so any list of ids has to be packed into it before the call.
     */
    EMRequest queryInfo(String ids);

    EMRequest queryCount(String ids);
}
