/*
 * Switches verbose client logging on and off from a server config, and while it is on, repeatedly
 * requests a log upload. handleRemoteConfig parses the JSON. enable then arms two main-looper
 * callbacks on a fresh Handler: a repeating upload trigger and a cutoff after ten minutes. disable
 * removes them and can post a final UploadLogEvent. log routes to LogUtil.wtf while enabled and to
 * LogUtil.d otherwise.
 */
package com.elveza.android.im.impl.privatemsg;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.im.impl.event.UploadLogEvent;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 控制客户端debug日志的类
 */
public final class LogSwitch {
    private static volatile boolean enabled = false;
    private static Handler handler;

    /**
     * 调试日志开启的请求配置类
     */
    private static class LogConfig {
        /**
         * 开启时间，单位：分钟
         */
        @SerializedName(value = "Times")
        private int times;
        /**
         * 开启或关闭标志，0，关闭调试日志，1开启调试日志开关
         */
        @SerializedName(value = "ON_OFF")
        private int onOff;

        public int getOnOff() {
            return onOff;
        }

        public int getTimes() {
            return times;
        }
    }

    private static class LogTimerTask implements Runnable {
        private LogTimerTask(int delay) {
            this.delay = delay;
        }

        private int delay;

        @Override
        public void run() {
            postUploadEvent();
            if (handler != null) {
                // Re-posts itself with the same delay, so uploads repeat at that interval until
                // disable clears the handler's callbacks or nulls it.
                handler.postDelayed(this, delay);
            }
        }
    }

    private static class LogUploadCanceller implements Runnable {

        @Override
        public void run() {
            LogUtil.d("em_log cancel log upload by monitor");
            disable(true);
        }
    }

    public static void log(String msg) {
        if (enabled) {
            LogUtil.wtf(msg);
        } else {
            LogUtil.d(msg);
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            LogUtil.wtf(tag, msg);
        } else {
            LogUtil.d(tag, msg);
        }
    }

    static void handleRemoteConfig(String json) {
        LogUtil.d("em_log receive:" + json);
        try {
            LogConfig config = JsonUtil.fromJson(json, LogConfig.class);
            int onOff = config.getOnOff();
            if (onOff == 1) {
                // Times is in minutes; for example, Times 5 gives 300000 ms. Times above 35791
                // overflows the int product to a negative value, which enable treats like zero.
                enable(config.getTimes() * 60000);
            } else if (onOff == 0) {
                // Only ON_OFF values 0 and 1 are acted on; other values change nothing, and a null
                // parse result fails into the catch below.
                disable(true);
            }
        } catch (Exception e) {
            LogUtil.d("em_log exception:" + e);
        }
    }


    private static void enable(int time) {
        // Clears any earlier session first so a repeated enable does not stack timers; this reset
        // posts no upload.
        disable(false);
        if (time > 0) {
            enabled = true;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new LogTimerTask(time), time);
            // Hard cutoff: after ten minutes the canceller disables logging and uploads, whatever
            // Times asked for. With Times 5, the timer uploads at five minutes and the canceller's
            // final upload comes at ten.
            handler.postDelayed(new LogUploadCanceller(), 10 * 60000);
            LogUtil.d("em_log enable time:" + time);
        } else {
            disable(false);
        }
    }

    private static void disable(boolean sendUploadToServer) {
        LogUtil.d("em_log close");
        enabled = false;
        if (handler != null) {
            // Passing null removes every pending callback on this handler, both the timer and the
            // canceller.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (sendUploadToServer) {
            postUploadEvent();
        }
    }

    private static void postUploadEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new UploadLogEvent());
    }
}
