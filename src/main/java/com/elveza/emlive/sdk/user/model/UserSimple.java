/*
 * Compact, serializable user. It is built either from JSON, where avatarUrl and follow read the
 * keys yun_avatar_url and is_follow, or by copying a User or a FriendUser. The copy constructors
 * take nine profile fields only, so follow, date, distanceTime, nearDistance, hideDistance and
 * anchor keep their defaults (false, 0, null). Setters exist for id, nickname, avatarUrl,
 * identify, follow and date, so code can change those after building.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class UserSimple implements Serializable {
    private String id;
    private String nickname;
    /**
     * The annotation decides which JSON key is read, so renaming the field is harmless but editing
     * the key is not.
     */
    @SerializedName("yun_avatar_url")
    private String avatarUrl;
    private int gender;
    private String birthday;
    private String introduce;
    private int level;
    private int identify;
    private int idType;
    /**
     * Read from is_follow; setFollow can change it locally after a follow or an unfollow.
     */
    @SerializedName("is_follow")
    private boolean follow;
    private long date;
    private String distanceTime;
    /**
     * A double that reads 0.0 when absent, the same as a real zero distance.
     */
    private double nearDistance;
    private boolean hideDistance;
    private Anchor anchor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getIdType() {
        return idType;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDistanceTime() {
        return distanceTime;
    }

    public double getNearDistance() {
        return nearDistance;
    }

    public boolean isHideDistance() {
        return hideDistance;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public UserSimple() {
    }

    /**
     * Copies nine fields from user. A null user throws NullPointerException on the first getter,
     * and the fields not listed keep their defaults.
     */
    public UserSimple(User user) {
        this.id = user.getId();
        this.nickname = user.getNickname();
        this.avatarUrl = user.getAvatarUrl();
        this.gender = user.getGender();
        this.birthday = user.getBirthday();
        this.introduce = user.getIntroduce();
        this.level = user.getLevel();
        this.identify = user.getIdentify();
        this.idType = user.getIdType();
    }

    /**
     * The same nine fields taken from a FriendUser; when a field is added, the two constructors
     * need the same change to stay in step.
     */
    public UserSimple(FriendUser user) {
        this.id = user.getId();
        this.nickname = user.getNickname();
        this.avatarUrl = user.getAvatarUrl();
        this.gender = user.getGender();
        this.birthday = user.getBirthday();
        this.introduce = user.getIntroduce();
        this.level = user.getLevel();
        this.identify = user.getIdentify();
        this.idType = user.getIdType();
    }
}
