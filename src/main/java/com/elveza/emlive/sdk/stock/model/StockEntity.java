/*
 * Read-only stock item of a search result, filled by deserialization, since it has no setters and
 * no constructor with arguments.
 */
package com.elveza.emlive.sdk.stock.model;

import java.io.Serializable;

public class StockEntity implements Serializable {
    private String stockId;
    private String stockCode;
    private String chineseName;
    /**
     * These ints read 0 when absent from the JSON, so 0 can't be told apart from a missing value.
     */
    private int marketType;
    private int stockType;
    private int concernedNum;

    public String getStockId() {
        return stockId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public int getMarketType() {
        return marketType;
    }

    public int getStockType() {
        return stockType;
    }

    public int getConcernedNum() {
        return concernedNum;
    }
}
