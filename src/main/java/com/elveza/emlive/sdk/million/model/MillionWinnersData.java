/*
 * Winner list payload holding the winners, the total winner count and the current user's own entry
 * under "win_user". Because it extends Response, it also carries whatever fields Response
 * declares.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MillionWinnersData extends Response {

    @SerializedName("win_user_list")
    public List<MillionWinner> winners;

    @SerializedName("win_user_count")
    public int winUserCount;

    /**
     * The explicit null matches the default value; the field stays null when "win_user" is missing
     * from the JSON.
     */
    @SerializedName("win_user")
    public MillionWinner myWinner = null;


    public List<MillionWinner> getWinners() {
        return winners;
    }

    public void setWinners(List<MillionWinner> winners) {
        this.winners = winners;
    }

    public MillionWinner getMyWinner() {
        return myWinner;
    }

    public void setMyWinner(MillionWinner myWinner) {
        this.myWinner = myWinner;
    }

    public int getWinUserCount() {
        return winUserCount;
    }

    public void setWinUserCount(int winUserCount) {
        this.winUserCount = winUserCount;
    }
}
