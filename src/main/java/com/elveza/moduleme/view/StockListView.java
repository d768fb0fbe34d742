/*
 * Callbacks for stock lists: a whole list, or a page flagged isRefresh, each with a string, plus
 * an empty message, a toast and loading end.
 */
package com.elveza.moduleme.view;

import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.List;

public interface StockListView {
    void hideLoading();

    void showEmptyMessage(String str);

    void showStockList(List<StockEntity> list, String str);

    void showStockListPage(List<StockEntity> list, String str, boolean isRefresh);

    void showToast(String str);
}
