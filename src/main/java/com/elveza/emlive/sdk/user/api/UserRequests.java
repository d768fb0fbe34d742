/*
 * Builds query-parameter maps for the user, follow, blacklist, history, lesson and settings
 * requests declared by UserApi, and returns the Retrofit Call or CachedCall that the interface
 * method produces. Each public static method starts from the inherited commonParams() map, adds
 * its own keys, and passes a host from ApiHosts as the encoded endpoint path segment: snsHost for
 * all but suggest, which uses h5BackupHost. The UserApi proxy is shared through the nested
 * ServiceHolder and is created the first time any method reaches it. No method here executes or
 * enqueues the call it returns; running it is left to the caller.
 */
package com.elveza.emlive.sdk.user.api;

import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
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
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;

public class UserRequests extends BaseLiveHttpService {

    /**
     * 获取用户信息<br/>
     *
     * @param uid 要获取的uid，包括自己
     */
    public static Call<UserResponse> getUserInfoForChannel(String uid
            , String anchorUid, int channelId) {
        // The user_id key is always put, while anchor_uid and channel_id pass through helpers
        // inherited from BaseLiveHttpService, so whether those two keys appear is decided there.
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        putIfNotEmpty(paramMap, "anchor_uid", anchorUid);
        putIfNonNegative(paramMap, "channel_id", channelId);

        // 缓存格式为 "经度;纬度"
        String location = PrefUtil.getString("location_cache", null);
        // TextUtils.isEmpty covers both null and "", so with no cached location the request
        // carries no coordinates at all.
        if (!TextUtils.isEmpty(location)) {
            String[] locs = location.split(";");
            // Only a value that splits into exactly two parts is used; "116.4" or "1;2;3" is
            // ignored. String.split drops trailing empty strings, so "116.4;" yields one element
            // and is also skipped.
            if (locs.length == 2) {
                // The first part is read as longitude and the second as latitude.
                // Double.parseDouble throws NumberFormatException for a part such as "abc", and
                // that exception leaves this method before any call is built.
                double lng = Double.parseDouble(locs[0]);
                double lat = Double.parseDouble(locs[1]);

                // The two values are stored in the opposite order from the cache string: latitude
                // comes from the second part and longitude from the first.
                paramMap.put("latitude", lat);
                paramMap.put("longitude", lng);
            }
        }

        // UserApi marks endpoint as encoded = true, so the host string is inserted into the path
        // verbatim, without URL escaping, and forms the prefix of the request URL.
        return ServiceHolder.service.getUserInfo(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取观看历史<br/>
     *
     * @param page               请求页码
     * @param pageSize           每页数据数量
     */
    public static CachedCall<HistoryListResponse> getMyHistory(int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        // The page size goes under the key "count"; the same page/count pair is used by every
        // paged request in this class.
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getMyHistory(ApiHosts.snsHost, paramMap);
    }

    /**
     * 清空/删除观看历史<br/>
     *
     * @param channelId    要删除的记录id
     * @param clearAll     是否清空
     */
    public static Call<Response> clearMyHistory(String channelId, boolean clearAll) {
        Map<String, Object> paramMap = commonParams();
        // clearall is always sent. The id is added only when clearAll is false, so
        // clearMyHistory(null, true) sends no id, and a channelId passed together with clearAll
        // true is dropped.
        paramMap.put("clearall", clearAll);
        if (!clearAll) {
            paramMap.put("id", channelId);
        }
        return ServiceHolder.service.clearMyHistory(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取用户教程列表<br/>
     */
    public static CachedCall<LessonListResponse> getUserLessons(String uid, int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        // The uid key is what separates this request from getMyLessons, which sends no uid and
        // targets GetMyLessonList instead.
        paramMap.put("uid", uid);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getUserLessons(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取登录用户教程列表<br/>
     */
    public static CachedCall<LessonListResponse> getMyLessons(int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getMyLessons(ApiHosts.snsHost, paramMap);
    }

    /**
     * 批量设置用户信息<br/>
     *
     * @param schoolId  院校id
     * @param height    身高
     * @param weight    体重
     */
    public static Call<Response> batchSetUserInfo(String schoolId, int height, int weight) {
        Map<String, Object> paramMap = commonParams();

        // college_id is added only when schoolId is not empty; otherwise the key is absent.
        if (StringUtils.isNotEmpty(schoolId)) {
            paramMap.put("college_id", schoolId);
        }

        // Height and weight are sent only when positive. For example, batchSetUserInfo(null, 175,
        // 0) adds only height=175 to the common parameters; a zero or negative value leaves its
        // key out.
        if (height > 0) {
            paramMap.put("height", height);
        }

        if (weight > 0) {
            paramMap.put("weight", weight);
        }

        return ServiceHolder.service.batchSetUserInfo(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取用户信息标签<br/>
     *
     * @param type          标签类型
     * @param industryId    行业id
     *
     */
    public static CachedCall<GetInfoLabelResponse> getUserInfoLabels(int type, String industryId) {
        Map<String, Object> paramMap = commonParams();
        // The type is always sent; industry_id is added only when industryId is neither null nor
        // "".
        paramMap.put("type", type);
        if (!TextUtils.isEmpty(industryId)) {
            paramMap.put("industry_id", industryId);
        }
        return ServiceHolder.service.getUserInfoLabels(ApiHosts.snsHost, paramMap);
    }

    public static Call<Response> setUserInfo(int columnType, String id, String userKey, int value) {
        Map<String, Object> paramMap = commonParams();
        // The type key is always present; the remaining three keys are optional and each has its
        // own test below.
        paramMap.put("type", columnType);
        // Id is added only when the given id is not empty.
        if (StringUtils.isNotEmpty(id)) {
            paramMap.put("Id", id);
        }
        // A value of 0 leaves the key out, so 0 itself cannot be sent through this method.
        if (value != 0) {
            paramMap.put("value", value);
        }
        // The userKey argument is sent under the key industry_id, and only when it is neither null
        // nor "".
        if (!TextUtils.isEmpty(userKey)) {
            paramMap.put("industry_id", userKey);
        }
        return ServiceHolder.service.setUserInfo(ApiHosts.snsHost, paramMap);
    }

    public static Call<CheckAvatarResponse> clearHeadImgCheckFlag() {
        // Only the common parameters are sent; the request has no arguments of its own.
        Map<String, Object> paramMap = commonParams();
        return ServiceHolder.service.clearHeadImgCheckFlag(ApiHosts.snsHost, paramMap);
    }

    /**
     * 用户详情 获取备注名列表<br/>
     *
     * @param version 版本号(长整型)
     */
    public static Call<RelatedUserInfoResponse> getUserNoteName(long version) {
        Map<String, Object> paramMap = commonParams();
        // The version is sent under notename_time, the same key that setUserNoteName uses for its
        // version.
        paramMap.put("notename_time", version);
        return ServiceHolder.service.getUserNoteName(ApiHosts.snsHost, paramMap);
    }

    /**
     * 用户详情 设置备注名<br/>
     *
     * @param version 版本号(长整型)
     * @param noteName 备注名
     * @param noteNameUid 要设置备注名的用户uid<br/>
     */
    public static Call<Response> setUserNoteName(long version, String noteName, String noteNameUid, boolean isDel) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("notename_time", version);
        paramMap.put("notename", noteName);
        paramMap.put("user_id", noteNameUid);
        // The delete flag travels as the integer 1 or 0. clearMyHistory, by contrast, puts its
        // clearall flag as a Boolean.
        paramMap.put("notename_isdel", isDel ? 1 : 0);
        return ServiceHolder.service.setUserNoteName(ApiHosts.snsHost, paramMap);
    }

    public static Call<Response> visitUserSpace(String visitUid) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", visitUid);
        return ServiceHolder.service.visitUserSpace(ApiHosts.snsHost, paramMap);
    }

    public static Call<VisitorListResponse> getRecFollowUsers() {
        // Only the common parameters are sent; getFollowLivingUsers, getDistanceVisiblePolicies,
        // getDirectMessageSettings and getBannerUsers are built the same way.
        Map<String, Object> paramMap = commonParams();
        return ServiceHolder.service.getRecFollowUsers(ApiHosts.snsHost, paramMap);
    }

    public static Call<Response> batchAddFollow(String uids) {
        Map<String, Object> paramMap = commonParams();
        // All target uids are sent as one string under tauids, exactly as the caller supplies it;
        // nothing here splits or joins them.
        paramMap.put("tauids", uids);
        return ServiceHolder.service.batchAddFollow(ApiHosts.snsHost, paramMap);
    }

    public static Call<UserUidResponse> getFollowLivingUsers() {
        Map<String, Object> paramMap = commonParams();
        return ServiceHolder.service.getFollowLivingUsers(ApiHosts.snsHost, paramMap);
    }

    public static CachedCall<UserSimpleListResponse> getShieldUsers(int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getShieldUsers(ApiHosts.snsHost, paramMap);
    }

    public static Call<Response> reportUserMessage(String uid, int reportType) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        // The report_type integer is passed through unchanged, as in reportUser.
        paramMap.put("report_type", reportType);
        return ServiceHolder.service.reportUserMessage(ApiHosts.snsHost, paramMap);
    }

    public static Call<Response> setDistanceVisiblePolicy(int status) {
        Map<String, Object> paramMap = commonParams();
        // The status is sent unchanged under visiblepolicy, with no check on its range.
        paramMap.put("visiblepolicy", status);
        return ServiceHolder.service.setDistanceVisiblePolicy(ApiHosts.snsHost, paramMap);
    }

    public static Call<DistancePrivacyListResponse> getDistanceVisiblePolicies() {
        Map<String, Object> paramMap = commonParams();
        return ServiceHolder.service.getDistanceVisiblePolicies(ApiHosts.snsHost, paramMap);
    }

    public static Call<Response> setDirectMessageSettings(int rejectStrange, int messageDetail) {
        Map<String, Object> paramMap = commonParams();
        // Both integers are sent exactly as given, under reject_strange and message_detail.
        paramMap.put("reject_strange", rejectStrange);
        paramMap.put("message_detail", messageDetail);
        return ServiceHolder.service.setDirectMessageSettings(ApiHosts.snsHost, paramMap);
    }

    public static Call<GetMessagePrivacyResponse> getDirectMessageSettings() {
        Map<String, Object> paramMap = commonParams();
        return ServiceHolder.service.getDirectMessageSettings(ApiHosts.snsHost, paramMap);
    }

    public static Call<UserBannerListResponse> getBannerUsers() {
        Map<String, Object> paramMap = commonParams();
        return ServiceHolder.service.getBannerUsers(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取用户关注的主播的回放列表<br/>
     *
     * @param page          请求页码
     * @param pageSize      每页数据数量
     */
    public static CachedCall<RecordListResponse> getFollowUserLiveRecords(String uid
            , int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        // Returns a CachedCall rather than a plain Call, as UserApi declares for
        // getFollowUserLive.
        return ServiceHolder.service.getFollowUserLive(ApiHosts.snsHost, paramMap);
    }

    /**
     * 关注用户<br/>
     *
     * @param uid           要关注的主播
     * @param source        来源
     */
    public static Call<AddFollowResponse> addFollow(String uid, int source) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        // The source argument is sent under the key channel_id, the same key that addBlack and
        // reportUser use for a channel id.
        paramMap.put("channel_id", source);
        return ServiceHolder.service.addFollow(ApiHosts.snsHost, paramMap);
    }

    /**
     * 取消关注用户<br/>
     *
     * @param uid 要取消关注的主播
     */
    public static Call<Response> cancelFollow(String uid) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        return ServiceHolder.service.cancelFollow(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取用户最近的回放<br/>
     *
     * @param userId     uid
     * @param page       请求页码
     * @param pageSize   每页数据数量
     */
    public static Call<RecordListResponse> getUserLatestRecords(String userId
            , int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", userId);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getUserLatestRecords(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取用户关注列表<br/>
     *
     * @param uid           关注谁的uid
     * @param longitude     经度
     * @param latitude      纬度
     * @param page          请求页码
     * @param pageSize      每页条数
     */
    public static CachedCall<UserSimpleListResponse> getUserFollowList(String uid
            , double longitude, double latitude, int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        // user_id, page and count follow the same pattern as in getUserFansList below, which
        // builds its map the same way.
        paramMap.put("user_id", uid);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        paramMap.put("latitude", longitude);
        paramMap.put("longitude", latitude);
        return ServiceHolder.service.getUserFollowList(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取用户的粉丝列表<br/>
     *
     * @param uid           要获取的是谁的粉丝，用户的uid
     * @param longitude     经度
     * @param latitude      纬度
     * @param page          请求页码
     * @param pageSize      每页条数
     */
    public static CachedCall<UserSimpleListResponse> getUserFansList(String uid
            , double longitude, double latitude, int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        paramMap.put("latitude", longitude);
        paramMap.put("longitude", latitude);
        return ServiceHolder.service.getUserFansList(ApiHosts.snsHost, paramMap);
    }

    /**
     * 用户详情 获取贡献列表<br/>
     *
     * @param uid           用户uid
     * @param page          请求页码
     * @param pageSize      每页条数
     */
    public static Call<UserContributionListResponse> getAttributionUsers(String uid
            , int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getAttributionUsers(ApiHosts.snsHost, paramMap);
    }

    /**
     * 由字符串搜索用户，返回用户列表<br/>
     *
     * @param content       搜索关键字
     * @param page          请求页码
     * @param pageSize      每页条数
     */
    public static Call<UserSimpleListResponse> searchUsers(String content, int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        // The search text goes under key_word, which searchUsersAndLabels and searchColleges also
        // use.
        paramMap.put("key_word", content);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.searchUsers(ApiHosts.snsHost, paramMap);
    }

    /**
     * 由字符串搜索用户和标签<br/>
     *
     * @param content       搜索关键字
     * @param page          请求页码
     * @param pageSize      每页条数
     */
    public static Call<UserAndLabelListResponse> searchUsersAndLabels(String content
            , int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("key_word", content);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.searchUsersAndLabels(ApiHosts.snsHost, paramMap);
    }

    /**
     * 获取热门标签<br/>
     */
    public static CachedCall<HotKeyWordListResponse> getHotLabels() {
        // The common map is passed directly, with no keys of its own added.
        return ServiceHolder.service.getHotLabels(ApiHosts.snsHost, commonParams());
    }

    /**
     * 获取黑名单<br/>
     *
     * @param page          请求页码
     * @param pageSize      每页条数
     */
    public static CachedCall<UserSimpleListResponse> getUserBlackList(String uid, int page, int pageSize) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        paramMap.put("page", page);
        paramMap.put("count", pageSize);
        return ServiceHolder.service.getUserBlackList(ApiHosts.snsHost, paramMap);
    }

    /**
     * 加入黑名单<br/>
     *
     * @param uid           要屏蔽的uid
     * @param channelId     来源频道id
     */
    public static Call<Response> addBlack(String uid, int channelId) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        // channel_id is always sent, whatever its value; removeBlack below builds the same map.
        paramMap.put("channel_id", channelId);
        return ServiceHolder.service.addBlack(ApiHosts.snsHost, paramMap);
    }

    /**
     * 移除黑名单<br/>
     *
     * @param uid           要解除的uid
     * @param channelId     来源频道id
     */
    public static Call<Response> removeBlack(String uid, int channelId) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        paramMap.put("channel_id", channelId);
        return ServiceHolder.service.removeBlack(ApiHosts.snsHost, paramMap);
    }

    /**
     * 是否加入了黑名单<br/>
     *
     * @param uid           要判断的目标用户uid
     */
    public static Call<BooleanResponse> isBlack(String uid) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        return ServiceHolder.service.isBlack(ApiHosts.snsHost, paramMap);
    }

    /**
     * 举报用户<br/>
     *
     * @param uid           要举报的uid
     * @param channelId     来源频道id
     * @param reportType    举报类型
     */
    public static Call<Response> reportUser(String uid, int channelId, int reportType) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        // The keys are inserted in the order user_id, report_type, channel_id.
        paramMap.put("report_type", reportType);
        paramMap.put("channel_id", channelId);
        return ServiceHolder.service.reportUser(ApiHosts.snsHost, paramMap);
    }

    /**
     * 帮助与反馈<br/>
     *
     * @param content       内容
     * @param contact       联系方式
     * @param images        图片
     * @param type          反馈类型
     * @param time          时间
     */
    public static Call<Response> suggest(String content, String contact, String images
            , int type, String time) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("content", content);
        paramMap.put("contact", contact);
        paramMap.put("images", images);
        paramMap.put("type", type);
        paramMap.put("time", time);
        // Unlike every other request here, this one goes to h5BackupHost, and UserApi places its
        // path under LVBPages rather than LVB. All five arguments are put as given, with no
        // emptiness checks.
        return ServiceHolder.service.suggest(ApiHosts.h5BackupHost, paramMap);
    }

    /**
     * 获取房管列表<br/>
     *
     * @param uid           获取哪个用户的房管列表
     */
    public static Call<UserSimpleListResponse> getRoomManagers(String uid) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("user_id", uid);
        return ServiceHolder.service.getRoomManagers(ApiHosts.snsHost, paramMap);
    }

    /**
     * 搜索院校<br/>
     *
     * @param keyword    关键字
     * @param pageSize   分页数据条条数
     * @param page       页码
     */
    public static Call<GetInfoLabelResponse> searchColleges(String keyword, int pageSize, int page) {
        Map<String, Object> paramMap = commonParams();
        paramMap.put("key_word", keyword);
        // The arguments are declared as (keyword, pageSize, page), the reverse of the (page,
        // pageSize) order used elsewhere in this class, so callers must watch the order of the two
        // ints.
        paramMap.put("count", pageSize);
        paramMap.put("page", page);
        return ServiceHolder.service.searchColleges(ApiHosts.snsHost, paramMap);
    }

    /**
     * The holder defers creating the proxy until a request method first reads service. The JVM
     * runs class initialization once, under its own lock, so concurrent first callers all see one
     * instance.
     */
    private static class ServiceHolder {
        /**
         * Retrofit's create builds a proxy implementing every annotated UserApi method on top of
         * the shared client's retrofit instance.
         */
        private static final UserApi service = HttpClientManager.ClientHolder.retrofit.create(UserApi.class);
    }
}
