/*
 * Serializable holder for the push switch values sent by the push-settings request.
 * SettingRequestFactory copies following_live, system and stranger_direct_message into the query
 * whenever a setting is given, and user_id with user_state only when user_id is non-empty.
 */
package com.elveza.calrarex.push.sdk.model;

import java.io.Serializable;

/**
 * 功能说明：
 * 1、推送设置开关协议
 */

public class LiveSetting implements Serializable{

    private String device_token;
    private int mobile;
    private String app_type;
    //关注直播动态提醒开关
    private int following_live;
    //系统通告提醒开关
    private int system;
    //陌生人私信提醒开关
    private int stranger_direct_message;
    //讲师用户id，为空时不上传
    private String user_id;
    //讲师提醒开关
    private int user_state;


    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public int getFollowing_live() {
        return following_live;
    }

    /**
     * Sent as the following_live query parameter exactly as stored; no range is checked.
     */
    public void setFollowing_live(int following_live) {
        this.following_live = following_live;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getStranger_direct_message() {
        return stranger_direct_message;
    }

    public void setStranger_direct_message(int stranger_direct_message) {
        this.stranger_direct_message = stranger_direct_message;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * A null or empty id drops both user_id and user_state from the query.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUser_state() {
        return user_state;
    }

    /**
     * Ignored by the request unless user_id is also set to a non-empty value.
     */
    public void setUser_state(int user_state) {
        this.user_state = user_state;
    }
}
