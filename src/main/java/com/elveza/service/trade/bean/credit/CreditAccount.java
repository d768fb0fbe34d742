package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * A credit (margin) fund account of the user; type "0" marks the main one.
 */
public class CreditAccount implements Serializable {

    private String funcid;
    private String type;

    public CreditAccount(String funcid, String type) {
        this.funcid = funcid;
        this.type = type;
    }

    public String getFuncid() {
        return funcid;
    }

    public String getType() {
        return type;
    }
}
