/*
 * Builds a JSONArray holding each stock's toJson() result in list order; an empty list gives an
 * empty array, and a null list throws NullPointerException.
 */
package com.elveza.android.berlin.h5.util;

import com.elveza.android.h5.bean.EmH5SelfStockInfo;

import java.util.List;

import org.json.JSONArray;

/**
 * 股票列表转为传给网页的JSON数组
 */
public class StockInfoConverter {

    public static JSONArray convert(List<EmH5SelfStockInfo> stocks) {
        JSONArray array = new JSONArray();
        for (EmH5SelfStockInfo stock : stocks) {
            array.put(stock.toJson());
        }
        return array;
    }
}
