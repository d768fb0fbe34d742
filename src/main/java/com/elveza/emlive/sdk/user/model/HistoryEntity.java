/*
 * Describes one viewing-history record. It can point at a lesson, read from the JSON key
 * lesson_info, or at a channel RecordEntity, and it keeps the viewtime value and a type number.
 * The type number comes from the constructor or the setter, and no @SerializedName renames it.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.google.gson.annotations.SerializedName;

public class HistoryEntity {

    @SerializedName("lesson_info")
    private Lesson lessoninfo;
    @SerializedName("viewtime")
    private long viewTime;
    private int historyType;
    private RecordEntity channel;


    /**
     * There is no no-argument constructor, and historyType is the only field this one sets. The
     * lesson, channel and view time stay null or 0 until their setters run or JSON fills them.
     */
    public HistoryEntity(int type) {
        this.historyType = type;
    }

    public Lesson getLessoninfo() {
        return lessoninfo;
    }

    public void setLessoninfo(Lesson lessoninfo) {
        this.lessoninfo = lessoninfo;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }


    public RecordEntity getChannel() {
        return channel;
    }

    public void setChannel(RecordEntity channel) {
        this.channel = channel;
    }

    public long getViewTime() {
        return viewTime;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }
}
