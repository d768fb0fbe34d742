/*
 * Plain bean with an int status and five display strings for the home and completion screens, each
 * with a getter and setter. Status has no constants or range check here.
 */
package com.elveza.android.kaihu.entity;

/**
 * 开户推广广告
 */
public class SpreadAd {
    private int status;
    private String homeText;
    private String completeText1;
    private String completeText2;
    private String completeBtn1;
    private String completeBtn2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHomeText() {
        return homeText;
    }

    public void setHomeText(String homeText) {
        this.homeText = homeText;
    }

    public String getCompleteText1() {
        return completeText1;
    }

    public void setCompleteText1(String completeText1) {
        this.completeText1 = completeText1;
    }

    public String getCompleteText2() {
        return completeText2;
    }

    public void setCompleteText2(String completeText2) {
        this.completeText2 = completeText2;
    }

    public String getCompleteBtn1() {
        return completeBtn1;
    }

    public void setCompleteBtn1(String completeBtn1) {
        this.completeBtn1 = completeBtn1;
    }

    public String getCompleteBtn2() {
        return completeBtn2;
    }

    public void setCompleteBtn2(String completeBtn2) {
        this.completeBtn2 = completeBtn2;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; null strings print as null.
        return "SpreadAd{status=" + status + ", homeText=" + homeText + ", completeText1=" + completeText1
                + ", completeText2=" + completeText2 + ", completeBtn1=" + completeBtn1 + ", completeBtn2=" + completeBtn2 + "}";
    }
}
