/*
 * Read-only account report of nine string fields. The class has only getters and never assigns a
 * field itself, so each getter returns null until the field is set from outside the class.
 */
package com.elveza.server.kaihu.bean;

public class AccountInfoReport {

    private String CustName;
    private String IDNO;
    private String Mobile;
    private String BranchName;
    private String BankName;
    private String AccountSH;
    private String AccountSZ;
    private String YMTAcctId;
    private String OpenTime;

    public String getCustName() {
        return CustName;
    }

    public String getIDNO() {
        return IDNO;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBankName() {
        return BankName;
    }

    public String getAccountSH() {
        return AccountSH;
    }

    public String getAccountSZ() {
        return AccountSZ;
    }

    public String getYMTAcctId() {
        return YMTAcctId;
    }

    public String getOpenTime() {
        return OpenTime;
    }
}
