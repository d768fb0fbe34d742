package com.elveza.service.hk.trade.bean;

import java.io.Serializable;

/**
 * A Hong Kong stock holder account: the market code and the securities account in it.
 */
public class StockHolderAccount implements Serializable {

    /** 市场代码 */
    private String mScdm;
    /** 证券账号 */
    private String mZqzh;

    public StockHolderAccount(String scdm, String zqzh) {
        mScdm = scdm;
        mZqzh = zqzh;
    }

    public String getmScdm() {
        return mScdm;
    }

    public String getmZqzh() {
        return mZqzh;
    }
}
