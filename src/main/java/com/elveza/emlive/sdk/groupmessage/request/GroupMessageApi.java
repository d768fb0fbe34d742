package com.elveza.emlive.sdk.groupmessage.request;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.user.model.UserSimple;

/**
 * Network calls for group features. Each returns an EMRequest rather than a result.
 */
public interface GroupMessageApi {
    EMRequest fetchNearbyGroups(double latitude, double longitude);

    EMRequest fetchGroup(int groupId);

    /**
     * GroupSummaryDao.updateLastMsgTime calls this with 0,0 when no local summary exists.
     */
    EMRequest updateGroupLocation(int groupId, double latitude, double longitude);

    EMRequest createGroupAt(int groupId, int size, int location, double latitude, double longitude);

    EMRequest modifyGroupSetting(int groupId, int userId, String data);

    EMRequest setGroupNotice(int groupId, String notice);

    EMRequest updateGroupProfile(int groupId, String name, String desc, boolean isOpen, boolean isNeedApply);

    EMRequest sendGroupMessage(long id, int type, String text, String extra, boolean flag);

    EMRequest recallGroupMessage(long msgId, String text);

    EMRequest addGroupMember(GroupInfo groupInfo, UserSimple member);

    EMRequest sendMessage(GroupMessage message);

    EMRequest resendMessage(GroupMessage message, boolean isResend);

    EMRequest fetchUserGroups(String userId);

    /**
     * Takes longitude before latitude, the reverse of the other coordinate methods.
     */
    EMRequest searchGroupsNear(String keyWord, double lon, double lat, int opendType, int pageIndex);

    EMRequest applyToGroup(String userId, int groupId);

    EMRequest setGroupOption(String groupId, int type, boolean enable);

    /**
     * Coordinates here are float, unlike the double used elsewhere.
     */
    EMRequest createGroupAtPlace(String placeName, String address, String location, String city, float latitude, float longitude);

    EMRequest reportGroup(String groupId, String extra, boolean addToList);

    EMRequest fetchNearbyCount(double latitude, double longitude);

    EMRequest quitGroup(int cmd);

    EMRequest removeGroupMember(int userId, String isBlock);

    EMRequest kickGroupMember(GroupInfo groupInfo, UserSimple member);

    EMRequest deleteMessage(GroupMessage message);

    EMRequest setUserGroupFlag(String groupId, int type, boolean enable);

    EMRequest fetchGroupMembers(int groupId);

    EMRequest fetchGroupMessages(int groupId, String cursor);

    EMRequest withdrawMessage(GroupMessage message);

    EMRequest transferGroupOwner(int groupId, String userId);

    EMRequest reportMessage(GroupMessage message);
}
