/*
 * Gson-bound holder pairing a correct-item string with a Question, read from the JSON keys
 * correctItem_ and questionInfo_.
 */
package com.elveza.mars.im.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionResult implements Serializable
{
    @SerializedName("correctItem_")
    private String correctItem;
    @SerializedName("questionInfo_")
    private Question questionInfo;

    public String getCorrectItem()
    {
        return correctItem;
    }

    public void setCorrectItem(String correctItem)
    {
        this.correctItem = correctItem;
    }

    public Question getQuestionInfo()
    {
        return questionInfo;
    }

    public void setQuestionInfo(Question questionInfo)
    {
        this.questionInfo = questionInfo;
    }

    @Override
    public String toString()
    {
        // Needs questionInfo set, since it reads its id and content; for correctItem "A" the text
        // begins "correctItem = A ".
        return "correctItem = " + correctItem + " " + questionInfo.getId() + " " + questionInfo.getContent();
    }
}
