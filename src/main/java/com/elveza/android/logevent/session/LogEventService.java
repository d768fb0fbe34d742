/*
 * Bound service that receives Messenger messages and handles them one at a time on a dedicated
 * HandlerThread. It appends each event as one line to a log file chosen by message type. A
 * login-result session step is also echoed back to the sender's replyTo Messenger, and a flush
 * uploads every log file that exists. An error in one message is logged and does not stop later
 * ones.
 */
package com.elveza.android.logevent.session;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.LogUtil2;
import com.elveza.android.logevent.helper.LogFileUtils;
import com.elveza.android.logevent.helper.LogUploader;

import org.json.JSONObject;

import java.io.File;

/**
 * 日志采集服务：把 EventServiceClient 发来的事件逐行写进对应的日志文件；
 * 会话里的登录结果回报给调用方（8198）；收到 flush 时上报已写的日志文件
 */
public class LogEventService extends Service {

    static final int MSG_SESSION_STEP = 8192;
    static final int STEP_LOGIN_RESULT = 8194;
    static final int MSG_SESSION_RESULT = 8198;
    static final int MSG_CLICK_EVENT = 12288;
    static final int MSG_PAGE_ACTIVE = 16384;
    static final int MSG_PAGE_VISIBILITY = 20480;
    static final int MSG_SESSION_INFO = 28672;
    static final int MSG_COMMON_EVENT = 65536;
    static final int MSG_FLUSH = 69632;

    private HandlerThread workerThread;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread("LogEventService");
        workerThread.start();
        // The handler runs on the worker thread's looper, so file writes and uploads run off the
        // main thread and never overlap.
        messenger = new Messenger(new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Catching here keeps an exception from escaping handleMessage and ending the
                // worker thread's loop.
                try {
                    handle(msg.what, msg.getData(), msg.replyTo);
                } catch (Exception e) {
                    LogUtil2.logError(LogEventConfig.tag, "LogEventService handle " + msg.what + " failed: " + e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // quit drops messages still waiting in the queue, so they are never written.
        workerThread.quit();
        super.onDestroy();
    }

    /**
     * data comes from Message.getData, which returns an empty Bundle rather than null when none
     * was set.
     */
    void handle(int what, Bundle data, Messenger replyTo) throws Exception {
        switch (what) {
            case MSG_SESSION_STEP:
                LogFileUtils.appendFile(toJson(data) + LogEventConfig.lineBreak, LogFileUtils.sessionPath);
                // An empty bundle reads step as 0, so no reply is sent. A reply also needs a
                // non-null replyTo.
                if (data.getInt("step") == STEP_LOGIN_RESULT && replyTo != null) {
                    reply(replyTo, data);
                }
                break;
            case MSG_CLICK_EVENT:
                // clickevent_type 1 selects eventNewPath, while 0, a missing key or any other
                // value selects eventPath.
                String path = data.getInt("clickevent_type", 0) == 1 ? LogFileUtils.eventNewPath : LogFileUtils.eventPath;
                LogFileUtils.appendFile(data.getString("clickeventJson") + LogEventConfig.lineBreak, path);
                break;
            case MSG_PAGE_ACTIVE:
            case MSG_PAGE_VISIBILITY:
                // Both page messages share one file and are serialized from the whole bundle. The
                // click, session-info and common messages differ: they already carry a JSON
                // string.
                LogFileUtils.appendFile(toJson(data) + LogEventConfig.lineBreak, LogFileUtils.pagePath);
                break;
            case MSG_SESSION_INFO:
                LogFileUtils.appendFile(data.getString("sessioninfoJson") + LogEventConfig.lineBreak, LogFileUtils.sessionPath);
                break;
            case MSG_COMMON_EVENT:
                LogFileUtils.appendFile(data.getString("simpleSessionJson") + LogEventConfig.lineBreak, LogFileUtils.defaultPath);
                break;
            case MSG_FLUSH:
                // Files are uploaded one after another on the worker thread, so messages sent
                // during a flush wait until it ends. eventPath, eventNewPath and pagePath all go
                // to logsCollectorUrl.
                upload(LogFileUtils.sessionPath, LogEventConfig.loginSessionUrl);
                upload(LogFileUtils.eventPath, LogEventConfig.logsCollectorUrl);
                upload(LogFileUtils.eventNewPath, LogEventConfig.logsCollectorUrl);
                upload(LogFileUtils.pagePath, LogEventConfig.logsCollectorUrl);
                upload(LogFileUtils.defaultPath, LogEventConfig.logCollectorUrl);
                break;
            default:
                break;
        }
    }

    private void reply(Messenger replyTo, Bundle data) throws RemoteException {
        Message result = Message.obtain(null, MSG_SESSION_RESULT);
        Bundle out = new Bundle();
        // Missing keys fall back to empty strings and false, and the request's key value is
        // returned under group.
        out.putString("session_key", data.getString("session_key", ""));
        out.putString("group", data.getString("key", ""));
        out.putBoolean("isSuccess", data.getBoolean("isSuccess"));
        result.setData(out);
        replyTo.send(result);
    }

    private void upload(String path, String url) {
        // A missing file is skipped without an upload attempt.
        if (new File(path).exists()) {
            LogUploader.sendWithRetry(url, path);
        }
    }

    static String toJson(Bundle data) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            // Collections become JSON arrays and other values are put as they are. For example, a
            // Bundle with step 8194 and tags [a, b] gives an object whose step is 8194 and whose
            // tags is ["a","b"].
            json.put(key, value instanceof java.util.Collection ? new org.json.JSONArray((java.util.Collection<?>) value) : value);
        }
        return json.toString();
    }
}
