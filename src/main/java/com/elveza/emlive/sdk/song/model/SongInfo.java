/*
 * Holds one song's record as read from JSON: identifiers, names, media references, a chosen flag
 * and a choices count, each mapped by Gson through its SerializedName key and exposed through
 * plain getters and setters.
 */
package com.elveza.emlive.sdk.song.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole SongInfo be passed through standard Java serialization,
 * so every field type here must stay serializable as well.
 */
public class SongInfo implements Serializable {
    @SerializedName("musicid")
    private String mMusicId;
    @SerializedName("songname")
    private String mSongName;
    @SerializedName("album")
    private String mAlbum;
    @SerializedName("duration")
    private int mDuration;
    @SerializedName("origin")
    private String mOrigin;
    @SerializedName("accompaniment")
    private String mAccompaniment;
    @SerializedName("lyrics")
    private String mLyrics;
    @SerializedName("cover")
    private String mCover;

    @SerializedName("chosen")
    private boolean mChosen;
    @SerializedName("choices")
    private int mChoices;

    public String getMusicId() {
        return mMusicId;
    }

    public void setMusicId(String musicId) {
        mMusicId = musicId;
    }

    public String getSongName() {
        return mSongName;
    }

    public void setSongName(String songName) {
        mSongName = songName;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public String getAccompaniment() {
        return mAccompaniment;
    }

    public void setAccompaniment(String accompaniment) {
        mAccompaniment = accompaniment;
    }

    public String getLyrics() {
        return mLyrics;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this. to reach the
     * field; without it the parameter would be assigned to itself and the field would never
     * change.
     */
    public void setLyrics(String mLyrics) {
        this.mLyrics = mLyrics;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public boolean isChosen() {
        return mChosen;
    }

    public void setChosen(boolean chosen) {
        mChosen = chosen;
    }

    public int getChoices() {
        return mChoices;
    }

    public void setChoices(int choices) {
        mChoices = choices;
    }
}
