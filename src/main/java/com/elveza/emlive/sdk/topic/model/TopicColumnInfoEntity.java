/*
 * Gson model for the topic column info payload; each field is bound to a PascalCase JSON key by
 * its SerializedName annotation. Keys absent from the JSON leave strings null and ints 0, so
 * callers cannot tell a missing count or id from a real zero.
 */
package com.elveza.emlive.sdk.topic.model;

import com.google.gson.annotations.SerializedName;

public class TopicColumnInfoEntity {

    /**
     * The annotation value must match the server key exactly, including case, or Gson leaves the
     * field unset.
     */
    @SerializedName("TopicName")
    private String topicName;
    @SerializedName("TopicIntroduce")
    private String topicIntroduce;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("BackPicUrl")
    private String backPicUrl;
    @SerializedName("CoverPicUrl")
    private String coverPicUrl;
    @SerializedName("UploadPath")
    private String uploadPath;
    /**
     * WatchCount and WatchCountReal are separate keys mapped into separate fields; nothing here
     * relates one to the other.
     */
    @SerializedName("WatchCount")
    private int watchCount;
    @SerializedName("WatchCountReal")
    private int watchCountReal;
    @SerializedName("SubjectId")
    private int subjectId;
    /**
     * Bound to TopicID with a capital ID, unlike SubjectId beside it; renaming the Java field is
     * safe, but changing the annotation string breaks deserialization.
     */
    @SerializedName("TopicID")
    private int topicID;
    @SerializedName("State")
    private int state;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicIntroduce() {
        return topicIntroduce;
    }

    public void setTopicIntroduce(String topicIntroduce) {
        this.topicIntroduce = topicIntroduce;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getWatchCountReal() {
        return watchCountReal;
    }

    public void setWatchCountReal(int watchCountReal) {
        this.watchCountReal = watchCountReal;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getTopicID() {
        return topicID;
    }

    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
