/*
 * Replays chat messages alongside a recorded live stream. A request thread fetches messages in
 * windows of up to five minutes, either from VodMessageCache or from the network through a
 * PlaybackFileLoader, whose answers come back through onResult. Fetched messages go into
 * messageCache, keyed by their time string. On each progress tick, entries whose key starts with
 * the formatted playback time are removed, sorted, and parsed on a second thread 200 ms apart
 * before they reach the view. startLoading must run before any fetch, because it sets channelId
 * and creates imClient; the timing fields are shared across these threads.
 */
package com.elveza.modulelive.live.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.im.impl.bean.ChannelMessagePacket;
import com.elveza.android.im.impl.bean.UserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.ImCallback;
import com.elveza.emlive.sdk.im.PlaybackCallback;
import com.elveza.emlive.sdk.im.PlaybackFileLoader;
import com.elveza.emlive.sdk.im.playback.VodMessageCache;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.DataInterval;
import com.elveza.emlive.sdk.im.model.PlayBackMessage;
import com.elveza.emlive.sdk.im.model.PlayBackMessageContent;
import com.elveza.emlive.sdk.im.model.PlaybackMessageResult;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.MessageListener;
import com.elveza.modulelive.live.view.ChatView;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播回看接口
 */
public class PlaybackPresenter2
        implements PlaybackCallback, MessageListener {
    private static final String TAG = PlaybackPresenter2.class.getSimpleName();
    /**
     * Keyed by each message's time string, and cacheMessages keeps only the first message seen for
     * a key. Entries leave only when dispatched by prefix, or on a drag, reset or release.
     */
    private Map<String, PlayBackMessage> messageCache = new ConcurrentHashMap<>();
    /**
     * Once the view has been collected, requests are skipped and results ignored.
     */
    private SoftReference<ChatView> viewRef;
    /**
     * 消息请求线程
     */
    private Handler requestHandler;
    /**
     * 消息解析线程
     */
    private Handler parseHandler;
    private HandlerThread requestThread;
    private HandlerThread parseThread;

    /**
     * im消息获取代理
     */
    private volatile ImCallback imClient;

    /**
     * 当前频道Id
     */
    private int channelId = -1;

    /**
     * 直播总时长
     */
    private long duration = 0;
    /**
     * 当前分段时长
     */
    private long currentDuration = 0;
    /**
     * 时间偏移（之前各分段时长之和）
     */
    private long offsetTime = 0;

    /**
     * 记录的进度，拖动到该进度之前时加载本地历史消息
     */
    private long seekTime = 0;

    /**
     * 正在加载消息标志
     */
    private volatile boolean loading = false;


    /**
     * 当前已获取到消息的进度
     */
    private volatile long loadedEnd = 0;

    public PlaybackPresenter2(ChatView view) {
        viewRef = new SoftReference<>(view);
        // Parsing has its own looper, so the staggered parse tasks never delay fetch tasks queued
        // on this one.
        requestThread = new HandlerThread(TAG + "request");
        requestThread.start();
        requestHandler = new Handler(requestThread.getLooper());

        parseThread = new HandlerThread(TAG + "parse");
        parseThread.start();
        parseHandler = new Handler(parseThread.getLooper());
        VodMessageCache.setDebugEnabled(false);
    }

    /**
     * 停止线程并清空消息实体队列
     */
    @Override
    public void release() {
        // Quits both threads, so the presenter can't fetch again afterwards; use reset to
        // clear state and keep the threads.
        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
        }

        if (requestThread != null) {
            requestThread.quit();
        }

        if (parseHandler != null) {
            parseHandler.removeCallbacksAndMessages(null);
        }

        if (parseThread != null) {
            parseThread.quit();
        }

        if (messageCache != null) {
            messageCache.clear();
        }

        if (imClient != null) {
            imClient.onDisconnected();
        }
    }

    /**
     * 重置消息
     */
    @Override
    @UiThread
    public void reset() {
        // Pending tasks are dropped before the cache is cleared, so a queued fetch can't refill it
        // afterwards; a task already running on the request thread is not stopped.
        requestHandler.removeCallbacksAndMessages(null);
        parseHandler.removeCallbacksAndMessages(null);

        if (imClient != null) {
            imClient.onDisconnected();
        }

        messageCache.clear();

        // With channelId back at -1, onResult discards late results from the old loader, whose id
        // no longer matches.
        channelId = -1;
        duration = 0;
        currentDuration = 0;
        offsetTime = 0;
        seekTime = 0;
        loading = false;
        loadedEnd = 0;
    }

    @Override
    public void setCurrentDuration(int sec) {
        // Stored in milliseconds; sec * 1000 is computed in int before widening, so very large
        // second counts overflow.
        currentDuration = sec * 1000;
    }

    /**
     * 开始新的分段：累加时间偏移并设置当前分段时长
     *
     * @param sec
     *         秒数
     */
    @Override
    public void startSegment(int sec) {
        // The previous segment's length is added before it is replaced, so these two steps can't
        // swap. Example: startSegment(600) leaves offsetTime 0 and currentDuration 600000; a
        // following startSegment(300) gives offsetTime 600000 and currentDuration 300000.
        offsetTime += currentDuration;
        LogUtil.d(TAG, "em_vod set offsetTime to " + offsetTime);
        currentDuration = sec * 1000;
        LogUtil.d(TAG, "em_vod set CurrentDuration to " + currentDuration);
    }

    /**
     * 回看直播总时长
     *
     * @param sec
     *         秒数
     */
    @Override
    public void setDuration(int sec) {
        // duration caps every fetch window in requestRangeInternal, and needsRequest,
        // requestOnDrag and requestOnProgress compare against it to decide whether more must be
        // fetched.
        duration = sec * 1000;
        LogUtil.d(TAG, "em_vod set Duration to " + duration);
    }

    /**
     * 开始获取消息
     *
     * @param vid
     *         频道Id
     * @param authKey 频道key
     */
    @Override
    public void startLoading(String id, int vid, String authKey) {
        // Set before the loader is created and the first fetch is posted, because onResult and
        // every VodMessageCache lookup key on it.
        channelId = vid;
        imClient = new PlaybackFileLoader(id, vid, authKey, this);
        LogUtil.d(TAG, "em_vod set ChannelId to:" + channelId);
        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first window is 0 to 300000 with first=true, so on a cache miss it calls
                // imClient.onConnected instead of onMessage. requestRangeInternal trims the end to
                // duration, so while duration is still 0 the window is empty.
                requestRange(0, 5 * 60 * 1000, true);
            }
        });
    }

    /**
     * 记录进度，拖动时用来判断是否加载本地历史消息
     *
     * @param sec
     *         进度
     */
    @Override
    public void recordProgress(int sec) {
        // Compared directly with the value passed to dragTo, so both must use the same unit.
        seekTime = sec;
    }

    /**
     * 拖动进度
     *
     * @param time
     *         拖动到的进度
     */
    @Override
    public void dragTo(int time) {
        long drag = time;
        // 按拖动位置重新请求消息
        requestOnDrag(drag);

        // Only a drag back before the recorded progress reloads the minute of history before the
        // drag point; forward drags rely on the new fetch alone.
        if (seekTime > drag) {
            // 需要加载本地历史数据
            LogUtil.d(TAG, "em_vod start to loadTextMessage");
            requestLocalBefore(drag);
        }
    }

    /**
     * 播放进度更新
     *
     * @param seconds
     *         当前进度
     */
    @Override
    public void updateProgress(int seconds) {
        final long progress = seconds;
        // 更新聊天消息
        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                // Adds earlier segments' time to this segment's progress and formats it like the
                // cache keys. Running this on the request thread orders the dispatch after any
                // fetch already queued there.
                String time = DateTimeUtil.formatTimeOfDay(progress + offsetTime);
                dispatchByPrefix(time);
            }
        });

        // Evaluated on the caller's thread using the volatile loading and loadedEnd; the next
        // window starts at loadedEnd.
        if (needsRequest(progress + offsetTime, loadedEnd)) {
            // 尝试重新拉取消息
            requestOnProgress(loadedEnd);
        }
    }

    /**
     * 消息获取结果
     *
     * @param type
     *         请求类型，0：加载文本
     * @param id
     *         频道Id
     * @param result
     *         结果
     */
    @Override
    public void onResult(int type, int id, PlaybackMessageResult result) {
        // 校验频道Id
        if (id == channelId) {
            ChatView view = viewRef.get();
            if (view != null) {
                // loadedEnd is taken from the result before the type check, so it moves forward
                // even for failed results and for types other than 0.
                loadedEnd = result.getEnd();
                switch (type) {
                    case 0:
                        handleLoadResult(view, result);
                        break;

                    default:

                        break;
                }
            }
        }
    }

    private void handleLoadResult(ChatView view, PlaybackMessageResult result) {
        // 请求文本消息结果
        boolean succeed = result.isSucceed();
        if (succeed) {
            // 成功
            onResultSucceed(view, result);
        } else {
            LogUtil.d("em_vod load from cdn failed");
            // On failure the view is muted only if it was the first request. loading is cleared on
            // both branches, so needsRequest can fire again.
            view.setMuted(result.isFirst());
        }

        loading = false;
    }

    /**
     * 根据时间前缀分发消息
     *
     * @param timePrefix
     *         时间前缀
     */
    private void dispatchByPrefix(String timePrefix) {
        List<PlayBackMessage> prefixMessages = takeMessagesByPrefix(timePrefix);
        int size = prefixMessages.size();
        if (size > 0) {
            scheduleParse(prefixMessages, size);
        }
    }

    /**
     * 根据时间前缀获取消息
     *
     * @param timePrefix
     *         时间前缀
     * @return 消息集合
     */
    @WorkerThread
    private List<PlayBackMessage> takeMessagesByPrefix(String timePrefix) {
        Set<String> removeKeys = new HashSet<>();
        List<PlayBackMessage> ret = new ArrayList<>();
        // Iterates a snapshot because messageCache can be written from other threads meanwhile;
        // keys added after the snapshot wait for a later tick.
        Set<String> difference = new HashSet<>(messageCache.keySet());
        if (difference.size() == 0) {
            return ret;
        }

        String key;
        for (Iterator<String> iterator = difference.iterator(); iterator.hasNext(); ) {
            key = iterator.next();
            // If the cache is emptied mid-scan by a drag, reset or release, the partial result is
            // thrown away and nothing is dispatched.
            if (messageCache.size() == 0) {
                ret.clear();
                return ret;
            }

            // containsKey is checked again because another thread may have removed the key since
            // the snapshot was taken.
            if (key.startsWith(timePrefix) && messageCache.containsKey(key)) {
                PlayBackMessage text = messageCache.get(key);
                if (text != null) {
                    ret.add(text);
                }

                removeKeys.add(key);
            }
        }
        difference.clear();

        // 删除已分发的内容
        if (removeKeys.size() > 0) {
            // Removing through keySet deletes the map entries, so each message is handed out once.
            messageCache.keySet().removeAll(removeKeys);
        }

        if (ret.size() > 0) {
            // Uses PlayBackMessage's natural ordering, which fixes the order of the staggered
            // parse below.
            Collections.sort(ret);
        }

        return ret;
    }

    private void scheduleParse(List<PlayBackMessage> messageList, int size) {
        for (int i = 0; i < size; i++) {
            final PlayBackMessage message = messageList.get(i);
            // The delay grows with the index (0, 200, 400 ms, …), so a burst of messages sharing
            // one time prefix reaches the view spread out rather than all at once.
            parseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Catching Throwable keeps one malformed message from stopping the parse
                    // thread's looper.
                    try {
                        parseAndDeliver(message);
                    } catch (Throwable e) {
                        LogUtil.d("parse message failed:" + e);
                    }
                }
            }, i * 200);
        }
    }

    /**
     * 解析并分发消息
     *
     * @param message
     *         消息
     */
    private void parseAndDeliver(PlayBackMessage message) throws IOException {
        ChatView view = viewRef.get();
        if (view == null) {
            return;
        }

        ChannelMessagePacket channelMessage = toPacket(message);
        if (channelMessage != null) {
            view.updateMessage(channelMessage.getProtocol(), channelMessage.getData());
        }
    }

    private ChannelMessagePacket toPacket(PlayBackMessage message) throws IOException {
        ChannelMessagePacket channelMessage = null;
        if (message == null) {
            return channelMessage;
        }

        PlayBackMessageContent content = message.getContent();
        if (content == null) {
            return channelMessage;
        }

        // Codes 100, 101, 102 and 109 share the channel message shape, while 107, 105, 104 and 106
        // each have their own. Any other code yields null, which callers skip.
        int type = content.getType();
        switch (content.getType()) {
            case 100:
            case 101:
            case 102:
            case 109: {
                LvbIM_ChannelMessage data = JsonUtil.fromJson(content.getData(),
                        LvbIM_ChannelMessage.class);
                channelMessage = new ChannelMessagePacket(type, data);
                break;
            }

            case 107: {
                LvbIM_LightMessage data = JsonUtil.fromJson(content.getData(),
                        LvbIM_LightMessage.class);
                channelMessage = new ChannelMessagePacket(type, data);
                break;
            }

            case 105: {
                LvbIM_GiftMessage data = JsonUtil.fromJson(content.getData(),
                        LvbIM_GiftMessage.class);
                channelMessage = new ChannelMessagePacket(type, data);
                break;
            }

            case 104: {
                LvbIM_SuperGiftMessage data = JsonUtil.fromJson(content.getData(),
                        LvbIM_SuperGiftMessage.class);
                channelMessage = new ChannelMessagePacket(type, data);
                break;
            }

            case 106: {
                LvbIM_SystemMessage data = JsonUtil.fromJson(content.getData(),
                        LvbIM_SystemMessage.class);
                channelMessage = new ChannelMessagePacket(type, data);
                break;
            }

            default:

                break;
        }

        return channelMessage;
    }

    /**
     * 加载拖动起点前一分钟内容
     *
     * @param time
     *         起点
     */
    private void requestLocalBefore(final long time) {
        // The view is read and cleared on the caller's thread before the load is posted, so the
        // history appended later replaces what was shown.
        final ChatView view = viewRef.get();
        if (view != null) {
            // 清空当前消息
            view.clearMessages();
        }
        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                // loadLocalHistory uses this captured view even if the soft reference is cleared
                // in the meantime.
                loadLocalHistory(time, view);
            }
        });
    }

    /**
     * 加载之前历史消息
     *
     * @param time
     *         点位
     * @param view
     *         view
     */
    private void loadLocalHistory(long time, ChatView view) {
        // 加上时间偏移
        long endPoint = time + offsetTime;
        // 向前加载1分钟
        long startPoint = endPoint - 60 * 1000;
        // Example: a drag to 30000 with offsetTime 0 gives endPoint 30000; startPoint -30000 is
        // clamped to 0, so the window is [0, 29000].
        startPoint = startPoint <= 0 ? 0 : startPoint;
        List<PlayBackMessage> messages =
                VodMessageCache.getPlayBackMessages(channelId,
                        startPoint, endPoint - 1000);
        if (messages == null || messages.size() <= 0) {
            // 无本地内容
            LogUtil.d(TAG, "em_vod can not find message 1 minute before from locale");
            return;
        }

        LogUtil.d(TAG, "em_vod find " + messages.size() + " messages 1 minute before from locale");

        List<ChatMessageItem> chatItems = toChatItems(messages);

        if (view != null) {
            // History goes to the view in one batch, bypassing messageCache and the 200 ms
            // spacing.
            view.appendMessages(chatItems);
        }
    }

    private List<ChatMessageItem> toChatItems(List<PlayBackMessage> messages) {
        List<ChatMessageItem> chatItems = new ArrayList<>();
        ChannelMessagePacket packet;
        for (PlayBackMessage item : messages) {
            try {
                // An IOException on one message is logged and that message skipped; the others
                // still convert.
                packet = toPacket(item);
                if (packet == null) {
                    continue;
                }

                convertPacket(packet, chatItems);
            } catch (IOException e) {
                LogUtil.d(TAG, "em_vod convert exception:" + e);
            }
        }
        return chatItems;
    }

    /**
     * 转换为列表项
     *
     * @param packet 数据包
     * @param chatItems 内容队列
     */
    private void convertPacket(ChannelMessagePacket packet,
                               List<ChatMessageItem> chatItems) {

        Object data = packet.getData();
        if (data == null) {
            return;
        }

        // Unlike toPacket, code 109 adds a line only when its content is non-empty, and code 107
        // only when IsShowText is set.
        switch (packet.getProtocol()) {
            case 102: {
                LvbIM_ChannelMessage message = (LvbIM_ChannelMessage) data;
                chatItems.add(ChatMessageItem.createChannelMessage(message.Content));
            }
            break;

            // 用户消息
            case 100: {
                addUserMessageFromContent(data, chatItems);
            }
            break;

            // 点赞动画
            case 107:
                LvbIM_LightMessage lightMsg = (LvbIM_LightMessage) data;
                final boolean isShowText = lightMsg.IsShowText;
                if (isShowText) {
                    LvbIM_UserInfo sender = lightMsg.Sender;
                    final String nickName = sender.Nickname;
                    final int level = sender.Level;
                    String sysUserId = sender.IntegratedSysUserID;
                    String userImageUrl = ImageUrlUtil.getAvatarUrl(sysUserId, "120");
                    // Wire.get falls back to DEFAULT_ROLE when Role is null.
                    int role = Wire.get(sender.Role, LvbIM_UserInfo.DEFAULT_ROLE);

                    String lightText = AppContext.getAppContext().getString(R.string.i_light);
                    ChatMessageItem lightItem = ChatMessageItem.createLightMessage(nickName, level, sysUserId, userImageUrl, lightText, lightMsg.LightType,
                            role);
                    chatItems.add(lightItem);
                }

                break;

            case 101: {
                LvbIM_ChannelMessage message = (LvbIM_ChannelMessage) data;
                LvbIM_UserInfo sender = message.Sender;
                chatItems.add(ChatMessageItem.createUserMessage(sender.Nickname, sender.Level,
                        sender.IntegratedSysUserID, message.Content,
                        Wire.get(sender.Role, LvbIM_UserInfo.DEFAULT_ROLE)));
            }
            break;

            case 109: {
                LvbIM_ChannelMessage cm = (LvbIM_ChannelMessage) data;
                String text = Wire.get(cm.Content, "");
                if (!TextUtils.isEmpty(text)) {
                    ChatMessageItem systemItem = ChatMessageItem.createSystemMessage(text);
                    chatItems.add(systemItem);
                }
            }
            break;

            // 系统消息
            case 106: {
                LvbIM_SystemMessage smsg = (LvbIM_SystemMessage) data;
                chatItems.add(ChatMessageItem.createSystemMessage(smsg.Content));
            }
            break;

            // 超级礼物
            case 104: {
                LvbIM_SuperGiftMessage superGift = (LvbIM_SuperGiftMessage) data;
                LvbIM_ChannelInfo channel = superGift.FromChannel;
                // Super gifts add a line only when FromChannel matches this channel; gifts from
                // other channels are dropped.
                if (channel != null && channel.ChannelID == channelId) {
                    addGiftMessage(superGift.Sender, superGift.GiftID, chatItems);
                }
            }
            break;

            // 普通礼物
            case 105: {
                LvbIM_GiftMessage gift = (LvbIM_GiftMessage) data;
                addGiftMessage(gift.Sender, gift.GiftID, chatItems);
            }
            break;

            default:

                break;
        }
    }

    private void addGiftMessage(LvbIM_UserInfo sender, int giftId, List<ChatMessageItem> messages) {
        GiftItem giftItem = GiftDataCache.findGiftById(giftId);
        if (giftItem != null) {
            // The count in the gift text is always 1, and gifts that GiftDataCache doesn't know
            // add no line.
            String text = String.format(AppContext.getAppContext().getString(R.string.i_send_gift),
                    1, giftItem.getGiftName());
            ChatMessageItem giftChatItem = ChatMessageItem.createGiftMessage(sender.Nickname,
                    sender.Level, sender.IntegratedSysUserID,
                    ImageUrlUtil.getAvatarUrl(sender.IntegratedSysUserID, "120"), text,
                    Wire.get(sender.Role, LvbIM_UserInfo.DEFAULT_ROLE));
            messages.add(giftChatItem);
        }
    }

    /**
     * Json格式的聊天消息
     *
     * @param data
     *         数据
     * @param messages
     *         消息队列
     */
    private void addUserMessageFromContent(Object data,
                                           List<ChatMessageItem> messages) {
        LvbIM_ChannelMessage channelMessage = (LvbIM_ChannelMessage) data;
        try {
            // Type-100 content is itself JSON. Type 0 becomes a user chat line with the sender's
            // avatar, 1 and 2 become channel lines, and other types are ignored; parse errors are
            // printed and swallowed.
            UserMessage um = JsonUtil.fromJson(channelMessage.Content, UserMessage.class);
            if (um == null) {
                return;
            }

            switch (um.getType()) {
                // 文本消息
                case 0: {
                    LvbIM_UserInfo sender = channelMessage.Sender;
                    final String nickName = sender.Nickname;
                    final int level = sender.Level;
                    String sysUserId = sender.IntegratedSysUserID;
                    String userImageUrl = ImageUrlUtil.getAvatarUrl(sysUserId, "120");
                    int role = Wire.get(sender.Role, LvbIM_UserInfo.DEFAULT_ROLE);

                    ChatMessageItem modelItem = ChatMessageItem.createUserMessage(nickName, level,
                            sysUserId, userImageUrl, um.getContent(), false, null, role);
                    messages.add(modelItem);
                }
                break;

                case 1:
                case 2: {
                    ChatMessageItem liveItem = ChatMessageItem.createChannelMessage(um.getContent());
                    messages.add(liveItem);
                }
                break;

                default:

                    break;
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 拖动进度条
     *
     * @param offset
     *         进度
     */
    private void requestOnDrag(final long offset) {
        // Skips the fetch only for a forward drag once everything up to duration is loaded.
        // Example: with duration and loadedEnd both 600000 and seekTime 100, a drag to 200 fetches
        // nothing.
        if (offset <= seekTime || loadedEnd < duration) {
            requestHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 拖动后清空缓存
                    messageCache.clear();

                    long startTime = offset + offsetTime;
                    long endTime = startTime + 5 * 60 * 1000;
                    LogUtil.d(TAG, "em_vod request requestOnDrag startTime:" + startTime + " toMessageTime:" + endTime);
                    // 直接拉取对应消息
                    requestRange(startTime, endTime, false);
                }
            });
        } else {
            LogUtil.d(TAG, "em_vod requestOnDrag do not need request data");
        }
    }

    /**
     * 加载当前进度下一段数据
     *
     * @param start
     *         当前进度
     */
    private void requestOnProgress(final long start) {
        // start is loadedEnd, so each window continues exactly where the last one ended;
        // requestRangeInternal later trims it to duration.
        if (start < duration) {
            requestHandler.post(new Runnable() {
                @Override
                public void run() {
                    long end = start + 5 * 60 * 1000;
                    LogUtil.d(TAG, "em_vod request startTime:" + start);
                    requestRange(start, end, false);
                }
            });
        } else {
            LogUtil.d(TAG, "em_vod do not need to request data on progress update");
        }
    }

    private boolean needsRequest(long offset, long loaded) {
        // Example: with duration 600000 and loadedEnd 300000, a fetch triggers once position
        // reaches 270000 and no load is in flight. Replays shorter than 30000 never prefetch.
        return !loading && loaded < duration && duration >= 30 * 1000 && (offset >= (loaded - 30 * 1000));
    }

    /**
     * 请求时间段内消息
     *
     * @param startTime
     *         开始时间
     * @param endTime
     *         结束时间
     * @param first
     *         是否为第一次加载
     */
    private void requestRange(long startTime, long endTime, boolean first) {
        ChatView view = viewRef.get();
        if (view != null) {
            // Set before requesting; a cache hit clears it at once, while a network request clears
            // it in handleLoadResult. If the view is gone nothing is requested and loading stays
            // as it was.
            loading = true;
            requestRangeInternal(startTime, endTime, first);
        }
    }

    /**
     * 请求范围内数据
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param first 是否为第一次请求
     */
    private void requestRangeInternal(long startTime, long endTime, boolean first) {
        long end = endTime > duration ? duration : endTime;
        List<PlayBackMessage> persistedMessages = VodMessageCache.getPlayBackMessages(channelId,
                startTime, end);
        // Any non-null list, even an empty one, counts as a cache hit, so that window never goes
        // to the network.
        if (persistedMessages != null) {
            // 从缓存中取
            onLocalRangeLoaded(persistedMessages, startTime, end, first);
            loading = false;
        } else {
            // 从网络中取
            String timePrefix = DateTimeUtil.formatTimeOfDay(startTime);
            requestFromNet(timePrefix, startTime, end, first);
        }
    }

    private void requestFromNet(String timePrefix, long startTime, long end, boolean first) {
        LogUtil.d(TAG, "em_vod [" + startTime + "," + end + "] request from net");
        if (first) {
            // The first request only connects and its bounds are not passed on; the loader reports
            // back through onResult.
            imClient.onConnected();
        } else {
            // 请求消息内容
            imClient.onMessage(timePrefix, startTime, end);
        }
    }

    private void onLocalRangeLoaded(List<PlayBackMessage> persistedMessages, long startTime, long end, boolean first) {
        LogUtil.d(TAG, "em_vod request [" + startTime + "," + end + "] succeed");

        ChatView view = viewRef.get();
        if (view != null) {
            // 更新loadedEnd
            loadedEnd = end;
            view.setConnected(first);
        }
        if (persistedMessages.size() > 0) {
            cacheMessages(persistedMessages);
        } else {
            LogUtil.d(TAG, "em_vod [" + startTime + "," + end + "] request from locale succeed, but no message exist duration this time");
        }
    }

    private void onResultSucceed(ChatView view, PlaybackMessageResult result) {
        long start = result.getStart();
        long end = result.getEnd();

        // 更新loadedEnd
        loadedEnd = end;

        LogUtil.d("em_vod load message succeed:[" + start + "-" + end + "]");
        onServerMessages(result.getMessageList(), new DataInterval(start, end));

        view.setConnected(result.isFirst());
    }


    private void onServerMessages(List<PlayBackMessage> messageList, DataInterval range) {
        if (messageList != null && messageList.size() > 0) {
            cacheMessages(messageList);
            // Only non-empty server results are saved, so an empty window goes to the network
            // again next time.
            saveIntervalLocal(messageList, range);
        } else {
            LogUtil.d(TAG, "em_vod empty message returned from server");
        }
    }

    @WorkerThread
    private void cacheMessages(List<PlayBackMessage> messageList) {
        String time;
        for (PlayBackMessage item : messageList) {
            time = item.getTime();
            // Messages without a time string are dropped, and an existing key is never
            // overwritten.
            if (!TextUtils.isEmpty(time) && !messageCache.containsKey(time)) {
                messageCache.put(time, item);
            }
        }
    }

    private void saveIntervalLocal(List<PlayBackMessage> messageList, DataInterval dataInterval) {
        long start = dataInterval.getStart();
        long end = dataInterval.getEnd();

        // Intervals whose start is not before their end are not saved.
        if (start < end) {
            VodMessageCache.saveMessages(channelId, start, end, messageList);
        }
    }
}
