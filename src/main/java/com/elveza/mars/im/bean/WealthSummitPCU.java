/*
 * Gson-bound holder of a count, a play id and a time, read from the keys pCUCount_, playId_ and
 * time_.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WealthSummitPCU implements Serializable
{
    /**
     * The JSON key's casing differs from the field name, so only this annotation binds pCUCount_
     * to pcuCount.
     */
    @SerializedName("pCUCount_")
    private long pcuCount;

    @SerializedName("playId_")
    private long playId;

    @SerializedName("time_")
    private long time;

    public long getPcuCount()
    {
        return pcuCount;
    }

    public void setPcuCount(long pcuCount)
    {
        this.pcuCount = pcuCount;
    }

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
