/*
 * Keeps a most-recently-used list of up to five labels in the app-wide CacheManager under one
 * fixed key. addRecentLabel reads the stored list through loadRecentLabels, puts the new label
 * first and writes the whole list back.
 */
package com.elveza.modulesocial.cache;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存标签
 *
 */
public final class LabelNearCache {
    private static CacheManager cache = CacheManager.getInstance(AppContext.getAppContext());
    private static final String key = "label_near_used";

    /**
     * The given label goes first, then stored entries with a different id follow in their old
     * order until five are taken, so stored [B,A,C,D,E] plus A becomes [A,B,C,D,E] and a new F
     * gives [F,B,A,C,D].
     */
    public static void addRecentLabel(LabelEntity labelEntity) {
        List<LabelEntity> cacheList = loadRecentLabels();
        List<LabelEntity> list = new ArrayList<>();
        list.add(labelEntity);
        int count = 1;
        for (int i=0; count<5 && i<=cacheList.size()-1; i++) {
            if (labelEntity.getId() != cacheList.get(i).getId()) {
                list.add(cacheList.get(i));
                count++;
            }
        }
        cache.put(key, list);
    }

    public static List<LabelEntity> loadRecentLabels() {
        TypeToken<List<LabelEntity>> typeToken = new TypeToken<List<LabelEntity>>() {};
        List<LabelEntity> labelList = cache.get(key, typeToken);
        // A missing cache entry gives a new empty list, so addRecentLabel can loop over the result
        // without a null check.
        if (labelList == null) {
            return new ArrayList<>();
        }
        return labelList;
    }
}
