/*
 * Exchange request with the chosen exchange_id, a count and a guid, plus the common cash fields;
 * the JSON keys match the field names.
 */
package com.elveza.emlive.sdk.cash.model;

/**
 * Exchange of withdrawable coins into diamonds.
 */
public class ExchangeBody extends BaseCashBody {

    private String exchange_id;

    /**
     * This is an int, so it is sent as 0 if never set.
     */
    private int exchange_num;

    private String guid;

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public int getExchange_num() {
        return exchange_num;
    }

    public void setExchange_num(int exchange_num) {
        this.exchange_num = exchange_num;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
