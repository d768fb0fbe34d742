/*
 * Turns a raw channel-manager IM payload into a ChannelManagerEvent on the default EventBus. Empty
 * content, unparseable JSON and a null parse result are each dropped with only a log line.
 */
package com.elveza.emlive.sdk.im;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.im.model.ChannelManagerChangedMsg;

import org.greenrobot.eventbus.EventBus;

public final class ChannelManagerDispatcher {

    public static void dispatchChannelManagerMsg(int type, String content){
        LogUtil.d("em_channel_manager type is:" + type);
        if (TextUtils.isEmpty(content)) {
            LogUtil.d("em_channel_manager content is empty");
            return;
        }

        // Parse failures are caught and logged, so a bad payload cannot throw into the caller; the
        // type argument is only logged, never checked.
        try {
            LogUtil.d("em_channel_manager receive:" + content);
            ChannelManagerChangedMsg changedMsg = JsonUtil.fromJson(content, ChannelManagerChangedMsg.class);
            if (changedMsg != null) {
                EventBus.getDefault().post(new ChannelManagerEvent(changedMsg));
            }
        } catch (Exception e) {
            LogUtil.d("em_channel_manager parse content exception:" + e);
        }
    }
}
