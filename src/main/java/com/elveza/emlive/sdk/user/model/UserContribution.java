/*
 * Holds one user's profile as parsed from JSON by Gson. Fields with @SerializedName take the
 * snake_case keys named there, and the rest take keys equal to their field names. Each method is a
 * plain getter or setter over one field, except getAvatarUrl, which passes the stored address
 * through ImageUrlUtil.getSizedUrl before returning it. Java serialization of the object needs
 * every field type to be serializable, and all of them here are primitives or String.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserContribution implements Serializable {


    /**
     * Gson reads this from the key is_follow, so renaming the field is harmless, but changing the
     * annotation stops the value from being read.
     */
    @SerializedName("is_follow")
    private boolean isFollow;  //是否关注
    @SerializedName("register_time")
    private String registerTime; //注册时间
    /**
     * Kept as a String, so the value is stored as the JSON gives it and is not converted to a
     * number here.
     */
    @SerializedName("register_age")
    private String registerAge;
    private String location;  //用户所在的位置
    /**
     * A long, so counts beyond the int range still parse. The key must match the JSON exactly as
     * spelled in the annotation.
     */
    @SerializedName("ticket_atribution_count")
    private long ticketAtributionCount;
    private String nickname;      //用户昵称
    private String id;            //用户ID
    private int gender;           //用户性别
    private int level;  // 用户等级
    private int identify; // 用户身份
    private int auth;  //是否认证
    private String birthday;      //用户生日
    private String introduce;     //个人简介
    private double pristige;      //威望值
    private String emid;
    private int mobphoneacted;    //是否绑定手机号
    private int exp; // 经验值
    private int noId;
    private int idType; // 用户类型
    /**
     * Stores the raw value of the key yun_avatar_url; the field name plays no part in parsing.
     */
    @SerializedName("yun_avatar_url")
    private String avatarUrl;     //头像地址

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegisterAge() {
        return registerAge;
    }

    public void setRegisterAge(String registerAge) {
        this.registerAge = registerAge;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getTicketAtributionCount() {
        return ticketAtributionCount;
    }

    public void setTicketAtributionCount(long ticketAtributionCount) {
        this.ticketAtributionCount = ticketAtributionCount;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }





    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }





    public String getEmid() {
        return emid;
    }

    public void setEmid(String emid) {
        this.emid = emid;
    }

    public int getMobphoneacted() {
        return mobphoneacted;
    }

    public void setMobphoneacted(int mobphoneacted) {
        this.mobphoneacted = mobphoneacted;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public double getPristige() {
        return pristige;
    }

    public void setPristige(double pristige) {
        this.pristige = pristige;
    }

    /**
     * Returns ImageUrlUtil.getSizedUrl(avatarUrl, "180") rather than the stored value, so it can
     * differ from what setAvatarUrl stored, and no getter here returns the raw address.
     */
    public String getAvatarUrl() {
        return ImageUrlUtil.getSizedUrl(avatarUrl, "180");
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }








    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }



    /**
     * Gson reads and writes the field directly, so this getter's name has no effect on parsing.
     */
    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNoId() {
        return noId;
    }

    public void setNoId(int noId) {
        this.noId = noId;
    }
}
