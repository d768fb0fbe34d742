/*
 * Details of the next quiz show, mapped from snake_case JSON. The fields are the place and channel
 * ids, the title, an integer bonus, a raw start-time string and three integer display flags.
 * getMiniBounus turns the bonus into a shorter label for display.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

public class MillionNextShow {
    @SerializedName("place_id")
    private int placeId;

    @SerializedName("title")
    private String title;
    @SerializedName("bonus")
    private int bonus;
    @SerializedName("channel_id")
    private int channelId;

    /**
     * Kept as the server's raw string; nothing in this class parses it.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("is_show_im")
    private int showImOption;  //是否展示讨论区

    @SerializedName("is_show_online_count")
    private int showOnlineNumOpt;  // 是否展示在线人数

    @SerializedName("is_show_option_count")
    private int showAnswerCntOpt;  //是否展示答题人数

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBonus() {
        return bonus;
    }

    /**
     * Amounts of 100000 or more are shown in units of 10000, and integer division drops the
     * remainder, so 125000 becomes "12万" and 100000 becomes "10万". Anything below 100000 is
     * returned as the plain number, so 99999 stays "99999".
     */
    public String getMiniBounus() {
        if (bonus >= 100000) {
            return (bonus / 10000) + "万";
        }
        return String.valueOf(bonus);
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getShowImOption() {
        return showImOption;
    }

    public void setShowImOption(int showImOption) {
        this.showImOption = showImOption;
    }

    public int getShowOnlineNumOpt() {
        return showOnlineNumOpt;
    }

    public void setShowOnlineNumOpt(int showOnlineNumOpt) {
        this.showOnlineNumOpt = showOnlineNumOpt;
    }

    public int getShowAnswerCntOpt() {
        return showAnswerCntOpt;
    }

    public void setShowAnswerCntOpt(int showAnswerCntOpt) {
        this.showAnswerCntOpt = showAnswerCntOpt;
    }
}
