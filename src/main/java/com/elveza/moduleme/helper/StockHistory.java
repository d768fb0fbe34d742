/*
 * Keeps a most-recent-first list of up to 19 stocks in CacheManager under "stock_used". addRecent
 * reads the current list, puts the new stock first and removes any older entry with the same stock
 * id. getHistory returns an empty list when nothing is cached.
 */
package com.elveza.moduleme.helper;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StockHistory {
    /**
     * Resolved when the class loads, so AppContext must already hold the application context at
     * that point.
     */
    private static CacheManager cache = CacheManager.getInstance(AppContext.getAppContext());

    public static void clearHistory() {
        cache.remove("stock_used");
    }

    public static void addRecent(StockEntity stock) {
        List<StockEntity> original = getHistory();
        List<StockEntity> stocks = new ArrayList<>();

        stocks.add(stock);

        int count = 1;
        // count starts at 1 for the new stock. Copying stops once the list has 19 entries or the
        // old list is exhausted. With 25 old entries and no id match, the result is the new stock
        // plus the first 18 old ones. A matching entry is skipped without raising count.
        for (int index = 0; count < 19 && index <= original.size() - 1; index++) {
            if (!stock.getStockId().equals(original.get(index).getStockId())) {
                stocks.add(original.get(index));
                count++;
            }
        }

        cache.put("stock_used", stocks);
    }

    public static List<StockEntity> getHistory() {
        TypeToken<List<StockEntity>> typeToken = new TypeToken<List<StockEntity>>() {
        };
        List<StockEntity> stocks = cache.get("stock_used", typeToken);
        if (stocks == null) {
            stocks = new ArrayList<>();
        }
        return stocks;
    }
}
