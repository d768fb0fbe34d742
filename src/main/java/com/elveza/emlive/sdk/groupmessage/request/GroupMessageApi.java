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

    EMRequest getGroupMembers(int groupId, int size, int location, double latitude, double longitude);

    EMRequest searchUserAndGroup(int groupId, int userId, String data);

    EMRequest setGroupAdmin(int groupId, String notice);

    EMRequest updateUserGroupSetting(int groupId, String name, String desc, boolean isOpen, boolean isNeedApply);

    EMRequest agreeInvite(long id, int type, String text, String extra, boolean flag);

    EMRequest agreeApply(long msgId, String text);

    EMRequest inviteToGroup(GroupInfo groupInfo, UserSimple member);

    EMRequest sendMessage(GroupMessage message);

    EMRequest postGroupMessage(GroupMessage message, boolean isResend);

    EMRequest getGroupList(String userId);

    /**
     * Takes longitude before latitude, the reverse of the other coordinate methods.
     */
    EMRequest searchGroups(String keyWord, double lon, double lat, int opendType, int pageIndex);

    EMRequest removeGroupMember(String userId, int groupId);

    EMRequest setGroupSetting(String groupId, int type, boolean enable);

    /**
     * Coordinates here are float, unlike the double used elsewhere.
     */
    EMRequest createGroup(String placeName, String address, String location, String city, float latitude, float longitude);

    EMRequest enterGroup(String groupId, String extra, boolean addToList);

    EMRequest queryNearbyGroups(double latitude, double longitude);

    EMRequest quitGroup(int cmd);

    EMRequest setGroupName(int userId, String isBlock);

    EMRequest shareGroupWith(GroupInfo groupInfo, UserSimple member);

    EMRequest resendMessage(GroupMessage message);

    EMRequest setGroupSettingReversed(String groupId, int type, boolean enable);

    EMRequest dismissGroup(int groupId);

    EMRequest setGroupImage(int groupId, String cursor);

    EMRequest sendGiftMessage(GroupMessage message);

    EMRequest updateGroupDescription(int groupId, String userId);

    EMRequest resendGift(GroupMessage message);
}
