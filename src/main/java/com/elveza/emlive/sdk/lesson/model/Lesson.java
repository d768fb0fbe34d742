/*
 * Read-only lesson summary with a name, cover, anchor, chapters, user count and pay state; it has
 * no setters, so the fields are filled only by reflection.
 */
package com.elveza.emlive.sdk.lesson.model;

import com.elveza.emlive.sdk.channel.model.Anchor;
import java.io.Serializable;
import java.util.List;

public class Lesson implements Serializable {
    private int lessonId;
    private String lessonName;
    private String coverImg;
    private Anchor anchor;
    /**
     * Each chapter carries only a channel id.
     */
    private List<Chapter> chapters;
    private int userCount;
    /**
     * The charge amount is read apart from the free and hasPay flags, and no method here derives
     * one of them from another.
     */
    private int charge;
    private boolean free;
    private boolean hasPay;

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getCharge() {
        return charge;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isHasPay() {
        return hasPay;
    }
}
