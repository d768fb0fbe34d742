/*
 * Decodes personal user packets from protobuf and routes them by their Type field. Type 47 updates
 * the cached user's coin balance, and type 45 forwards a JSON notify payload to the registered
 * status handler. Every packet, whatever its type, is then handed to all registered user
 * listeners. Each stage catches its own exceptions, so a bad payload is logged rather than thrown
 * to the caller.
 */
package com.elveza.android.im.impl.notify;

import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.UserMessageListener;
import com.elveza.android.im.impl.bean.UpdateCoinMessage;
import com.elveza.android.im.impl.bean.UpdateUserMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.impl.event.UpdateCoinEvent;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.squareup.wire.Wire;

import java.util.List;

public final class UserMessageDispatcher {
    public static void dispatch(byte[] data) {
        try {
            LvbIM_UserMessage userMessage = LvbIM_UserMessage.ADAPTER.decode(data);
            // Wire.get substitutes the proto default when Type is absent, so a packet without a
            // type still reaches the listeners below.
            int type = Wire.get(userMessage.Type, LvbIM_UserMessage.DEFAULT_TYPE).intValue();
            if (type == 47) {
                handleUserUpdate(userMessage);
            }
            if (type == 45) {
                dispatchNotify(userMessage);
            }
            // Listeners run after the type-specific handling; an exception from one listener is
            // caught below and skips the listeners after it.
            List<UserMessageListener> listeners = ImRegistry.getUserListeners();
            if (listeners.size() > 0) {
                for (UserMessageListener userMessageListener : listeners) {
                    userMessageListener.onUserMessage(userMessage);
                }
            }
        } catch (Exception e) {
            LogUtil.wtf("em_im handle personal message exception", e);
        }
    }

    private static void dispatchNotify(LvbIM_UserMessage userMessage) {
        try {
            NotifyMessage notifyMessage = JsonUtil.fromJson(userMessage.Content, NotifyMessage.class);
            if (notifyMessage != null) {
                // If getStatusHandler returns null, the resulting exception is caught and logged
                // and the notify is lost.
                ImRegistry.getStatusHandler().onNotifyMessage(notifyMessage);
            }
        } catch (Exception e) {
            LogUtil.e("em_im parse user personal message exception", e);
        }
    }

    private static void handleUserUpdate(LvbIM_UserMessage ul) {
        try {
            UpdateUserMessage updateUserMessage = JsonUtil.fromJson(ul.Content, UpdateUserMessage.class);
            // The Content JSON is parsed twice: first as UpdateUserMessage to read the sub-type,
            // then, for sub-type 1 only, as UpdateCoinMessage for the value. Other sub-types are
            // ignored, and a null first parse ends in the catch below.
            switch (updateUserMessage.getType()) {
                case 1: {
                    UpdateCoinMessage updateCoinMessage = JsonUtil.fromJson(ul.Content, UpdateCoinMessage.class);
                    User user = UserManager.getUser2();
                    if (user != null) {
                        // The payload is narrowed to int before storing. The user is saved and
                        // UpdateCoinEvent issued only when UserManager holds a user.
                        int coin = (int) updateCoinMessage.getData();
                        user.setCoin(coin);
                        UserManager.updateUser();
                        LogUtil.d("em_im update user coin to:" + coin);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateCoinEvent());
                    } else {
                        LogUtil.w("em_im update user coin message ignored");
                    }
                    break;
                }

            }
        } catch (Exception e) {
            LogUtil.e("em_im parse user update message exception", e);
        }
    }


}
