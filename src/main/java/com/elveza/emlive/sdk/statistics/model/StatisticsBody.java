/*
 * Collects one statistics upload: a BaseDataObject header plus lists of ad, button, channel and
 * session records. Callers can set the lists directly or fill them from String-keyed maps, in
 * which case only the map values are kept. StatisticsClient.fetchStatistics replaces BaseData
 * before sending, so any value set here is overwritten.
 */
package com.elveza.emlive.sdk.statistics.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticsBody implements Serializable {

    public BaseDataObject getBaseData() {
        return BaseData;
    }

    public void setBaseData(BaseDataObject baseData) {
        this.BaseData = baseData;
    }

    public List<AdDataObject> getADDataList() {
        return ADDataList;
    }

    public void setADDataList(List<AdDataObject> ADDataList) {
        this.ADDataList = ADDataList;
    }

    public List<ButtonDataObject> getButtonDataList() {
        return ButtonDataList;
    }

    public void setButtonDataList(List<ButtonDataObject> buttonDataList) {
        ButtonDataList = buttonDataList;
    }

    public List<ChannelDataObject> getChannelDataList() {
        return ChannelDataList;
    }

    public void setChannelDataList(List<ChannelDataObject> channelDataList) {
        ChannelDataList = channelDataList;
    }

    public List<SessionDataObject> getSessionDataList() {
        return SessionDataList;
    }

    public void setSessionDataList(List<SessionDataObject> sessionDataList) {
        SessionDataList = sessionDataList;
    }

    private BaseDataObject BaseData;

    private List<AdDataObject> ADDataList;

    private List<ButtonDataObject> ButtonDataList;

    private List<ChannelDataObject> ChannelDataList;

    private List<SessionDataObject> SessionDataList;

    public void setAdDataObjectMap(Map<String, AdDataObject> adsDataObjectMap) {
        // Only a non-null, non-empty map replaces ADDataList, with a new list of its values in the
        // map's iteration order. An empty or null map leaves the previous list in place. The
        // button and channel variants below follow the same rule.
        if (adsDataObjectMap != null && adsDataObjectMap.size() > 0) {
            ADDataList = new ArrayList<>();
            ADDataList.addAll(adsDataObjectMap.values());
        }
    }

    public void setButtonDataObjectMap(Map<String, ButtonDataObject> buttonDataObjectMap) {
        if (buttonDataObjectMap != null && buttonDataObjectMap.size() > 0) {
            ButtonDataList = new ArrayList<>();
            ButtonDataList.addAll(buttonDataObjectMap.values());
        }
    }

    public void setChannelDataObjectMap(Map<String, ChannelDataObject> channelDataObjectMap) {
        if (channelDataObjectMap != null && channelDataObjectMap.size() > 0) {
            ChannelDataList = new ArrayList<>();
            ChannelDataList.addAll(channelDataObjectMap.values());
        }
    }

    public void setNewSessionDataList(List<SessionDataObject> sessionDataObjectMap) {
        // The elements are copied into a new ArrayList, so later adds or removes on the caller's
        // list do not reach this body. An empty or null argument keeps the existing session list.
        if (sessionDataObjectMap == null || sessionDataObjectMap.size() == 0) {
            return;
        }

        SessionDataList = new ArrayList<>();
        SessionDataList.addAll(sessionDataObjectMap);
    }


}
