/*
 * Declares the Retrofit service for group messaging: group lists, search, gifts, group creation
 * and management, membership changes and group messages. Every method puts the server prefix into
 * the path as an unencoded {endpoint} segment. All but searchUserAndGroup also send the caller's
 * imUserID and accessToken as HTTP headers, along with a request body built by the Retrofit
 * converter. Retrofit supplies the implementation, and each method only returns a Call or
 * CachedCall, so nothing reaches the server until the caller executes or enqueues it. Several
 * endpoints share body and response types, so changing one model class affects every method that
 * uses it.
 */
package com.elveza.emlive.sdk.groupmessage.api;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.gift.model.SendGroupGiftBody;
import com.elveza.emlive.sdk.groupmessage.model.AgreeApplyGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.AgreeApplyGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.CreateGroupBody;
import com.elveza.emlive.sdk.groupmessage.model.CreateGroupResponse;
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
import com.elveza.emlive.sdk.near.model.LocationBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The path string in each annotation selects the server operation, not the Java method name.
 * Renaming a method is harmless to the server, but editing a path sends the request somewhere
 * else, as with dissolveGroup mapped to DissolvedGroup or agreeApplyGroup mapped to MasterAgree.
 */
public interface GroupApi {

    /**
     * This is the only method that sets Content-Type itself; the others take it from the body the
     * converter produces. It sends a LocationBody, and its response type is also used by
     * searchGroups.
     */
    @POST("{endpoint}/LiveCastGroupService/GetFocusOnAnchorGroupList")
    @Headers("Content-Type: application/json")
    Call<FollowAnchorGroupListResponse> getFocusOnAnchorGroupList(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body LocationBody body);

    /**
     * Takes the same LocationBody as getFocusOnAnchorGroupList but answers with
     * JoinedGroupListResponse instead.
     */
    @POST("{endpoint}/LiveCastGroupService/GetJoinedGroupList")
    Call<JoinedGroupListResponse> getJoinedGroupList(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body LocationBody body);

    /**
     * Unlike the rest, this is a GET under /LVB/api/User with no identity headers and no body.
     * Every map entry becomes a query parameter, and Retrofit rejects a null key or value with
     * IllegalArgumentException.
     */
    @GET("{endpoint}/LVB/api/User/SearchGroup")
    Call<UserAndGroupSearchResponse> searchUserAndGroup(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> queryMap);

    /**
     * Posts under /api/Gift rather than LiveCastGroupService and answers with the direct-message
     * gift response type, so changes to SendDMGiftMessageResponse also reach group gifts.
     */
    @POST("{endpoint}/api/Gift/SendGroupGift")
    Call<SendDMGiftMessageResponse> sendGroupGift(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SendGroupGiftBody body);

    // group management
    @POST("{endpoint}/LiveCastGroupService/CreateGroup")
    Call<CreateGroupResponse> createGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body CreateGroupBody body);

    /**
     * Identifies the group by GroupIdBody alone and answers with the generic GroupResponse, the
     * same pair used by tipOffGroup and userLeaveGroup.
     */
    @POST("{endpoint}/LiveCastGroupService/DissolvedGroup")
    Call<GroupResponse> dissolveGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body GroupIdBody body);

    /**
     * Uses its own GetGroupInfoBody rather than GroupIdBody and returns GroupInfoResponse.
     */
    @POST("{endpoint}/LiveCastGroupService/GetGroupInfo")
    Call<GroupInfoResponse> getGroupInfo(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body GetGroupInfoBody body);

    /**
     * Shares GroupActionReqBody with setGroupManager, setGroupGag and removeUserFromGroup, but
     * returns GroupMemberResponse instead of GroupSettingResponse.
     */
    @POST("{endpoint}/LiveCastGroupService/GetGroupUserInfoList")
    Call<GroupMemberResponse> getGroupUserInfoList(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body GroupActionReqBody body);

    /**
     * Reads the caller's own setting for one group, wrapped as a UserGroupSetting; the matching
     * write is setMyGroupSetting with SetMyGroupSettingBody.
     */
    @POST("{endpoint}/LiveCastGroupService/GetMyGroupSetting")
    Call<GetUserGroupSettingResponse> getMyGroupSetting(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body GroupIdBody body);

    /**
     * Returns InviteOrShareResponse, the same type as shareUserGroup, so both calls are handled
     * through one result class.
     */
    @POST("{endpoint}/LiveCastGroupService/InviteUserToGroup")
    Call<InviteOrShareResponse> inviteUserToGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body InviteOneUserBody body);

    /**
     * Like setGroupName, setMyGroupPicture and setMyGroupSetting, this change answers with the
     * generic GroupResponse; each of them has its own body class.
     */
    @POST("{endpoint}/LiveCastGroupService/SetGroupDescription")
    Call<GroupResponse> setGroupDescription(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SetGroupDescriptionBody body);

    /**
     * Manager, gag and removal calls all take GroupActionReqBody and return GroupSettingResponse,
     * so only the path decides which action the server performs.
     */
    @POST("{endpoint}/LiveCastGroupService/SetGroupManager")
    Call<GroupSettingResponse> setGroupManager(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body GroupActionReqBody body);

    @POST("{endpoint}/LiveCastGroupService/SetGroupName")
    Call<GroupResponse> setGroupName(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SetGroupNameBody body);

    @POST("{endpoint}/LiveCastGroupService/SetGroupGag")
    Call<GroupSettingResponse> setGroupGag(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body GroupActionReqBody body);

    /**
     * The server operation is SetMyGroupPicture, while the body type is SetGroupPictureBody.
     */
    @POST("{endpoint}/LiveCastGroupService/SetMyGroupPicture")
    Call<GroupResponse> setMyGroupPicture(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SetGroupPictureBody body);

    @POST("{endpoint}/LiveCastGroupService/SetMyGroupSetting")
    Call<GroupResponse> setMyGroupSetting(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SetMyGroupSettingBody body);

    /**
     * This is the only method that returns CachedCall instead of Call. The Retrofit instance
     * therefore needs a call adapter producing that type, or invoking this method fails.
     */
    @POST("{endpoint}/LiveCastGroupService/GetAnchorGroupList")
    CachedCall<GroupListResponse> getAnchorGroupList(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body UserIdBody body);

    /**
     * Takes a SearchGroupBody and returns the same FollowAnchorGroupListResponse as the
     * followed-anchor list. searchUserAndGroup is the separate GET variant.
     */
    @POST("{endpoint}/LiveCastGroupService/Search")
    Call<FollowAnchorGroupListResponse> searchGroups(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SearchGroupBody body);

    /**
     * The server operation name carries an IM prefix, IMSendGroupMessage, which the Java method
     * name drops.
     */
    @POST("{endpoint}/LiveCastGroupService/IMSendGroupMessage")
    Call<SendGroupMessageResponse> sendGroupMessage(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID, @Header("accessToken") String accessToken, @Body SendGroupMessageBody body);

    /**
     * Sharing and inviting return the same InviteOrShareResponse but use different bodies:
     * ShareGroupBody here and InviteOneUserBody in inviteUserToGroup.
     */
    @POST("{endpoint}/LiveCastGroupService/ShareUserGroup")
    Call<InviteOrShareResponse> shareUserGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                           @Header("accessToken") String accessToken, @Body ShareGroupBody body);

    /**
     * Maps to the server operation UserAgree with a UserAgreeInviteBody.
     */
    @POST("{endpoint}/LiveCastGroupService/UserAgree")
    Call<UserAgreeInviteResponse> userAgreeInvite(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                                 @Header("accessToken") String accessToken, @Body UserAgreeInviteBody body);

    /**
     * Removal goes through GroupActionReqBody and GroupSettingResponse, like the manager and gag
     * changes.
     */
    @POST("{endpoint}/LiveCastGroupService/RemoveUserFromGroup")
    Call<GroupSettingResponse> removeUserFromGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                                 @Header("accessToken") String accessToken, @Body GroupActionReqBody body);

    /**
     * Sends only the group ID in GroupIdBody, besides the identity headers.
     */
    @POST("{endpoint}/LiveCastGroupService/TipOffGroup")
    Call<GroupResponse> tipOffGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                   @Header("accessToken") String accessToken, @Body GroupIdBody body);

    /**
     * Apart from the imUserID and accessToken headers, the only data sent is the group ID in
     * GroupIdBody.
     */
    @POST("{endpoint}/LiveCastGroupService/UserLeaveGroup")
    Call<GroupResponse> userLeaveGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                      @Header("accessToken") String accessToken, @Body GroupIdBody body);

    /**
     * Unlike userLeaveGroup, entering uses its own UserEnterGroupReqBody and
     * UserEnterGroupResponse types.
     */
    @POST("{endpoint}/LiveCastGroupService/UserEnterGroup")
    Call<UserEnterGroupResponse> userEnterGroup(@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                               @Header("accessToken") String accessToken, @Body UserEnterGroupReqBody body);

    /**
     * Calls the MasterAgree operation.
     */
    @POST("{endpoint}/LiveCastGroupService/MasterAgree")
    Call<AgreeApplyGroupResponse> agreeApplyGroup (@Path(value = "endpoint", encoded = true) String endpoint, @Header("imUserID") String imUserID,
                                                  @Header("accessToken") String accessToken, @Body AgreeApplyGroupBody body);
}
