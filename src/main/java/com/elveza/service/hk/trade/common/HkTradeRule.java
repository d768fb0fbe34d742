/*
 * Static helpers that resolve the securities account for a market and the currency code for a
 * market code. Account lookups read the holder list of the user that HkTradeAccountManager
 * currently has selected, so the result depends on the current fund id set there and is "" when
 * nothing matches.
 */
package com.elveza.service.hk.trade.common;

import android.support.annotation.NonNull;

import com.elveza.service.hk.trade.bean.StockHolderAccount;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;

/**
 * 交易通用规则类
 */
public class HkTradeRule {

    /**
     * 获取当前用户的港股股票账号
     *
     * @return 股票账号
     */
    public static String getHkStockAccount() {
        // Passes the label "SEHK", not the value "15", because getStockAccount matches on the
        // label.
        return getStockAccount(HkTradeDict.scdm_hk.getLabel());
    }

    /**
     * 获取当前用户的美股股票账号
     *
     * @return 股票账号
     */
    public static String getUSAStockAccount() {
        return getStockAccount(HkTradeDict.scdm_usa.getLabel());
    }

    /**
     * Scans the current user's holder accounts in list order and returns the account of the first
     * whose market field equals scdm; it returns "" for a null or empty list or for no match.
     */
    private static String getStockAccount(@NonNull String scdm) {
        String result = "";
        List<StockHolderAccount> list = HkTradeAccountManager.getInstance().getUser().getHkHolderList();
        if (null == list || list.isEmpty()) {
            return result;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            StockHolderAccount account = list.get(i);
            if (scdm.equals(account.getmScdm())) {
                result = account.getmZqzh();
                break;
            }
        }
        return result;
    }

    /**
     * 获取币种类型 HKD/USD
     */
    public static String getHblxAccordMarketCode(String marketCode) {
        // Only the USA value "8" maps to USD's "3"; any other input, including null or "15" for
        // SEHK, yields HKD's "11".
        return HkTradeDict.scdm_usa.getValue().equals(marketCode) ? HkTradeDict.hblx_usd.getValue() : HkTradeDict.hblx_hkd.getValue();
    }

    /**
     * Currency label and id pairs; each pair matches the corresponding hblx_ constant in
     * HkTradeDict (CNY/7, USD/3, HKD/11).
     */
    public enum BZ {
        RMB("CNY", "7"),
        USD("USD", "3"),
        HKD("HKD", "11");

        private BZ(String label, String id) {
            this.label = label;
            this.id = id;
        }

        private String label;
        private String id;

        public String getLabel() {
            return label;
        }

        public String getId() {
            return id;
        }
    }
}
