/*
 * Holds one answer option with a string id and a display name, ordered by its id read as an
 * integer.
 */
package com.elveza.server.kaihu.bean;

import android.support.annotation.NonNull;

public class AnswerEntity implements Comparable<AnswerEntity>{
    private String AnswerId;
    private String AnswerName;
    public String getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(String answerId) {
        AnswerId = answerId;
    }

    public String getAnswerName() {
        return AnswerName;
    }

    public void setAnswerName(String answerName) {
        AnswerName = answerName;
    }

    /**
     * Compares the ids as numbers, so "10" sorts after "9", which plain string order would
     * reverse. If either id is null or not an integer, parseInt throws NumberFormatException and
     * the pair counts as equal.
     */
    @Override
    public int compareTo(@NonNull AnswerEntity o) {
        try{
            int thisId=Integer.parseInt(this.AnswerId);
            int otherId=Integer.parseInt(o.getAnswerId());
            if (thisId>otherId)
            {
                return 1;
            }
            else if (thisId==otherId)
            {
                return  0;
            }
            else
            {
                return -1;
            }
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "AnswerEntity{" +
                "AnswerId='" + AnswerId + '\'' +
                ", AnswerName='" + AnswerName + '\'' +
                '}';
    }
}
