/*
 * Write-once bundle of a customer's identity and contact details plus a SignFund flag. The
 * constructor fixes every field, and the class has no setters or getters.
 */
package com.elveza.server.kaihu.bean;

/**
 * 身份信息（随 OCR 信息一起提交）
 */
public class IdentInfoModel {

    private String CustName;
    private String IDNO;
    private String Profession;
    private String Education;
    private String Email;
    private String PostCode;
    private String Tel;
    private String ContactAddress;
    private String CustVocation;
    private boolean SignFund;

    /**
     * Parameters map one to one, in order, onto the fields, with idNo filling IDNO. Nothing is
     * checked, so null strings are stored as they are.
     */
    public IdentInfoModel(String custName, String idNo, String profession, String education, String email,
                          String postCode, String tel, String contactAddress, String custVocation, boolean signFund) {
        CustName = custName;
        IDNO = idNo;
        Profession = profession;
        Education = education;
        Email = email;
        PostCode = postCode;
        Tel = tel;
        ContactAddress = contactAddress;
        CustVocation = custVocation;
        SignFund = signFund;
    }

    @Override
    public String toString() {
        // Lists every field, including IDNO, Tel and Email; null strings print as "null".
        return "IdentInfoModel{" +
                "CustName=" + CustName +
                ", IDNO=" + IDNO +
                ", Profession=" + Profession +
                ", Education=" + Education +
                ", Email=" + Email +
                ", PostCode=" + PostCode +
                ", Tel=" + Tel +
                ", ContactAddress=" + ContactAddress +
                ", CustVocation=" + CustVocation +
                ", SignFund=" + SignFund +
                '}';
    }
}
