/*
 * Declares the IM server operations; each one starts an asynchronous request and returns its
 * EMRequest handle at once, and the outcome is delivered separately.
 */
package com.elveza.emlive.sdk.im.api;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

public interface ImRequestApi {
    EMRequest getTopUsers(String imUserId, String accessToken, int channelId);

    EMRequest enterChannel(String imUserId, String device, String accessToken, int channelId);

    EMRequest exitChannel(String imUserId, String accessToken, int channelId);

    /**
     * Each item in the list describes one user to mute.
     */
    EMRequest gagOnUsers(String imUserId, String accessToken, int channelId, List<GagOnChannelUsersItem> channelUsersList);

    /**
     * Users to unmute are given by id only.
     */
    EMRequest gagOffUsers(String imUserId, String accessToken, int channelId, List<String> idList);

    EMRequest setManager(String imUserId, String accessToken, String anchor, String manager);

    EMRequest removeManager(String imUserId, String accessToken, String anchor, String manager);

    EMRequest sendLike(String imUserId, String accessToken, int channelId, int lightType, int lightNum);

    /**
     * Unlike the other operations, this one needs no IM user id or access token; the response is
     * expected to supply them.
     */
    EMRequest authUser(String uToken, String cToken, String uniqueId, String productType, String device, String sessionInfo);

    EMRequest getChannelMsgIndex(String imUserId, String accessToken, int channelId);

    /**
     * The endIndex names the end of the page to fetch and is passed back with the result.
     */
    EMRequest getChannelMsgList(String imUserId, String accessToken, int channelId, long endIndex);

    EMRequest getHistoryMsgList(String imUserId, String accessToken, int channelId);
}
