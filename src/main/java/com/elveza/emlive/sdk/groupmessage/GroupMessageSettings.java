package com.elveza.emlive.sdk.groupmessage;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-user group switches, kept in memory and persisted as JSON in prefs under a key suffixed with
 * the IM user id.
 */
public class GroupMessageSettings {

    /**
     * Both maps stay null until first use, then load lazily from prefs.
     */
    private static Map<Integer, Boolean> distanceDisplays;
    private static Map<Integer, Boolean> messageAlerts;

    /**
     * Never returns null. The list holds only groups stored as false, and it is rebuilt on each
     * call.
     */
    public static List<Integer> getDisabledGroupIds() {
        if (messageAlerts == null) {
            loadMessageAlerts();
        }
        List<Integer> disabledGroupIds;
        if (messageAlerts.size() > 0) {
            disabledGroupIds = new ArrayList<>();
            for (Map.Entry<Integer, Boolean> entry : messageAlerts.entrySet()) {
                if (!entry.getValue()) {
                    disabledGroupIds.add(entry.getKey());
                }
            }
        } else {
            disabledGroupIds = new ArrayList<>(0);
        }
        return disabledGroupIds;
    }

    public static boolean isMessageAlertOn(int groupId) {
        if (messageAlerts == null) {
            loadMessageAlerts();
        }
        // Alerts default to on. This returns false only for a group explicitly stored as false.
        return messageAlerts.size() == 0 || !messageAlerts.containsKey(groupId) || messageAlerts.get(groupId);
    }

    public static void setMessageAlert(int groupId, boolean alertOn) {
        if (messageAlerts == null) {
            loadMessageAlerts();
        }
        // The change is written back immediately, so a crash after this cannot lose it.
        messageAlerts.put(groupId, alertOn);
        saveMessageAlerts();
    }

    public static void setCloseDistanceDisplay(int groupId, boolean shouldDisplay) {
        if (distanceDisplays == null) {
            loadDistanceDisplays();
        }
        distanceDisplays.put(groupId, shouldDisplay);
        saveDistanceDisplays();
    }

    private static void saveMessageAlerts() {
        PrefUtil.putString("group_message_alert" + ImSessionCache.getUserId(), JsonUtil.toJson(messageAlerts));
    }

    private static void saveDistanceDisplays() {
        PrefUtil.putString("group_close_distance_display" + ImSessionCache.getUserId(), JsonUtil.toJson(distanceDisplays));
    }

    private static void loadMessageAlerts() {
        // Gson turns the string map keys back into Integer through the TypeToken. An absent or
        // unparsable pref yields null, handled below.
        messageAlerts = JsonUtil.fromJson(PrefUtil.getString("group_message_alert" + ImSessionCache.getUserId(), null), new TypeToken<Map<Integer, Boolean>>() {
        });
        if (messageAlerts == null) {
            messageAlerts = new HashMap<>();
        }
    }

    private static void loadDistanceDisplays() {
        distanceDisplays = JsonUtil.fromJson(PrefUtil.getString("group_close_distance_display" + ImSessionCache.getUserId(), null), new TypeToken<Map<Integer, Boolean>>() {
        });
        if (distanceDisplays == null) {
            distanceDisplays = new HashMap<>();
        }
    }
}
