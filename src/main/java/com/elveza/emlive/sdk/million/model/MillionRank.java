/*
 * Rank list payload holding the winners list, the total winner count and the requesting user's own
 * entry.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MillionRank {

    @SerializedName("win_user_list")
    private List<MillionWinner> winners;

    @SerializedName("win_user_count")
    private int winnerCount;

    private MillionWinner user;

    public List<MillionWinner> getWinners() {
        return winners;
    }

    public void setWinners(List<MillionWinner> winners) {
        this.winners = winners;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }

    public MillionWinner getUser() {
        return user;
    }

    public void setUser(MillionWinner user) {
        this.user = user;
    }
}
