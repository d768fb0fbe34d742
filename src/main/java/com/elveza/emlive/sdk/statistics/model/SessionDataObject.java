/*
 * Gson model of one screen visit in a report. The start time is a long, while the other three
 * values are strings that the caller formats.
 */
package com.elveza.emlive.sdk.statistics.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One visit of a screen: its name (order), start time and stay in seconds.
 */
public class SessionDataObject implements Serializable {
    @SerializedName("SessionOrder")
    private String sessionOrder;
    /**
     * The wire key is this exact spelling; changing the annotation changes the JSON key, while
     * renaming the field does not.
     */
    @SerializedName("SessionSartTime")
    private long sessionSartTime;
    @SerializedName("SessionSTime")
    private String sessionSTime;
    @SerializedName("SessionStayTime")
    private String sessionStayTime;

    /**
     * Only the order and the start time have getters; the two other strings can be set but not
     * read back.
     */
    public String getSessionOrder() {
        return sessionOrder;
    }

    public void setSessionOrder(String sessionOrder) {
        this.sessionOrder = sessionOrder;
    }

    public long getSessionSartTime() {
        return sessionSartTime;
    }

    public void setSessionSartTime(long sessionSartTime) {
        this.sessionSartTime = sessionSartTime;
    }

    public void setSessionSTime(String sessionSTime) {
        this.sessionSTime = sessionSTime;
    }

    public void setSessionStayTime(String sessionStayTime) {
        this.sessionStayTime = sessionStayTime;
    }
}
