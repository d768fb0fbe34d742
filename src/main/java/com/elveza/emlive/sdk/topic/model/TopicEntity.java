/*
 * Serializable topic: id, name, image, introduction, join count and its live records. Only id and
 * name have setters; the rest come from deserialization.
 */
package com.elveza.emlive.sdk.topic.model;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import java.io.Serializable;
import java.util.List;

public class TopicEntity implements Serializable {
    private int id;
    private String name;
    private String imageUrl;
    private String introduce;
    /**
     * Reads 0 when absent from the JSON.
     */
    private int joinCount;
    /**
     * Null when absent from the JSON, not an empty list.
     */
    private List<RecordEntity> liveData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public List<RecordEntity> getLiveData() {
        return liveData;
    }
}
