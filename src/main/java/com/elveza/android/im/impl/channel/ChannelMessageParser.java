/*
 * Turns channel payloads into lists of ChannelMessagePacket, choosing the message type by protocol
 * number. parse() decodes protobuf bytes through Wire adapters, and parseJson() reads JSON text.
 * Both feed the same add* helpers, which read optional fields through Wire.get with each type's
 * default and copy the index onto the packet when it is positive. For several types the helpers
 * also drop messages whose id was already seen. Seen ids live in the static ChannelIdCache, so
 * that state persists across calls and across both entry points until reset() clears the history
 * set. Unknown protocols and null input yield an empty list, never null.
 */
package com.elveza.android.im.impl.channel;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.bean.ChannelMessagePacket;
import com.elveza.android.im.impl.bean.proto.LvbIM_Channel;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessageList;
import com.elveza.android.im.impl.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_TopUserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ChannelMessageParser {
    private static final String logTag = ChannelMessageParser.class.getSimpleName();

    /**
     * Static-only holder; throwing here also blocks reflective instantiation.
     */
    private ChannelMessageParser() {
        throw new AssertionError();
    }

    /**
     * @param message socket data transparent transmission message
     * @return parsing result
     * @throws IOException if pb parsing exception
     */
    public static List<ChannelMessagePacket> parse(ImMessage message) throws IOException {
        // A malformed body makes ADAPTER.decode throw IOException, which propagates to the caller
        // instead of yielding a partial list; the dispatcher catches it and logs it.
        int protocol = message.getProtocol();
        byte[] data = message.getBody();
        LogUtil.d("em_im start to parse channel message protocol:" + protocol + Arrays.toString(data));
        List<ChannelMessagePacket> messageList = new ArrayList<ChannelMessagePacket>();
        // A null body skips decoding and returns the empty list.
        if (data != null) {
            switch (protocol) {
                // Protocols 33 and 112 are wrapped directly with no id or index handling, so
                // repeats of them are never filtered.
                case 33:
                    LvbIM_Channel joinChannel = LvbIM_Channel.ADAPTER.decode(data);
                    LogUtil.d("em_im start to parse channel message content:" + joinChannel.toString());
                    messageList.add(new ChannelMessagePacket(protocol, joinChannel));
                    break;
                case 119:
                    LvbIM_MoneyGiftMessage moneyGiftMessage = LvbIM_MoneyGiftMessage.ADAPTER.decode(data);
                    addMoneyGiftMessage(protocol, moneyGiftMessage, messageList);
                    break;
                case 100://消息列表
                    // One frame carries many channel messages; unpackMessageList filters each one
                    // and tags it with protocol 100, not with any per-message type.
                    LvbIM_ChannelMessageList channelMessageList = LvbIM_ChannelMessageList.ADAPTER.decode(data);
                    messageList.addAll(unpackMessageList(channelMessageList));
                    break;
                case 104:
                    LvbIM_SuperGiftMessage superGiftMessage = LvbIM_SuperGiftMessage.ADAPTER.decode(data);
                    addSuperGiftMessage(protocol, superGiftMessage, messageList);
                    break;
                // Three protocols share the LvbIM_ChannelMessage layout, and each keeps its own
                // protocol number on the packet.
                case 101:
                case 102:
                case 109:
                    LvbIM_ChannelMessage channelMessage = LvbIM_ChannelMessage.ADAPTER.decode(data);
                    addChannelMessage(protocol, channelMessage, messageList);
                    break;
                case 105:
                    LvbIM_GiftMessage giftMessage = LvbIM_GiftMessage.ADAPTER.decode(data);
                    addGiftMessage(protocol, giftMessage, messageList);
                    break;
                case 106:
                    LvbIM_SystemMessage systemMessage = LvbIM_SystemMessage.ADAPTER.decode(data);
                    addSystemMessage(protocol, systemMessage, messageList);
                    break;
                case 107:
                    LvbIM_LightMessage lightMessage = LvbIM_LightMessage.ADAPTER.decode(data);
                    addLightMessage(protocol, lightMessage, messageList);
                    break;
                case 111:
                    LvbIM_TopUserMessage topUserMessage = LvbIM_TopUserMessage.ADAPTER.decode(data);
                    addTopUserMessage(protocol, topUserMessage, messageList);
                    break;
                case 112:
                    LvbIM_UserInfoMessage userInfoMessage = LvbIM_UserInfoMessage.ADAPTER.decode(data);
                    messageList.add(new ChannelMessagePacket(protocol, userInfoMessage));
                    break;
                case 113:
                    LvbIM_OnlineNumMessage onlineNumMessage = LvbIM_OnlineNumMessage.ADAPTER.decode(data);
                    addOnlineNumMessage(protocol, onlineNumMessage, messageList);
                    break;
                case 120:
                    LvbIM_UserMessage userMessage = LvbIM_UserMessage.ADAPTER.decode(data);
                    addUserMessage(protocol, userMessage, messageList);
                    break;
                // Unrecognised protocols produce an empty result, which the dispatcher logs as a
                // parse failure.
                default:
                    break;
            }
        }
        return messageList;
    }

    /**
     * Deduplicates on MsgID in the history set. A missing MsgID falls back to DEFAULT_MSGID, so
     * all messages without one share that id and only the first passes until the next reset.
     * Unlike the other MsgID helpers, it never sets a message index and logs nothing for
     * duplicates.
     */
    private static void addUserMessage(int protocol, LvbIM_UserMessage userMessage,
                                       List<ChannelMessagePacket> messageList) {
        long id = Wire.get(userMessage.MsgID, LvbIM_UserMessage.DEFAULT_MSGID);
        boolean contained = ChannelIdCache.containsHistoryId(id);
        if (!contained) {
            ChannelIdCache.addHistoryId(id);
            messageList.add(new ChannelMessagePacket(protocol, userMessage, id));
        }
    }

    /**
     * Keys on GiftID in the live-id set rather than the history set. reset() clears only history
     * ids, so a repeated GiftID stays filtered after a reset. Duplicates are dropped without a log
     * line.
     */
    private static void addMoneyGiftMessage(int protocol, LvbIM_MoneyGiftMessage moneyGiftMessage, List<ChannelMessagePacket> messageList) {
        long baseId = Wire.get(moneyGiftMessage.GiftID, LvbIM_MoneyGiftMessage.DEFAULT_GIFTID);
        boolean contained = ChannelIdCache.containsLiveId(baseId);
        if (!contained) {
            ChannelIdCache.addLiveId(baseId);
            ChannelMessagePacket packet = new ChannelMessagePacket(protocol, moneyGiftMessage);
            long index = Wire.get(moneyGiftMessage.MsgIndexID, LvbIM_MoneyGiftMessage.DEFAULT_MSGINDEXID);
            // An index of zero or below leaves the packet's index as the constructor set it.
            if (index > 0) {
                packet.setMsgIndex(index);
            }
            messageList.add(packet);
        }
    }

    /**
     * Top-user, system and online-count messages are never deduplicated: each call adds exactly
     * one packet, tagged with MsgIndexID when that value is positive. The two helpers below follow
     * the same shape.
     */
    private static void addTopUserMessage(int protocol, LvbIM_TopUserMessage topUserMessage, List<ChannelMessagePacket> messageList) {
        long index = Wire.get(topUserMessage.MsgIndexID, LvbIM_TopUserMessage.DEFAULT_MSGINDEXID);
        ChannelMessagePacket packet = new ChannelMessagePacket(protocol, topUserMessage);
        if (index > 0) {
            packet.setMsgIndex(index);
        }
        messageList.add(packet);
    }

    private static void addSystemMessage(int protocol, LvbIM_SystemMessage systemMessage, List<ChannelMessagePacket> messageList) {
        long index = Wire.get(systemMessage.MsgIndexID, LvbIM_SystemMessage.DEFAULT_MSGINDEXID);
        ChannelMessagePacket packet = new ChannelMessagePacket(protocol, systemMessage);
        if (index > 0) {
            packet.setMsgIndex(index);
        }
        messageList.add(packet);
    }

    private static void addOnlineNumMessage(int protocol, LvbIM_OnlineNumMessage onlineNumMessage, List<ChannelMessagePacket> messageList) {
        long index = Wire.get(onlineNumMessage.MsgIndexID, LvbIM_OnlineNumMessage.DEFAULT_MSGINDEXID);
        ChannelMessagePacket packet = new ChannelMessagePacket(protocol, onlineNumMessage);
        if (index > 0) {
            packet.setMsgIndex(index);
        }
        messageList.add(packet);
    }

    /**
     * The light, gift, channel and super-gift helpers share one pattern. Each checks MsgID against
     * the history set and records it before building the packet, so a later copy in the same list
     * or call is rejected. It then passes the id to the packet and copies a positive MsgIndexID.
     * For example, two entries with MsgID 7 yield one packet, and the second only produces a debug
     * log of the message as JSON.
     */
    private static void addLightMessage(int protocol, LvbIM_LightMessage lightMessage, List<ChannelMessagePacket> messageList) {
        long messageId = Wire.get(lightMessage.MsgID, LvbIM_LightMessage.DEFAULT_MSGID);
        boolean contained = ChannelIdCache.containsHistoryId(messageId);
        if (!contained) {
            ChannelIdCache.addHistoryId(messageId);
            ChannelMessagePacket packet = new ChannelMessagePacket(protocol, lightMessage, messageId);
            long index = Wire.get(lightMessage.MsgIndexID, LvbIM_LightMessage.DEFAULT_MSGINDEXID);
            if (index > 0) {
                packet.setMsgIndex(index);
            }
            messageList.add(packet);
        } else {
            LogUtil.d(logTag, "em_im ignore duplicate message:" + JsonUtil.toJson(lightMessage));
        }
    }

    private static void addGiftMessage(int protocol, LvbIM_GiftMessage giftMessage, List<ChannelMessagePacket> messageList) {
        long messageId = Wire.get(giftMessage.MsgID, LvbIM_GiftMessage.DEFAULT_MSGID);
        boolean contained = ChannelIdCache.containsHistoryId(messageId);
        if (!contained) {
            ChannelIdCache.addHistoryId(messageId);
            ChannelMessagePacket packet = new ChannelMessagePacket(protocol, giftMessage, messageId);
            long index = Wire.get(giftMessage.MsgIndexID, LvbIM_GiftMessage.DEFAULT_MSGINDEXID);
            if (index > 0) {
                packet.setMsgIndex(index);
            }
            messageList.add(packet);
        } else {
            LogUtil.d(logTag, "em_im ignore duplicate message:" + JsonUtil.toJson(giftMessage));
        }
    }

    /**
     * Also called per entry by unpackMessageList, so ids are filtered across batch frames and
     * single messages alike.
     */
    private static void addChannelMessage(int protocol, LvbIM_ChannelMessage channelMessage, List<ChannelMessagePacket> messageList) {
        long messageId = Wire.get(channelMessage.MsgID, LvbIM_ChannelMessage.DEFAULT_MSGID);
        boolean contained = ChannelIdCache.containsHistoryId(messageId);
        if (!contained) {
            ChannelIdCache.addHistoryId(messageId);
            ChannelMessagePacket packet = new ChannelMessagePacket(protocol, channelMessage, messageId);
            long index = Wire.get(channelMessage.MsgIndexID, LvbIM_ChannelMessage.DEFAULT_MSGINDEXID);
            if (index > 0) {
                packet.setMsgIndex(index);
            }
            messageList.add(packet);
        } else {
            LogUtil.d(logTag, "em_im ignore duplicate message:" + JsonUtil.toJson(channelMessage));
        }
    }

    private static void addSuperGiftMessage(int protocol, LvbIM_SuperGiftMessage giftMessage,
                                            List<ChannelMessagePacket> messageList) {
        long messageId = Wire.get(giftMessage.MsgID, LvbIM_SuperGiftMessage.DEFAULT_MSGID);
        boolean contained = ChannelIdCache.containsHistoryId(messageId);
        if (!contained) {
            ChannelIdCache.addHistoryId(messageId);
            ChannelMessagePacket packet = new ChannelMessagePacket(protocol, giftMessage, messageId);
            long index = Wire.get(giftMessage.MsgIndexID, LvbIM_SuperGiftMessage.DEFAULT_MSGINDEXID);
            if (index > 0) {
                packet.setMsgIndex(index);
            }
            messageList.add(packet);
        } else {
            LogUtil.d(logTag, "em_im ignore duplicate message:" + JsonUtil.toJson(giftMessage));
        }
    }

    /**
     * A null or empty MessageList gives an empty result. Entries are processed in order, so the
     * first copy of any duplicated MsgID wins.
     */
    private static List<ChannelMessagePacket> unpackMessageList(LvbIM_ChannelMessageList channelMessageList) {
        List<LvbIM_ChannelMessage> msgRepeat = channelMessageList.MessageList;
        ArrayList<ChannelMessagePacket> messageList = new ArrayList<ChannelMessagePacket>();
        if (msgRepeat != null && msgRepeat.size() > 0) {
            for (int i = 0; i < msgRepeat.size(); i++) {
                addChannelMessage(100, msgRepeat.get(i), messageList);
            }
        }
        return messageList;
    }

    /**
     * JSON counterpart of parse() that shares the id cache with it, so for deduplicated types a
     * message seen in one form is filtered in the other. The mapping differs in two places: 100 is
     * read as a single LvbIM_ChannelMessage rather than a list, and 103 is accepted as a user
     * message. A null json string returns the empty list.
     */
    public static List<ChannelMessagePacket> parseJson(int protocol, String json) throws IOException {
        List<ChannelMessagePacket> messageList = new ArrayList<ChannelMessagePacket>();
        if (json != null) {
            switch (protocol) {
                case 33:
                    LvbIM_Channel joinChannel = JsonUtil.fromJson(json, LvbIM_Channel.class);
                    messageList.add(new ChannelMessagePacket(protocol, joinChannel));
                    break;
                case 119:
                    LvbIM_MoneyGiftMessage moneyGiftMessage = JsonUtil.fromJson(json, LvbIM_MoneyGiftMessage.class);
                    addMoneyGiftMessage(protocol, moneyGiftMessage, messageList);
                    break;
                // Here 100 carries a single message, unlike the list frame handled by parse().
                case 100:
                case 101:
                case 102:
                case 109:
                    LvbIM_ChannelMessage channelMessage = JsonUtil.fromJson(json, LvbIM_ChannelMessage.class);
                    addChannelMessage(protocol, channelMessage, messageList);
                    break;
                case 104:
                    LvbIM_SuperGiftMessage superGiftMessage = JsonUtil.fromJson(json, LvbIM_SuperGiftMessage.class);
                    addSuperGiftMessage(protocol, superGiftMessage, messageList);
                    break;
                case 105:
                    LvbIM_GiftMessage giftMessage = JsonUtil.fromJson(json, LvbIM_GiftMessage.class);
                    addGiftMessage(protocol, giftMessage, messageList);
                    break;
                case 106:
                    LvbIM_SystemMessage systemMessage = JsonUtil.fromJson(json, LvbIM_SystemMessage.class);
                    addSystemMessage(protocol, systemMessage, messageList);
                    break;
                case 113:
                    LvbIM_OnlineNumMessage onlineNumMessage = JsonUtil.fromJson(json, LvbIM_OnlineNumMessage.class);
                    addOnlineNumMessage(protocol, onlineNumMessage, messageList);
                    break;
                case 107:
                    LvbIM_LightMessage lightMessage = JsonUtil.fromJson(json, LvbIM_LightMessage.class);
                    addLightMessage(protocol, lightMessage, messageList);
                    break;
                case 111:
                    LvbIM_TopUserMessage topUserMessage = JsonUtil.fromJson(json, LvbIM_TopUserMessage.class);
                    addTopUserMessage(protocol, topUserMessage, messageList);
                    break;
                case 112:
                    LvbIM_UserInfoMessage userInfoMessage = JsonUtil.fromJson(json, LvbIM_UserInfoMessage.class);
                    messageList.add(new ChannelMessagePacket(protocol, userInfoMessage));
                    break;
                // 103 decodes as a user message only on this JSON path; parse() ignores it.
                case 120:
                case 103:
                    LvbIM_UserMessage userMessage = JsonUtil.fromJson(json, LvbIM_UserMessage.class);
                    addUserMessage(protocol, userMessage, messageList);
                    break;
                default:
                    break;
            }
        }
        return messageList;
    }

    /**
     * Clears only the history ids used by the MsgID-based helpers; live ids recorded for money
     * gifts remain. The dispatcher calls this when its worker shuts down.
     */
    static void reset() {
        ChannelIdCache.clearHistoryIds();
    }

}
