/*
 * Packs the download url and message into an explicit intent aimed at an update service class;
 * PushHelper.startTarget starts it as a service when isHaitunApp holds and as an activity
 * otherwise. It shows only when the cached "system" setting is on or absent.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;

public class UpdateMessage extends LivePushMessage {

    @Override
    public Intent fillIntent(Context context) {
        Intent i = new Intent();
        i.setClassName(context, "com.elveza.modulehome.service.UpdateApkService");
        i.putExtra("url", this.url);
        i.putExtra("message", getMsg());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    @Override
    public boolean isSwitchOn(Context context) {
        LiveSettingCache.refresh();
        LiveSettingData settingData = LiveSettingCache.findByType("system");
        boolean isSwitchOn = (settingData == null ? true: settingData.isSwitchOn());
        return isSwitchOn;
    }
}
