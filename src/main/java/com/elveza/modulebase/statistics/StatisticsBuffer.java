/*
 * Holds pending statistics records in memory until the manager turns them into one upload body and
 * clears them. Ads, channels and buttons live in maps keyed by string, and sessions in a list.
 * Repeated channel or button keys bump a click count on the stored object instead of adding an
 * entry.
 */
package com.elveza.modulebase.statistics;

import com.elveza.emlive.sdk.statistics.model.AdDataObject;
import com.elveza.emlive.sdk.statistics.model.ButtonDataObject;
import com.elveza.emlive.sdk.statistics.model.ChannelDataObject;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class StatisticsBuffer {

    private Map<String, AdDataObject> adMap = new HashMap<>();
    private Map<String, ChannelDataObject> channelMap = new HashMap<>();
    private Map<String, ButtonDataObject> buttonMap = new HashMap<>();
    private List<SessionDataObject> sessionList = new LinkedList<>();

    /**
     * Sessions count once per record but map entries once per key, so ten clicks on one button add
     * only one to this total.
     */
    int count() {
        return adMap.size() + channelMap.size() + buttonMap.size() + sessionList.size();
    }

    void clear() {
        adMap.clear();
        channelMap.clear();
        buttonMap.clear();
        sessionList.clear();
    }

    StatisticsBody buildBody() {
        StatisticsBody body = new StatisticsBody();
        body.setNewSessionDataList(sessionList);
        body.setAdDataObjectMap(adMap);
        body.setChannelDataObjectMap(channelMap);
        body.setButtonDataObjectMap(buttonMap);
        return body;
    }

    void addSession(SessionDataObject session) {
        sessionList.add(session);
    }

    /**
     * On a repeat key the passed-in channel is discarded and only the stored one's click count
     * grows; the first object stored for a key stays.
     */
    void addChannel(String key, ChannelDataObject channel) {
        if (channelMap.containsKey(key)) {
            ChannelDataObject temp = channelMap.get(key);
            temp.addClickCount();
        } else {
            channelMap.put(key, channel);
        }
    }

    /**
     * Same merge rule as addChannel: the first button object per key is kept and later ones only
     * raise its click count.
     */
    void addButton(String key, ButtonDataObject button) {
        if (buttonMap.containsKey(key)) {
            ButtonDataObject temp = buttonMap.get(key);
            temp.addClickCount();
        } else {
            buttonMap.put(key, button);
        }
    }

}
