/*
 * Receives a loaded stock, then later selection updates carrying current and total counts.
 */
package com.elveza.emlive.sdk.stock;

import com.elveza.emlive.sdk.stock.model.StockEntity;

public interface StockCallback {
    void onStockLoaded(StockEntity stockData);
    void onStockUpdated(boolean selected, StockEntity stockData, int current, int total);
}
