/*
 * Sends a web push either to a native page that loads a script path or, as fallback, to a web view
 * page showing the URL, and shows it only when the cached "system" setting is on or absent.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.util.DeviceUtil;
import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.util.PushHelper;

public class H5Message extends LivePushMessage {

    private static final String TAG = H5Message.class.getSimpleName();

    @Override
    public Intent fillIntent(Context context) {

        Intent i = new Intent();

        Log.d(TAG, "weexUrl:" + getWeexPath());
        String path = PushHelper.stripQuery(getWeexPath());
        // The native page needs all three checks to pass: a non-empty stripped path, an "a" query
        // version no higher than the app's, and device support. The version is read from the
        // unstripped path because stripQuery drops the query. For example, ".../home.js?a=120" on
        // app version 130 opens the native page with ".../home.js".
        if (!TextUtils.isEmpty(path) && PushHelper.isVersionSupported(getWeexPath()) &&
                DeviceUtil.isWeexSupported()) {
            i.setClassName(context, "com.elveza.moduleh5.view.activity.WXH5Activity");
            i.putExtra("load_js_path", path);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            i.setClassName(context, "com.elveza.moduleh5.view.activity.H5Activity");

            Bundle b = new Bundle();
            b.putString("url", getUrl());
            i.putExtras(b);

            i.putExtra("message", getMsg());
            i.putExtra("isShowTitle", false);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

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
