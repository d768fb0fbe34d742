/*
 * Connects the app's IM layer to the Mars network library. It registers itself as the AppLogic,
 * StnLogic and SdtLogic callback, starts and restarts the long link from a MarsServiceConfig, and
 * turns ImTask requests into Mars tasks. startTask stores each ImTask in a static map under its
 * Mars task id, and the req2Buf, buf2Resp and onTaskEnd callbacks look it up by that id to encode,
 * decode and finish it. Connection reports update the shared loggedIn flag and link status, post
 * ImEvent codes on EventBus, and show toasts through the handler given to setHandler. Pushes and
 * status reports are only logged until setPushHandler and setPlayStateListener have been called
 * with non-null values.
 */
package com.elveza.mars.im.service;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.ImEvent;
import com.elveza.mars.im.ImPlayTracker;
import com.elveza.mars.im.LogWrapper;
import com.elveza.mars.im.MarsInitializer;
import com.elveza.mars.im.a.ImPushHandler;
import com.elveza.mars.im.a.ImTask;
import com.elveza.mars.im.a.ImTransport;
import com.elveza.mars.im.a.PlayStateListener;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarsServiceStub extends Binder implements ImTransport, AppLogic.ICallBack, SdtLogic.ICallBack, StnLogic.ICallBack {

    private Context context;
    private final MarsServiceConfig serverConfig;
    public static final String deviceName = Build.MANUFACTURER + "-" + Build.MODEL;
    /**
     * Built from the SDK level, so SDK 30 gives "android-30"; deviceInfo copies this value once at
     * construction, so assigning this static later does not change an existing stub's device info.
     */
    public static String osVersion = "android-" + Build.VERSION.SDK_INT;
    private AppLogic.DeviceInfo deviceInfo = new AppLogic.DeviceInfo(deviceName, osVersion);
    /**
     * Read once per instance and returned only through AppLogic's getClientVersion; startMars
     * sends serverConfig's client version to StnLogic instead.
     */
    private int clientVersion = VersionUtil.getVersionCode();
    /**
     * Volatile so that a handler set or cleared on one thread is seen by other threads without
     * locking.
     */
    private volatile Handler handler;

    public MarsServiceStub(Context context, MarsServiceConfig cfg) {
        this.context = context;
        this.serverConfig = cfg;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A null handler means the service has stopped, and the Runnable is dropped rather than
     * queued.
     */
    private void postToHandler(Runnable cmd) {
        if (handler != null) {
            handler.post(cmd);
        } else {
            LogUtil.wtf("MarsServiceStub", "mars_im service stopped do nothing");
        }
    }

    /**
     * Static, so every stub shares it; keys are Mars task ids, and an entry lives from startTask
     * until onTaskEnd or a failing buf2Resp removes it.
     */
    private static Map<Integer, ImTask> taskWrappers = new ConcurrentHashMap<Integer, ImTask>();

    /**
     * The same object is handed to Mars by getAccountInfo, so fields written by onPushMessage are
     * visible without registering it again.
     */
    private AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo();

    private ImPushHandler messageFilter;

    @Override
    public void setPushHandler(ImPushHandler f) {
        LogWrapper.logInfo("MarsServiceStub", "mars_im registerMessageFilter, arg is null: " + (f == null));

        // Null is ignored, so the previous handler stays in place; passing null cannot clear it.
        if (f != null) {
            messageFilter = f;
        }
    }

    private PlayStateListener connectListener;

    @Override
    public void setPlayStateListener(PlayStateListener l) {
        LogWrapper.logInfo("MarsServiceStub", "mars_im registerConnectListener, arg is null: " + (l == null));
        // Same rule as setPushHandler: a null listener keeps the previous one.
        if (l != null) {
            connectListener = l;
        }
    }

    /**
     * Set true only through setConnected and cleared by handleConnecting and handleDisconnected;
     * the connect callback alone never sets it.
     */
    private boolean loggedIn;

    @Override
    public boolean isConnected() {
        return loggedIn;
    }

    @Override
    public void setConnected(boolean connected) {
        loggedIn = connected;
    }

    @Override
    public void connect() {
        LogWrapper.logDebug("MarsServiceStub", "mars_im mars connect");

        // Each call runs the full startMars sequence again, including Mars.init.
        startMars();
    }

    @Override
    public int startTask(final ImTask taskWrapper, Bundle args) {
        // Placeholder values are overwritten by fillTaskFromBundle; task.taskID is read right
        // after construction, so it is already set here.
        StnLogic.Task task = new StnLogic.Task(1, 0, "", null);
        fillTaskFromBundle(task, args);

        // Stored before StnLogic.startTask so that req2Buf, which Mars may invoke once the task
        // starts, finds the wrapper.
        taskWrappers.put(task.taskID, taskWrapper);

        LogWrapper.logInfo("MarsServiceStub", "mars_im now start task with id " + task.taskID);
        StnLogic.startTask(task);

        // This check only logs; the id is returned and the map entry kept whether or not Mars
        // accepted the task.
        if (StnLogic.hasTask(task.taskID)) {
            LogWrapper.logInfo("MarsServiceStub", "mars_im stn task started with id " + task.taskID);
        } else {
            LogWrapper.logError("MarsServiceStub", "stn task start failed with id " + task.taskID);
        }

        return task.taskID;
    }


    @Override
    public void onPushMessage(long uin, String userName) {
        accountInfo.uin = uin;
        accountInfo.userName = userName;
    }

    private void fillTaskFromBundle(StnLogic.Task task, Bundle args) {
        // args must be non-null; a missing key gives a null host or cgi path, which is stored
        // as-is.
        String host = args.getString("host");
        String cgiPath = args.getString("cgi_path");

        task.shortLinkHostList = new ArrayList<String>();
        task.shortLinkHostList.add(host);
        task.cgi = cgiPath;

        boolean shortSupports = args.getBoolean("short_support", false);

        // With neither key present the defaults are short=false and long=true, which selects 2,
        // the long link only.
        boolean longSupports = args.getBoolean("long_support", true);

        // channel select: 1 short link, 2 long link, 3 both
        if (shortSupports && longSupports) {
            task.channelSelect = 3;
        } else if (shortSupports) {
            task.channelSelect = 1;
        } else if (longSupports) {
            task.channelSelect = 2;
        } else {
            // When both are false, channelSelect keeps the value set by the Task constructor; the
            // case is only logged.
            LogWrapper.logError("MarsServiceStub", "mars_im invalid channel strategy");
        }

        int cmdId = args.getInt("cmd_id", -1);

        // -1 is the sentinel for "absent", so a cmd_id of -1 cannot be set, and the constructor's
        // value is kept.
        if (cmdId != -1) {
            task.cmdID = cmdId;
        }

        int priority = args.getInt("priority", -1);

        if (priority != -1) {
            task.priority = priority;
        }

        // Both flags default to true when the bundle lacks them.
        task.needAuthed = args.getBoolean("need_auth", true);

        task.sendOnly = args.getBoolean("send_only", true);
    }

    public void startMars() {
        LogWrapper.logInfo("MarsServiceStub", "mars_im startMars");

        // Callbacks are registered before Mars.init and onCreate, so calls the library makes
        // during startup and connection reach this object.
        AppLogic.setCallBack(this);
        StnLogic.setCallBack(this);
        SdtLogic.setCallBack(this);

        // Mars receives its own main-looper handler, independent of the handler field used for
        // toasts.
        Mars.init(context.getApplicationContext(), new Handler(Looper.getMainLooper()));

        StnLogic.setLonglinkSvrAddr(serverConfig.getHost(), serverConfig.getPorts());

        StnLogic.setShortlinkSvrAddr(serverConfig.getPort());

        StnLogic.setClientVersion(serverConfig.getClientVersion());

        Mars.onCreate(true);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    /**
     * Acts as a reconnect: pending Mars tasks are cleared, the library is reset, the long-link
     * address is applied again and a new connection is requested.
     */
    @Override
    public void disconnect() {
        LogWrapper.logInfo("MarsServiceStub", "mars_im resetSocket");
        StnLogic.clearTask();
        StnLogic.reset();

        StnLogic.setLonglinkSvrAddr(serverConfig.getHost(), serverConfig.getPorts());

        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    @Override
    public boolean makesureAuthed() {
        // Only logs whether the listener reports itself active and never logs in itself; the
        // result is the current loggedIn value.
        LogWrapper.logInfo("MarsServiceStub", "mars_im makesureAuthed, isLoggedIn: " + loggedIn);

        if (!loggedIn) {
            if (connectListener != null) {
                if (connectListener.isActive()) {
                    LogWrapper.logInfo("MarsServiceStub", "mars_im makesureAuthed, send login task success");
                } else {
                    LogWrapper.logInfo("MarsServiceStub", "mars_im makesureAuthed, send login task error");
                }
            } else {
                LogWrapper.logInfo("MarsServiceStub", "mars_im makesureAuthed, connect listener null");
            }
        }

        return loggedIn;
    }

    @Override
    public String[] onNewDns(String host) {
        // Returns null, supplying no addresses of its own.
        return null;
    }

    @Override
    public void onPush(int cmdId, byte[] data) {
        LogWrapper.logDebug("MarsServiceStub", "mars_im onPush, cmdId:" + cmdId);
        // Exceptions from the handler are caught here so they do not propagate back into the Mars
        // callback.
        if (messageFilter != null) {
            try {
                messageFilter.onPush(cmdId, data);
                LogWrapper.logDebug("MarsServiceStub", "mars_im onPush, call message filter onReceive");
            } catch (Exception e) {
                LogWrapper.logDebug("MarsServiceStub", "mars_im onPush exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogWrapper.logDebug("MarsServiceStub", "mars_im onPush, message filter null");
        }
    }

    @Override
    public void trafficData(int send, int recv) {
        LogWrapper.logInfo("MarsServiceStub", "mars_im trafficData send:" + send + ", recv:" + recv);
    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        LogWrapper.logInfo("MarsServiceStub", "mars_im reportConnectInfo status:" + status + ", longlinkstatus:" + longlinkstatus);
        if (connectListener != null) {
            // The raw status is passed to the listener before the switch below dispatches on it.
            connectListener.setPlayId(status);
        } else {
            LogWrapper.logInfo("MarsServiceStub", "mars_im reportConnectInfo, mConnectListener is null");
        }

        // 3: connecting, 4: connected, anything else: disconnected
        switch (status) {
            case 3:
                handleConnecting();
                break;
            case 4:
                handleConnected();
                break;
            default:
                handleDisconnected();
        }
    }

    /**
     * 0 connected, 1 connecting, -1 disconnected or not yet reported.
     */
    private int linkStatus = -1;

    /**
     * Posts ImEvent 101 to EventBus; handleConnecting posts 100, and handleDisconnected posts no
     * event.
     */
    private void handleConnected() {
        LogWrapper.logDebug("MarsServiceStub", "mars_im onConnected");
        linkStatus = 0;

        //发送event 给上层线路状态
        EventBus.getDefault().post(new ImEvent(101, ""));

        if (MarsInitializer.isDebug()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("mars socket已连接");
                }
            });
        }

        // Connecting does not set loggedIn; it stays false until setConnected(true) is called.
        if (!loggedIn) {
            if (connectListener != null) {
                if (connectListener.isActive()) {
                    LogWrapper.logInfo("MarsServiceStub", "mars_im reportConnectInfo, send login task success");
                } else {
                    LogWrapper.logInfo("MarsServiceStub", "mars_im reportConnectInfo, send login task error");
                }
            } else {
                LogWrapper.logInfo("MarsServiceStub", "mars_im reportConnectInfo, connect listener null");
            }
        }
    }

    private void handleConnecting() {
        LogWrapper.logDebug("MarsServiceStub", "mars_im onConnecting");

        linkStatus = 1;

        // Cleared so that isLogoned and makesureAuthed report the client as unauthenticated while
        // the link is being re-established.
        loggedIn = false;

        //发送event 给上层线路状态
        EventBus.getDefault().post(new ImEvent(100, ""));


        // The "network unstable" toast appears only when ImPlayTracker allows it, and only while a
        // handler is set.
        if (ImPlayTracker.shouldShowNetworkToast()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("网络不稳定");
                }
            });
        }
    }

    private void handleDisconnected() {
        LogWrapper.logDebug("MarsServiceStub", "mars_im onDisconnect");
        linkStatus = -1;

        loggedIn = false;

        if (MarsInitializer.isDebug()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("mars socket连接断开");
                }
            });
        }
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream ret_buffer, ByteArrayOutputStream ret_hash_code, int[] cmdId) {
        // ECHECK_NEVER tells Mars not to run an identify check on the long link.
        return StnLogic.ECHECK_NEVER;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer_2_hash, byte[] identify_buffer_hash) {
        return false;
    }

    @Override
    public void requestDoSync() {

    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        // An empty array supplies no short-link hosts for net checks.
        return new String[0];
    }

    @Override
    public boolean isLogoned() {
        return loggedIn;
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        // Removed rather than read, since the task is finished; an unknown id, for example one
        // already removed by buf2Resp, is only logged.
        ImTask taskWrapper = taskWrappers.remove(taskID);
        if (taskWrapper == null) {
            LogWrapper.logWarn("MarsServiceStub", "mars_im stn task onTaskEnd callback may fail, null wrapper, taskID=" + taskID);
        } else {
            taskWrapper.onTaskEnd(errType, errCode);
        }

        return 0;
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream outbuffer, int[] error, int channelSelect) {
        // Read without removal, because buf2Resp and onTaskEnd need the same entry later.
        ImTask taskWrapper = taskWrappers.get(taskID);
        if (taskWrapper == null) {
            LogWrapper.logError("MarsServiceStub", "mars_im invalid req2Buf for task, taskID=" + taskID);
        } else {
            try {
                byte[] bytes = taskWrapper.encodeRequest();
                // ByteArrayOutputStream.write(byte[]) is declared by OutputStream to throw
                // IOException, hence the catch; either failure path returns false.
                outbuffer.write(bytes);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                LogWrapper.logError("MarsServiceStub", "mars_im task wrapper req2buf failed for short, check your encode process");
            }
            return false;
        }

        return false;
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] inbuffer, int[] error, int channelSelect) {
        // Any exception from handleResponse removes the entry and returns
        // RESP_FAIL_HANDLE_TASK_END, so the later onTaskEnd for that id finds no wrapper and logs
        // a warning.
        ImTask taskWrapper = taskWrappers.get(taskID);
        if (taskWrapper == null) {
            LogWrapper.logError("MarsServiceStub", "mars_im buf2Resp: wrapper not found for stn task, taskID=" + taskID);
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        } else {
            try {
                return taskWrapper.handleResponse(inbuffer);
            } catch (Exception e) {
                LogWrapper.logError("MarsServiceStub", "mars_im remote wrapper disconnected, clean this context, taskID=" + taskID);
                taskWrappers.remove(taskID);
                return StnLogic.RESP_FAIL_HANDLE_TASK_END;
            }
        }

    }

    @Override
    public void reportTaskProfile(String taskProfile) {
        LogWrapper.logInfo("MarsServiceStub", "mars_im reportTaskProfile: " + taskProfile);
    }

    @Override
    public void reportSignalDetectResults(String s) {
        LogWrapper.logInfo("MarsServiceStub", "mars_im reportSignalDetectResults: " + s);
    }

    /**
     * Returns the app's files directory path, or null when context is null or an exception is
     * thrown.
     */
    @Override
    public String getAppFilePath() {
        if (context != null) {
            try {
                File dir = context.getFilesDir();
                if (!dir.exists())
                    dir.createNewFile();
                return dir.toString();
            } catch (Exception e) {
                LogWrapper.logError("MarsServiceStub", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public int getClientVersion() {
        // Value captured from VersionUtil when the stub was constructed.
        return clientVersion;
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        // Returns the single DeviceInfo built at construction from deviceName and osVersion.
        return deviceInfo;
    }
}
