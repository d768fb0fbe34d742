/*
 * Starts video pre-plays and keeps each started PrePlayer in a static map keyed by URL until a
 * consumer takes it. prePlay declines when on a mobile connection, reports success for a URL
 * already held, and stores a new player only if it started successfully. takePlayer removes the
 * entry as it returns it, so each pre-played player is handed out at most once.
 */
package com.elveza.modulelive.playmanager.preplay;

import android.support.annotation.NonNull;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播预加载播放
 */

public class PrePlayManager {
    private static Map<String, PrePlayer> players = new HashMap<>();

    public static boolean prePlay(@NonNull String url, int startPosition) {
        LogUtil.d("PrePlayManager", "prePlay: , " + url + ", " + startPosition);
        boolean isSuccess = false;
        // When NetworkUtil reports a mobile connection, no player is created and false is
        // returned.
        if (NetworkUtil.isMobileConnected(AppContext.getAppContext())) {
            LogUtil.d("not in wifi, pre play fail");
        } else {
            // A duplicate URL starts no second player and still reports success.
            if (players.containsKey(url)) {
                LogUtil.wtf("already in pre play");
                isSuccess = true;
            } else {
                PrePlayer player = new PrePlayer();
                boolean sdkStartSuccess = player.start(url, startPosition);
                if (sdkStartSuccess) {
                    isSuccess = true;
                    // Only a player that started successfully is stored, so a failed URL can be
                    // retried later.
                    players.put(url, player);
                } else {
                    isSuccess = false;
                    LogUtil.wtf("prePlay fail: sdk start play fail");
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取地址对应的预加载播放信息
     * 只会获取一次
     */
    public static PrePlayer takePlayer(@NonNull String url) {
        // Returns null when the URL was never pre-played or has already been taken.
        return players.remove(url);
    }

}
