/*
 * Loads, per report type, a pair of a sorted code list and a matching name list from maps stored
 * in CacheManager, and keeps the pair in a static SparseArray. Type 5 reads the
 * "report_channel_types" map and every other type reads "report_types"; both loaders keep only
 * keys whose decimal text starts with the type number. Once a type has a pair it is not reloaded,
 * even if the stored map changes later.
 */
package com.elveza.modulebase.util;

import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:研报类型缓存
 */
public final class ReportTypeCache {

    /**
     * Created on the first load and never cleared, so pairs live for the rest of the process.
     */
    private static SparseArray<Pair<List<Integer>, List<String>>> typeCache;

    public static Pair<List<Integer>, List<String>> getTypePair(int reportType) {
        // A stored pair is returned even if its lists are empty, so an empty map on the first call
        // sticks for that type.
        if (typeCache == null || typeCache.get(reportType) == null) {
            if (reportType == 5) {
                loadReportChannelTypes(reportType);
            } else {
                loadReportTypes(reportType);
            }
        }
        return typeCache.get(reportType);
    }

    @SuppressWarnings("unchecked")
    private static void loadReportTypes(int reportType) {
        List<Integer> codeList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();

        CacheManager cacheManager = CacheManager.getInstance(AppContext.getAppContext());
        TypeToken<Map<Integer, String>> typeToken = new TypeToken<Map<Integer, String>>() {
        };
        Map<Integer, String> map = cacheManager.get("report_types", typeToken);
        // With no stored map, or an empty one, both lists stay empty rather than null.
        if (map != null && map.size() > 0) {
            codeList = filterKeysByPrefix(reportType, map);

            nameList = new ArrayList<>(codeList.size());
            for (Integer key : codeList) {
                // Names are added in the same order as the sorted codes, so index i in both lists
                // refers to the same entry.
                nameList.add(map.get(key));
            }
        }

        if (typeCache == null) {
            typeCache = new SparseArray<>();
        }
        typeCache.put(reportType, new Pair<>(codeList, nameList));
    }


    @SuppressWarnings("unchecked")
    private static void loadReportChannelTypes(int reportType) {
        List<Integer> codeList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();

        CacheManager cacheManager = CacheManager.getInstance(AppContext.getAppContext());
        TypeToken<Map<Integer, String>> typeToken = new TypeToken<Map<Integer, String>>() {
        };
        Map<Integer, String> map = cacheManager.get("report_channel_types", typeToken);
        if (map != null && map.size() > 0) {
            codeList = filterKeysByPrefix(reportType, map);

            nameList = new ArrayList<>(codeList.size());
            for (Integer key : codeList) {
                nameList.add(map.get(key));
            }
        }

        if (typeCache == null) {
            typeCache = new SparseArray<>();
        }
        typeCache.put(reportType, new Pair<>(codeList, nameList));
    }

    /**
     * 过滤 key 值前缀
     */
    private static List<Integer> filterKeysByPrefix(int reportType, Map<Integer, String> map) {
        List<Integer> list = new ArrayList<>(map.keySet());

        Iterator<Integer> iterator = list.iterator();
        while (iterator.hasNext()) {
            String value = String.valueOf(iterator.next());
            // The prefix test is on decimal text: type 1 keeps 1, 10 and 1203 but drops 21, and
            // type 12 keeps 1201.
            if (!value.startsWith(String.valueOf(reportType))) {
                iterator.remove();
            }
        }

        // Integers sort numerically, so 9 comes before 10 in the resulting order.
        Collections.sort(list);
        return list;
    }
}
