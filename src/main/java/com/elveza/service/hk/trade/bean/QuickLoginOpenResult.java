/*
 * Gson binds the reply keys Khdm, Khmc, Bbxx and SessionId to the four string fields here. The
 * accessors only read and write them, and a missing key leaves its field null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一键开户业务：开户成功后游客登入返回结果
 */

public class QuickLoginOpenResult {

    @SerializedName(value = "Khdm")
    private String khdm; // 客户代码
    @SerializedName(value = "Khmc")
    private String khmc; // 客户名称
    @SerializedName(value = "Bbxx")
    private String bbxx;
    /**
     * Gson matches keys case-sensitively, so the annotation must keep SessionId exactly as the
     * server spells it.
     */
    @SerializedName(value = "SessionId")
    private String sessionId; // 会话ID


    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public String getBbxx() {
        return bbxx;
    }

    public void setBbxx(String bbxx) {
        this.bbxx = bbxx;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getKhdm() {
        return khdm;
    }

    public void setKhdm(String khdm) {
        this.khdm = khdm;
    }
}
