/*
 * Reuses the direct-message intent but shows only when the cached "system" setting is on or
 * absent; the factory creates it for "5--" and "8--" pushes.
 */
package com.elveza.calrarex.push.bean;

import android.content.Context;

import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;

public class DMSystemPushMessage extends DMPushMessage {

    @Override
    public boolean isSwitchOn(Context context) {
        LiveSettingCache.refresh();
        LiveSettingData settingData = LiveSettingCache.findByType("system");
        boolean isSwitchOn = (settingData == null ? true: settingData.isSwitchOn());
        return isSwitchOn;
    }
}
