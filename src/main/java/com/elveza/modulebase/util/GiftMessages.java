/*
 * Builds gift objects: a direct message carrying a gift to a receiver, and a display record that
 * merges a cached gift's fields with the sender's profile.
 */
package com.elveza.modulebase.util;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GiftMessage;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.widget.gift.GiftDisplayInfo;

public final class GiftMessages {

    public static DMMessage createGiftMessage(String receiverId, String giftNo, long msgTime) {
        final DMMessage messageItemBO = new DMMessage();
        messageItemBO.setContentType(300);
        messageItemBO.setReceiverId(receiverId);
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setSendGiftNo(giftNo);
        // Each message carries a single gift, with the count fixed at 1.
        giftMessage.setSendGiftCount(1);
        messageItemBO.setContent(JsonUtil.toJson(giftMessage));
        messageItemBO.setSenderId(UserManager.getUser2().getId());
        // msgTime is treated as milliseconds. sendDateTime gets whole seconds (5250 ms becomes 5),
        // while the local send time and message ID keep the raw value, so two messages built with
        // the same msgTime share an ID.
        messageItemBO.setSendDateTime((int) (msgTime / 1000));
        messageItemBO.setLocalSendTime(msgTime);
        messageItemBO.setMsgID(msgTime);
        messageItemBO.setSendState(0);
        return messageItemBO;
    }

    public static GiftDisplayInfo createGiftDisplayInfo(SendGiftCache sgc, User user) {
        GiftDisplayInfo gdi = new GiftDisplayInfo();
        gdi.setAvatarURL(user.getAvatarUrl());
        gdi.setBustsId(sgc.getBurstsId());
        gdi.setClickCount(sgc.getClickCount());
        gdi.setContinue(sgc.isContinue());
        gdi.setGiftCount(sgc.getCount());
        gdi.setGiftId(sgc.getGiftId());
        gdi.setGiftIconUrl(sgc.getGiftIconUrl());
        gdi.setGiftName(sgc.getGiftName());
        gdi.setSenderId(user.getId());
        // The sender name comes from RelatedUserNames, with the user's nickname given as the
        // default.
        gdi.setSenderName(RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));
        gdi.setIdentify(user.getIdentify());
        gdi.setLevel(user.getLevel());
        return gdi;
    }

}
