/*
 * Filters server logout notices and posts a LogoutEvent to the default EventBus only when the
 * notice applies to this device. Empty content, a null parse result, an empty device field, an
 * unknown type or a parse exception each end with a log line and no event.
 */
package com.elveza.emlive.sdk.im;

import android.text.TextUtils;

import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.im.model.LogoutContent;

import org.greenrobot.eventbus.EventBus;

public final class LogoutDispatcher {

    public static void dispatchLogout(int type, String content) {
        LogUtil.d("em_logout type is:" + type);
        if (TextUtils.isEmpty(content)) {
            LogUtil.d("em_logout content is empty");
            return;
        }

        try {
            LogUtil.d("em_logout receive:" + content);
            LogoutContent logoutContent = JsonUtil.fromJson(content, LogoutContent.class);
            if (logoutContent == null) {
                LogUtil.d("em_logout content obj is null");
                return;
            }

            String device = logoutContent.getDevice();
            if (TextUtils.isEmpty(device)) {
                LogUtil.d("em_logout device is empty");
                return;
            }

            // If this device's ID is null, equals below returns false, so 500 and 503 never fire
            // while 501 and 502 always do.
            String thisDevice = DeviceIdUtil.getDeviceId();
            LogUtil.d("em_logout this device:" + thisDevice);
            // Types 500 and 503 target the device named in the payload, so they fire only on a
            // match; 501 and 502 fire only when the named device is a different one. For example,
            // a 501 naming device A is ignored on A and posted on B.
            switch (type) {
                case 500:
                case 503:
                    if (device.equals(thisDevice)) {
                        postLogoutEvent(type, logoutContent.getChannelId(),logoutContent.getMessage());
                    }
                    break;
                case 501:
                case 502:
                    if (!device.equals(thisDevice)) {// 账号在其他端登录
                        postLogoutEvent(type, logoutContent.getChannelId(),logoutContent.getMessage());
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            LogUtil.d("em_logout parse content exception:" + e);
        }
    }

    private static void postLogoutEvent(int type, int channelId, String message){
        EventBus.getDefault().post(new LogoutEvent(type, channelId, message));
    }
}
