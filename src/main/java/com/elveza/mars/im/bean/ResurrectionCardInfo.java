/*
 * Gson-bound holder of an int card count and a long time, read from the JSON keys cardCount_ and
 * time_; keys absent from the JSON leave the fields at 0.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResurrectionCardInfo implements Serializable
{
    @SerializedName("cardCount_")
    private int cardCount;

    @SerializedName("time_")
    private long time;

    public int getCardCount()
    {
        return cardCount;
    }

    public void setCardCount(int cardCount)
    {
        this.cardCount = cardCount;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
