/*
 * Keeps the connection alive and reports its lifecycle. When the idle detector reports 30 quiet
 * seconds, a heartbeat is written and a timeout task is posted for 10 seconds; a protocol 0 reply
 * removes it, while a missing reply or a failed write closes the channel. Closing leads to
 * channelInactive, which clears pending tasks, marks the client disconnected, schedules a
 * reconnect and reports event 3; activation reports event 1. One timeout task instance is reused
 * and holds the channel of the last heartbeat sent.
 */
package com.elveza.android.im.impl.connection;

import android.os.Looper;

import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.core.connection.NettyClient;
import com.elveza.android.im.core.connection.Reconnector;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 心跳Handler，所有的解码完成的ImMessage都经过此处
 * <p/>
 * 1、Socket上的连接建立/断开事件，调用{@link MessageListener#onRawEvent(int, long)}
 * 2、所有解码完成的ImMessage都通过{@link #dispatchMessage(ChannelHandlerContext, ImMessage)}传递
 */
class HeartbeatHandler extends SimpleChannelInboundHandler<ImMessage> {

    private MessageListener listener;

    private WeakHandler timeoutTimer;
    private HeartbeatTimeoutTask timeoutTask;
    private long connectionId;

    HeartbeatHandler(MessageListener listener, long connectionId) {
        this.listener = listener;
        this.connectionId = connectionId;
        // Timeout tasks run on the main looper, not on the channel's event loop; closing a Netty
        // channel from another thread is allowed.
        timeoutTimer = new WeakHandler(Looper.getMainLooper());
        timeoutTask = new HeartbeatTimeoutTask();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ImMessage msg) throws Exception {
        dispatchMessage(ctx, msg);
    }

    /**
     * 所有解码完成的ImMessage都通过dispatchMessage()传递。
     * <p/>
     * 此处对心跳应答（协议0）做特殊处理，其他数据包交给已注册的MessageListener处理
     */
    protected void dispatchMessage(ChannelHandlerContext context, ImMessage message) throws Exception {
        // Heartbeat replies only cancel the timeout and never reach the listener, even when a
        // listener is set.
        if (message.getProtocol() == 0) {
            cancelHeartbeatTimeout();
        } else if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        LogUtil.d("em_im_netty channelActive");

        if (listener != null) {
            // Event code 1 marks the connection as up and pairs with code 3 in channelInactive;
            // both carry this handler's connection id.
            listener.onRawEvent(1, connectionId);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogUtil.e("em_im_netty channelInactive");
        // Drops every task still pending on this handler's own timer, so a timeout posted before
        // the close cannot run later against the closed channel.
        timeoutTimer.removeCallbacksAndMessages(null);

        NettyClient.getInstance().setState(NettyClient.State.DISCONNECT);
        // The reconnect is scheduled on this channel's event loop after the client state has been
        // set to DISCONNECT.
        Reconnector.scheduleReconnect(ctx.channel().eventLoop());

        if (listener != null) {
            listener.onRawEvent(3, connectionId);
        }

        // Forwarded last, so later handlers see the close only after the state change and the
        // reconnect scheduling.
        super.channelInactive(ctx);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only ALL_IDLE leads to a heartbeat; reader and writer idle events are dropped without
        // being forwarded, while non-idle events go on down the pipeline.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                case ALL_IDLE:
                    LogUtil.v("em_im receive ALL_IDLE event");
                    sendHeartbeat(ctx);
                    break;
                default:
                    break;
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is passed on to the next handler and logged; this handler does not close
        // the channel itself.
        super.exceptionCaught(ctx, cause);
        LogUtil.e("em_im_netty read exception:", cause);
    }

    /**
     * 发送心跳前，先将HeartbeatTimeoutTask延时发送到Handler，HeartbeatTimeoutTask是一个可取消消息
     * <p/>
     * 服务器回复了Heartbeat Ack后，HeartbeatTimeoutTask会被取消 {@link #cancelHeartbeatTimeout()}
     */
    private void sendHeartbeat(ChannelHandlerContext context) {
        Channel channel = context.channel();
        timeoutTask.setChannel(channel);
        // The timeout is armed before the write, so a write that never completes still ends in a
        // close after 10 seconds unless a reply arrives.
        timeoutTimer.postDelayed(timeoutTask, 10000L);
        channel.writeAndFlush(PacketBuilder.heartbeatPacket()).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                onHeartbeatSent(future);
            }

            public void onHeartbeatSent(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    LogUtil.v("em_im send heartbeat succeed");
                } else {
                    LogUtil.e("em_im send heartbeat failed");
                    // A failed write closes the channel at once, which runs channelInactive and
                    // with it the reconnect path.
                    future.channel().close();
                }
            }
        });
    }

    /**
     * 心跳应答到达后取消心跳超时Task
     */
    private void cancelHeartbeatTimeout() {
        LogUtil.d("em_im receive heartbeat receipt cancel timeout");
        timeoutTimer.removeCallback(timeoutTask);
    }

    /**
     * 可发送到{@link WeakHandler#postDelayed(Runnable, long)}的Task。<br/>
     * Runnable未执行前，可被{@link WeakHandler#removeCallback(Runnable)}去除
     */
    private class HeartbeatTimeoutTask implements Runnable {
        /**
         * Overwritten by each sendHeartbeat, so run closes the channel of the most recent
         * heartbeat.
         */
        private Channel channel;

        private void setChannel(Channel channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            LogUtil.d("em_im wait heartbeat receipt timeout");
            channel.close();
        }
    }
}
