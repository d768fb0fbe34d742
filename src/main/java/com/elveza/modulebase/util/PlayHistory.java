/*
 * Keeps the anchors the user has watched in two static collections: a list ordered oldest to
 * newest, and a map whose keys mirror the ids in the list. Every method is synchronized on the
 * class. loadFromCache must run first to restore both collections from CacheManager. addAnchor
 * updates them and writes both back on every change, while clearCache empties them only in memory.
 */
package com.elveza.modulebase.util;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放历史记录，最多保存10个，取最近8个或最近7天内的id
 */
public class PlayHistory {

    /**
     * Used as a set of the ids already in playList; the stored value is always 0.
     */
    private static Map<String, Integer> playMap = new HashMap<>();
    private static List<UserSimple> playList = new ArrayList<>();

    public static synchronized void loadFromCache() {
        TypeToken<ArrayList<UserSimple>> listType = new TypeToken<ArrayList<UserSimple>>() {
        };
        TypeToken<HashMap<String, Integer>> mapType = new TypeToken<HashMap<String, Integer>>() {
        };
        CacheManager mCacheManager = CacheManager.getInstance(AppContext.getAppContext());
        playMap = mCacheManager.get("cache_live_play_map", mapType);
        playList = mCacheManager.get("cache_live_play_list", listType);
        // Either cache read may give null, which is replaced with an empty collection so that
        // later calls need no null checks.
        if (playMap == null) {
            playMap = new HashMap<>();
        }
        if (playList == null) {
            playList = new ArrayList<>();
        }
    }

    public static synchronized void clearCache() {
        if (playMap != null) {
            playMap.clear();
        }
        if (playList != null) {
            playList.clear();
        }
    }

    public static synchronized void saveToCache() {
        CacheManager mCacheManager = CacheManager.getInstance(AppContext.getAppContext());
        mCacheManager.put("cache_live_play_map", playMap);
        mCacheManager.put("cache_live_play_list", playList);
    }

    public static synchronized void addAnchor(Anchor anchor) {
        if (anchor == null || TextUtils.isEmpty(anchor.getId())) {
            return;
        }

        // Skips the signed-in user's own id; a null user lets the anchor through.
        User user = UserManager.getUser2();
        if (user != null && TextUtils.equals(user.getId(), anchor.getId())) {
            return;
        }

        UserSimple simple = new UserSimple();
        simple.setId(anchor.getId());
        simple.setAvatarUrl(anchor.getAvatarUrl());
        simple.setNickname(RelatedUserNames.getInstance().getNameOrDefault(anchor.getId(), anchor.getNickname()));
        simple.setIdentify(anchor.getIdentify());
        simple.setDate(System.currentTimeMillis());

        // For a known id, the new entry is appended and then the first match, which is the older
        // entry ahead of it, is removed. [A, B, C] plus B becomes [A, B, C, B] and then [A, C, B],
        // which refreshes the date and name without changing the size.
        if (playMap.containsKey(simple.getId())) {
            playList.add(simple);
            int pos = 0;
            for (int i = 0, s = playList.size(); i < s; i++) {
                if (simple.getId().equals(playList.get(i).getId())) {
                    pos = i;
                    break;
                }
            }
            playList.remove(pos);
        } else {
            playMap.put(simple.getId(), 0);
            playList.add(simple);
            // New ids evict from the front, so the 11th distinct anchor drops the oldest entry and
            // its map key.
            while (playList.size() > 10) {
                playMap.remove(playList.get(0).getId());
                playList.remove(0);
            }
        }
        saveToCache();
    }

    public static synchronized List<UserSimple> getRecentAnchors() {
        List<UserSimple> list = new ArrayList<>();
        if (playList.size() > 8) {
            // With 10 entries this copies indexes 2 to 9, and the reverse puts the newest first.
            // Copying keeps callers from changing playList.
            list.addAll(playList.subList(playList.size() - 8, playList.size()));
        } else {
            list.addAll(playList);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取最近7天内访问的id,用”;”隔开,如:
     * 1001;1002;1003...
     */
    public static synchronized String getRecentIdsString() {
        long nowTime = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        for (UserSimple simple : playList) {
            // 7 * 24 * 3600 * 1000 is 604,800,000 ms, which fits in an int. Ids come out oldest
            // first and the trailing ; is removed, so an empty history gives an empty string.
            if ((nowTime - simple.getDate() < 7 * 24 * 3600 * 1000)) {
                builder.append(simple.getId()).append(";");
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

}
