/*
 * One offer read from GetExchangeListResp; the snake_case fields are matched to JSON keys with the
 * same names.
 */
package com.elveza.emlive.sdk.cash.model;

/**
 * One exchange offer: so many coins for so many diamonds.
 */
public class ExchangeItem {

    private String exchange_id;

    /**
     * For these int fields, Gson rejects a JSON value with a fraction, such as 1.5, and a missing
     * key leaves 0.
     */
    private int exchange_virtual_num;

    private int exchange_diamond_num;

    public String getExchange_id() {
        return exchange_id;
    }

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public int getExchange_virtual_num() {
        return exchange_virtual_num;
    }

    public void setExchange_virtual_num(int exchange_virtual_num) {
        this.exchange_virtual_num = exchange_virtual_num;
    }

    public int getExchange_diamond_num() {
        return exchange_diamond_num;
    }

    public void setExchange_diamond_num(int exchange_diamond_num) {
        this.exchange_diamond_num = exchange_diamond_num;
    }
}
