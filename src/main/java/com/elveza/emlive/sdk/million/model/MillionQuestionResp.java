/*
 * Payload for one quiz question: order, text, status, id, answer, option strings, per-option
 * counts and relive count. Both nested types implement Serializable, so a whole question, option
 * counts included, can be written with Java serialization.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MillionQuestionResp extends Response {
    public MillionQuestion data;

    public static class MillionQuestion implements Serializable {
        // 题号
        public String order;
        // 标题
        public String content;
        // 题目状态
        public int status;
        // 问题id
        @SerializedName("questionid")
        public String questionId;
        // 答案
        public String answers;
        // 选项列表
        public List<String> options;
        @SerializedName("optioncount")
        public OptionCount optionCount;

        @SerializedName("relivecount")
        public int reliveCount;

        /**
         * Only order, status and questionId appear in the output; content, options, answers and
         * counts are left out.
         */
        @Override
        public String toString() {
            return "MillionQuestion["
                    + "order:" + order
                    + ", status:" + status
                    + ", questionId:" + questionId
                    + "]";
        }
    }

    /**
     * Counts are read from the JSON keys "0", "1" and "2", so option0 holds the value under "0".
     * Only these three keys map to fields, and Gson ignores any other key.
     */
    public static class OptionCount implements  Serializable{
        @SerializedName("1")
        public int option1;
        @SerializedName("0")
        public int option0;
        @SerializedName("2")
        public int option2;
    }

}
