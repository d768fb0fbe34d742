package com.elveza.emlive.sdk.user.api;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.model.GetInfoLabelResponse;
import com.elveza.emlive.sdk.channel.model.BooleanResponse;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.label.model.HotKeyWordListResponse;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.CheckAvatarResponse;
import com.elveza.emlive.sdk.user.model.DistancePrivacyListResponse;
import com.elveza.emlive.sdk.user.model.GetMessagePrivacyResponse;
import com.elveza.emlive.sdk.user.model.HistoryListResponse;
import com.elveza.emlive.sdk.user.model.RelatedUserInfoResponse;
import com.elveza.emlive.sdk.user.model.UserAndLabelListResponse;
import com.elveza.emlive.sdk.user.model.UserBannerListResponse;
import com.elveza.emlive.sdk.user.model.UserContributionListResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.emlive.sdk.user.model.UserUidResponse;
import com.elveza.emlive.sdk.user.model.VisitorListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Path;

/**
 * 用户相关接口<br/>
 */
public interface UserApi {

    /**
     * 获取推荐关注用户列表<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetRecFollowUser")
    Call<VisitorListResponse> getRecFollowUsers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 批量关注用户<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/BatchAddFollow")
    Call<Response> batchAddFollow(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取当前用户关注列表中正在直播的主播<br/>
     */
    @GET("{endpoint}/LVB/api/user/GetFollowLivingUser")
    Call<UserUidResponse> getFollowLivingUsers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取用户屏蔽列表<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetShieldUser")
    CachedCall<UserSimpleListResponse> getShieldUsers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 举报用户聊天信息<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/MessageReportUser")
    Call<Response> reportUserMessage(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 设置可见距离<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/SetDistanceVisiblePolicy")
    Call<Response> setDistanceVisiblePolicy(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 得到距离可见设置<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserDistanceVisiblePolicies")
    Call<DistancePrivacyListResponse> getDistanceVisiblePolicies(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 设置私信<br/>
     */
    @GET("{endpoint}/LVB/api/DirectMessageAction/SetSettings")
    Call<Response> setDirectMessageSettings(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取私信状态<br/>
     */
    @GET("{endpoint}/LVB/api/DirectMessage/GetSettings")
    Call<GetMessagePrivacyResponse> getDirectMessageSettings(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取banner用户<br/>
     */
    @GET("{endpoint}/LVB/api/Banner/GetBannerUserList")
    Call<UserBannerListResponse> getBannerUsers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取观看历史<br/>
     */
    @GET("{endpoint}/LVB/api/Channel/GetMyHistory")
    CachedCall<HistoryListResponse> getMyHistory(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 清空/删除观看历史<br/>
     */
    @GET("{endpoint}/LVB/api/ChannelAction/ClearMyHistory")
    Call<Response> clearMyHistory(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取用户教程列表<br/>
     */
    @GET("{endpoint}/lvb/api/Lesson/GetUserLessonList")
    CachedCall<LessonListResponse> getUserLessons(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取登录用户教程列表<br/>
     */
    @GET("{endpoint}/lvb/api/Lesson/GetMyLessonList")
    CachedCall<LessonListResponse> getMyLessons(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取用户信息<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserInfo")
    Call<UserResponse> getUserInfo(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取用户关注的主播的回放列表<br/>
     */
    @GET("{endpoint}/LVB/api/Channel/GetFollowUserLive")
    CachedCall<RecordListResponse> getFollowUserLive(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 关注用户<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/AddFollow")
    Call<AddFollowResponse> addFollow(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 取消关注用户<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/CancelFollow")
    Call<Response> cancelFollow(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取用户最近的回放<br/>
     */
    @GET("{endpoint}/LVB/api/Channel/GetUserMostNewRecorded")
    Call<RecordListResponse> getUserLatestRecords(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取关注用户列表<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserFollowList")
    CachedCall<UserSimpleListResponse> getUserFollowList(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取粉丝用户列表<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserFansList")
    CachedCall<UserSimpleListResponse> getUserFansList(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 用户详情 获取贡献列表<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetAtributionUserList")
    Call<UserContributionListResponse> getAttributionUsers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 搜索用户<br/>
     */
    @GET("{endpoint}/LVB/api/User/SearchUser")
    Call<UserSimpleListResponse> searchUsers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 搜索用户和标签<br/>
     */
    @GET("{endpoint}/LVB/api/User/Search")
    Call<UserAndLabelListResponse> searchUsersAndLabels(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取热门标签<br/>
     */
    @GET("{endpoint}/LVB/api/Search/GetHotLabel")
    CachedCall<HotKeyWordListResponse> getHotLabels(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取黑名单<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserBlackList")
    CachedCall<UserSimpleListResponse> getUserBlackList(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 加入黑名单<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/AddBlack")
    Call<Response> addBlack(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 移除黑名单<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/RemoveBlack")
    Call<Response> removeBlack(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 是否加入了黑名单<br/>
     */
    @GET("{endpoint}/LVB/api/User/IsTaBlack")
    Call<BooleanResponse> isBlack(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 举报用户<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/ReportUser")
    Call<Response> reportUser(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 帮助与反馈<br/>
     */
    @GET("{endpoint}/LVBPages/api/ApiSuggest/Suggest")
    Call<Response> suggest(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取房管列表<br/>
     */
    @GET("{endpoint}/lvb/api/user/getroommanager")
    Call<UserSimpleListResponse> getRoomManagers(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 搜索院校<br/>
     */
    @GET("{endpoint}/LVB/api/User/SearchCollege")
    Call<GetInfoLabelResponse> searchColleges(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取用户信息标签<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserInfoLabel")
    CachedCall<GetInfoLabelResponse> getUserInfoLabels(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 设置用户信息<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/SetUserInfo")
    Call<Response> setUserInfo(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 批量设置用户信息<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/BatchSetUserInfo")
    Call<Response> batchSetUserInfo(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 清除头像审核状态<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/ClearHeadImgCheckFlag")
    Call<CheckAvatarResponse> clearHeadImgCheckFlag(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 获取备注名<br/>
     */
    @GET("{endpoint}/LVB/api/User/GetUserNoteName")
    Call<RelatedUserInfoResponse> getUserNoteName(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 设置备注名<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/SetUserNoteName")
    Call<Response> setUserNoteName(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);

    /**
     * 浏览用户个人空间<br/>
     */
    @GET("{endpoint}/LVB/api/UserAction/VisitUserSpace")
    Call<Response> visitUserSpace(@Path(value = "endpoint", encoded = true) String endpoint
            , @QueryMap Map<String, Object> params);
}
