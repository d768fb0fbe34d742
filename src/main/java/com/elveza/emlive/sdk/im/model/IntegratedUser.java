/*
 * Gson-mapped user profile from a server response. Each field is bound to a capitalized JSON key
 * through @SerializedName, and the accessors only read or replace the stored values. Besides
 * identity, level and authentication it carries mute state, system and user prompt lists, close
 * tips, and group membership. Gender and Introduce are typed Object, so Gson fills them with
 * whatever JSON shape arrives, such as a string, number or map.
 */
package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户信息model
 */
@SuppressWarnings("unused")
public class IntegratedUser {

    /**
     * An int, unlike the boolean flags below; absent keys leave 0.
     */
    @SerializedName("Authenticated")
    private int authenticated;

    @SerializedName("AvatarURL")
    private String avatarURL;

    /**
     * Declared as Object, so callers must check the runtime type before using it.
     */
    @SerializedName("Gender")
    private Object gender;

    @SerializedName("ID")
    private String id;

    /**
     * Kept as a String here, although ChatMessageItem's red-packet factory takes identify as an
     * int.
     */
    @SerializedName("Identify")
    private String identify;

    @SerializedName("Introduce")
    private Object introduce;

    /**
     * Gson binds the field directly, so renaming the setter setZombie does not affect parsing, but
     * changing the annotation does.
     */
    @SerializedName("IsZombie")
    private boolean isZombie;

    @SerializedName("IsManager")
    private boolean isManager;

    @SerializedName("Level")
    private int level;

    @SerializedName("Nickname")
    private String nickname;

    /**
     * Stored as an int; a missing key leaves 0.
     */
    @SerializedName("GagedDateTime")
    private int gagedDateTime;

    @SerializedName("IsGaged")
    private boolean isGaged;

    /**
     * This list and the other lists stay null when their key is missing from the JSON.
     */
    @SerializedName("GagChannel")
    private List<GagChannel> gagChannel;

    @SerializedName("SystemPrompt")
    private List<Prompt> systemPrompt;

    @SerializedName("UserPrompt")
    private List<Prompt> userPrompt;

    /**
     * The JSON key "CloseTips" differs from the field name; only the annotation value decides
     * which key is read.
     */
    @SerializedName("CloseTips")
    private List<CloseChannelTip> closeChannelTips;

    /**
     * Boxed Integer list, so entries may be null if the JSON array contains nulls.
     */
    @SerializedName("GroupIDs")
    private List<Integer> groupIds;

    @SerializedName("GroupLabel")
    private int groupLabel;

    /**
     * Read from the key "GroupAppTip" even though the field is named for an invite template; keep
     * the annotation when renaming.
     */
    @SerializedName("GroupAppTip")
    private String agreeGroupInviteTemplate;

    /**
     * Accessors are plain pass-throughs; Gson reads and writes the fields directly and never calls
     * them.
     */
    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public Object getIntroduce() {
        return introduce;
    }

    public void setIntroduce(Object introduce) {
        this.introduce = introduce;
    }

    public boolean isZombie() {
        return isZombie;
    }

    public void setZombie(boolean zombie) {
        isZombie = zombie;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGagedDateTime() {
        return gagedDateTime;
    }

    public void setGagedDateTime(int gagedDateTime) {
        this.gagedDateTime = gagedDateTime;
    }

    public boolean isGaged() {
        return isGaged;
    }

    public void setGaged(boolean gaged) {
        isGaged = gaged;
    }

    public List<GagChannel> getGagChannel() {
        return gagChannel;
    }

    public void setGagChannel(List<GagChannel> gagChannel) {
        this.gagChannel = gagChannel;
    }

    public List<Prompt> getSystemPrompt() {
        return systemPrompt;
    }

    public void setSystemPrompt(List<Prompt> systemPrompt) {
        this.systemPrompt = systemPrompt;
    }

    public List<Prompt> getUserPrompt() {
        return userPrompt;
    }

    public void setUserPrompt(List<Prompt> userPrompt) {
        this.userPrompt = userPrompt;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public List<CloseChannelTip> getCloseChannelTips() {
        return closeChannelTips;
    }

    public void setCloseChannelTips(List<CloseChannelTip> closeChannelTips) {
        this.closeChannelTips = closeChannelTips;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public int getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(int groupLabel) {
        this.groupLabel = groupLabel;
    }

    public String getAgreeGroupInviteTemplate() {
        return agreeGroupInviteTemplate;
    }

    public void setAgreeGroupInviteTemplate(String agreeGroupInviteTemplate) {
        this.agreeGroupInviteTemplate = agreeGroupInviteTemplate;
    }
}
