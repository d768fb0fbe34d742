/*
 * Serializable description of an operation item: an action id, a redirect URL, an image URL, a
 * Weex URL and an int type, each read from its own JSON key. Identity rests on actionId alone.
 * equals and hashCode ignore the other four fields, so a set or map treats two actions with the
 * same id as one entry, even when their URLs differ.
 */
package com.elveza.emlive.sdk.channel.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpAction implements Serializable {

    /**
     * 运营内容集合的操作ID
     */
    @SerializedName("action_id")
    private String actionId;

    /**
     * 跳转的URL地址
     */
    @SerializedName("redirect_url")
    private String redirectUrl;

    /**
     * 运营内容图片URL
     */
    @SerializedName("op_img_url")
    private String opImgUrl;

    /**
     * 运营内容Weex URL
     */
    @SerializedName("op_weex_url")
    private String opWeexUrl;

    /**
     * 运营内容类别
     */
    @SerializedName("op_type")
    private int opType;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getOpImgUrl() {
        return opImgUrl;
    }

    public void setOpImgUrl(String opImgUrl) {
        this.opImgUrl = opImgUrl;
    }

    public String getOpWeexUrl() {
        return opWeexUrl;
    }

    public void setOpWeexUrl(String opWeexUrl) {
        this.opWeexUrl = opWeexUrl;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass is never equal to a
     * plain OpAction. TextUtils.equals treats two null ids as equal, so two actions without ids
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OpAction opAction = (OpAction) o;

        return TextUtils.equals(actionId, opAction.actionId);
    }

    /**
     * Stays consistent with equals: every null id hashes to 0, and equal ids always produce equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return actionId != null ? actionId.hashCode() : 0;
    }

    /**
     * Assigns all five fields exactly as given, without null checks. It is the only constructor
     * declared here.
     */
    public OpAction(String actionId, String redirectUrl, String opImgUrl, String opWeexUrl, int opType) {
        this.actionId = actionId;
        this.redirectUrl = redirectUrl;
        this.opImgUrl = opImgUrl;
        this.opWeexUrl = opWeexUrl;
        this.opType = opType;
    }
}
