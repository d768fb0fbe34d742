/*
 * Constructor-only record of values read from an identity document, with an int IdType and a flag.
 * It has no getters, so toString is the only reader inside the class.
 */
package com.elveza.server.kaihu.bean;

/**
 * 身份证 OCR 信息；IsChanged 表示用户是否改过识别结果
 */
public class OCRInfoModel {

    private int IdType;
    private String CustName;
    private String IDNO;
    private String Police;
    private String Address;
    private String Nation;
    private String StartDate;
    private String EndDate;
    private boolean IsChanged;

    /**
     * Arguments are stored in order without checks; StartDate and EndDate stay strings in whatever
     * format the caller passes.
     */
    public OCRInfoModel(int idType, String custName, String idNo, String police, String address, String nation,
                        String startDate, String endDate, boolean isChanged) {
        IdType = idType;
        CustName = custName;
        IDNO = idNo;
        Police = police;
        Address = address;
        Nation = nation;
        StartDate = startDate;
        EndDate = endDate;
        IsChanged = isChanged;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order.
        return "OCRInfoModel{" +
                "IdType=" + IdType +
                ", CustName=" + CustName +
                ", IDNO=" + IDNO +
                ", Police=" + Police +
                ", Address=" + Address +
                ", Nation=" + Nation +
                ", StartDate=" + StartDate +
                ", EndDate=" + EndDate +
                ", IsChanged=" + IsChanged +
                '}';
    }
}
