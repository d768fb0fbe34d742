/*
 * Static entry point for the messaging layer. setConnectionEnabled installs the default connection
 * config, which has to happen before start. start sets the client running, starts the private,
 * group and notify processors, then starts the connection service with the start action. clear
 * undoes this: it stops running, stops the service (whose teardown disconnects the client), stops
 * processors and receipt senders, empties the registry and drops the start parameters. The
 * remaining methods read connection state or delegate to the registry, the sender and the receipt
 * helpers.
 */
package com.elveza.android.im.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.im.core.ImBootstrap;
import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.core.bean.SocketStartParams;
import com.elveza.android.im.core.connection.NettyClient;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.listener.BoolCallback;
import com.elveza.android.im.impl.listener.GroupMessageListener;
import com.elveza.android.im.impl.listener.ImCallback;
import com.elveza.android.im.impl.listener.SessionCallback;
import com.elveza.android.im.impl.listener.UserMessageListener;
import com.elveza.android.im.impl.connection.NettyService;
import com.elveza.android.im.impl.channel.ChannelMessagePresenter;
import com.elveza.android.im.impl.notify.NotifyMessageQueue;
import com.elveza.android.im.impl.privatemsg.PrivateMessageProcessor;
import com.elveza.android.im.impl.privatemsg.ReceiptSender;
import com.elveza.android.im.impl.dispatch.receive.GroupMessageHandler;
import com.elveza.android.im.impl.dispatch.receive.GroupReceiptSender;
import com.elveza.android.im.impl.util.ChannelSender;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public final class ImManager {

    private static volatile SocketStartParams startParams;

    private static volatile boolean foreground;

    private static boolean connectionEnabled;

    public static void setConnectionEnabled(boolean enabled) {
        connectionEnabled = enabled;
        // A new DefaultConnectionConfig is installed on every call, whatever the flag; without a
        // config, the client's connect step throws.
        NettyClient.getInstance().setConfig(new DefaultConnectionConfig());
    }

    public static void setStartParams(String uid, String ctoken, String utoken, String device, String uniqueID, String productType) {
        // Each call replaces the whole parameter object rather than updating the fields of the old
        // one.
        startParams = new SocketStartParams();
        startParams.setUid(uid);
        startParams.setcToken(ctoken);
        startParams.setuToken(utoken);
        startParams.setDevice(device);
        startParams.setUniqueID(uniqueID);
        startParams.setProductType(productType);
    }

    public static SocketStartParams getStartParams() {
        return startParams;
    }

    /**
     * With a signed-in account, this rebuilds and stores the parameters from the account and the
     * device ids. Without one, it returns empty parameters without storing them, so getStartParams
     * keeps its old value.
     */
    public static SocketStartParams createStartParams() {
        BuglyLog.e("IM", "em_im SocketStartParams is null, reset StartParams");
        LogUtil.wtf("em_im SocketStartParams is null, reset StartParams");
        SocketStartParams params;
        Account account = AccountManager.getAccount2();
        if (account == null) {
            LogUtil.wtf("em_im account is null");
            params = new SocketStartParams();
        } else {
            setStartParams(account.getUid(), account.getCtoken(), account.getUtoken(), DeviceIdUtil.getDeviceId(), DeviceIdUtil.getUniqueId(), ProductTypeConfig.productType);
            params = startParams;
        }
        return params;
    }

    public static void setForeground(boolean foreground) {
        ImManager.foreground = foreground;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isServiceRunning() {
        // Checks every running service for NettyService by class name and logs the elapsed time on
        // both the found and the not-found path.
        long time = System.currentTimeMillis();
        Context context = AppContext.getAppContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (NettyService.class.getName().equals(info.service.getClassName())) {
                LogUtil.d("em_im take " + (System.currentTimeMillis() - time) + " ms to get service state");
                return true;
            }
        }
        LogUtil.d("em_im take " + (System.currentTimeMillis() - time) + " ms to get service state");
        return false;
    }

    public static void start() {
        // Running must be set before the service connects; otherwise the client's connect step
        // shuts its group down and stays DISCONNECT.
        NettyClient.getInstance().setRunning(true);
        PrivateMessageProcessor.getInstance().start();
        GroupMessageHandler.getInstance().start();
        NotifyMessageQueue.getInstance().start();
        startService(AppContext.getAppContext());
    }

    private static void startService(Context context) {
        Intent intent = new Intent(context, NettyService.class);
        // BaseNettyService.onStartCommand connects only for this exact action.
        intent.setAction("com.elveza.android.im.ACTION_START");
        context.startService(intent);
    }

    public static void reconnect() {
        NettyClient.getInstance().reconnect();
    }

    public static void clear() {
        LogUtil.d("em_im IM clear");
        // Clearing running first makes pending retries skip their connect before the service
        // teardown disconnects.
        NettyClient.getInstance().setRunning(false);
        // The ping goes through ChannelSender with a null callback.
        sendPacket(PacketBuilder.pingPacket(), null);
        // Stopping the service runs its onDestroy, which disconnects the client and shuts its
        // group down.
        stopService();
        PrivateMessageProcessor.getInstance().stop();
        ReceiptSender.getInstance().unregister();
        GroupMessageHandler.getInstance().stop();
        GroupReceiptSender.getInstance().unregister();
        ImRegistry.clearAll();
        ImBootstrap.init();
        // After this, getStartParams returns null until setStartParams or createStartParams runs
        // again.
        startParams = null;
    }

    private static void stopService() {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, NettyService.class);
        context.stopService(intent);
    }

    public static boolean isConnected() {
        // Reads the client's shared state, which the watchdog can also force to DISCONNECT.
        return NettyClient.getInstance().isConnected();
    }

    public static boolean isDisconnected() {
        return NettyClient.getInstance().isDisconnected();
    }

    public static boolean sendPacket(PacketInfo info, BoolCallback callback) {
        return ChannelSender.sendPacket(info, callback);
    }

    public static SessionCallback createPresenter(ImCallback callback) {
        return new ChannelMessagePresenter(callback);
    }

    public static void addUserListener(UserMessageListener listener) {
        ImRegistry.addUserListener(listener);
    }

    public static void removeUserListener(UserMessageListener listener) {
        ImRegistry.removeUserListener(listener);
    }

    public static void sendPrivateReceipt(LvbIM_ReceiptType type, Long... ids) {
        // ids is a varargs array, so one call can acknowledge several private messages with the
        // same receipt type.
        ReceiptSender.getInstance().sendReceipt(type, ids);
    }

    public static void sendGroupReceipt(LvbIM_ReceiptType type, long id, int sessionIndex) {
        GroupReceiptSender.getInstance().sendReceipt(type, id, sessionIndex);
    }

    public static void registerCallback(int id, GroupMessageListener listener) {
        // One listener per id; registering the same id again replaces the earlier listener.
        ImRegistry.registerCallback(id, listener);
    }

    public static void removeCallback(int id) {
        ImRegistry.removeCallback(id);
    }

}
