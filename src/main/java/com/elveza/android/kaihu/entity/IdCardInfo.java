/*
 * Mutable record of identity-card fields read from images of the card, with a flag saying which
 * side a record came from. fillInfo merges a single-side result into this object: a front copies
 * the six personal fields, and a back copies the authority and validity fields. Calling it once
 * per side, in either order, builds one full record. A later call for the same side overwrites
 * that side's fields.
 */
package com.elveza.android.kaihu.entity;

import com.elveza.linkface.beans.LFIdCardInfo;

/**
 * 身份证识别信息，正面与反面的识别结果合在一起
 */
public class IdCardInfo {
    private String name;
    private String sex;
    private String people;
    private String birthday;
    private String address;
    private String id_number;
    private String issue_authority;
    private String validstartdate;
    private String validenddate;
    /**
     * Neither fillInfo overload copies imguri or front, so this object keeps its own values for
     * both.
     */
    private String imguri;
    private boolean front;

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

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    /**
     * 合并一面的识别结果：正面填写身份信息，反面填写签发机关和有效期
     */
    public void fillInfo(IdCardInfo info) {
        // info must not be null. The branch reads the other object's front flag, not this one's.
        if (info.isFront()) {
            name = info.getName();
            sex = info.getSex();
            people = info.getPeople();
            birthday = info.getBirthday();
            address = info.getAddress();
            id_number = info.getId_number();
        } else {
            issue_authority = info.getIssue_authority();
            validstartdate = info.getValidstartdate();
            validenddate = info.getValidenddate();
        }
    }

    /**
     * 合并扫描识别的一面：同 fillInfo(IdCardInfo)
     */
    public void fillInfo(LFIdCardInfo info) {
        // The scanner result type exposes the same getters, so the two overloads must be kept in
        // step when a field is added.
        if (info.isFront()) {
            name = info.getName();
            sex = info.getSex();
            people = info.getPeople();
            birthday = info.getBirthday();
            address = info.getAddress();
            id_number = info.getId_number();
        } else {
            issue_authority = info.getIssue_authority();
            validstartdate = info.getValidstartdate();
            validenddate = info.getValidenddate();
        }
    }
}
