/*
 * Persists the list of channel green screens in CacheManager under one key, merging each new list
 * with the stored one. The new list decides the order and which ids remain. For an id that is
 * already cached, the stored object replaces the fresh one, and cached ids missing from the new
 * list are discarded.
 */
package com.elveza.emlive.sdk.pitu.download;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.pitu.model.ChannelGreenScreen;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GreenScreenCache {

    public static String greenScreenKey = "key_green_screen";

    private static CacheManager cache = CacheManager.getInstance(AppContext.getAppContext());

    /**
     * 已缓存的同 id 项保留缓存中的数据，其余用新数据
     */
    public static void saveGreenScreens(List<ChannelGreenScreen> greenScreenList) {
        // A null or empty list writes nothing, so the previously stored list is kept.
        if (greenScreenList != null && greenScreenList.size() > 0) {
            List<ChannelGreenScreen> saveList = new ArrayList<>();
            List<ChannelGreenScreen> tempList = loadGreenScreens();
            if (tempList != null && tempList.size() > 0) {
                boolean isExist;
                for (int i = 0; i < greenScreenList.size(); i++) {
                    isExist = false;
                    for (int j = 0; j < tempList.size(); j++) {
                        // Matches on getGreenSceenId with equals, so each id in the new list must
                        // be non-null. Example: cached [X1, Y1] and new [Y2, Z2, X2] save [Y1, Z2,
                        // X1].
                        if (greenScreenList.get(i).getGreenSceenId().equals(tempList.get(j).getGreenSceenId())) {
                            isExist = true;
                            saveList.add(tempList.get(j));
                            break;
                        }
                    }
                    if (!isExist) {
                        saveList.add(greenScreenList.get(i));
                    }
                }
            } else {
                // Nothing is cached yet, so the incoming list object itself is saved.
                saveList = greenScreenList;
            }
            cache.put(greenScreenKey, saveList);
        }
    }

    public static List<ChannelGreenScreen> loadGreenScreens() {
        TypeToken<List<ChannelGreenScreen>> listType = new TypeToken<List<ChannelGreenScreen>>() {
        };
        // The result is the element-typed list rebuilt through the TypeToken, and saveGreenScreens
        // uses it as the base for its merge.
        return cache.get(greenScreenKey, listType);
    }

}
