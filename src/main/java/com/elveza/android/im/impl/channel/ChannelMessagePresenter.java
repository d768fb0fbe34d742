/*
 * Bridges a live-room message UI to the IM layer: socket pushes arrive through onChannelMessage
 * and onUserMessage, while server replies arrive as EventBus events that onIMEvent routes to
 * handlers. enterChannel sets the channel and asks for the latest message index. onChannelJoined
 * then starts a one-minute HTTP poll that fetches messages from currentMsgIndex, and a socket
 * state change reported as connected stops that poll. Each HTTP batch is parsed and handed to the
 * receiver on a new thread, one message per 300 ms, and history batches are de-duplicated against
 * ids kept per channel in the static map. destroy nulls the receiver, after which events and
 * messages are no longer delivered.
 */
package com.elveza.android.im.impl.channel;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.elveza.android.im.core.connection.DelayedTask;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.BoolCallback;
import com.elveza.android.im.impl.listener.ImCallback;
import com.elveza.android.im.impl.listener.SessionCallback;
import com.elveza.android.im.impl.listener.UserMessageListener;
import com.elveza.android.im.impl.manager.MessageManager;
import com.elveza.android.im.impl.bean.ChannelMessagePacket;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.impl.util.ChannelSender;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.ChannelMsg;
import com.elveza.emlive.sdk.im.model.ChannelMsgListBackParam;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elveza.threadpool.runner.EMThreadRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间消息展示的聚合类
 * 主要负责消息处理，回调接口
 *
 */
public final class ChannelMessagePresenter implements SessionCallback, UserMessageListener, ChannelCallback, MessageManager {
    private static final String TAG = ChannelMessagePresenter.class.getSimpleName();
    /**
     * Static, so it is shared by every presenter and outlives destroy. It is keyed by
     * channel id.
     */
    private static SparseArray<List<Long>> historyIdsByChannel = new SparseArray<>();
    /**
     * -1 means no channel. enterChannel sets it and reset clears it, and the HTTP reply handlers
     * compare incoming channel ids with it so that replies for another channel are dropped.
     */
    private int channelId = -1;
    /**
     * Volatile because the event thread, socket callbacks and HTTP worker threads all write it,
     * and the polling task reads it as the start point of the next fetch.
     */
    private volatile long currentMsgIndex = -1;
    /**
     * Index sent with the latest HTTP list request; a list reply carrying any other index is
     * treated as stale and ignored.
     */
    private long requestIndex = -1;

    /**
     * Pending sends: each entry is added just before a send and removed when its result arrives.
     */
    private LongSparseArray<String> sentMessages = new LongSparseArray<>(); // 发送时间戳&content

    /**
     * Holds at most one throttle token, and onChannelJoined can take it only once its delay has
     * run out, so the not-stable report is limited to one per minute.
     */
    private DelayQueue<DelayedTask> pendingTimeouts = new DelayQueue<>();
    /**
     * Set by a not-stable report; cleared by the next join that finds no token, or by the first
     * reconnect after the report.
     */
    private volatile boolean throttled = false;
    /**
     * Message ids recorded for the current channel since the last flush; guarded by this.
     */
    private List<Long> recentIds = new ArrayList<>();

    /**
     * Handle of the repeating HTTP fetch; null while no poll is scheduled.
     */
    private Future<?> pollTask;
    /**
     * Volatile so that a destroy on one thread is seen by worker threads that deliver messages.
     */
    private volatile ImCallback receiver;
    /**
     * Started with the presenter, reset by reset and stopped by destroy.
     */
    private ChannelMessageDispatcher lifecycle;

    public ChannelMessagePresenter(ImCallback receiver) {
        // Seeds a token with no delay so that the first join after construction can report at
        // once.
        pendingTimeouts.put(new DelayedTask(0L));
        this.receiver = receiver;
        // These registrations let onIMEvent receive server replies and onUserMessage receive
        // direct messages; destroy undoes both.
        EventBus.getDefault().register(this);
        ImRegistry.addUserListener(this);
        lifecycle = new ChannelMessageDispatcher(this);
        lifecycle.start();
    }

    /**
     * Runs on the posting thread and hands each event to the leave-result, message-list,
     * message-index or history handler. Other event types are ignored, and so is every event once
     * the receiver is gone.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        ImCallback receiver = getReceiver();
        if (receiver != null) {
            switch (event.type) {
                case 3:
                    onBooleanResponse(event, receiver);
                    break;
                case 12:
                    onMessageListResponse(event);
                    break;
                case 11:
                    onMessageIndexResponse(event);
                    break;
                case 17:
                    onChannelHistoryResponse(event);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 消息发送结果回调
     */
    private void onSendResult(long messageId, boolean success) {
        LogUtil.d("em_im receive send message result:" + messageId);
        ImCallback receiver = getReceiver();
        if (receiver != null) {
            dispatchSendResult(receiver, messageId, success);
        }
    }

    /**
     * Returns true only when the id is a pending send of this presenter. The text is read before
     * the entry is removed, so the receiver gets the original message, and a second result for the
     * same id finds nothing and is ignored.
     */
    private boolean dispatchSendResult(ImCallback receiver, long messageId, boolean success) {
        boolean isSentMessage;
        if (sentMessages.indexOfKey(messageId) < 0) {
            isSentMessage = false;
        } else {
            if (success) receiver.onSendMessageSucceed(sentMessages.get(messageId));
            else receiver.onSendMessageFailed(sentMessages.get(messageId));
            sentMessages.remove(messageId);
            isSentMessage = true;
        }
        return isSentMessage;
    }

    /**
     * IM推送私信消息
     */
    @Override
    public void onUserMessage(LvbIM_UserMessage message) {
        // 把数据塞给用户
        onChannelMessage(-1, 103, message);
    }

    /**
     * 把消息塞给用户层，index大于0时更新当前消息索引
     */
    @Override
    public void onChannelMessage(long index, int protocol, Object data) {
        ImCallback receiver = getReceiver();
        if (receiver == null) LogUtil.e("em_im IChannelMessageReceiver is null, can not display message");
        else {
            // Only positive indexes move the position, so user messages, which are passed with -1,
            // leave the start point of the HTTP poll untouched.
            if (index > 0) currentMsgIndex = index;
            receiver.onReceiveMessage(protocol, data);
        }
    }

    /**
     * 进直播间成功回调
     */
    @Override
    public void onChannelJoined(int channelId) {
        // Polling uses the channel id set by enterChannel, not the joined id passed in.
        schedulePoll(this.channelId);

        ImCallback receiver = getReceiver();
        if (receiver != null) {
            // DelayQueue.poll returns a token only after its delay has expired. The first join
            // after construction or reset therefore gets the zero-delay token, and later joins
            // within the minute get null.
            DelayedTask task = pendingTimeouts.poll();
            if (task != null) {
                // 一分钟内只回调一次
                throttled = true;
                // Re-arms with a one-minute token; until it expires, joins only clear the
                // throttled flag.
                pendingTimeouts.add(new DelayedTask(DateUtils.MINUTE_IN_MILLIS));
                receiver.onSocketNotStable(channelId);
            } else {
                throttled = false;
            }
        }
    }

    @Override
    public void onSocketStateChanged(boolean connected, boolean isReconnect) {
        if (isReconnect) {
            ImCallback receiver = getReceiver();
            // throttled is true only after a reported join, so the receiver gets at most one
            // onSocketResumedFromNotStable per reported join.
            if (receiver != null && throttled) {
                throttled = false; // 这里确保用户不会收到两次重连回调
                receiver.onSocketResumedFromNotStable();
            }
        }
        // Runs on every socket state change, but only takes effect after enterChannel has set a channel.
        notifyChannelReady(connected);
    }

    @Override
    public void enterChannel(int channelId) {
        // The channel has to be set before the index request, because the reply is ignored unless
        // its channel id matches this field.
        this.channelId = channelId;
        requestMsgIndex(this.channelId);
    }

    @Override
    public void reset() { // 重置状态
        // Flushes before channelId is cleared, because the recent ids are filed under the current
        // channel.
        flushRecentIds();
        channelId = -1;
        currentMsgIndex = -1;
        requestIndex = -1;
        cancelPoll();
        sentMessages.clear();
        pendingTimeouts.clear();
        // Re-seeds a zero-delay token so that the next join can report at once again.
        pendingTimeouts.add(new DelayedTask(0));
        if (lifecycle != null) lifecycle.reset();
    }

    @Override
    public void exitChannel(final int channelId) { // 退出直播间
        // Saves the latest recorded ids to the channel's history before leaving; channelId itself
        // is kept until reset.
        flushRecentIds();

        String imId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        // Without a signed-in id and token, neither the server nor the socket is told to leave.
        if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(token)) {
            LogUtil.w(TAG, "exitChannel cancel im ID&token is null");
        } else {
            ApiLocator.getImApi().exitChannel(imId, token, channelId);
            ChannelSender.exitChannel(channelId);
        }

    }

    @Override
    public void sendChannelMessage(final int channelId, final String text) {
        ImCallback receiver = getReceiver();
        if (receiver != null) {
            // When IM is not signed in (NettyService sets the foreground flag on auth) or the
            // socket is disconnected, the send fails at once. The IM service is then either
            // reported as stopped or asked to reconnect.
            if (!ImManager.isForeground() || ImManager.isDisconnected()) {
                LogUtil.wtf(TAG, "em_im im not connected send message failed");
                receiver.onSendMessageFailed(text);
                // IM未连接时尝试重连
                if (!ImManager.isServiceRunning()) receiver.onIMNotStarted();
                else if (ImManager.isDisconnected()) ImManager.reconnect();
            } else {
                // 以发送时间戳作为消息key，等待发送结果回调
                final long timestamp = System.currentTimeMillis();
                // The entry is stored before sending, so a result that comes back quickly can
                // still find its text.
                sentMessages.put(timestamp, text);
                // The callback carries only a success flag; the timestamp captured here links the
                // result back to the text.
                boolean sent = ChannelSender.sendChannelMessage(channelId, text, timestamp, new BoolCallback() {
                    @Override
                    public void onResult(boolean success) {
                        onSendResult(timestamp, success);
                    }
                });
                // A send the sender refuses is reported as failed right away.
                if (!sent) {
                    LogUtil.wtf(TAG, "em_im sender is null or in exception state send message failed");
                    receiver.onSendMessageFailed(text);
                }
            }
        }
    }

    @Override
    public void sendMessage(int channelId, String message) {
        sendChannelMessage(channelId, message);
    }

    @Override
    public void release() {
        destroy();
    }

    @Override
    public void closeChannel(int channelId) {
        String imId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(token)) {
            LogUtil.w(TAG, "exitChannel cancel im ID&token is null");
        } else {
            // Only requests the channel's history message list; nothing is left or reset here.
            ApiLocator.getImApi().getHistoryMsgList(imId, token, channelId);
        }
    }

    @Override
    public synchronized void recordMessageId(int channelId, long messageId) {
        // Ids for any other channel are dropped, so records that arrive after a channel switch do
        // not land in the wrong history.
        if (this.channelId == channelId) recentIds.add(messageId);
    }

    private synchronized void flushRecentIds() {
        int count = recentIds.size();
        if (count > 0) {
            List<Long> lastFiveIds;
            // Only the last five ids are kept: with seven recorded ids 1 to 7, subList(2, 7) keeps
            // 3 through 7.
            if (count >= 5) lastFiveIds = new ArrayList<>(recentIds.subList(count - 5, count));
            else lastFiveIds = new ArrayList<>(recentIds);
            // New ids are appended by building a new list, so a list read earlier is never changed
            // in place.
            List<Long> existIds = historyIdsByChannel.get(channelId, null);
            if (existIds != null) {
                List<Long> newIds = new ArrayList<>(existIds);
                newIds.addAll(lastFiveIds);
                historyIdsByChannel.put(channelId, newIds);
            } else historyIdsByChannel.put(channelId, lastFiveIds);
            // Starts a new batch, so ids that were already flushed are not added again.
            recentIds = new ArrayList<>();
        }
    }

    private void requestMsgIndex(int channelId) {
        String imId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        // Nothing is requested without a signed-in id and token, and the index stays as it was.
        if (!TextUtils.isEmpty(imId) && !TextUtils.isEmpty(token)) {
            ApiLocator.getImApi().getChannelMsgIndex(imId, token, channelId);
        }
    }

    @UiThread
    private void schedulePoll(int channelId) {
        // Only one poll runs at a time, and only for the channel currently entered.
        if (pollTask == null && channelId == this.channelId) {
            LogUtil.d(TAG, "em_http_im start get msg by http task");
            // The first fetch runs at once and then every minute, each one starting from the
            // current currentMsgIndex.
            pollTask = EMThreadRunner.getInstance().scheduleAtFixedRate(new IndexFetchTask(channelId), 0, 1, TimeUnit.MINUTES);
        }
    }

    @UiThread
    private void cancelPoll() {
        if (pollTask != null) {
            LogUtil.d(TAG, "em_http_im cancel get msg by http task");
            // cancel(true) also interrupts a fetch that is already running.
            pollTask.cancel(true);
            pollTask = null;
        }
    }

    /**
     * 销毁presenter
     */
    @Override
    public void destroy() {
        LogUtil.wtf("em_im message presenter destroy");
        pendingTimeouts.clear();
        // After unregistering no further events arrive, and once the receiver is nulled, later
        // deliveries and callbacks find nothing to call.
        EventBus.getDefault().unregister(this);
        ImRegistry.removeUserListener(this);
        lifecycle.stop();
        cancelPoll();
        receiver = null;
    }

    private void notifyChannelReady(boolean reconnect) {
        // Does nothing until enterChannel has set a channel.
        if (this.channelId != -1) {
            // Joins the channel over the socket again on every state change.
            ChannelSender.enterChannel(this.channelId);
            LogUtil.wtf("em_im 调用IM socket进房间方法完成");
            // When the flag is true the socket carries messages again, so the HTTP poll stops; the
            // next join starts it again.
            if (reconnect) cancelPoll();
            ImCallback receiver = getReceiver();
            if (receiver != null) receiver.onIMConnected(reconnect);
        }
    }

    private void fetchMessagesByHttp(int channelId) {
        String imId = ImSessionCache.getUserId();
        String token = ImSessionCache.getToken();
        if (!TextUtils.isEmpty(imId) && !TextUtils.isEmpty(token)) {
            // Records the index that was sent: if requests go out with 40 and then 55, a late
            // reply for 40 no longer matches and is dropped.
            requestIndex = currentMsgIndex;
            LogUtil.d(TAG, "em_http_im get msg with index:" + requestIndex);
            ApiLocator.getImApi().getChannelMsgList(imId, token, channelId, requestIndex);
        }
    }

    private void onChannelHistoryResponse(ImConnectBase event) {
        // The request's channel id comes back in event.ext and is unboxed for the comparison;
        // replies for another channel are logged and dropped.
        if ((Integer) event.ext != this.channelId) LogUtil.d("em_channel_history ignore other channel response");
        else {
            if (!event.success) {
                LogUtil.d("em_channel_history request failed");
            } else {
                GetChannelMsgResponse response = (GetChannelMsgResponse) event.data;
                // A result of 1 is the only value handled as success.
                if (response.getResult() != 1)
                    LogUtil.d("em_channel_history return failed:" + response.getResult());
                else {
                    List<ChannelMsg> data = response.getData();
                    if (data == null || data.size() <= 0)
                        LogUtil.d("em_channel_history return null");
                    else {
                        LogUtil.d("em_channel_history get " + data.size() + " message by http");
                        // History is passed as buffered, so it is de-duplicated and its ids are
                        // remembered for the channel.
                        dispatchHttpMessages(data, true);
                    }
                }
            }
        }
    }

    private void onMessageListResponse(ImConnectBase event) {
        if (event.success) {
            ChannelMsgListBackParam response = (ChannelMsgListBackParam) event.ext;
            int channelId = response.getChannelId();
            long index = response.getIndex();
            // The reply must match both the current channel and the index of the latest request.
            if (index != requestIndex || channelId != this.channelId) {
                LogUtil.d(TAG, "em_http_im ignore msg list data for index:" + index + ", channelId:" + channelId);
            } else {
                GetChannelMsgResponse data = (GetChannelMsgResponse) event.data;
                if (data.getResult() != 1) {
                    LogUtil.d(TAG, "em_http_im get msg list by http failed:" + JsonUtil.toJson(data));
                } else {
                    List<ChannelMsg> msgs = data.getData();
                    if (msgs == null || msgs.size() <= 0) {
                        LogUtil.d(TAG, "em_http_im get msg list return empty list");
                    } else {
                        LogUtil.d(TAG, "em_http_im get msg list by http succeed, return " + msgs.size() + " items");
                        // Polled messages are not de-duplicated; each poll simply continues from
                        // currentMsgIndex.
                        dispatchHttpMessages(msgs, false);
                    }
                }
            }
        }
    }

    private void dispatchHttpMessages(final List<ChannelMsg> messages, final boolean buffered) {
        // 启动线程
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                for (ChannelMsg msg : messages) processHttpMessage(msg, buffered);
            }
        });
    }

    @WorkerThread
    private void processHttpMessage(ChannelMsg msg, boolean buffered) {
        int type = msg.getType();
        String json = msg.getContent();
        try {
            // One ChannelMsg can expand into several packets; a parse failure skips only this
            // message and the loop goes on.
            List<ChannelMessagePacket> messages = ChannelMessageParser.parseJson(type, json);
            if (messages != null && messages.size() > 0) {
                ChannelMessagePacket last = messages.get(messages.size() - 1);
                // The index moves to the last packet before de-duplication, so it advances even
                // when every packet turns out to be a duplicate.
                currentMsgIndex = last.getMsgIndex();
                LogUtil.d(TAG, "em_http_im update mCurrentMsgIndex to:" + currentMsgIndex);
                if (buffered) removeDuplicatesAndStore(messages);
                deliverMessages(messages);
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "em_http_im parse http channel message list exception:" + e);
        }
    }

    /**
     * Synchronized on this together with recordMessageId and flushRecentIds, which also touch the
     * shared id lists.
     */
    private synchronized void removeDuplicatesAndStore(List<ChannelMessagePacket> messages) {
        // Uses the channel that is current when the worker thread gets here.
        List<Long> existIds = historyIdsByChannel.get(channelId, null);
        // 如果原来的集合存在，则遍历消息去重
        if (existIds != null) {
            Iterator<ChannelMessagePacket> it = messages.iterator();
            while (it.hasNext()) {
                long msgId = it.next().getMessageId();
                // Ids of zero or less are never treated as duplicates and are never stored.
                if (msgId <= 0) continue;
                if (existIds.contains(msgId)) {
                    it.remove();
                    LogUtil.d("em_channel_history remove duplicate message");
                }
            }
        }
        // Example: with existing ids [10, 11] and a batch of ids 11, 12 and 0, packet 11 is
        // removed, 12 and 0 are delivered, and the stored list becomes [12, 10, 11].
        historyIdsByChannel.put(channelId, mergeMessageIds(messages, existIds));
    }

    private List<Long> mergeMessageIds(List<ChannelMessagePacket> messages, List<Long> existIds) {
        // Sized for all the ids; the batch's ids come first, followed by the existing ones.
        int length = messages.size();
        if (existIds != null) length += existIds.size();
        List<Long> result = new ArrayList<>(length);
        for (ChannelMessagePacket message : messages) {
            long messageId = message.getMessageId();
            if (messageId > 0) result.add(messageId);
        }
        if (existIds != null && existIds.size() > 0) result.addAll(existIds);
        return result;
    }

    @WorkerThread
    private void deliverMessages(List<ChannelMessagePacket> messages) {
        // The receiver is read once, so a batch that has already started keeps delivering to it
        // even if destroy runs in the meantime.
        ImCallback receiver = getReceiver();
        if (receiver != null) {
            for (ChannelMessagePacket message : messages) {
                // 此时通知到用户
                receiver.onReceiveMessage(message.getProtocol(), message.getData());
                try {
                    // Paces delivery at one message per 300 ms, so a batch of ten takes about
                    // three seconds; an interrupt only cuts one pause short.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "em_http_im sleep exception:" + e);
                }
            }
        }
    }

    private void onMessageIndexResponse(ImConnectBase event) {
        if (event.success) {
            int channelId = (Integer) event.ext;
            if (channelId != this.channelId)
                LogUtil.d(TAG, "em_http_im ignore msg index for channel:" + channelId + ", current channel is:" + this.channelId);
            else {
                GetChannelMsgIndexResponse response = (GetChannelMsgIndexResponse) event.data;
                if (response.getResult() == 1) {
                    int targetId = response.getData();
                    // The index only moves forward: with currentMsgIndex at 120, a reply of 100 is
                    // ignored and a reply of 150 replaces it.
                    if (targetId > currentMsgIndex) {
                        currentMsgIndex = targetId;
                        LogUtil.d(TAG, "em_http_im set mCurrentMsgIndex to " + currentMsgIndex + " by http getIndex");
                    } else
                        LogUtil.d(TAG, "em_http_im ignore msg index:" + targetId);
                }
            }
        }
    }

    private void onBooleanResponse(ImConnectBase event, ImCallback receiver) {
        if (event.success) {
            IMBooleanResponse response = (IMBooleanResponse) event.data;
            // A result of 1 counts as a successful leave. Any other result passes on the server's
            // message, and a failed request passes the event's own message.
            if (response.getResult() == 1) receiver.onLeaveChannelSucceed();
            else receiver.onLeaveChannelFailed(response.getMessage());
        } else receiver.onLeaveChannelFailed(event.msg);
    }

    /**
     * Callers copy the value into a local, so each method works with one receiver even if destroy
     * nulls the field meanwhile.
     */
    private ImCallback getReceiver() {
        return receiver;
    }

    private class IndexFetchTask implements Runnable {

        /**
         * Fixed when the poll is scheduled; every fetch uses this id, even if channelId changes
         * later.
         */
        private int channelId;

        IndexFetchTask(int channelId) {
            this.channelId = channelId;
        }

        @Override
        public void run() {
            fetchMessagesByHttp(channelId);
        }
    }
}
