/*
 * Serializable model that ties a game id (key "gameid") and a nested GameInfoEntity (key
 * "gameinfo") to a uid, a time, an amount, a choose flag, a shell number and a prereWard value.
 * Apart from accessors, its only logic derives from amount whether a game was joined.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.guessgame.model.GameInfoEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameInfoInChannel implements Serializable {
    @SerializedName("gameid")
    private int gameId;
    private String uid;
    private String time;
    /**
     * Starts at -1f, not 0, and keeps that value until setShellNum or a deserialized value
     * replaces it. A reading of -1 therefore differs from a real 0.
     */
    private float shellNum = -1f;
    private boolean choose;
    private int amount;
    @SerializedName("gameinfo")
    private GameInfoEntity mGameInfoEntity;
    @SerializedName("prereWard")
    private int prereWard;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public GameInfoEntity getGameInfoEntity() {
        return mGameInfoEntity;
    }

    public void setGameInfoEntity(GameInfoEntity gameInfoEntity) {
        mGameInfoEntity = gameInfoEntity;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPrereWard() {
        return prereWard;
    }

    public void setPrereWard(int prereWard) {
        this.prereWard = prereWard;
    }

    public float getShellNum() {
        return shellNum;
    }

    public void setShellNum(float shellNum) {
        this.shellNum = shellNum;
    }

    /**
     * Depends on amount alone, and choose plays no part. An amount of 3 gives true, while 0 or any
     * negative amount gives false.
     */
    public boolean isJoinGame() {
        return this.amount > 0;
    }
}
