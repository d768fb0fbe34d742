/*
 * Wraps the social-feature network calls (community likes and rewards, channel and record lists,
 * comments, likes, image and video uploads) as asynchronous requests whose results are posted as
 * events. Each public method except applyVodUpload does the same steps. It creates an EMRequest
 * and builds a Retrofit Call or CachedCall from SocialService or CashService. It then enqueues the
 * call with a callback that posts a success, cached success or error through the inherited
 * BaseEventPoster helpers, and returns the request. Every post is tagged with the request id and
 * an integer code, and each enqueueing method uses a code no other method here uses. Paged list
 * methods pass a cache key built from a host, a path and the arguments.
 */
package com.elveza.emlive.sdk.social.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.cash.api2.CashService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.api2.SocialService;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.CommentResponse;
import com.elveza.emlive.sdk.social.model.FollowUserSocialResponse;
import com.elveza.emlive.sdk.social.model.HistoryMsgResponse;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardListResponse;
import com.elveza.emlive.sdk.social.model.RewardMoneyResponse;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;
import com.elveza.emlive.sdk.social.model.SendCommentResponse;
import com.elveza.emlive.sdk.social.model.SocialPicResponse;
import com.elveza.emlive.sdk.social.model.SvodUploadApplyResp;
import com.elveza.emlive.sdk.social.model.SvodUploadCommitResp;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields; each call keeps its state in a local EMRequest captured by its anonymous
 * callback, so concurrent calls to one method stay apart by request id.
 */
public class SocialApiImpl extends BaseEventPoster implements SocialApi {

    @Override
    protected BaseEvent2 buildRequest() {
        // Delegates to the protected createService factory at the end of the class, which a
        // subclass can override to supply a different SocialEvent.
        return createService();
    }

    @Override
    public EMRequest getLikeList(final String communityId, final int page, final int pageSize) {
        // Declared final so the anonymous callback can read its id after this method has returned;
        // results arrive later and are tagged with that id.
        final EMRequest request = new EMRequest();
        // Cache key is host plus path with page and communityId appended without a separator, e.g.
        // page 1 and community "c7" give snsHost + "/LVB/api/Community/GetCommunityLikeUser1c7".
        String url = ApiHosts.snsHost + "/LVB/api/Community/GetCommunityLikeUser" + page + communityId;
        CachedCall<UserSimpleListResponse> cachedCall = SocialService.fetchCommunityLikeUsers(communityId, page, pageSize);
        // The cache flag is true only for page 1, so only first-page results can come from the
        // stored copy under this url; later pages are fetched without it.
        cachedCall.enqueueCached(page == 1, url, new CacheCallback<UserSimpleListResponse>() {
            // A cached hit posts through postSuccessCachedWithExt with no extra; since onResponse
            // may still follow, a listener can receive a cached result and then a fresh one under
            // the same id and code.
            @Override
            public void onCachedResponse(Call<UserSimpleListResponse> call, Response<UserSimpleListResponse> response) {
                UserSimpleListResponse resp = response.body();
                postSuccessCachedWithExt(request.id, 8, resp, null);
            }

            @Override
            public void onResponse(Call<UserSimpleListResponse> call, Response<UserSimpleListResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, error statuses included, and then
                // body() is null; that null is passed on to postFull as the payload. Only
                // transport or conversion failures reach onFailure.
                postFull(request.id, 8, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                // Failures carry no extra value, matching the null extra on the success path.
                postError(request.id, 8, null);
            }
        });
        // The returned request is the same object whose id the callbacks post under, letting the
        // caller match incoming events to this call.
        return request.withCall(cachedCall);
    }

    @Override
    public EMRequest getRewardList(final String communityId, final int page, final int pageSize, final int pageNo) {
        final EMRequest mRequest = new EMRequest();
        // Keyed like the like list, page then communityId, e.g. page 1 and id "c7" give
        // ".../GetComRewardUser1c7"; pageNo is sent to the server but is not part of the key, and
        // the cache flag depends on page, not pageNo.
        String url = ApiHosts.snsHost + "/LVB/api/Community/GetComRewardUser" + page + communityId;
        CachedCall<RewardListResponse> cachedCall = SocialService.fetchRewardUsers(communityId, page, pageSize, pageNo);
        cachedCall.enqueueCached(page == 1, url, new CacheCallback<RewardListResponse>() {
            @Override
            public void onCachedResponse(Call<RewardListResponse> call, Response<RewardListResponse> response) {
                RewardListResponse resp = response.body();
                postSuccessCachedWithExt(mRequest.id, 9, resp, null);
            }

            @Override
            public void onResponse(Call<RewardListResponse> call, Response<RewardListResponse> response) {
                postFull(mRequest.id, 9, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<RewardListResponse> call, Throwable t) {
                postError(mRequest.id, 9, null);
            }
        });

        return mRequest.withCall(cachedCall);
    }

    @Override
    public EMRequest getChannelList(int page, int pageSize, double x, double y) {
        final EMRequest mRequest = new EMRequest();
        // The key holds only the page; x and y are sent to the server but do not form part of the
        // key.
        String url = ApiHosts.snsHost + "/LVB/api/Community/GetFollowComm" + page;
        CachedCall<ChannelsResponse> cachedCall = SocialService.fetchFollowCommunities(page, pageSize, x, y);
        cachedCall.enqueueCached(page == 1, url, new CacheCallback<ChannelsResponse>() {
            @Override
            public void onCachedResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                ChannelsResponse resp = response.body();
                postSuccessCachedWithExt(mRequest.id, 30, resp, null);
            }

            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                postFull(mRequest.id, 30, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postError(mRequest.id, 30, null);
            }
        });
        return mRequest.withCall(cachedCall);
    }


    @Override
    public EMRequest getRecordList(String uid, int otf, int pageSize, int optype, double X, double Y) {
        final EMRequest mRequest = new EMRequest();
        // A plain Retrofit Call with no cache layer, so each invocation goes to the network and
        // ends in exactly one of onResponse or onFailure.
        Call<RecordResponse> call = SocialService.fetchCommunityInfo(uid, otf, pageSize, optype, X, Y);
        call.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                postFull(mRequest.id, 1, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                postError(mRequest.id, 1, null);
            }
        });

        return mRequest.withCall(call);

    }

    @Override
    public EMRequest getFollowUserList(String uid, int page, int pageSize, String id, double X, double Y) {
        final EMRequest mRequest = new EMRequest();
        // Key order here is uid first, then page, e.g. uid "42" and page 1 give
        // ".../GetUserCommunity421".
        String url = ApiHosts.snsHost + "/LVB/api/Community/GetUserCommunity" + uid + page;
        CachedCall<FollowUserSocialResponse> cachedCall = SocialService.fetchUserCommunities(uid, page, pageSize, X, Y);
        cachedCall.enqueueCached(page == 1, url, new CacheCallback<FollowUserSocialResponse>() {
            @Override
            public void onCachedResponse(Call<FollowUserSocialResponse> call, Response<FollowUserSocialResponse> response) {
                FollowUserSocialResponse resp = response.body();
                postSuccessCachedWithExt(mRequest.id, 11, resp, null);
            }

            @Override
            public void onResponse(Call<FollowUserSocialResponse> call, Response<FollowUserSocialResponse> response) {
                postFull(mRequest.id, 11, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<FollowUserSocialResponse> call, Throwable t) {
                postError(mRequest.id, 11, null);
            }
        });

        return mRequest.withCall(cachedCall);
    }

    @Override
    public EMRequest deleteCommunity(final String communityId) {
        final EMRequest mRequest = new EMRequest();
        // Sent once with no caching; communityId is also captured by the callback so it can be
        // echoed back.
        Call<com.elveza.emlive.sdk.Response> call = SocialService.deleteCommunity(communityId);
        call.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                // The id is echoed on both success and failure so the listener knows which item
                // the result belongs to.
                postFull(mRequest.id, 2, 1, false, null, response.body(), communityId);
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postError(mRequest.id, 2, communityId);
            }
        });
        return mRequest.withCall(call);

    }

    @Override
    public EMRequest shieldUserCommunity(final String userId, final int type) {
        final EMRequest mRequest = new EMRequest();
        // type is only sent to the server and is not echoed, so listeners identify the result by
        // userId alone.
        Call<com.elveza.emlive.sdk.Response> cb = SocialService.shieldUserCommunity(userId, type);
        cb.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                // userId goes back on both paths so the listener can update the matching item.
                postFull(mRequest.id, 12, 1, false, null, response.body(), userId);
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postError(mRequest.id, 12, userId);
            }
        });
        return mRequest.withCall(cb);
    }

    @Override
    public EMRequest publishSocialRecord(String title, String kind, String flag, final String optype, double longitude, double latitude, int uid, String stream, String status) {
        final EMRequest mRequest = new EMRequest();
        // optype is not sent to the server; it is kept only to be echoed as the extra on both
        // success and failure, so the listener can tell which kind of publish the result belongs
        // to.
        Call<RecordResponse> call = SocialService.postCommunity(title, kind, flag, longitude, latitude, uid, stream, status);
        call.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                postFull(mRequest.id, 13, 1, false, null, response.body(), optype);
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                postError(mRequest.id, 13, optype);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest publishVideo(long userId, String title, String content, @Nullable String imgPath, String flag, @NonNull final String cover,
                                                  double latitude, double longitude, int rate, int width, int height, String locationAddress, String address) {
        final EMRequest mRequest = new EMRequest();
        // cover is not part of the upload call and only returns to the listener as the extra,
        // while imgPath, which may be null, goes straight to the service. Latitude precedes
        // longitude here, the reverse of publishSocialRecord's parameter order.
        Call<RecordResponse> call = SocialService.postCommunityVideo(userId, title, content, imgPath, flag, latitude, longitude, rate, width, height, locationAddress, address);
        call.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
                postFull(mRequest.id, 19, 1, false, null, response.body(), cover);
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                postError(mRequest.id, 19, cover);
            }
        });
        return mRequest.withCall(call);
    }


    @Override
    public EMRequest getRewardOptions() {
        final EMRequest mRequest = new EMRequest();
        // Reward options come from the payment host through CashService rather than SocialService.
        String url = CashConfig.paymentUrl + "/api/Reward/GetDynamicRewardOption";
        CachedCall<RewardOptionsResponse> cachedCall = CashService.getRewardOptions();
        // Caching is requested unconditionally; with no arguments the fixed url is the only key,
        // so every call shares one cached entry.
        cachedCall.enqueueCached(true, url, new CacheCallback<RewardOptionsResponse>() {
            @Override
            public void onCachedResponse(Call<RewardOptionsResponse> call, Response<RewardOptionsResponse> response) {
                RewardOptionsResponse resp = response.body();
                postSuccessCachedWithExt(mRequest.id, 14, resp, null);
            }

            @Override
            public void onResponse(Call<RewardOptionsResponse> call, Response<RewardOptionsResponse> response) {
                postFull(mRequest.id, 14, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<RewardOptionsResponse> call, Throwable t) {
                postError(mRequest.id, 14, null);
            }
        });

        return mRequest.withCall(cachedCall);
    }

    @Override
    public EMRequest requestHistoryMsg(int page, int pageSize) {
        final EMRequest mRequest = new EMRequest();
        // Success posts through postSuccess and failure through postNetworkError, neither carrying
        // an extra value, unlike the postFull/postError pair used by most methods here.
        Call<HistoryMsgResponse> call = SocialService.fetchHistoryMessages(page, pageSize);
        call.enqueue(new Callback<HistoryMsgResponse>() {
            @Override
            public void onResponse(Call<HistoryMsgResponse> call, Response<HistoryMsgResponse> response) {
                postSuccess(mRequest.id, 18, response.body());
            }

            @Override
            public void onFailure(Call<HistoryMsgResponse> call, Throwable t) {
                postNetworkError(mRequest.id, 18);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest requestChannelList(int GroupType, int page, int pageSize, double x, double y) {
        final EMRequest mRequest = new EMRequest();
        // GroupType is placed before the host, e.g. GroupType 3 and page 1 give "3" + snsHost +
        // "/LVB/api/Community/GetGroupComm1", so each group type gets its own first-page entry.
        String url = GroupType + ApiHosts.snsHost + "/LVB/api/Community/GetGroupComm" + page;
        CachedCall<ChannelsResponse> cachedCall = SocialService.fetchGroupCommunities(GroupType, page, pageSize, x, y);
        cachedCall.enqueueCached(page == 1, url, new CacheCallback<ChannelsResponse>() {
            @Override
            public void onCachedResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                ChannelsResponse resp = response.body();
                postSuccessCachedWithExt(mRequest.id, 21, resp, null);
            }

            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                postFull(mRequest.id, 21, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postError(mRequest.id, 21, null);
            }
        });

        return mRequest.withCall(cachedCall);
    }

    /**
     * 获取评论列表
     */
    @Override
    public EMRequest getCommentList(String newID, int pageSize, int pageNo, int type) {
        final EMRequest mRequest = new EMRequest();
        // Key appends newID, pageSize and pageNo with no separator, e.g. "n5", 20 and 1 give
        // ".../GetCommentListn5201".
        String url = ApiHosts.commentHost + "/api/Comment/GetCommentList" + newID + pageSize + pageNo;
        CachedCall<CommentResponse> cachedCall = SocialService.fetchCommentList(newID, pageSize, pageNo, type);
        // The cache flag needs both a non-null newID and pageNo == 1; a null newID would turn into
        // the text "null" inside the key, and this condition keeps such a request away from the
        // cache.
        cachedCall.enqueueCached(newID != null && pageNo == 1, url, new CacheCallback<CommentResponse>() {
            @Override
            public void onCachedResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                CommentResponse resp = response.body();
                postSuccessCachedWithExt(mRequest.id, 3, resp, null);
            }

            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                // Fresh results post through postSuccess while the cached path uses
                // postSuccessCachedWithExt; failures go through postNetworkError with no extra.
                postSuccess(mRequest.id, 3, response.body());
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                postNetworkError(mRequest.id, 3);
            }
        });

        return mRequest.withCall(cachedCall);
    }

    /**
     * 发送打赏
     */
    @Override
    public EMRequest sendReward(final RewardInfo rewardInfo) {
        final EMRequest mRequest = new EMRequest();
        // The three fields are read here, on the caller's thread, before enqueueing, so a null
        // rewardInfo throws at once instead of reaching the callbacks.
        Call<RewardMoneyResponse> call = CashService.sendReward(rewardInfo.getSocialId(),
                rewardInfo.getReceiverId(), rewardInfo.getRewardNo());
        call.enqueue(new Callback<RewardMoneyResponse>() {
            @Override
            public void onResponse(Call<RewardMoneyResponse> call, Response<RewardMoneyResponse> response) {
                // The whole RewardInfo is echoed on both paths, so the listener sees which
                // receiver and reward number the result concerns.
                postFull(mRequest.id, 7, 1, false, null, response.body(), rewardInfo);
            }

            @Override
            public void onFailure(Call<RewardMoneyResponse> call, Throwable t) {
                postError(mRequest.id, 7, rewardInfo);
            }
        });
        return mRequest.withCall(call);
    }

    /**
     * 发送评论
     */
    @Override
    public EMRequest sendComment(final CommentParams commentParams) {
        final EMRequest mRequest = new EMRequest();
        // Topic and father ids are turned into strings with String.valueOf before the call, e.g. a
        // numeric topic id 123 becomes "123"; a null commentParams throws here on the calling
        // thread.
        Call<SendCommentResponse> call = SocialService.addComment(String.valueOf(commentParams.getTopicId()),
                commentParams.getTopicType(), String.valueOf(commentParams.getFatherId()), commentParams.getText(),
                commentParams.getFatherUid(), commentParams.getTopicUid());
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, Response<SendCommentResponse> response) {
                // The full params object comes back on both success and failure, so the listener
                // can match the reply to the comment it sent.
                postFull(mRequest.id, 5, 1, false, null, response.body(), commentParams);
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable t) {
                postError(mRequest.id, 5, commentParams);
            }
        });
        return mRequest.withCall(call);
    }

    /**
     * 删除评论
     *
     * @param commentID 评论ID
     */
    @Override
    public EMRequest removeComment(final String commentID) {
        final EMRequest mRequest = new EMRequest();
        Call<com.elveza.emlive.sdk.Response> call = SocialService.removeComment(commentID);
        call.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                // commentID is echoed on both paths so the listener knows which comment the
                // removal result belongs to.
                postFull(mRequest.id, 16, 1, false, null, response.body(), commentID);
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postError(mRequest.id, 16, commentID);
            }
        });
        return mRequest.withCall(call);
    }

    /**
     * 举报评论
     *
     * @param commentID 评论ID
     */
    @Override
    public EMRequest reportComment(String commentID, final int type) {
        final EMRequest mRequest = new EMRequest();
        Call<com.elveza.emlive.sdk.Response> call = SocialService.reportComment(commentID, type);
        call.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                // Only the body is posted; neither the comment id nor the report type travels with
                // the event, and failure goes through postNetworkError.
                postSuccess(mRequest.id, 17, response.body());
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postNetworkError(mRequest.id, 17);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest likeComment(final String newID) {
        final EMRequest mRequest = new EMRequest();
        Call<com.elveza.emlive.sdk.Response> call = SocialService.praiseComment(newID);
        call.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                // Success echoes newID, but failure goes through postNetworkError, which takes no
                // extra, so a failed like is identified only by the request id.
                postFull(mRequest.id, 22, 1, false, null, response.body(), newID);
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postNetworkError(mRequest.id, 22);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest like(String uid, int type, int code, final int optype) {
        final EMRequest mRequest = new EMRequest();
        // code is sent to the server together with uid and type, while optype stays local and is
        // echoed on both paths.
        Call<com.elveza.emlive.sdk.Response> call = SocialService.likeChannel(uid, type, code);
        call.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                postFull(mRequest.id, 6, 1, false, null, response.body(), optype);
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postError(mRequest.id, 6, optype);
            }
        });
        return mRequest.withCall(call);
    }


    @Override
    public EMRequest cancelLike(String uid, int type, final int liketype) {
        final EMRequest mRequest = new EMRequest();
        // liketype is not sent to the server; it is only echoed with this request's id on both
        // paths.
        Call<com.elveza.emlive.sdk.Response> call = SocialService.cancelLikeChannel(uid, type);
        call.enqueue(new Callback<com.elveza.emlive.sdk.Response>() {
            @Override
            public void onResponse(Call<com.elveza.emlive.sdk.Response> call, Response<com.elveza.emlive.sdk.Response> response) {
                postFull(mRequest.id, 15, 1, false, null, response.body(), liketype);
            }

            @Override
            public void onFailure(Call<com.elveza.emlive.sdk.Response> call, Throwable t) {
                postError(mRequest.id, 15, liketype);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest uploadPic(File file, int index, String fileName) {
        final EMRequest mRequest = new EMRequest();
        // Packs index and file name into one extra with a semicolon, e.g. index 2 and "a.jpg" give
        // "2;a.jpg"; because the index is a plain integer, the first semicolon always separates
        // the two even if the name contains one.
        final String extra = String.valueOf(index) + ";" + fileName;
        Call<SocialPicResponse> call = SocialService.uploadNewsPic(file);
        call.enqueue(new Callback<SocialPicResponse>() {
            @Override
            public void onResponse(Call<SocialPicResponse> call, Response<SocialPicResponse> response) {
                postFull(mRequest.id, 101, 1, false, null, response.body(), extra);
            }

            @Override
            public void onFailure(Call<SocialPicResponse> call, Throwable t) {
                postError(mRequest.id, 101, extra);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest uploadFile(File file, final long uid) {
        final EMRequest mRequest = new EMRequest();
        // Same shape as uploadPic but through uploadDmPic, echoing the caller's uid as the extra
        // instead of an index and name.
        Call<SocialPicResponse> call = SocialService.uploadDmPic(file);
        call.enqueue(new Callback<SocialPicResponse>() {
            @Override
            public void onResponse(Call<SocialPicResponse> call, Response<SocialPicResponse> response) {
                postFull(mRequest.id, 104, 1, false, null, response.body(), uid);
            }

            @Override
            public void onFailure(Call<SocialPicResponse> call, Throwable t) {
                postError(mRequest.id, 104, uid);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest applyVodUpload(String srcFileName) {
        // Delegates with a null display name, so both entry points share one request path and post
        // under the same code.
        return applyVideoUpload(srcFileName, null);
    }

    @Override
    public EMRequest applyVideoUpload(String srcFileName, String displayName) {
        final EMRequest mRequest = new EMRequest();
        // Posts only the body on success and a network error on failure, with no extra; the
        // listener tells apply and commit apart by their codes.
        Call<SvodUploadApplyResp> call = SocialService.applyVideoUpload(srcFileName, displayName);
        call.enqueue(new Callback<SvodUploadApplyResp>() {
            @Override
            public void onResponse(Call<SvodUploadApplyResp> call, Response<SvodUploadApplyResp> response) {
                postSuccess(mRequest.id, 110, response.body());
            }

            @Override
            public void onFailure(Call<SvodUploadApplyResp> call, Throwable t) {
                postNetworkError(mRequest.id, 110);
            }
        });
        return mRequest.withCall(call);
    }

    @Override
    public EMRequest commitVodUpload(final String businessSn) {
        final EMRequest mRequest = new EMRequest();
        // businessSn is the only argument sent for the commit and is not echoed with the result.
        Call<SvodUploadCommitResp> call = SocialService.commitVideoUpload(businessSn);
        call.enqueue(new Callback<SvodUploadCommitResp>() {
            @Override
            public void onResponse(Call<SvodUploadCommitResp> call, Response<SvodUploadCommitResp> response) {
                postSuccess(mRequest.id, 112, response.body());
            }

            @Override
            public void onFailure(Call<SvodUploadCommitResp> call, Throwable t) {
                postNetworkError(mRequest.id, 112);
            }
        });
        return mRequest.withCall(call);
    }


    /**
     * Factory for the event object that buildRequest returns; protected so a subclass can return
     * its own SocialEvent subclass.
     */
    protected SocialEvent createService() {
        return new SocialEvent();
    }
}
