/*
 * Read-only profile of a nearby person, with identity, profile text, counts, distance and follow
 * state. Only follow has a setter, so it can change locally after loading while the other fields
 * keep the values they were loaded with.
 */
package com.elveza.emlive.sdk.near.model;

import java.io.Serializable;

public class NearPersonEntity implements Serializable {
    private String id;
    private String nickname;
    private String avatarUrl;
    /**
     * gender, level, identify and anchorEnroll are raw ints whose values are not named here.
     */
    private int gender;
    /**
     * The birthday is kept as text, and no date parsing happens here.
     */
    private String birthday;
    private String introduce;
    private int level;
    private int identify;
    /**
     * The distance is text, so sorting it as a string would put "10" before "9".
     */
    private String distance;
    private int fansCount;
    private int likeCount;
    private int commCount;
    /**
     * Its getter is getVDescribe, with a capital V.
     */
    private String vDescribe;
    private int anchorEnroll;
    private boolean follow;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getLevel() {
        return level;
    }

    public int getIdentify() {
        return identify;
    }

    public String getDistance() {
        return distance;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommCount() {
        return commCount;
    }

    public String getVDescribe() {
        return vDescribe;
    }

    public int getAnchorEnroll() {
        return anchorEnroll;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
