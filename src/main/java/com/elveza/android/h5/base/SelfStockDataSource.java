/*
 * Contract that supplies two lists of EmH5SelfStockInfo beans, position stocks and local stocks,
 * plus an EmH5SelfStockJsonInfo object.
 */
package com.elveza.android.h5.base;

import com.elveza.android.h5.bean.EmH5SelfStockInfo;
import com.elveza.android.h5.bean.EmH5SelfStockJsonInfo;

import java.util.List;

public interface SelfStockDataSource {
    List<EmH5SelfStockInfo> getPositionStocks();
    List<EmH5SelfStockInfo> getLocalStocks();
    EmH5SelfStockJsonInfo getSelfStockJsonInfo();
}
