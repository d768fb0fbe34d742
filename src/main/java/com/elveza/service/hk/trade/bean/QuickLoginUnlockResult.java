/*
 * Gson binds the reply keys Rapid_Flag and SessionId to the two string fields, which the accessors
 * only read and write.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一键开户业务：解锁验证返回结果
 */

public class QuickLoginUnlockResult {

    /**
     * The underscore in the field name mirrors the key, but the annotation alone decides the
     * binding.
     */
    @SerializedName(value = "Rapid_Flag")
    private String rapid_Flag; // 标识
    @SerializedName(value = "SessionId")
    private String sessionId; // 会话ID


    public String getRapid_Flag() {
        return rapid_Flag;
    }

    public void setRapid_Flag(String rapid_Flag) {
        this.rapid_Flag = rapid_Flag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
