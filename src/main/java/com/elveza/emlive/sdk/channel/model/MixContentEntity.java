/*
 * Serializable entry of a mixed content list. Its contentType string (key "contenttype") is meant
 * to be compared with the CONTENT_TYPE_ constants. Next to it sit optional payloads: a
 * RecordEntity, a ForeShowChannelEntity, a list of Lesson objects and a single Lesson. Nothing in
 * the class links a type to the payload that gets filled, so callers choose the getter themselves
 * and must expect null from the others.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.lesson.model.Lesson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MixContentEntity implements Serializable {
    /**
     * There are eight type values, and comparison with getContentType is by string. The
     * deserialized text must therefore match one of them exactly, including case, for a caller's
     * match to succeed.
     */
    public static final String CONTENT_TYPE_LIVE = "live";
    public static final String CONTENT_TYPE_RECORD = "record";
    public static final String CONTENT_TYPE_PICCOMM = "piccomm";
    public static final String CONTENT_TYPE_SMALLVIDEO = "smallvideo";
    public static final String CONTENT_TYPE_FORELIVE = "forelive";
    public static final String CONTENT_TYPE_LESSON = "lessonlist";
    public static final String CONTENT_TYPE_LESSON_SINGLE = "lesson";
    public static final String CONTENT_TYPE_ADV = "adv";

    @SerializedName("contenttype")
    private String contentType;

    /**
     * Read from the JSON key "channel" into a RecordEntity, which brings that class's playback
     * helpers. The payload under "foreshow_channel" is a separate type.
     */
    @SerializedName("channel")
    private RecordEntity recordEntity;
    @SerializedName("foreshow_channel")
    private ForeShowChannelEntity foreShowChannelEntity;

    /**
     * The list form comes from "lesson_info_list" and the single form from "lesson_info". The two
     * are independent fields, and either or both may stay null.
     */
    @SerializedName("lesson_info_list")
    private List<Lesson> lessonList;
    @SerializedName("lesson_info")
    private Lesson lesson;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public RecordEntity getRecordEntity() {
        return recordEntity;
    }

    public void setRecordEntity(RecordEntity recordEntity) {
        this.recordEntity = recordEntity;
    }

    public ForeShowChannelEntity getForeShowChannelEntity() {
        return foreShowChannelEntity;
    }

    public void setForeShowChannelEntity(ForeShowChannelEntity foreShowChannelEntity) {
        this.foreShowChannelEntity = foreShowChannelEntity;
    }

    public List<Lesson> getLessonList() {
        return lessonList;
    }

    public void setLessonList(List<Lesson> lessonList) {
        this.lessonList = lessonList;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }
}
