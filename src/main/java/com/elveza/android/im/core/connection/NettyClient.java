/*
 * Owns the single socket connection. connect makes sure a live Netty event loop group exists and
 * runs doConnect on it. doConnect moves DISCONNECT to CONNECTING, reports event 0 with a
 * millisecond attempt id and starts a non-blocking connect. Its listeners either set CONNECTED and
 * keep the channel, or set DISCONNECT, report event 2 and schedule a randomized retry. The static
 * volatile running flag gates attempts and retries, and state is a static volatile field that
 * other classes also write.
 */
package com.elveza.android.im.core.connection;

import com.elveza.android.im.core.api.ChannelProtocol;
import com.elveza.android.im.core.api.MessageListener;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.util.haitunutil.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;

import java.net.InetSocketAddress;
import java.util.concurrent.RejectedExecutionException;

public final class NettyClient {

    private EventLoopGroup eventLoopGroup;

    private Channel channel;

    /**
     * Supplies host, port and pipeline handler. It is read on every attempt, so a new config
     * applies to the next connect, and it must be set before the first one.
     */
    private volatile ChannelProtocol config;

    private MessageListener listener;

    /**
     * Only DISCONNECT lets doConnect or reconnect start an attempt; in CONNECTING or CONNECTED
     * they log and return.
     */
    private static volatile State state = State.DISCONNECT;

    /**
     * Must be true before connect, because doConnect shuts the group down and stays DISCONNECT
     * when it is false.
     */
    private static volatile boolean running = false;

    public enum State {
        DISCONNECT("未连接"),
        CONNECTING("连接中"),
        CONNECTED("已连接");

        private String status;

        State(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return status;
        }
    }

    private NettyClient() {
    }

    public static NettyClient getInstance() {
        return NettyClient.Holder.instance;
    }

    private static class Holder {

        private static final NettyClient instance = new NettyClient();
    }

    public void setConfig(ChannelProtocol config) {
        this.config = config;
    }

    public void setRunning(boolean running) {
        NettyClient.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void connect() {
        // A group that is null or shutting down, as after disconnect, is replaced, so connect
        // works again after a disconnect.
        if (eventLoopGroup == null || eventLoopGroup.isShuttingDown() || eventLoopGroup.isShutdown() || eventLoopGroup.isTerminated()) {
            eventLoopGroup = new NioEventLoopGroup();
        }
        connect(eventLoopGroup);
    }

    public void connect(final EventLoopGroup group) {
        // The attempt runs on one of the group's threads, so connect returns at once and listener
        // events come from that thread.
        group.execute(new Runnable() {
            @Override
            public void run() {
                doConnect(group);
            }
        });
    }

    /**
     * synchronized, so two queued doConnect calls cannot both see DISCONNECT and each open a
     * socket.
     */
    private synchronized void doConnect(EventLoopGroup group) {
        if (config == null) {
            throw new RuntimeException("IConfig must set by config() before connect");
        }
        if (!running) {
            state = State.DISCONNECT;
            group.shutdownGracefully();
            return;
        }

        if (state == NettyClient.State.DISCONNECT) {
            state = State.CONNECTING;
            // The attempt id is the start time in ms, and the same id tags the watchdog start, the
            // failure cancel and the pipeline handler.
            final long id = System.currentTimeMillis();
            try {
                if (listener != null) {
                    listener.onRawEvent(0, id);
                }
                // The connect completes without blocking this loop thread. ConnectListener handles
                // the outcome, and a failed connect also cancels the watchdog for this attempt.
                createBootstrap(group, id)
                        .connect(new InetSocketAddress(config.getHost(), config.getPort()))
                        .addListener(new ConnectListener())
                        .addListener(new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture future) {
                                // A failure while running cancels this attempt's watchdog; after
                                // disconnect the running check skips the cancel.
                                if (!future.isSuccess() && running && listener != null) {
                                    listener.onRawEvent(2, id);
                                }
                            }
                        });
            } catch (Throwable t) {
                // Errors thrown before the connect future exists, such as during bootstrap setup,
                // get the same reset, watchdog cancel and retry as a failed connect.
                LogUtil.e("em_im connect exception", t);
                state = State.DISCONNECT;
                if (running) {
                    if (listener != null) {
                        listener.onRawEvent(2, id);
                    }
                    Reconnector.scheduleReconnect(group);
                }
            }

        } else {
            LogUtil.d("em_im current state is:" + state.toString());
        }
    }

    public void disconnect() {
        LogUtil.d("em_im disconnect");
        // Clearing running first makes any retry that is already scheduled skip its connect when
        // it fires.
        running = false;
        state = State.DISCONNECT;
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
            eventLoopGroup = null;
        }
    }

    public void reconnect() {
        if (state == NettyClient.State.DISCONNECT) {
            connect();
        } else {
            LogUtil.d("em_im current state is:" + state.status);
        }
    }

    public boolean send(PacketInfo info, ChannelFutureListener writerListener) {
        // Writes need both a channel and CONNECTED. A true result only means the write was queued;
        // its outcome reaches writerListener.
        if (channel != null && state == NettyClient.State.CONNECTED) {
            try {
                channel.writeAndFlush(info).addListener(writerListener);
                return true;
            } catch (RejectedExecutionException e) {
                LogUtil.wtf("em_im NettyClient send message exception", e);
            }
        }
        return false;
    }

    public void setState(State state) {
        NettyClient.state = state;
    }

    public boolean isConnected() {
        return state == NettyClient.State.CONNECTED;
    }

    public boolean isDisconnected() {
        return state == NettyClient.State.DISCONNECT;
    }

    private Bootstrap createBootstrap(EventLoopGroup group, long id) {
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.handler(config.createHandler(listener, id));
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        // A connect that cannot finish within 10000 ms fails its future, which reports event 2 and
        // schedules a retry well before the 50-second watchdog ends.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
        bootstrap.option(ChannelOption.SO_TIMEOUT, 40000);
        return bootstrap;
    }

    private class ConnectListener implements ChannelFutureListener {

        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            onConnectComplete((ChannelFuture) future);
        }

        public void onConnectComplete(ChannelFuture future) throws Exception {
            if (future.isSuccess()) {
                state = NettyClient.State.CONNECTED;
                channel = future.channel();
            } else {
                state = NettyClient.State.DISCONNECT;
                // The retry is scheduled on the failed channel's event loop, which belongs to the
                // same group.
                Reconnector.scheduleReconnect(future.channel().eventLoop());
            }
        }
    }
}
