/*
 * Routes each decoded ImMessage by its protocol number. Messages without a body are logged and
 * dropped. The rest go to receipt handling, the receive dispatcher, the registered connection
 * listener, session or user caches, or user message dispatch, and a few numbers are ignored. Any
 * protocol without its own case is offered to every registered SocketEventListener. A decode error
 * in user info reaches the caller as an IOException, while session info errors are only logged
 * here.
 */
package com.elveza.android.im.impl.connection;

import com.elveza.android.im.core.bean.DecodeResult;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.core.connection.MessageReceiver;
import com.elveza.android.im.core.connection.MessageWriter;
import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.bean.proto.LvbIM_ServerFeedback;
import com.elveza.android.im.impl.util.PromptCache;
import com.elveza.android.im.impl.listener.SocketEventListener;
import com.elveza.android.im.impl.notify.UserMessageDispatcher;
import com.elveza.android.im.impl.dispatch.receive.ImReceiveDispatcher;
import com.elveza.android.im.impl.privatemsg.LogSwitch;
import com.elveza.android.im.impl.privatemsg.ReceiptDispatcher;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;

/**
 * 按协议号分发收到的ImMessage
 */
class ProtocolDispatcher implements MessageWriter {

    private static final String TAG = ProtocolDispatcher.class.getSimpleName();

    @Override
    public void write(ImMessage message) throws IOException {
        int protocol = message.getProtocol();
        byte[] data = message.getBody();
        // Logged before the null check, so empty-bodied messages still show their protocol; a
        // zero-length body is not null and is dispatched normally.
        LogUtil.wtf(TAG, "em_im dispatch protocol:" + protocol + " with " + describeContent(data));

        if (data == null) {
            LogUtil.d("em_im socket收到协议为 " + protocol + ", 内容为空的消息");
            return;
        }

        switch (protocol) {
            case -116:
            case -93:
            case -85:
                ReceiptDispatcher.dispatch(protocol, data);
                break;
            case -88:
            case -87:
            case -84:
                ImReceiveDispatcher.dispatch(message);
                break;
            case -81:
                // ignore
                break;
            case -2:
                handleSessionInfo(data);
                break;
            case 2:
            case 6:
                // Protocols 2 and 6 go to the single connection listener; with none registered,
                // the message is only logged.
                MessageReceiver listener = ImRegistry.getConnectionListener();
                if (listener != null) {
                    listener.onMessage(message);
                } else {
                    LogUtil.e("em_im receive auth result, but AuthResultListener is null:" + protocol);
                }
                break;
            case 7:
                handleUserInfo(data);
                break;
            case 103:
                UserMessageDispatcher.dispatch(data);
                break;
            case 117:
                LogUtil.d(TAG, "em_im ignore old duplicate login message");
                break;
            default:
                notifyChannelDispatchers(message);
                break;
        }
    }

    /**
     * 未单独处理的协议交给已注册的SocketEventListener
     */
    private void notifyChannelDispatchers(ImMessage message) {
        LogSwitch.log("em_im start to notify ChannelMessageDispatchers");
        List<SocketEventListener> listeners = ImRegistry.getListeners();
        if (listeners.size() > 0) {
            for (SocketEventListener listener : listeners) {
                // Each listener gets its own DecodeResult with code 0, all wrapping the same
                // message object.
                listener.onEvent(new DecodeResult(0, message));
            }
        } else {
            LogUtil.wtf(TAG, "em_im receive protocol " + message.getProtocol() + ", but no ChannelMessageDispatcher found");
        }
    }

    private void handleUserInfo(byte[] data) throws IOException {
        // Wire.get turns a missing ResultData into an empty string before JSON parsing; a null
        // user leaves the cache untouched, and a decode IOException propagates to write's caller.
        IntegratedUser user =
                JsonUtil.fromJson(Wire.get(LvbIM_ServerFeedback.ADAPTER.decode(data).ResultData, ""),
                        IntegratedUser.class);
        if (user == null) {
            return;
        }
        CacheManager cm = CacheManager.getInstance(AppContext.getAppContext());
        PromptCache.cacheUserPrompts(user, cm);
    }

    private void handleSessionInfo(byte[] data) {
        try {
            LvbIM_ServerFeedback feedback = LvbIM_ServerFeedback.ADAPTER.decode(data);
            // The whole feedback, not a single field, is stored as JSON under the device id; any
            // failure is caught, so write goes on normally.
            String json = JsonUtil.toJson(feedback);
            ImSessionCache.setDeviceId(json);
            LogUtil.d(TAG, "em_im parse session info:" + json);
        } catch (Exception e) {
            LogUtil.wtf("em_im parse session info exception", e);
        }
    }

    private String describeContent(byte[] data) {
        if (data == null) {
            return "empty content";
        } else {
            return data.length + " bytes";
        }
    }
}
