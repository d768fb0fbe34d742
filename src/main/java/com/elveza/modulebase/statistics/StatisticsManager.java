/*
 * Collects button, channel and session statistics, mirrors button and channel events to
 * UmengAnalytics, and buffers records for upload through the statistics API. A buffered upload
 * happens after a put once 100 records are pending, or when the hourly timer fires; each upload
 * re-arms the timer. The timer only runs after sendCachedStatistics, which also uploads a body
 * saved earlier. cacheStatistics stops the timer and writes unsent records to the disk cache under
 * the key that sendCachedStatistics reads back. Upload results come back as EventBus events and
 * are only logged.
 */
package com.elveza.modulebase.statistics;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.model.ButtonDataObject;
import com.elveza.emlive.sdk.statistics.model.ChannelDataObject;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统计管理类
 */
public class StatisticsManager {

    private static final String TAG = StatisticsManager.class.getSimpleName();
    /**
     * Created lazily by getInstance, but the public constructor can make more, and each one
     * registers its own EventBus subscriber.
     */
    private static StatisticsManager instance;
    private WeakHandler timer;
    private Runnable flushTask;
    /**
     * Nothing in this class sets it, so it only gates the extra log lines in the put methods.
     */
    private static boolean debug = false;
    private StatisticsBuffer buffer = new StatisticsBuffer();
    private CacheManager cache;

    /**
     * The cache must be opened before any cacheStatistics or sendCachedStatistics call, and
     * registration is what delivers StatisticsConnection events to onStatisticsEvent.
     */
    public StatisticsManager() {
        initCache();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * button统计数据
     */
    public void putButtonData(String name) {
        if (PhoneNumberUtil.isBlankTrimmed(name)) return;
        if (debug) {
            LogUtil.d(TAG, "putButtonData name:" + name);
        }

        // The full name also serves as the buffer key, so repeated clicks on one name merge into
        // one entry with a growing click count.
        reportButton(name);
        ButtonDataObject button = new ButtonDataObject();
        button.setName(name);
        buffer.addButton(name, button);
        flush(1);
    }

    /**
     * @param session 会话统计数据，开始时间会被格式化为sessionSTime
     */
    public void putSessionData(SessionDataObject session) {
        // A null session or one without a session order is dropped before any buffering.
        if (session == null || PhoneNumberUtil.isBlankTrimmed(session.getSessionOrder())) return;
        if (debug) {
            LogUtil.d(TAG, "putSessionData SessionDataObject.SessionOrder:" + session.getSessionOrder());
        }

        // The start time is kept only in its formatted sessionSTime form; the raw value is zeroed
        // before buffering.
        session.setSessionSTime(DateTimeUtil.formatDateTime(session.getSessionSartTime()));
        session.setSessionSartTime(0L);
        buffer.addSession(session);
        flush(1);
    }

    /**
     * @param name  channel名称
     * @param position 页面位置
     */
    public void putChannelData(String name, int position) {
        if (PhoneNumberUtil.isBlankTrimmed(name) || position < 0) return;
        if (debug) {
            LogUtil.d(TAG, "putChannelDataObject name:" + name + " position:" + position);
        }

        reportChannel(name, position);
        ChannelDataObject channel = new ChannelDataObject();
        channel.setPosition(position);
        // The key is the position, not the name, and the stored object carries no name. So
        // putChannelData("a.b", 3) followed by putChannelData("c.d", 3) leaves one entry "3" whose
        // click count was bumped once.
        buffer.addChannel("" + position, channel);
        flush(1);
    }

    /**
     * 上传统计信息
     *
     * @param flushType 刷新类型  1:满100条 2:时间
     */
    public synchronized void flush(int flushType) {
        // Type 1 follows each put and uploads only at 100 or more records, for example when the
        // 100th record arrives. Type 2 comes from the timer, uploads anything pending, and always
        // re-arms.
        switch (flushType) {
            case 1:
                if (buffer.count() >= 100) {
                    ApiLocator.getStatisticsApi().uploadStatistics(buffer.buildBody());
                    buffer.clear();
                    // Re-arming here moves the next timed flush a full hour after this upload.
                    resetTimer();
                }
                break;
            case 2:
                if (buffer.count() > 0) {
                    ApiLocator.getStatisticsApi().uploadScheduledStatistics(buffer.buildBody());
                    buffer.clear();
                }
                // The timer is re-armed even when nothing was pending, so the hourly cycle keeps
                // going.
                resetTimer();
                break;
            default:
                break;
        }
    }

    /**
     * 定时上传统计
     */
    private void startTimer() {
        // The handler and task are created once and reused; removing before posting means repeated
        // calls leave a single pending flush.
        if (timer == null) {
            timer = new WeakHandler();
        }
        if (flushTask == null) {
            flushTask = new Runnable() {
                @Override
                public void run() {
                    flush(2);
                }
            };
        }
        timer.removeCallback(flushTask);
        // 3600 * 1000 ms is one hour.
        timer.postDelayed(flushTask, 3600 * 1000L);
    }

    private void resetTimer() {
        // Does nothing until startTimer has created the handler and task, so put-triggered uploads
        // before that never start a timer.
        if (timer == null || flushTask == null) return;
        timer.removeCallback(flushTask);
        timer.postDelayed(flushTask, 3600 * 1000L);
    }

    private void stopTimer() {
        if (timer == null || flushTask == null) return;
        timer.removeCallback(flushTask);
    }

    /**
     * 统计缓存相关
     */
    private void initCache() {
        File file = new File(AppContext.getAppContext().getCacheDir(), "cached_statistics");
        cache = CacheManager.get(file);
    }

    /**
     * Reading and then removing the entry means a stored body is handed out at most once. This
     * returns null when the cache was not opened or the read gives null.
     */
    private StatisticsBody restoreCache() {
        StatisticsBody body = null;
        if (cache != null) {
            body = (StatisticsBody) cache.getAsObject("cached_statistics");
            cache.remove("cached_statistics");
        }
        return body;
    }

    public void sendCachedStatistics() {
        // The cache read and upload run on a new thread rather than the caller's.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                StatisticsBody body = restoreCache();
                if (body != null) {
                    ApiLocator.getStatisticsApi().uploadCachedStatistics(body);
                }
            }
        });

        // The hourly timer starts here whether or not a cached body existed; no other method
        // starts it.
        startTimer();
    }

    /**
     * 取消定时器，并缓存统计数据
     */
    public void cacheStatistics() {
        // Stopping first keeps a timed flush from running after the buffer has been handed to the
        // cache.
        stopTimer();

        if (buffer.count() > 0) {
            // The body is built and the buffer cleared on the calling thread; only the disk write
            // happens on a background thread.
            final StatisticsBody body = buffer.buildBody();
            buffer.clear();
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                @Override
                public void run() {
                    cache.put("cached_statistics", body);
                }
            });
        }
    }

    /**
     * 接收EventBus通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsConnection event) {
        // Types 1, 2 and 3 are handled the same way. A result of 1 counts as success and nothing
        // else happens; any other outcome is only logged, and other types are ignored.
        switch (event.type) {
            case 1:
                if (event.success) {
                    GetStatisticsResponse data = (GetStatisticsResponse) event.data;
                    if (data != null && data.getResult() == 1) {
                        //sucess
                    } else {
                        LogUtil.d(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    LogUtil.d(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;

            case 2:
                if (event.success) {
                    GetStatisticsResponse data = (GetStatisticsResponse) event.data;
                    if (data != null && data.getResult() == 1) {
                        //sucess
                    } else {
                        LogUtil.d(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    LogUtil.d(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;

            case 3:
                if (event.success) {
                    GetStatisticsResponse data = (GetStatisticsResponse) event.data;
                    if (data != null && data.getResult() == 1) {
                        //sucess
                    } else {
                        LogUtil.d(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    LogUtil.d(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
        }
    }

    // =====================================友盟统计==================================

    /**
     * 友盟自定义事件统计
     *
     * @param id    事件id
     * @param value 上传数据
     */
    public void onEvent(String id, String value) {
        // Both id and value must be non-blank; the value is sent under the single attribute
        // "data".
        if (PhoneNumberUtil.isBlankTrimmed(id) || PhoneNumberUtil.isBlankTrimmed(value)) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("data", value);
        UmengAnalytics.recordEventWithParams(AppContext.getAppContext(), id, map);
    }

    /**
     * button统计
     *
     * @param btnName 自定义事件名 + 属性值
     */
    private void reportButton(String btnName) {
        // Names without a dot are never sent to analytics, though putButtonData still buffers
        // them.
        if (PhoneNumberUtil.isBlankTrimmed(btnName)
                || !btnName.contains(".")) return;

        if (btnName.contains("+")) {
            String name = btnName.substring(0, btnName.indexOf("+"));
            // The value keeps the '+'. For example, "home.banner+/p/1" becomes event "home_banner"
            // with url "+/p/1"; every dot in the name part turns into an underscore.
            String value = btnName.substring(btnName.indexOf("+"));
            name = name.replace(".", "_");
            HashMap<String, String> map = new HashMap<>();
            map.put("url", value);
            UmengAnalytics.recordEventWithParams(AppContext.getAppContext(), name, map);
        } else {
            btnName = btnName.replace(".", "_");
            UmengAnalytics.recordEvent(AppContext.getAppContext(), btnName);
        }
    }

    /**
     * channel统计
     *
     * @param channelName 自定义事件名
     * @param position    页面位置
     */
    private void reportChannel(String channelName, int position) {
        if (PhoneNumberUtil.isBlankTrimmed(channelName)
                || !channelName.contains(".")
                || position < 0) return;

        // For example, ("live.tab", 2) records event "live_tab" with position "2".
        channelName = channelName.replace(".", "_");
        HashMap<String, String> map = new HashMap<>();
        map.put("position", position + "");
        UmengAnalytics.recordEventWithParams(AppContext.getAppContext(), channelName, map);
    }
}
