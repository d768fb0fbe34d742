/*
 * One question with its id, name, type, hints, suggested answer id, default-answer setting and
 * list of AnswerEntity answers, all read-only.
 */
package com.elveza.server.kaihu.bean;

import java.util.List;

public class QAEntity {

    private String QuestionId;
    private String QuestionName;
    private String QuestionType;
    private String QuestionHint;
    private String ErrorHint;
    private String SuggestAnswerId;
    /**
     * ShowDefaultAnswer and QuestionType are held as strings, not as typed values.
     */
    private String ShowDefaultAnswer;
    private List<AnswerEntity> Answers;

    public String getQuestionId() {
        return QuestionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public String getQuestionHint() {
        return QuestionHint;
    }

    public String getErrorHint() {
        return ErrorHint;
    }

    public String getSuggestAnswerId() {
        return SuggestAnswerId;
    }

    public String getShowDefaultAnswer() {
        return ShowDefaultAnswer;
    }

    /**
     * Returns the list object itself, so a caller's changes to it show in this entity; it is null
     * when unset.
     */
    public List<AnswerEntity> getAnswers() {
        return Answers;
    }
}
