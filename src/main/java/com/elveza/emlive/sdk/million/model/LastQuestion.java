/*
 * The last quiz question the user answered, read from the JSON keys question_id and is_correct.
 */
package com.elveza.emlive.sdk.million.model;

import com.google.gson.annotations.SerializedName;

/**
 * The last question the user answered in the quiz.
 */
public class LastQuestion {

    @SerializedName("question_id")
    private int questionId;

    /**
     * This is a primitive boolean, so a missing is_correct key reads as false, the same as a wrong
     * answer.
     */
    @SerializedName("is_correct")
    private boolean correct;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
