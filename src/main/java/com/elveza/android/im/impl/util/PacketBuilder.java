/*
 * Builds the PacketInfo objects sent on the IM connection: heartbeat, ping, channel enter and
 * exit, channel messages, two kinds of auth, and private and group receipts. The message-carrying
 * builders encode a proto object through its ADAPTER and wrap the bytes with
 * ImMessage.encodeBytes. Every builder except heartbeat passes the same type byte to encodeBytes
 * that it sets as the packet type, so header and body agree. The auth builders read start params
 * from ImManager and create them when none exist yet. The channel builders are package-private and
 * reached through ChannelSender.
 */
package com.elveza.android.im.impl.util;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.core.bean.SocketStartParams;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.proto.LvbIM_Channel;
import com.elveza.android.im.impl.bean.proto.LvbIM_IntegratedToken;
import com.elveza.android.im.impl.bean.proto.LvbIM_Message;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.bean.proto.LvbIM_SendGroupReceipt;
import com.elveza.android.im.impl.bean.proto.LvbIM_SendPrivateReceipt;
import com.elveza.android.im.impl.bean.proto.LvbIM_Token;
import com.elveza.android.util.haitunutil.LogUtil;

import java.util.Arrays;

/**
 * 数据包构造工厂
 */

public final class PacketBuilder {
    public static PacketInfo heartbeatPacket() {
        PacketInfo packetInfo = new PacketInfo();

        // The heartbeat is type 0 with a body from encodeEmpty rather than encodeBytes.
        packetInfo.setType((byte) 0);
        packetInfo.setData(ImMessage.encodeEmpty());

        return packetInfo;
    }

    private static String channelActionName(byte type){
        // Any byte other than 31 is labelled as exit, so 32 gives "exit channel:".
        return type == 31 ? "enter channel:" : "exit channel:";
    }

    static PacketInfo channelPacket(int channelId, byte action, boolean isChatChannel) {
        // The channel Type is 1 for a chat channel and 0 otherwise.
        LvbIM_Channel channel = new LvbIM_Channel.Builder().ChannelID(channelId).Type(isChatChannel ? 1 : 0).build();
        byte[] body = ImMessage.encodeBytes(LvbIM_Channel.ADAPTER.encode(channel), action);
        PacketInfo packet = new PacketInfo();
        packet.setType(action);
        packet.setData(body);
        // The tag joins the action name and id, e.g. action 31 with channel 1001 gives "enter
        // channel:1001".
        packet.setTag(channelActionName(action)+channelId);
        return packet;
    }

    static PacketInfo channelMessagePacket(int channelId, String message, long packetId) {
        LvbIM_Message im_message = new LvbIM_Message.Builder().Content(message).ChannelID(channelId).build();
        byte[] body = ImMessage.encodeBytes(LvbIM_Message.ADAPTER.encode(im_message), (byte) 3);

        PacketInfo packet = new PacketInfo();
        packet.setType((byte) 3);
        packet.setData(body);
        // Only message packets carry an id, and it is the caller's packetId as given; they get no
        // tag.
        packet.setId(packetId);
        return packet;
    }

    public static PacketInfo pingPacket() {
        PacketInfo pingPacket = new PacketInfo();
        pingPacket.setType((byte) 10);
        // Ping passes a null payload, so its body is whatever encodeBytes produces for type 10
        // alone.
        byte[] bytes = ImMessage.encodeBytes(null, (byte) 10);
        pingPacket.setData(bytes);
        return pingPacket;
    }

    /**
     * 集成token授权
     */
    public static PacketInfo integratedAuthPacket() {
        SocketStartParams params = ImManager.getStartParams();
        // When ImManager holds no start params yet, fresh ones are created so auth can still
        // proceed.
        if (params == null) {
            params = ImManager.createStartParams();
        }
        LvbIM_IntegratedToken token = params.toIntegratedToken();
        // The log line names only the token kinds, never their values.
        LogUtil.wtf("em_im auth cToken uToken");
        byte[] data = ImMessage.encodeBytes(LvbIM_IntegratedToken.ADAPTER.encode(token), (byte) 6);
        return buildPacket(data, (byte) 6);
    }

    /**
     * 直接使用IM的token
     */
    public static PacketInfo tokenAuthPacket(String uid, String token) {
        SocketStartParams params = ImManager.getStartParams();
        if (params == null) {
            params = ImManager.createStartParams();
        }
        LvbIM_Token value = params.toToken(uid, token);
        LogUtil.wtf("em_im auth imToken");
        byte[] data = ImMessage.encodeBytes(LvbIM_Token.ADAPTER.encode(value), (byte) 2);
        return buildPacket(data, (byte) 2);
    }

    /**
     * Shared by both auth builders, which have already encoded the body with the matching type
     * byte.
     */
    private static PacketInfo buildPacket(byte[] data, byte type) {
        PacketInfo packet = new PacketInfo();
        packet.setType(type);
        packet.setData(data);

        return packet;
    }

    public static PacketInfo privateReceiptPacket(LvbIM_ReceiptType type, int seq, Long... ids) {
        // The varargs ids become the MsgID list through Arrays.asList, so calling with no ids
        // sends an empty list; the type byte is -94.
        byte[] body = ImMessage.encodeBytes(LvbIM_SendPrivateReceipt.ADAPTER.encode(new LvbIM_SendPrivateReceipt.Builder().Seq(seq).MsgID(Arrays.asList(ids)).ReceiptType(type).build()), (byte) -94);

        PacketInfo packet = new PacketInfo();
        packet.setType((byte) -94);
        packet.setData(body);
        return packet;
    }

    public static PacketInfo groupReceiptPacket(LvbIM_ReceiptType type, int seq, long msgId, int groupId) {
        // A group receipt carries exactly one message id plus the group id, under type byte -88.
        byte[] body = ImMessage.encodeBytes(LvbIM_SendGroupReceipt.ADAPTER.encode(new LvbIM_SendGroupReceipt.Builder().Seq(seq).ReceiptType(type).MsgID(msgId).GroupID(groupId).build()), (byte) -88);

        PacketInfo packet = new PacketInfo();
        packet.setType((byte) -88);
        packet.setData(body);
        return packet;
    }
}
