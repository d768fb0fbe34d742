/*
 * Gson-bound holder of a long play id and time; the SerializedName keys playId_ and time_ fix the
 * JSON names, and absent keys leave the fields at 0.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayFinishNotice implements Serializable
{

    @SerializedName("playId_")
    private long playId;

    @SerializedName("time_")
    private long time;

    public long getPlayId()
    {
        return playId;
    }

    public void setPlayId(long playId)
    {
        this.playId = playId;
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
