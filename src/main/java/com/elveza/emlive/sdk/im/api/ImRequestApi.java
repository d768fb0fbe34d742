package com.elveza.emlive.sdk.im.api;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

public interface ImRequestApi {
    EMRequest getTopUsers(String appKey, String channelKey, int count);

    EMRequest enterChannel(String appKey, String channelKey, String userKey, int type);

    EMRequest exitChannel(String appKey, String channelKey, int type);

    EMRequest gagOnUsers(String appKey, String channelKey, int token, List<GagOnChannelUsersItem> channelUsersList);

    EMRequest gagOffUsers(String appKey, String channelKey, int token, List<String> idList);

    EMRequest setManager(String appKey, String channelKey, String userKey, String token);

    EMRequest removeManager(String appKey, String channelKey, String userKey, String token);

    EMRequest sendLike(String appKey, String channelKey, int userKey, int type, int token);

    EMRequest authUser(String sign, String appKey, String channelKey, String key, String name, String userIcon);

    EMRequest getChannelMsgIndex(String appKey, String channelKey, int idx);

    EMRequest getChannelMsgList(String appKey, String channelKey, int size, long idx);

    EMRequest getHistoryMsgList(String appKey, String channelKey, int idx);
}
