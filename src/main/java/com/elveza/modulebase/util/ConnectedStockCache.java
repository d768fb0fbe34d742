/*
 * Keeps a list of StockEntity objects in CacheManager under the key "connected_stock_cache",
 * matched by stock id. Each operation reads the whole list back from the cache, changes it in
 * memory, and writes it all back, so no list is held in memory between calls. The static
 * initializer binds the cache to the application context before any method runs.
 */
package com.elveza.modulebase.util;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ConnectedStockCache {

    private static final String logTag = ConnectedStockCache.class.getSimpleName();
    private static CacheManager stockCache;

    static {
        stockCache = CacheManager.getInstance(AppContext.getAppContext());
    }

    public static void addConnectedStock(StockEntity stockEntity) {
        List<StockEntity> list = getConnectedStocks();
        if (list == null) {
            list = new ArrayList<>();
        }

        // indexOfStock does its own cache read. An entity is appended only when no stored entry
        // has the same stock id, so duplicates by id are skipped.
        int index = indexOfStock(stockEntity);
        if (-1 == index) {
            list.add(stockEntity);
        }

        // Written back even when nothing was added, which creates the entry on first use.
        stockCache.put("connected_stock_cache", list);
    }

    public static void removeConnectedStock(StockEntity stockEntity) {
        LogUtil.i(logTag + "remove", stockEntity.getStockCode());
        List<StockEntity> list = getConnectedStocks();
        // With no stored list, or an empty one, nothing is written back at all.
        if (list == null || list.isEmpty()) {
            return;
        }
        int index = indexOfStock(stockEntity);
        if (-1 != index) {
            // Removes by position, the first entry whose stock id matched.
            list.remove(index);
        }
        stockCache.put("connected_stock_cache", list);
    }

    @SuppressWarnings("unchecked")
    public static List<StockEntity> getConnectedStocks() {
        TypeToken typeToken = new TypeToken<List<StockEntity>>() {
        };
        // Null when nothing is stored; the other methods here treat null as an empty list.
        return (List<StockEntity>) stockCache.get("connected_stock_cache", typeToken);
    }

    public static int indexOfStock(StockEntity stockEntity) {
        int index = -1;
        List<StockEntity> list = getConnectedStocks();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Stops at the first equal stock id, so the earliest match wins and -1 means none.
                if (list.get(i).getStockId().equals(stockEntity.getStockId())) {
                    index = i;
                    break;
                }
            }
            return index;
        }
        return index;
    }

    public static void clearConnectedStocks() {
        stockCache.remove("connected_stock_cache");
    }

    public static int getConnectedStockCount() {
        List<StockEntity> list = getConnectedStocks();
        return list == null ? 0 : list.size();
    }

    public static boolean isConnectedStockFull() {
        List<StockEntity> list = getConnectedStocks();
        // Full means five or more entries; addConnectedStock does not consult this, so callers
        // check it before adding.
        return list != null && list.size() >= 5;
    }
}
