/*
 * Schedules one retry after a random delay on the given group. When the retry fires, it reconnects
 * only if the client is still running and a network is active.
 */
package com.elveza.android.im.core.connection;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;

import io.netty.channel.EventLoopGroup;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class Reconnector {

    private static Random random = new Random();

    public static void scheduleReconnect(EventLoopGroup group) {
        group.schedule(new Runnable() {
            @Override
            public void run() {
                NettyClient client = NettyClient.getInstance();
                boolean running = client.isRunning();
                boolean networkAvailable = NetworkUtil.hasActiveNetwork();
                if (running && networkAvailable) {
                    // connect uses the client's own group, building a new one if needed, not the
                    // group this task ran on.
                    client.connect();
                } else {
                    LogUtil.d("em_im reconnect but running:" + running + ", networkAvailable:" + networkAvailable);
                }
            }
        }, randomDelay(), TimeUnit.MILLISECONDS);
    }

    // Random delay between 1000 and 3999 ms
    private static int randomDelay() {
        // For example, nextInt returning 1500 yields a 2500 ms wait.
        return random.nextInt(3000) + 1000;
    }

}
