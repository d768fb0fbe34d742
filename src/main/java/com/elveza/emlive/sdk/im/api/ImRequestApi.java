package com.elveza.emlive.sdk.im.api;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

public interface ImRequestApi {
    EMRequest getTopUsers(String appKey, String channelKey, int count);

    EMRequest enterChannel(String appKey, String channelKey, String userKey, int type);

    EMRequest checkUserStatus(String appKey, String channelKey, int type);

    EMRequest gagChannelUsers(String appKey, String channelKey, int token, List<GagOnChannelUsersItem> channelUsersList);

    EMRequest ungagChannelUsers(String appKey, String channelKey, int token, List<String> idList);

    EMRequest addChannelManager(String appKey, String channelKey, String userKey, String token);

    EMRequest removeChannelManager(String appKey, String channelKey, String userKey, String token);

    EMRequest updateUserPolicy(String appKey, String channelKey, int userKey, int type, int token);

    EMRequest authUser(String sign, String appKey, String channelKey, String key, String name, String userIcon);

    EMRequest getChannelMsgIndex(String appKey, String channelKey, int idx);

    EMRequest getChannelMessages(String appKey, String channelKey, int size, long idx);

    EMRequest getChannelMsgByIndex(String appKey, String channelKey, int idx);
}
