/*
 * Holds one group as returned by the server. Each field is bound by @SerializedName to a
 * capitalized JSON key, so Gson fills the fields directly without using the setters. The class
 * implements Serializable, and every field is a String, int or boolean. Accessors are plain except
 * getPicture, which resizes the stored URL on every read, and convertToDO, which copies some
 * fields into a GroupSummary along with the uid from AccountManager.getAccount2().
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 群组对象
 */
public class GroupInfo implements Serializable {

    public static final int TYPE_GROUP_MASTER = 1;
    public static final int TYPE_GROUP_MANAGER = 2;
    public static final int TYPE_DISOLVE_GROUP = 2;
    public static final int TYPE_GROUP_USER = 3;

    /**
     * The JSON key lives only in the annotation. Renaming a Java field keeps the mapping, but
     * changing an annotation string leaves that field at its default after parsing.
     */
    @SerializedName("ID")
    private int id;
    @SerializedName("Type")
    private int type;
    @SerializedName("Name")
    private String name;
    @SerializedName("Address")
    private String address;
    @SerializedName("Picture")
    private String picture;
    @SerializedName("SharedTitle")
    private String sharedTitle;
    @SerializedName("SharedUrl")
    private String sharedUrl;
    @SerializedName("SharedUserImgUrl")
    private String sharedUserImgUrl;
    /**
     * The field is named shareIntro while its key is SharedIntro; the getter and setter follow the
     * field name.
     */
    @SerializedName("SharedIntro")
    private String shareIntro;

    @SerializedName("Description")
    private String description;

    @SerializedName("Creator")
    private String creator;

    @SerializedName("Status")
    private int status;

    @SerializedName("MaxUsers")
    private int maxUsers;

    /**
     * Kept as the raw string from the server; nothing here parses it, and convertToDO passes it
     * unchanged to setCreateAt.
     */
    @SerializedName("Created")
    private String createTime;

    @SerializedName("IsJoined")
    private boolean isJoined;

    @SerializedName("Role")
    private int role;

    /**
     * Distance arrives as a string, not a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName("Distance")
    private String Distance;

    public String getShareIntro() {
        return shareIntro;
    }

    public void setShareIntro(String shareIntro) {
        this.shareIntro = shareIntro;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public String getSharedUserImgUrl() {
        return sharedUserImgUrl;
    }

    public void setSharedUserImgUrl(String sharedUserImgUrl) {
        this.sharedUserImgUrl = sharedUserImgUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * This does not return the stored value: each call passes picture through
     * ImageUrlUtil.resizeImageUrl with "180", while setPicture and convertToDO work on the raw
     * field. A value set here and read back may therefore differ.
     */
    public String getPicture() {
        return ImageUrlUtil.resizeImageUrl(picture, "180");
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Copies id, name, creator, address, description, the raw picture and createTime into a new
     * GroupSummary. Type, status, role, maxUsers, isJoined, Distance and the shared fields are not
     * carried over.
     */
    public GroupSummary convertToDO() {
        GroupSummary groupSummary = new GroupSummary();
        // The account id comes from AccountManager.getAccount2() at the moment of conversion, not
        // from this object. Converting the same GroupInfo twice can therefore stamp different ids
        // if that call returns a different account.
        groupSummary.setAccountId(AccountManager.getAccount2().getUid());
        groupSummary.setGroupId(this.id);
        groupSummary.setGroupName(this.name);
        groupSummary.setMasterUid(this.creator);
        groupSummary.setAddress(this.address);
        groupSummary.setDescription(this.description);
        groupSummary.setAvatarUrl(this.picture);
        groupSummary.setCreateAt(this.createTime);

        return groupSummary;
    }
}
