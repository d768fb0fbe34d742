/*
 * Holds one singer's record as read from JSON, with Gson mapping the keys singerid, name, initial,
 * icon, choices and songs onto the private fields below, which have plain getters and setters and
 * no logic of their own.
 */
package com.elveza.emlive.sdk.song.model;

import com.google.gson.annotations.SerializedName;

public class SingerInfo {

    @SerializedName("singerid")
    private String mSingerId;
    @SerializedName("name")
    private String mSingerName;
    @SerializedName("initial")
    private String mSingerInitial;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("choices")
    private int mChoice;
    @SerializedName("songs")
    private int mSongCount;

    public String getSingerId() {
        return mSingerId;
    }

    public void setSingerId(String singerId) {
        mSingerId = singerId;
    }

    public String getSingerName() {
        return mSingerName;
    }

    public void setSingerName(String singerName) {
        mSingerName = singerName;
    }

    public String getSingerInitial() {
        return mSingerInitial;
    }

    public void setSingerInitial(String singerInitial) {
        mSingerInitial = singerInitial;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public int getChoice() {
        return mChoice;
    }

    public void setChoice(int choice) {
        mChoice = choice;
    }

    public int getSongCount() {
        return mSongCount;
    }

    public void setSongCount(int songCount) {
        mSongCount = songCount;
    }
}
