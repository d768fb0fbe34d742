package com.elveza.emlive.sdk.groupmessage.request;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.user.model.UserSimple;

/**
 * Network calls for group features. Each returns an EMRequest rather than a result.
 */
public interface GroupMessageApi {
    EMRequest getFollowAnchorGroupList(double latitude, double longitude);

    EMRequest getUserGroupSetting(int groupId);

    /**
     * GroupSummaryDao.updateLastMsgTime calls this with 0,0 when no local summary exists.
     */
    EMRequest getGroupInfo(int groupId, double latitude, double longitude);

    EMRequest getGroupMembers(int pageIndex, int groupId, int pageSize, double latitude, double longitude);

    EMRequest searchUserAndGroup(int pageNumber, int pageSize, String keyword);

    EMRequest setGroupAdmin(int groupId, String userId);

    EMRequest updateUserGroupSetting(int groupId, String mark, String description, boolean messageAlert, boolean closeDistance);

    EMRequest agreeInvite(long localTime, int groupId, String inviteId, String description, boolean isHide);

    EMRequest agreeApply(long localSendTime, String requisitionId);

    EMRequest inviteToGroup(GroupInfo groupInfo, UserSimple member);

    EMRequest sendMessage(GroupMessage message);

    EMRequest postGroupMessage(GroupMessage message, boolean isResend);

    EMRequest getGroupList(String userId);

    /**
     * Takes longitude before latitude, the reverse of the other coordinate methods.
     */
    EMRequest searchGroups(String keyWord, double lon, double lat, int opendType, int pageIndex);

    EMRequest removeGroupMember(String userId, int groupId);

    EMRequest setGroupMemberSetting(String userId, int groupId, boolean yesNo);

    /**
     * Coordinates here are float, unlike the double used elsewhere.
     */
    EMRequest createGroup(String placeName, String address, String location, String city, float latitude, float longitude);

    EMRequest enterGroup(String groupId, String description, boolean isHide);

    EMRequest queryNearbyGroups(double latitude, double longitude);

    EMRequest quitGroup(int groupId);

    EMRequest setGroupName(int id, String name);

    EMRequest shareGroupWith(GroupInfo groupInfo, UserSimple member);

    EMRequest resendMessage(GroupMessage message);

    EMRequest setGroupMemberStatus(String userId, int groupId, boolean yesNo);

    EMRequest dismissGroup(int groupId);

    EMRequest setGroupImage(int groupId, String imgBase64);

    EMRequest sendGiftMessage(GroupMessage message);

    EMRequest updateGroupDescription(int groupId, String description);

    EMRequest resendGift(GroupMessage message);
}
