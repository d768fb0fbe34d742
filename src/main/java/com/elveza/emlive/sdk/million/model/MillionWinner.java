/*
 * One winner of a quiz show, mapped from the JSON keys uid, nickname, avatar_url, price and rank.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

/**
 * A winner of a quiz show, with the prize (price, as text) and rank.
 */
public class MillionWinner {

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * The price is kept as text rather than as a number, so any sum or comparison must parse it
     * first.
     */
    @SerializedName("price")
    private String price;

    /**
     * The rank is 0 when the reply lacks it.
     */
    @SerializedName("rank")
    private int rank;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
