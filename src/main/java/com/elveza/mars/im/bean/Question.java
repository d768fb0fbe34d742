/*
 * Gson bean for a quiz question. Its JSON keys match the field names of
 * MessageEntity.EMLiveIM_Question, so a question can be filled from that message's JSON. It holds
 * the question text, its display time and its answer items.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz question. Gson maps these fields from JSON keys that end in an underscore.
 */
public class Question implements Serializable
{
    @SerializedName("id_")
    private String id;

    @SerializedName("questionId_")
    private String questionId;

    @SerializedName("content_")
    private String content;

    /**
     * Has no setter; it is filled only when Gson reads the object, and stays 0 when the key is
     * absent.
     */
    @SerializedName("time_")
    private long time;

    /**
     * Stays null when the JSON has no items_ key.
     */
    @SerializedName("items_")
    private List<QuestionItem> items;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getQuestionId()
    {
        return questionId;
    }

    public void setQuestionId(String questionId)
    {
        this.questionId = questionId;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Stream time (ms) at which the question shows.
     */
    public long getTime()
    {
        return time;
    }

    public List<QuestionItem> getItems()
    {
        return items;
    }

    public void setItems(List<QuestionItem> items)
    {
        this.items = items;
    }

    @Override
    public String toString()
    {
        // Omits content and items, so the log line stays short.
        return "id = " + id + " questionId = " + questionId + " time = " + time;
    }
}
