package com.elveza.emlive.sdk.groupmessage.api;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.gift.model.SendGroupGiftBody;
import com.elveza.emlive.sdk.gift.request.GiftRequests;
import com.elveza.emlive.sdk.groupmessage.model.AgreeApplyGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.AgreeApplyGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.BaseGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.CreateGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.CreateGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.DeviceInfo;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupListResponse;
import com.elveza.emlive.sdk.groupmessage.model.GetGroupInfoBody;
import com.elveza.emlive.sdk.groupmessage.model.GetUserGroupSettingResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupActionReqBody;
import com.elveza.emlive.sdk.groupmessage.model.GroupIdBody;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfoResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupListResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMemberResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupSettingResponse;
import com.elveza.emlive.sdk.groupmessage.model.InviteOneUserBody;
import com.elveza.emlive.sdk.groupmessage.model.InviteOrShareResponse;
import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupListResponse;
import com.elveza.emlive.sdk.groupmessage.model.SearchGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.SendGroupMessageBody;
import com.elveza.emlive.sdk.groupmessage.model.SendGroupMessageResponse;
import com.elveza.emlive.sdk.groupmessage.model.SetGroupDescriptionBody;
import com.elveza.emlive.sdk.groupmessage.model.SetGroupNameBody;
import com.elveza.emlive.sdk.groupmessage.model.SetGroupPictureBody;
import com.elveza.emlive.sdk.groupmessage.model.SetMyGroupSettingBody;
import com.elveza.emlive.sdk.groupmessage.model.ShareGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.UserAgreeInviteBody;
import com.elveza.emlive.sdk.groupmessage.model.UserAgreeInviteResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserAndGroupSearchResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserEnterGroupReqBody;
import com.elveza.emlive.sdk.groupmessage.model.UserEnterGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserIdBody;
import com.elveza.emlive.sdk.im.ImApiConfig;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.BaseIMBody;
import com.elveza.emlive.sdk.near.model.LocationBody;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Builds Retrofit calls for group and IM requests. Nothing is executed here; the caller runs or
 * enqueues the returned call.
 */
public class GroupRequestApi extends BaseLiveHttpService {
    // 首次使用时才创建接口实例
    private static class ServiceHolder {
        /**
         * The holder class is loaded on first use of service, so the API is created lazily once,
         * and JVM class initialisation makes that thread-safe.
         */
        private static final GroupApi service = HttpClientManager.ClientHolder.ServiceFactory.createService(GroupApi.class);
    }

    /**
     * 获取群成员列表
     * <p/>
     * 调用IM API
     */
    public static Call<GroupMemberResponse> getGroupMembers(int pageIndex, int groupId, int pageSize, double latitude, double longitude) {

        // User id and token are read when the call is built. A later change in ImSessionCache does
        // not affect a call already created.
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        GroupActionReqBody groupActionReqBody = new GroupActionReqBody();
        // fillGroupBody only sets device info, so calling it before or after the other setters
        // gives the same body.
        fillGroupBody(groupActionReqBody);
        groupActionReqBody.setGroupID(groupId);
        groupActionReqBody.setPageIndex(pageIndex);
        groupActionReqBody.setPageSize(pageSize);
        groupActionReqBody.setLatitude(latitude);
        groupActionReqBody.setLongitude(longitude);
        // The base URL is passed with each request, so every call reads ImApiConfig.baseUrl at
        // build time.
        return ServiceHolder.service.getGroupUserInfoList(ImApiConfig.baseUrl, userId, token, groupActionReqBody);

    }

    /**
     * 设置群成员是否是管理员
     */
    public static Call<GroupSettingResponse> setGroupMemberSetting(String userId, int groupId, boolean yesNo) {
        GroupActionReqBody body = new GroupActionReqBody();
        fillGroupBody(body);
        body.setGroupID(groupId);
        body.setUserID(userId);
        // yesNo is sent unchanged; this method does not decide whether the user already has the
        // role.
        body.setYesNO(yesNo);
        return ServiceHolder.service.setGroupManager(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                ImSessionCache.getToken(), body);
    }

    /**
     * 将群成员设置为禁言
     */
    public static Call<GroupSettingResponse> setGroupMemberStatus(String userId, int groupId, boolean yesNo) {
        GroupActionReqBody body = new GroupActionReqBody();
        fillGroupBody(body);
        body.setGroupID(groupId);
        body.setUserID(userId);
        // yesNo is sent unchanged, so the same call both sets and lifts the gag.
        body.setYesNO(yesNo);
        return ServiceHolder.service.setGroupGag(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                ImSessionCache.getToken(), body);
    }

    /**
     * 从群中将TA踢出
     */
    public static Call<GroupSettingResponse> removeGroupMember(String userId, int groupId) {
        GroupActionReqBody body = new GroupActionReqBody();
        fillGroupBody(body);
        body.setGroupID(groupId);
        body.setUserID(userId);
        return ServiceHolder.service.removeUserFromGroup(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                ImSessionCache.getToken(), body);
    }

    /**
     * 申请加入群
     */
    public static Call<UserEnterGroupResponse> enterGroup(String groupId, String description, boolean isHide) {
        UserEnterGroupReqBody body = new UserEnterGroupReqBody();
        fillGroupBody(body);
        // groupId is a String here, unlike the int taken by the other group calls.
        body.setGroupID(groupId);
        body.setDescription(description);
        // isHide is sent as the close-distance-display flag for this member.
        body.setCloseDistanceDisplay(isHide);
        return ServiceHolder.service.userEnterGroup(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                ImSessionCache.getToken(), body);
    }

    /**
     * 根据经纬度获取圈子
     */
    public static Call<FollowAnchorGroupListResponse> getNearbyGroups(double lat, double lon) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        LocationBody locationBody = new LocationBody();
        fillGroupBody(locationBody);
        locationBody.setLatitude(lat);
        locationBody.setLongitude(lon);
        return ServiceHolder.service.getFocusOnAnchorGroupList(ImApiConfig.baseUrl, userId, token, locationBody);

    }

    /**
     * 获取已经加入群的列表
     */
    public static Call<JoinedGroupListResponse> getNearbyJoinedGroups(double lat, double lon) {
        LocationBody locationBody = new LocationBody();
        fillGroupBody(locationBody);
        locationBody.setLatitude(lat);
        locationBody.setLongitude(lon);
        return ServiceHolder.service.getJoinedGroupList(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                ImSessionCache.getToken(), locationBody);
    }

    /**
     * 创建圈子
     */
    public static Call<CreateGroupResponse> createGroup(String pictureb64, String name, String address, String description, float lat, float lon) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        CreateGroupBody body = new CreateGroupBody();
        fillGroupBody(body);
        // The picture is passed through as the caller's base64 string; no encoding happens here.
        body.setPicture(pictureb64);
        body.setName(name);
        body.setAddress(address);
        body.setDescription(description);
        body.setLongitude(lat);
        body.setLatitude(lon);


        return ServiceHolder.service.createGroup(ImApiConfig.baseUrl, userId, token, body);
    }

    /**
     * 获取群成员个人设置的信息
     *
     * @param groupID 群ID
     * @return 群成员个人设置
     */
    public static Call<GetUserGroupSettingResponse> getGroupSetting(int groupID) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        GroupIdBody groupIdBody = new GroupIdBody();
        fillGroupBody(groupIdBody);
        groupIdBody.setGroupID(groupID);
        return ServiceHolder.service.getMyGroupSetting(ImApiConfig.baseUrl, userId, token, groupIdBody);
    }

    /**
     * 群成员个人设置的信息
     */
    public static Call<GroupResponse> setGroupMemberSettingMine(int groupID, String mark, String description, boolean messageAlert, boolean closeDistance) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SetMyGroupSettingBody body = new SetMyGroupSettingBody();
        fillGroupBody(body);
        body.setGroupID(groupID);
        body.setMark(mark);
        body.setDescription(description);
        body.setMessageAlert(messageAlert);
        body.setCloseDistanceDisplay(closeDistance);

        return ServiceHolder.service.setMyGroupSetting(ImApiConfig.baseUrl, userId, token, body);
    }

    /**
     * 退出群
     */
    public static Call<GroupResponse> exitGroup(int groupID) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        GroupIdBody groupIdBody = new GroupIdBody();
        fillGroupBody(groupIdBody);
        groupIdBody.setGroupID(groupID);
        return ServiceHolder.service.userLeaveGroup(ImApiConfig.baseUrl, userId, token, groupIdBody);
    }

    /**
     * 解散群
     */
    public static Call<GroupResponse> disbandGroup(int groupID) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        GroupIdBody groupIdBody = new GroupIdBody();
        fillGroupBody(groupIdBody);
        groupIdBody.setGroupID(groupID);
        return ServiceHolder.service.dissolveGroup(ImApiConfig.baseUrl, userId, token, groupIdBody);
    }

    /**
     * 设置管理员
     */
    public static Call<GroupResponse> setGroupAdmin(int groupID, String userID) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        GroupIdBody groupIdBody = new GroupIdBody();
        fillGroupBody(groupIdBody);
        groupIdBody.setGroupID(groupID);
        return ServiceHolder.service.tipOffGroup(ImApiConfig.baseUrl, userId, token, groupIdBody);
    }

    /**
     * 获取我的圈子
     */
    public static CachedCall<GroupListResponse> getUserGroups(String userID) {
        // The userID parameter names the user whose groups are listed. userId, differing only in
        // case, is the caller sent for authentication.
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        UserIdBody userIdBody = new UserIdBody();
        userIdBody.setUserID(userID);
        fillGroupBody(userIdBody);
        // This returns a CachedCall rather than a plain Call, unlike the other methods here.
        return ServiceHolder.service.getAnchorGroupList(ImApiConfig.baseUrl, userId, token, userIdBody);
    }

    public static Call<FollowAnchorGroupListResponse> searchGroups(String key, double lon, double lat, int startNo, int pageCount) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SearchGroupBody locationBody = new SearchGroupBody();
        fillGroupBody(locationBody);
        // The keywords are sent as given; an empty or null key is not filtered here.
        locationBody.setKeywords(key);
        locationBody.setLongitude(lat);
        locationBody.setLatitude(lon);
        // startNo and pageCount are sent as page index and page size without range checks.
        locationBody.setPageIndex(startNo);
        locationBody.setPageSize(pageCount);
        return ServiceHolder.service.searchGroups(ImApiConfig.baseUrl, userId, token, locationBody);
    }

    public static Call<GroupResponse> setGroupName(int group, String name) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SetGroupNameBody setGroupNameBody = new SetGroupNameBody();
        fillGroupBody(setGroupNameBody);
        // The group id goes through setGroupId here, not setGroupID as in other bodies.
        setGroupNameBody.setGroupId(group);
        setGroupNameBody.setName(name);
        return ServiceHolder.service.setGroupName(ImApiConfig.baseUrl, userId, token, setGroupNameBody);
    }

    public static Call<GroupResponse> setGroupPicture(int groupId, String imgBase64) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SetGroupPictureBody setGroupPictureBody = new SetGroupPictureBody();
        fillGroupBody(setGroupPictureBody);
        setGroupPictureBody.setGroupId(groupId);
        setGroupPictureBody.setPicture(imgBase64);
        return ServiceHolder.service.setMyGroupPicture(ImApiConfig.baseUrl, userId, token, setGroupPictureBody);
    }

    public static Call<GroupResponse> setGroupDescription(int groupId, String description) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SetGroupDescriptionBody setGroupDescriptionBody = new SetGroupDescriptionBody();
        fillGroupBody(setGroupDescriptionBody);
        setGroupDescriptionBody.setGroupId(groupId);
        setGroupDescriptionBody.setDescription(description);
        return ServiceHolder.service.setGroupDescription(ImApiConfig.baseUrl, userId, token, setGroupDescriptionBody);
    }


    /**
     * 获取该圈子信息
     */
    public static Call<GroupInfoResponse> getGroupInfo(int groupId, double longitude, double latitude) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        GetGroupInfoBody getGroupInfoBody = new GetGroupInfoBody();
        getGroupInfoBody.setGroupID(groupId);
        // fillGroupBody is called after the fields are set; order does not matter because it only
        // adds device info.
        getGroupInfoBody.setLatitude(longitude);
        getGroupInfoBody.setLongitude(latitude);
        fillGroupBody(getGroupInfoBody);
        return ServiceHolder.service.getGroupInfo(ImApiConfig.baseUrl, userId, token, getGroupInfoBody);
    }

    /**
     * 发送群消息
     */
    public static Call<SendGroupMessageResponse> sendGroupMessage(int groupId, String messageContent, int contentType) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SendGroupMessageBody sendGroupMessageBody = new SendGroupMessageBody();
        fillGroupBody(sendGroupMessageBody);
        sendGroupMessageBody.setGroupId(groupId);
        sendGroupMessageBody.setMessageContent(messageContent);
        sendGroupMessageBody.setContentType(contentType);
        return ServiceHolder.service.sendGroupMessage(ImApiConfig.baseUrl, userId, token, sendGroupMessageBody);
    }

    /**
     * 邀请TA加入群聊
     */
    public static Call<InviteOrShareResponse> inviteUserToGroup(int groupId, String userID) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        InviteOneUserBody oneUserBody = new InviteOneUserBody();
        oneUserBody.setGroupID(groupId);
        oneUserBody.setUserID(userID);
        fillGroupBody(oneUserBody);
        return ServiceHolder.service.inviteUserToGroup(ImApiConfig.baseUrl, userId, token, oneUserBody);
    }

    /**
     * 同意加群申请
     */
    public static Call<AgreeApplyGroupResponse> agreeGroupApply(String requisitionId) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        AgreeApplyGroupBody body = new AgreeApplyGroupBody();
        fillGroupBody(body);
        body.setRequisitionID(requisitionId);
        return ServiceHolder.service.agreeApplyGroup(ImApiConfig.baseUrl, userId, token, body);
    }

    /**
     * 同意加群邀请
     */
    public static Call<UserAgreeInviteResponse> agreeInvitation(String inviteId, String description, boolean isHide) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        UserAgreeInviteBody body = new UserAgreeInviteBody();
        fillGroupBody(body);
        body.setInvitationID(inviteId);
        body.setDescription(description);
        body.setCloseDistanceDisplay(isHide);
        return ServiceHolder.service.userAgreeInvite(ImApiConfig.baseUrl, userId, token, body);
    }

    /**
     * 群成员发送礼物
     *
     * @param goodsNo  商品号
     * @param goodsNum 交易数量
     * @param groupId  群组ID
     */
    public static Call<SendDMGiftMessageResponse> sendGroupGift(String goodsNo, int goodsNum, int groupId, List<String> idList, List<String> nickNameList) {
        String userId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        SendGroupGiftBody body = new SendGroupGiftBody();
        // Gift bodies get the gift module's common fields instead of group device info, and go to
        // CashConfig.paymentUrl rather than the IM host.
        GiftRequests.fillCommonBody(body);
        body.setGiftNo(goodsNo);
        body.setSendCount(goodsNum);
        body.setGroupId(groupId);
        // Receiver ids and nicknames are sent as two separate lists; nothing here checks that
        // their lengths match.
        body.setReceiverList(idList);
        body.setReceiverNameList(nickNameList);
        return ServiceHolder.service.sendGroupGift(CashConfig.paymentUrl, userId, token, body);
    }

    /**
     * 分享圈子
     *
     * @param groupId 圈子ID
     * @param userId  分享用户ID
     */
    public static Call<InviteOrShareResponse> shareGroup(int groupId, String userId) {
        // The caller's id is renamed so it does not clash with the userId parameter, which goes in
        // the body as the user the group is shared to.
        String currentUserId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        ShareGroupBody body = new ShareGroupBody();
        body.setGroupID(groupId);
        body.setUserID(userId);
        fillGroupBody(body);
        return ServiceHolder.service.shareUserGroup(ImApiConfig.baseUrl, currentUserId, token, body);
    }

    public static Call<UserAndGroupSearchResponse> searchUsersAndGroups(int page, int count, String keyword) {
        // This search uses the common query map and the SNS host. It takes no IM token or group
        // body.
        Map<String, Object> paramsMap = commonParams();
        paramsMap.put("page", page);
        paramsMap.put("count", count);
        paramsMap.put("key_word", keyword);
        return ServiceHolder.service.searchUserAndGroup(ApiHosts.snsHost, paramsMap);
    }


    private static void fillBaseBody(BaseIMBody body) {
        // With no account the ctoken and utoken stay unset and the error is only logged. The
        // device fields below are still filled.
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());

        } else {
            BuglyLog.e("IMService fillBody", "account is null!");
            // The exception is created only so the log carries a stack trace; it is never thrown.
            LogUtil.e("IMService fillBody", new NullPointerException());
        }
        //以下是设备信息
        body.setDeviceId(DeviceIdUtil.getDeviceId());
        // Only the text form of the network type is sent.
        body.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setProductType(ProductTypeConfig.productType);

        String model = DeviceUtil.getModel();
        // On an emulator the model gets a suffix, e.g. "Nexus 5" becomes "Nexus 5|Simulator".
        body.setModel(DeviceUtil.isSimulator(AppContext.getAppContext()) ? model + "|Simulator" : model);
        body.setVersion(VersionUtil.getVersion());
    }

    /**
     * Group bodies carry only the default device info. User id and token travel as separate call
     * arguments.
     */
    private static void fillGroupBody(BaseGroupBody body) {
        body.setDeviceInfo(DeviceInfo.getDefaultDeviceInfo());
    }
}
