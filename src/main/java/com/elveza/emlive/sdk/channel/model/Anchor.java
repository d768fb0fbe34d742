/*
 * Serializable model of a channel anchor's profile. Gson fills it from the JSON keys named in the
 * @SerializedName annotations and, for the other fields, from the field names. Besides plain
 * accessors, it converts to and from User: getUser builds a new User from one subset of fields,
 * and updateFromUser overwrites a different subset in place. The avatar is kept as the stored
 * string, and every getter for it passes it through ImageUrlUtil.getSizedImageUrl first.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Anchor implements Serializable {
    @SerializedName("id_type")
    private int idType;
    private int weight;
    private int height;
    private String id;
    @SerializedName("register_age")
    private String registerAge;
    private String location;
    private long ticket;
    private String nickname;
    private int gender;
    private String introduce;
    @SerializedName("register_time")
    private String registerTime;
    private String emid;
    private int mobphoneacted;
    private String birthday;
    private double pristige;
    @SerializedName("yun_avatar_url")
    private String avatarUrl;
    private int level;
    private int identify;
    private int auth;
    @SerializedName("is_follow")
    private boolean isFollow;
    private int exp;
    @SerializedName("analyst_number")
    private String analystNumber;
    @SerializedName("v_describe")
    private String vDescribe;

    public int getIdType() {
        return idType;
    }

    public void setIdType(int type) {
        this.idType = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;

    }

    public void setHeight(int height) {
        this.height = height;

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

    public long getTicket() {

        return ticket;
    }

    public void setTicket(long ticket) {

        this.ticket = ticket;
    }

    public String getNickname() {

        return nickname;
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

    public void setMobphoneacted(int notifyid) {
        this.mobphoneacted = notifyid;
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
     * Passes size through to getSizedImageUrl. The raw avatarUrl field has no getter of its own.
     */
    public String getAvatarUrl(String size) {
        return ImageUrlUtil.getSizedImageUrl(avatarUrl, size);
    }

    /**
     * Passes the fixed size string "180". getUser calls this method, so the User it builds also
     * gets the sized URL rather than the stored one.
     */
    public String getAvatarUrl(){
        return ImageUrlUtil.getSizedImageUrl(avatarUrl,"180");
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
     * Reads the field mapped from "is_follow". getUser passes this value on, and updateFromUser
     * overwrites it from User.isFollow.
     */
    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        this.isFollow = follow;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getAnalystNumber() {
        return analystNumber;
    }

    public void setAnalystNumber(String analystNumber) {
        this.analystNumber = analystNumber;
    }

    public String getvDescribe() {
        return vDescribe;
    }

    public void setvDescribe(String vDescribe) {
        this.vDescribe = vDescribe;
    }

    /**
     * Filled from "gift_ids" and null until it is set. The getter hands out the stored list
     * itself, so changes made by a caller show up here.
     */
    @SerializedName("gift_ids")
    private List<Integer> giftIdList;

    public List<Integer> getGiftIdList() {
        return giftIdList;
    }

    public void setGiftIdList(List<Integer> giftIdList) {
        this.giftIdList = giftIdList;
    }

    /**
     * Creates a new User on each call from ten values, in the constructor's order: avatar, emid,
     * gender, identify, introduce, isFollow, level, location, nickname and vDescribe. The avatar
     * goes in already sized to "180". Fields such as id, ticket, exp and analystNumber are not
     * passed on. Changes made to the returned User never flow back into this anchor.
     */
    public User getUser() {
        return new User(this.getAvatarUrl(), this.getEmid(), this.getGender(), this.getIdentify(), this.getIntroduce(),
                this.isIsFollow(), this.getLevel(), this.getLocation(), this.getNickname(), this.getvDescribe());
    }

    /**
     * Does nothing when user is null. Otherwise it unconditionally copies sixteen fields, so a
     * null coming from user replaces an existing value. Whatever user.getAvatarUrl returns is
     * stored and later sized again by this class's avatar getters. idType, weight, height,
     * registerAge, mobphoneacted, pristige, auth, giftIdList, the three college fields and
     * fansCount keep their current values.
     */
    public void updateFromUser(User user) {
        if (user != null) {
            this.id = user.getId();
            this.location = user.getLocation();
            this.ticket = user.getTicket();
            this.nickname = user.getNickname();
            this.gender = user.getGender();
            this.introduce = user.getIntroduce();
            this.registerTime = user.getRegisterTime();
            this.emid = user.getEmid();
            this.birthday = user.getBirthday();
            this.avatarUrl = user.getAvatarUrl();
            this.level = user.getLevel();
            this.identify = user.getIdentify();
            this.isFollow = user.isFollow();
            this.exp = user.getExp();
            this.analystNumber = user.getAnalystNumber();
            this.vDescribe = user.getVDescribe();
        }
    }

    /**
     * The college, collegeId, collegeImg and fansCount fields are declared among the methods. They
     * map from "college", "college_id", "college_img" and "fans_count", and getUser and
     * updateFromUser ignore all four.
     */
    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    private String college;

    public int getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(int collegeId) {
        this.collegeId = collegeId;
    }

    @SerializedName("college_id")
    private int collegeId;

    public String getCollegeImg() {
        return collegeImg;
    }

    public void setCollegeImg(String collegeImg) {
        this.collegeImg = collegeImg;
    }

    @SerializedName("college_img")
    private String collegeImg;

    @SerializedName("fans_count")
    private int fansCount;

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
