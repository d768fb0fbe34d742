/*
 * Holds the push setting list in a static field, filled from SettingStore by reload or refresh and
 * replaced by updateSettings, which also rewrites the stored table. findByType reads only this
 * field, so one of those methods must have run before it is called.
 */
package com.elveza.calrarex.push.sdk;

import com.elveza.calrarex.push.sdk.db.SettingStore;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;

import java.util.List;

/**
 * 列表数据缓存类
 */

public class LiveSettingCache {

    private static List<LiveSettingData> cachedSettings;

    public static void reload() {
        cachedSettings = SettingStore.loadAll();
    }

    public static List<LiveSettingData> getCachedSettings() {
        return cachedSettings;
    }

    public static void updateSettings(List<LiveSettingData> settings) {
        if (settings == null || settings.size() == 0) {
            return;
        }

        cachedSettings = settings;
        // The table is cleared before saving so no old rows remain beside the new list; null or
        // empty input returned earlier and leaves both cache and database as they were.
        SettingStore.clearAll();
        SettingStore.saveAll(settings);
    }

    public static void refresh() {
        cachedSettings = SettingStore.loadAll();
    }

    public static LiveSettingData findByType(String type) {

        if (type == null)
            return null;

        for (LiveSettingData data : cachedSettings) {
            if (type.equals(data.getType())) {
                return data;
            }
        }
        return null;
    }


}
