/*
 * Row model for the stock table and also a Gson target: each field's JSON key equals its column
 * name, so one constant serves both. The code column is the primary key, which is what lets
 * StockCache's REPLACE statements overwrite an existing stock that has the same code.
 */
package com.elveza.emlive.sdk.stock.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Table(name = StockData.TABLE_NAME)
public class StockData extends TableEntry implements Serializable {
    public static final String TABLE_NAME = "stock";
    public static final int TABLE_ADD_VERSION = 3;

    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_SZMPY = "szmpy";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MARKET = "market";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NICK_NAME = "nick_name";

    @SerializedName(COLUMN_CODE)
    @Table.Column(isPrimaryKey = true, name = COLUMN_CODE)
    private String code; //股票代码

    @SerializedName(COLUMN_SZMPY)
    @Table.Column(name = COLUMN_SZMPY)
    private String szmpy; //股票的拼音首字母

    /**
     * Defaults to 1 and keeps that value when the string constructor cannot parse its input;
     * market behaves the same way.
     */
    @SerializedName(COLUMN_TYPE)
    @Table.Column(name = COLUMN_TYPE)
    private int type = 1;

    @SerializedName(COLUMN_NICK_NAME)
    @Table.Column(name = COLUMN_NICK_NAME)
    private String nick_name;

    @SerializedName(COLUMN_MARKET)
    @Table.Column(name = COLUMN_MARKET)
    private int market = 1;

    @SerializedName(COLUMN_NAME)
    @Table.Column(name = COLUMN_NAME)
    private String name;//股票名称

    public StockData() {
    }

    /**
     * Takes market before type; szm fills the szmpy column, and nick_name is left null.
     */
    public StockData(String code, int market, int type, String szm, String name) {
        this.code = code;
        this.szmpy = szm;
        this.type = type;
        this.market = market;
        this.name = name;
    }

    /**
     * String variant for raw input. type and market go through Integer.parseInt, and a null or
     * non-numeric value, such as "SH", throws NumberFormatException, which is caught so the
     * default 1 stays in place.
     */
    public StockData(String code, String market, String type, String szm, String name) {
        this.code = code;
        this.szmpy = szm;
        this.name = name;

        try {
            this.type = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            // pass
        }

        try {
            this.market = Integer.parseInt(market);
        } catch (NumberFormatException e) {
            // pass
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSzmpy() {
        return szmpy;
    }

    public void setSzmpy(String szmpy) {
        this.szmpy = szmpy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
