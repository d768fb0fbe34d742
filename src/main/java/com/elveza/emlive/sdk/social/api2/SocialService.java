/*
 * Builds the Retrofit calls for the social features and returns them without running them. Each
 * public static method starts from commonParams() for query or form requests, or from a new
 * comment body filled by fillCommonParams for comment actions. It adds its own arguments under the
 * server's keys and passes the result, with a host from ApiHosts, to one shared SocialApi proxy.
 * Community requests go to snsHost, comment actions to commentHost and picture uploads to
 * albumHost. The caller must execute or enqueue the returned call.
 */
package com.elveza.emlive.sdk.social.api2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder.ServiceFactory;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.model.BaseCommentBody;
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
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SocialService extends BaseLiveHttpService {

    /**
     * The proxy is held in a nested class so that ServiceFactory.create runs only when a method
     * first touches ApiHolder.api. The JVM's class initialization makes that creation happen once,
     * even when several threads call at the same time, and every method then shares the same
     * instance.
     */
    private static class ApiHolder {
        private static final SocialApi api = ServiceFactory.create(SocialApi.class);
    }

    //获取动态点赞用户列表
    public static CachedCall<UserSimpleListResponse> fetchCommunityLikeUsers(String channelId, int page, int size) {
        // The size argument travels under count. Page and count are sent as given, with no check
        // for zero or negative values.
        Map<String, Object> params = commonParams();
        params.put("id", channelId);
        params.put("page", page);
        params.put("count", size);
        return ApiHolder.api.getCommunityLikeUsers(ApiHosts.snsHost, params);
    }

    //获取动态打赏用户列表
    public static CachedCall<RewardListResponse> fetchRewardUsers(String channelId, int page, int size, int type) {
        Map<String, Object> params = commonParams();
        params.put("id", channelId);
        params.put("page", page);
        params.put("count", size);
        // The caller's type goes out under sort_type.
        params.put("sort_type", type);
        return ApiHolder.api.getRewardUsers(ApiHosts.snsHost, params);
    }

    //获取关注用户的动态列表
    public static CachedCall<ChannelsResponse> fetchFollowCommunities(int page, int size, double latitude,
                                                                      double longitude) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("count", size);
        // Coordinates are sent as given here, including 0, unlike the posting methods, which drop
        // zero values.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return ApiHolder.api.getFollowCommunities(ApiHosts.snsHost, params);
    }

    //删除动态
    public static Call<Response> deleteCommunity(String channelId) {
        Map<String, Object> params = commonParams();
        // Deletion is a GET whose only own parameter is the entry id. A null channelId makes
        // Retrofit reject the query map when the call runs.
        params.put("id", channelId);
        return ApiHolder.api.deleteCommunity(ApiHosts.snsHost, params);
    }

    //拉黑单个用户
    public static Call<Response> shieldUserCommunity(String channelId, int source) {
        Map<String, Object> params = commonParams();
        // The first argument is sent as user_id and source is sent as type.
        params.put("user_id", channelId);
        params.put("type", source);
        return ApiHolder.api.shieldUserCommunity(ApiHosts.snsHost, params);
    }

    //发布图文动态
    public static Call<RecordResponse> postCommunity(String content, String imgIds, String location, double latitude,
                                                     double longitude, int source, String stringOfStocks, String tag) {
        Map<String, Object> params = commonParams();
        putIfNotEmpty(params, "content", content);
        // The one caller, SocialApiImpl.publishSocialRecord, hands the place in as imgIds and the
        // picture ids as location, so each goes out under its own key here.
        params.put("location", imgIds);
        params.put("images", location);
        // source is sent under sharebacktype.
        params.put("sharebacktype", source);
        // Any non-zero value is sent, negative coordinates included. Zero leaves the key out.
        if (latitude != 0) {
            params.put("latitude", latitude);
        }
        if (longitude != 0) {
            params.put("longitude", longitude);
        }
        putIfNotEmpty(params, "stocks", stringOfStocks);
        putIfNotEmpty(params, "topics", tag);
        return ApiHolder.api.postCommunity(ApiHosts.snsHost, params);
    }

    //发布小视频动态
    public static Call<RecordResponse> postCommunityVideo(long videoId, String userId, String content, @Nullable String
            location, String fileId, double latitude, double
                                                                  longitude, int source, int width, int height, String stringOfStocks, String tag) {
        Map<String, Object> params = commonParams();
        // userId is sent as anchor_uid. content, location, stocks and topics go through
        // putIfNotEmpty, while taskid and fileid are put directly.
        putIfNotEmpty(params, "anchor_uid", userId);
        putIfNotEmpty(params, "content", content);
        params.put("taskid", videoId);
        putIfNotEmpty(params, "location", location);
        // fileId is put without any check, so a null fileId fails in Retrofit's field map when the
        // call runs.
        params.put("fileid", fileId);
        // As in postCommunity, a coordinate of exactly 0 drops its key. For example, latitude 0.0
        // with longitude 12.5 sends only longitude=12.5.
        if (latitude != 0) {
            params.put("latitude", latitude);
        }
        if (longitude != 0) {
            params.put("longitude", longitude);
        }
        putIfNotEmpty(params, "stocks", stringOfStocks);
        putIfNotEmpty(params, "topics", tag);
        // source becomes v_type. width and height are always sent, including 0.
        params.put("v_type", source);
        params.put("width", width);
        params.put("height", height);
        return ApiHolder.api.postCommunityVideo(ApiHosts.snsHost, params);
    }

    //上传News图片
    public static Call<SocialPicResponse> uploadNewsPic(File file) {
        // The file is wrapped here, not read. OkHttp streams its bytes when the request body is
        // written, so a file that is gone by the time the call runs makes the upload fail at that
        // point.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file part is named uploadfile and carries the file's own name as its filename; for
        // example, cache/a.jpg is sent with filename a.jpg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("uploadfile", file.getName(), requestBody);
        HashMap<String, RequestBody> request = getPartMap();
        return ApiHolder.api.uploadNewsPic(ApiHosts.albumHost, part, request);
    }

    //上传DM图片
    public static Call<SocialPicResponse> uploadDmPic(File file) {
        // Builds the same uploadfile part as uploadNewsPic; only the endpoint path differs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("uploadfile", file.getName(), requestBody);
        HashMap<String, RequestBody> request = getPartMap();
        return ApiHolder.api.uploadDmPic(ApiHosts.albumHost, part, request);
    }

    //获取动态详情
    public static CachedCall<RecordResponse> fetchCommunityInfo(String channelId, int type, int page, int size,
                                                                double latitude, double longitude) {
        Map<String, Object> params = commonParams();
        params.put("id", channelId);
        params.put("type", type);
        // The page argument is sent under datatype, not page. Both coordinates are sent even when
        // they are 0.
        params.put("datatype", page);
        params.put("count", size);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return ApiHolder.api.getCommunityInfo(ApiHosts.snsHost, params);
    }

    //获取用户动态
    public static CachedCall<FollowUserSocialResponse> fetchUserCommunities(String channelId, int page, int size,
                                                                            double latitude, double longitude) {
        Map<String, Object> params = commonParams();
        // The channelId argument is sent as user_id, and the coordinates are always included.
        params.put("user_id", channelId);
        params.put("page", page);
        params.put("count", size);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return ApiHolder.api.getUserCommunities(ApiHosts.snsHost, params);
    }

    //获取评论列表
    public static CachedCall<CommentResponse> fetchCommentList(String communityId, int commentType, int commentSource,
                                                               int commentSize) {
        CommentBody commentBody = new CommentBody();
        // fillCommonParams adds the account tokens and device fields; the lines after it set the
        // topic fields on the same body.
        fillCommonParams(commentBody);
        commentBody.setTopictype(commentType);
        commentBody.setTopicid(communityId);
        commentBody.setPi(commentSource);
        commentBody.setPs(commentSize);
        // sort is fixed to 1 for every request, and no argument of this method changes it.
        commentBody.setSort(1);

        return ApiHolder.api.getCommentList(ApiHosts.commentHost, commentBody);
    }

    //获取历史消息
    public static Call<HistoryMsgResponse> fetchHistoryMessages(int page, int size) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("count", size);
        return ApiHolder.api.getHistoryMessages(ApiHosts.snsHost, params);
    }

    //提交评论
    public static Call<SendCommentResponse> addComment(String communityId, int topicType, String fatherId,
                                                       String text, String fatherUid, String topicUid) {

        // Each argument goes into its own body field. fatherId and fatherUid are copied as given,
        // with no empty or null check.
        CommentSendBody commentSendBody = new CommentSendBody();
        fillCommonParams(commentSendBody);
        commentSendBody.setTopictype(topicType);
        commentSendBody.setTopicid(communityId);
        commentSendBody.setFatherid(fatherId);
        commentSendBody.setText(text);
        commentSendBody.setFatheruid(fatherUid);
        commentSendBody.setTopicuid(topicUid);

        return ApiHolder.api.addComment(ApiHosts.commentHost, commentSendBody);
    }

    //删除评论
    public static Call<Response> removeComment(String commentId) {
        CommentRemoveBody commentRemoveBody = new CommentRemoveBody();
        fillCommonParams(commentRemoveBody);
        // Only the comment id is added on top of the common fields.
        commentRemoveBody.setCommmentId(commentId);

        return ApiHolder.api.removeComment(ApiHosts.commentHost, commentRemoveBody);
    }

    //举报评论
    public static Call<Response> reportComment(String commentId, int type) {
        CommentReportBody commentReportBody = new CommentReportBody();
        fillCommonParams(commentReportBody);
        commentReportBody.setCommentId(commentId);
        // The int type argument is stored as the body's reason.
        commentReportBody.setReason(type);

        return ApiHolder.api.reportComment(ApiHosts.commentHost, commentReportBody);
    }

    //点赞评论
    public static Call<Response> praiseComment(String commentId) {
        CommentLikeBody commentLikeBody = new CommentLikeBody();
        fillCommonParams(commentLikeBody);
        commentLikeBody.setCommmentId(commentId);

        return ApiHolder.api.praiseComment(ApiHosts.commentHost, commentLikeBody);
    }

    /**
     * type goes under type and source goes under objtype.
     */
    public static Call<Response> likeChannel(String channelId, int type, int source) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        params.put("type", type);
        params.put("objtype", source);
        return ApiHolder.api.likeChannel(ApiHosts.snsHost, params);
    }


    /**
     * Here the second argument fills objtype, the key that likeChannel fills from its third
     * argument, and no type key is sent.
     */
    public static Call<Response> cancelLikeChannel(String channelId, int type) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        params.put("objtype", type);
        return ApiHolder.api.cancelLikeChannel(ApiHosts.snsHost, params);
    }

    //申请上传，有封面图时不转码
    public static Call<SvodUploadApplyResp> applyVideoUpload(String videoPath, String coverPath) {
        Map<String, Object> params = commonParams();
        // vtype is always mp4, whatever the file's extension. The size, name and checksum below
        // are computed now, on the calling thread, while the Call is built, not when it runs.
        params.put("vtype", "mp4");
        params.put("vsize", FileUtil.getFileSize(new File(videoPath)));
        params.put("vname", new File(videoPath).getName());
        params.put("sha", com.elveza.android.util.security.checksum.SafeStringHelper.getFileChecksum(new File(videoPath)));

        // TextUtils.isEmpty treats null and "" alike. With no cover, only the video keys and
        // isTranscode "1" are sent. A cover path adds ctype jpg, the cover's size, name and
        // checksum, and isTranscode "0"; both isTranscode values are strings.
        if (!TextUtils.isEmpty(coverPath)) {
            params.put("ctype", "jpg");
            params.put("csize", FileUtil.getFileSize(new File(coverPath)));
            params.put("cname", new File(coverPath).getName());
            params.put("csha", com.elveza.android.util.security.checksum.SafeStringHelper.getFileChecksum(new File(coverPath)));
            params.put("isTranscode", "0");
        } else {
            params.put("isTranscode", "1");
        }

        return ApiHolder.api.applyVideoUpload(ApiHosts.snsHost, params);
    }

    public static Call<SvodUploadCommitResp> commitVideoUpload(String taskId) {
        Map<String, Object> params = commonParams();
        // The task id is sent under sessionKey.
        params.put("sessionKey", taskId);
        return ApiHolder.api.commitVideoUpload(ApiHosts.snsHost, params);
    }

    //获取群组动态列表
    public static CachedCall<ChannelsResponse> fetchGroupCommunities(int groupId, int page, int size, double latitude,
                                                                     double longitude) {
        Map<String, Object> params = commonParams();
        // The int groupId is sent as id, and both coordinates are always included.
        params.put("id", groupId);
        params.put("page", page);
        params.put("count", size);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return ApiHolder.api.getGroupCommunities(ApiHosts.snsHost, params);
    }

    /**
     * Fills the shared fields of every comment body. With no account, it logs an error with a new
     * NullPointerException that is not thrown and leaves ctoken and utoken unset. The caller still
     * gets a call that can be sent.
     */
    private static void fillCommonParams(BaseCommentBody body) {

        // getAccount2() is read three times here, and each token comes from whatever account that
        // particular read returns.
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("CashService fillBody", "account is null!");
            LogUtil.e("CashService fillBody", new NullPointerException());
        }

        // These device fields are set whether or not an account exists. plat, reqtype and product
        // are constants, and network is the toString of the detected network type.
        body.setDeviceId(DeviceIdUtil.getDeviceId());
        body.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setVersion(VersionUtil.getVersionName());
        body.setProduct("EMLive");
    }

}
