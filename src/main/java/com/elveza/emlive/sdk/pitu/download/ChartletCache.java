/*
 * Persists the list of channel stickers in CacheManager under one key and merges each new list
 * with the stored one. The saved list follows the order and membership of the new list, but for
 * any id already cached the stored object is kept instead of the fresh one. Cached entries whose
 * ids are absent from the new list are dropped.
 */
package com.elveza.emlive.sdk.pitu.download;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.pitu.model.ChannelChartlet;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChartletCache {

    public static String pasterKey = "key_paster";

    private static CacheManager cache = CacheManager.getInstance(AppContext.getAppContext());

    /**
     * 已缓存的同 id 项保留缓存中的数据，其余用新数据
     */
    public static void saveChartlets(List<ChannelChartlet> channelChartletList) {
        // A null or empty list returns at once, so an empty server list never clears the cache.
        if (channelChartletList != null && channelChartletList.size() > 0) {
            List<ChannelChartlet> saveList = new ArrayList<>();
            List<ChannelChartlet> tempList = loadChartlets();
            if (tempList != null && tempList.size() > 0) {
                boolean isExist;
                for (int i = 0; i < channelChartletList.size(); i++) {
                    isExist = false;
                    for (int j = 0; j < tempList.size(); j++) {
                        // Ids are compared with equals, so each id in the new list must be
                        // non-null. Example: cached [A1, B1] and new [B2, C2] save [B1, C2].
                        if (channelChartletList.get(i).getChartletId().equals(tempList.get(j).getChartletId())) {
                            isExist = true;
                            saveList.add(tempList.get(j));
                            break;
                        }
                    }
                    if (!isExist) {
                        saveList.add(channelChartletList.get(i));
                    }
                }
            } else {
                // With nothing cached, the caller's own list object is stored as is.
                saveList = channelChartletList;
            }
            cache.put(pasterKey, saveList);
        }
    }


    public static List<ChannelChartlet> loadChartlets() {
        TypeToken<List<ChannelChartlet>> chartletListType = new TypeToken<List<ChannelChartlet>>() {
        };
        // The TypeToken keeps the generic element type so the cache can rebuild ChannelChartlet
        // objects.
        return cache.get(pasterKey, chartletListType);
    }


}
