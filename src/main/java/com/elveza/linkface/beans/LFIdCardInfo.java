/*
 * Holds the fields read from one ID card image as plain strings, plus whether the image was the
 * front side; nothing is parsed or checked here.
 */
package com.elveza.linkface.beans;

/**
 * 身份证识别结果
 */
public class LFIdCardInfo {

    /**
     * Tells which side the other fields came from; any field that was never set stays null.
     */
    private boolean front;
    private String name;
    private String sex;
    private String people;
    /**
     * Birthday is a string too, kept in whatever form it was set.
     */
    private String birthday;
    private String address;
    /**
     * Accessors keep the underscored names, as in getId_number and getIssue_authority.
     */
    private String id_number;
    private String issue_authority;
    /**
     * The validity start and end are kept as text, not as dates, so comparing them needs parsing
     * first.
     */
    private String validstartdate;
    private String validenddate;

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getIssue_authority() {
        return issue_authority;
    }

    public void setIssue_authority(String issue_authority) {
        this.issue_authority = issue_authority;
    }

    public String getValidstartdate() {
        return validstartdate;
    }

    public void setValidstartdate(String validstartdate) {
        this.validstartdate = validstartdate;
    }

    public String getValidenddate() {
        return validenddate;
    }

    public void setValidenddate(String validenddate) {
        this.validenddate = validenddate;
    }
}
