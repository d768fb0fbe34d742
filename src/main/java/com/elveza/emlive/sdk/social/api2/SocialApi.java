/*
 * Declares the Retrofit endpoints behind the social features: community feeds and details, like
 * and reward user lists, posting picture and short-video entries, the two-step video upload,
 * channel likes, comment actions and picture uploads. Every method takes a host string as its
 * first argument and puts it in front of a fixed path, so one interface serves the snsHost,
 * commentHost and albumHost values that SocialService passes in. Comment actions send a body
 * object. Community calls send their map as query parameters, or as form fields for the two
 * posting calls. Picture uploads send one file part plus a map of extra parts. Nothing goes over
 * the network until the returned call is executed or enqueued.
 */
package com.elveza.emlive.sdk.social.api2;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.model.CommentBody;
import com.elveza.emlive.sdk.social.model.CommentLikeBody;
import com.elveza.emlive.sdk.social.model.CommentRemoveBody;
import com.elveza.emlive.sdk.social.model.CommentReportBody;
import com.elveza.emlive.sdk.social.model.CommentResponse;
import com.elveza.emlive.sdk.social.model.CommentSendBody;
import com.elveza.emlive.sdk.social.model.FollowUserSocialResponse;
import com.elveza.emlive.sdk.social.model.HistoryMsgResponse;
import com.elveza.emlive.sdk.social.model.RewardListResponse;
import com.elveza.emlive.sdk.social.model.SendCommentResponse;
import com.elveza.emlive.sdk.social.model.SocialPicResponse;
import com.elveza.emlive.sdk.social.model.SvodUploadApplyResp;
import com.elveza.emlive.sdk.social.model.SvodUploadCommitResp;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SocialApi {

    //根据类型获取评论列表
    @POST("{endpoint}/api/Comment/GetCommentList")
    CachedCall<CommentResponse> getCommentList(@Path(value = "endpoint", encoded = true) String endpoint, @Body CommentBody body);

    //点赞评论
    @POST("{endpoint}/api/CommentAction/Praise")
    CachedCall<Response> praiseComment(@Path(value = "endpoint", encoded = true) String endpoint, @Body CommentLikeBody body);

    //删除评论
    @POST("{endpoint}/api/CommentAction/RemoveComment")
    CachedCall<Response> removeComment(@Path(value = "endpoint", encoded = true) String endpoint, @Body CommentRemoveBody body);

    //举报评论
    @POST("{endpoint}/api/CommentAction/ReportComment")
    CachedCall<Response> reportComment(@Path(value = "endpoint", encoded = true) String endpoint, @Body CommentReportBody body);

    //提交评论
    @POST("{endpoint}/api/CommentAction/AddComment")
    CachedCall<SendCommentResponse> addComment(@Path(value = "endpoint", encoded = true) String endpoint, @Body CommentSendBody body);

    /**
     * 获取动态点赞用户列表
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetCommunityLikeUser")
    CachedCall<UserSimpleListResponse> getCommunityLikeUsers(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 获取动态打赏用户列表
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetComRewardUser")
    CachedCall<RewardListResponse> getRewardUsers(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 获取关注用户的动态列表
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetFollowComm")
    CachedCall<ChannelsResponse> getFollowCommunities(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 删除动态
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/CommunityAction/Delete")
    Call<Response> deleteCommunity(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 拉黑单个用户
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/UserAction/ShieldUserCommunity")
    Call<Response> shieldUserCommunity(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 发布图文动态
     * @param endpoint 地址
     * @param params 参数
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{endpoint}/LVB/api/CommunityAction/Post")
    Call<RecordResponse> postCommunity(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> params);

    /**
     * 发布小视频动态
     * @param endpoint 地址
     * @param params 参数
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("{endpoint}/LVB/api/CommunityAction/PostVideo")
    Call<RecordResponse> postCommunityVideo(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> params);

    /**
     * 获取动态详情
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetCommunityInfo")
    CachedCall<RecordResponse> getCommunityInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 获取用户的动态列表
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetUserCommunity")
    CachedCall<FollowUserSocialResponse> getUserCommunities(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 获取历史消息
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetComHistoryMsg")
    CachedCall<HistoryMsgResponse> getHistoryMessages(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * SocialService.likeChannel fills this map with channel_id, type and objtype. It hands the
     * declared CachedCall back as a plain retrofit2.Call, which compiles only because CachedCall
     * is assignable to Call, so callers of that method see just the Call interface.
     */
    @GET("{endpoint}/LVB/api/ChannelAction/LikeChannel")
    CachedCall<Response> likeChannel(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * This has the same shape as likeChannel, but SocialService.cancelLikeChannel sends only
     * channel_id and objtype, with no type key. Both calls go to the SNS host as GET requests.
     */
    @GET("{endpoint}/LVB/api/ChannelAction/CancelLikeChannel")
    CachedCall<Response> cancelLikeChannel(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 申请上传
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/VideoAction/ApplyUpload")
    Call<SvodUploadApplyResp> applyVideoUpload(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 上传完成
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/VideoAction/CommitUpload")
    Call<SvodUploadCommitResp> commitVideoUpload(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 获取群组动态列表
     * @param endpoint 地址
     * @param params 参数
     */
    @GET("{endpoint}/LVB/api/Community/GetGroupComm")
    CachedCall<ChannelsResponse> getGroupCommunities(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 上传News图片
     * @param endpoint 地址
     * @param params 参数
     */
    @Multipart
    @POST("{endpoint}/api/picture/NewsPicUpload")
    Call<SocialPicResponse> uploadNewsPic(@Path(value = "endpoint", encoded = true) String endpoint, @Part MultipartBody.Part part, @PartMap Map<String, RequestBody> params);

    /**
     * 上传DM图片
     * @param endpoint 地址
     * @param params 参数
     */
    @Multipart
    @POST("{endpoint}/api/picture/DMPicUpload")
    Call<SocialPicResponse> uploadDmPic(@Path(value = "endpoint", encoded = true) String endpoint, @Part MultipartBody.Part part, @PartMap Map<String, RequestBody> params);
}
