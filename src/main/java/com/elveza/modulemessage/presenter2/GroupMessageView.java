/*
 * Adds group-chat operations to MessageView: updating member count, gift counts, mute state,
 * unread count and gift receivers, plus finding a group message or group member held by the
 * implementation by id.
 */
package com.elveza.modulemessage.presenter2;

import com.elveza.emlive.sdk.groupmessage.model.GiftReceiverInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;

import java.util.List;

public interface GroupMessageView extends MessageView {

    //updateMemberCount
    void updateMemberCount(int count);

    //updateGiftCount
    void updateGiftCount(String userId, int receiveCount);

    //updateMuteState
    void updateMuteState(String userId, int muteType, boolean isMute);

    /**
     * Receives the receiver list for the gift with the given id.
     */
    void showGiftReceivers(String giftId, List<GiftReceiverInfo> receivers);

    GroupMessage findGroupMessage(String id);

    /**
     * Receives the new unread count to display.
     */
    void updateUnread(int unread);

    GroupUser findGroupUser(String userId);
}
