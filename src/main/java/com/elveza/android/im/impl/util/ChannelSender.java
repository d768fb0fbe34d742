/*
 * Sends channel enter, exit and message packets over the shared Netty client, building each packet
 * through PacketBuilder and funnelling every send into sendPacket. sendPacket attaches a listener
 * that passes the write outcome to an optional callback and closes the channel when the write
 * fails. A packet is handed to the client only while ImManager reports the app in the foreground;
 * otherwise nothing is written, false is returned and the callback never runs.
 */
package com.elveza.android.im.impl.util;

import com.elveza.android.im.core.ImStateDispatcher;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.core.connection.NettyClient;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.listener.BoolCallback;
import com.elveza.android.util.haitunutil.LogUtil;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public final class ChannelSender {
    public static boolean sendPacket(PacketInfo packet, final BoolCallback callback) {
        // The return value combines the foreground check with whatever NettyClient.send reports;
        // the actual write result arrives later and separately through the listener.
        return ImManager.isForeground() && NettyClient.getInstance().send(packet, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // The callback may be null; when present it is told the result before any close,
                // so callers see the failure first.
                if (callback != null) {
                    callback.onResult(future.isSuccess());
                }
                // 写入失败时关闭连接
                if (!future.isSuccess()) {
                    // A failed write closes the channel instead of leaving it half-usable.
                    future.channel().close();
                }
            }
        });
    }

    /**
     * 加入频道
     *
     * @param channelId 频道ID
     */
    public static void enterChannel(final int channelId) {
        sendEnterChannel(channelId, false, new BoolCallback() {
            @Override
            public void onResult(boolean succeeded) {
                if (succeeded)
                    LogUtil.wtf("em_im enter channel:" + channelId + " write succeed");
                else {
                    LogUtil.wtf("em_im enter channel:" + channelId + " write failed");
                    // Only a failed enter write dispatches state code 1; a failed exit write is
                    // merely logged.
                    ImStateDispatcher.dispatchStateCode(1);
                }
            }
        });
    }

    private static boolean sendEnterChannel(int channelId, boolean isChatChannel, BoolCallback callback) {
        // Action byte 31 marks an enter packet; PacketBuilder also uses this byte to choose the
        // tag text.
        PacketInfo packet = PacketBuilder.channelPacket(channelId, (byte) 31, isChatChannel);
        return sendPacket(packet, callback);
    }

    /**
     * 退出频道
     *
     * @param channelId 频道ID
     */
    public static boolean exitChannel(final int channelId) {
        return sendExitChannel(channelId, new BoolCallback() {
            @Override
            public void onResult(boolean succeeded) {
                if (succeeded)
                    LogUtil.wtf("em_im exit channel:" + channelId + " write succeed");
                else LogUtil.wtf("em_im exit channel:" + channelId + " write failed");
            }
        });
    }

    private static boolean sendExitChannel(int channelId, BoolCallback callback) {
        // Exit uses action byte 32 and never flags the channel as a chat channel.
        PacketInfo packet = PacketBuilder.channelPacket(channelId, (byte) 32, false);
        return sendPacket(packet, callback);
    }

    /**
     * packetID becomes the packet's id; the caller's callback is passed through unchanged.
     */
    public static boolean sendChannelMessage(int channelId, String message, long packetID, BoolCallback callback) {
        PacketInfo packet = PacketBuilder.channelMessagePacket(channelId, message, packetID);
        return sendPacket(packet, callback);
    }
}
