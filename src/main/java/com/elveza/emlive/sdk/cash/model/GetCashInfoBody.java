package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

/**
 * A withdrawal of cash coins; guid keeps a repeated request from paying twice.
 */
public class GetCashInfoBody extends BaseCashBody {

    private BigDecimal cashCoinsCount;

    private String guid;

    public BigDecimal getCashCoinsCount() {
        return cashCoinsCount;
    }

    public void setCashCoinsCount(BigDecimal cashCoinsCount) {
        this.cashCoinsCount = cashCoinsCount;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
