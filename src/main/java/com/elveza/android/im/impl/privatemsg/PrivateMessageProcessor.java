/*
 * Receives private-message packets, acknowledges them to the server and turns them into stored
 * messages and EventBus events. onMessage decodes a protobuf bag, sends a Receive receipt for its
 * ids, then converts the bag into DMMessageData by a JSON round trip. Each message may update
 * group status. It is then either consumed by a content-type handler or collected and saved in one
 * batch with a DirectMessageEvent. onStart registers the singleton as ImRegistry's send handler,
 * which ReceiptDispatcher uses to queue raw payloads through handleInternalMessage.
 */
package com.elveza.android.im.impl.privatemsg;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.InternalMessageHandler;
import com.elveza.android.im.impl.session.SocketReaderThread;
import com.elveza.android.im.impl.bean.DMMessageData;
import com.elveza.android.im.bean.InternalPrivateMessage;
import com.elveza.android.im.bean.SocialMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_PrivateMessageBag;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.im.impl.holder.FlagHolder;
import com.elveza.android.im.impl.holder.SocialMessageHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeIM;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.emlive.sdk.directmessage.model.SystemMsg;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.directmessage.store.FriendDao;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.im.ChannelManagerDispatcher;
import com.elveza.emlive.sdk.im.LogoutDispatcher;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 私信包处理线程
 *
 */
public class PrivateMessageProcessor extends SocketReaderThread implements InternalMessageHandler {
    private PrivateMessageProcessor() {

    }

    private static class InstanceHolder {
        private static final PrivateMessageProcessor INSTANCE = new PrivateMessageProcessor();
    }

    public static PrivateMessageProcessor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected void onInterrupted(InterruptedException e) {
        super.onInterrupted(e);
        LogUtil.e("em_pm", e);
    }

    @Override
    public void handleInternalMessage(InternalPrivateMessage message) {
        try {
            // Puts onto the queue inherited from SocketReaderThread; an interrupt while waiting
            // drops the message after logging it.
            messageQueue.put(message);
        } catch (InterruptedException e) {
            LogUtil.d("em_pm " + e);
        }
    }

    @Override
    protected void onStart() {
        ImRegistry.setSendHandler(this);
    }

    @Override
    protected void onStop() {
        ImRegistry.clearSendHandler();
        handleInternalMessage(InternalPrivateMessage.createPoisonObject());
    }

    @Override
    protected void onMessage(byte[] data) {
        try {
            LvbIM_PrivateMessageBag bag = LvbIM_PrivateMessageBag.ADAPTER.decode(data);
            if (bag != null) {
                // The Receive receipt goes out before conversion, so the server is acknowledged
                // even if the bag later fails to convert or dispatch. Any Throwable from decoding
                // or handling, including one from a single message's dispatch, lands in the catch
                // below and abandons the rest of the bag.
                sendReceipt(bag);
                handleBag(bag);
            } else {
                LogUtil.i("em_pm parse private message bag return null");
            }

        } catch (Throwable e) {
            LogUtil.e("em_pm parse private message exception:", e);
        }
    }

    @WorkerThread
    private void handleBag(@NonNull LvbIM_PrivateMessageBag bag) throws IOException {
        // The proto bag is serialized to JSON and read back as DMMessageData, so the conversion
        // relies on both classes agreeing on JSON field names.
        String s = JsonUtil.toJson(bag);
        LogUtil.d("em_pm receive:" + s);
        DMMessageData data;
        try {
            data = JsonUtil.fromJson(s, DMMessageData.class);
        } catch (Exception e) {
            LogUtil.e("em_pm convert protobuf to db object exception", e);
            return;
        }
        if (data != null) {
            List<DMMessage> list = data.getMessageList();
            if (list != null && list.size() > 0) {
                handleMessages(list);
            } else {
                LogUtil.d("em_pm ignore empty message list");
            }
        } else {
            LogUtil.d("em_pm ignore null message bag");
        }
    }

    private void handleMessages(@NonNull List<DMMessage> messageList) {
        // Collects the messages that no content-type handler consumed; they are saved together
        // after the loop. For example, a social message, a message of an unhandled type and a null
        // give one social event, one logged null and a one-item save.
        List<DMMessage> partialList = new ArrayList<>();
        for (DMMessage message : messageList) {
            if (message != null) {
                // Runs before dispatch and does not consume the message: a group notify still goes
                // through dispatchByContentType and is saved unless its type matches a case there.
                handleSpecialMessage(message);
                if (!dispatchByContentType(message)) {
                    partialList.add(message);
                }
            } else {
                LogUtil.d("em_pm ignore null message");
            }
        }
        if (partialList.size() > 0) {
            saveAndBroadcast(partialList);
        }
    }

    private void saveAndBroadcast(List<DMMessage> stockMessages) {
        // The steps below use the list saveMessages returns, not the input, and the type-100 event
        // is posted only when that list is non-empty.
        List<DMMessage> list = DMMessageDao.saveMessages(stockMessages);
        DMUserDao.handleReceivedMessages(list);
        //广播
        if (list.size() > 0) {
            EventBus.getDefault().post(new DirectMessageEvent().type(100).data(list));
        }
    }

    private void handleSpecialMessage(DMMessage message) {
        switch (message.getContentType()) {
            case DMMessage.MSG_TYPE_GROUP_NOTIFY:
                handleGroupNotify(message);
                break;
        }
    }

    /**
     * Returns true when the message was handled here and must not be saved; false sends it on to
     * saveAndBroadcast.
     */
    private boolean dispatchByContentType(DMMessage message) {
        int msgType = message.getContentType();
        switch (msgType) {
            case SocialMessage.DM_TYPE:
                handleSocialMessage(message.getContent(), message.getSender());
                break;
            case DMMessage.MSG_TYPE_FRIEND_CHANGE:
                FriendChangeIM friendChangeIM = JsonUtil.fromJson(message.getContent(), FriendChangeIM.class);
                FriendDao.applyFriendChange(friendChangeIM);
                EventBus.getDefault().post(new DirectMessageEvent().type(103).data(friendChangeIM));
                break;
            case DMMessage.MSG_TYPE_SYSTEM:
                SystemMsg systemMsg = JsonUtil.fromJson(message.getContent(), SystemMsg.class);
                // Only the foreshow notice is consumed, raising FlagHolder(true). Any other or
                // unparsable system message returns false and is stored as an ordinary message.
                if (systemMsg != null && systemMsg.type == SystemMsg.MSG_TYPE_FORESHOW_NOTIFY) {
                    EventBus.getDefault().post(new FlagHolder(true));
                } else {
                    return false;
                }
                break;
            case 105:
                ChannelManagerDispatcher.dispatchChannelManagerMsg(msgType, message.getContent());
                break;
            case 500:
            case 501:
            case 502:
            case 503:
                // The four codes share one dispatcher, which receives the exact code to tell them
                // apart.
                LogoutDispatcher.dispatchLogout(msgType, message.getContent());
                break;
            case 901:
                LogSwitch.handleRemoteConfig(message.getContent());
                break;
            default:
                return false;
        }

        return true;
    }

    private void handleGroupNotify(DMMessage message) {
        GroupNotify groupNotify;
        try {
            groupNotify = JsonUtil.fromJson(message.getContent(), GroupNotify.class);
        } catch (Exception e) {
            return;
        }
        if (groupNotify == null) {
            return;
        }
        switch (groupNotify.getType()) {
            case 0:
                // Only group notify type 0 acts, setting the group's status to 0; parse failures
                // and other types are ignored without logging.
                GroupSummaryDao.updateGroupStatus(groupNotify.getGroupId(), 0);
                break;

        }
    }

    private void handleSocialMessage(String message, DMUser sender) {
        // Empty content is logged and skipped; otherwise the parsed social message gets the DM
        // sender attached before it is posted.
        if (!TextUtils.isEmpty(message)) {
            try {
                SocialMessage socialMessage = JsonUtil.fromJson(message, SocialMessage.class);
                if (socialMessage != null) {
                    socialMessage.setSender(sender);
                    EventBus.getDefault().post(new SocialMessageHolder(socialMessage));
                }
            } catch (Throwable e) {
                LogUtil.e("em_pm parse " + message + "exception", e);
            }
        } else {
            LogUtil.d("em_pm receive invalid message:" + message);
        }
    }

    private void sendReceipt(LvbIM_PrivateMessageBag bag) {
        List<LvbIM_PrivateMessageBag.LvbIM_CommMessage> list = bag.CommMessages;
        if (list != null && list.size() > 0) {
            int size = list.size();
            Long[] ids = new Long[size];
            // One receipt covers the whole bag: a bag with three CommMessages yields a three-id
            // array, and a missing MsgID is replaced by the proto default.
            for (int i = 0; i <= size - 1; i++) {
                ids[i] = Wire.get(list.get(i).MsgID, LvbIM_PrivateMessageBag.LvbIM_CommMessage.DEFAULT_MSGID);
            }
            ImManager.sendPrivateReceipt(LvbIM_ReceiptType.Receive, ids);
        }
    }
}
