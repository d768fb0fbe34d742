/*
 * Model of a college with a name, an image URL read from "college_img" and a list of RecordEntity
 * objects under "lives", all exposed through plain accessors. Unlike the other entities in this
 * package, it does not implement Serializable.
 */
package com.elveza.emlive.sdk.channel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学堂专题
 */
public class SchoolSpecEntity {

    private String college;
    @SerializedName("college_img")
    private String collegeImage;

    private List<RecordEntity> lives;

    public String getCollegeImage() {
        return collegeImage;
    }

    public void setCollegeImage(String collegeImage) {
        this.collegeImage = collegeImage;
    }

    public List<RecordEntity> getLives() {
        return lives;
    }

    public void setLives(List<RecordEntity> lives) {
        this.lives = lives;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

}
