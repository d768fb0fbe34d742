package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * A stock holder code of the user in one market, with the rights opened on it (khqx).
 */
public class StockHolder implements Serializable {

    /** 市场 */
    private String market;
    /** 股东代码 */
    private String gddm;
    /** 开通权限 */
    private String khqx;

    public StockHolder(String market, String gddm, String khqx) {
        this.market = market;
        this.gddm = gddm;
        this.khqx = khqx;
    }

    public String getMarket() {
        return market;
    }

    public String getGddm() {
        return gddm;
    }

    public String getKhqx() {
        return khqx;
    }
}
