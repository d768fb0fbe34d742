/*
 * Applies a fetched gift list. A successful response saves the pending gift version and syncs the
 * list against the local gift cache; changed gifts then get previews downloaded, icons prefetched
 * and animations fetched, and deleted gifts lose their cached icons. A failed result falls back to
 * AppInitializer.loadGifts. setGiftVersion must come before onGiftResponse, because applyGiftList
 * saves whatever version is held.
 */
package com.elveza.modulehome.loader;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftConnector;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.GiftDownloadManager;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.gift.DownloadProgressListener;
import com.elveza.emlive.sdk.gift.PreviewDownloader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elveza.modulehome.init.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class GiftDataManager {
    private static final String TAG = GiftDataManager.class.getSimpleName();
    /**
     * Set by the caller and written to PrefUtil under "giftVersion" only when a list is applied;
     * it is null if never set.
     */
    private String giftVersion;
    private AppInitializer.InitCallback view;
    private DownloadProgressListener listener;

    public GiftDataManager(DownloadProgressListener listener) {
        this.listener = listener;
    }

    public void setView(AppInitializer.InitCallback view) {
        this.view = view;
    }

    public void setGiftVersion(String version) {
        giftVersion = version;
    }

    public void onGiftResponse(final GiftConnector event) {
        // The cast assumes the event carries a GiftListResponse, and a result of 1 is treated as
        // success.
        GiftListResponse response = (GiftListResponse) event.data;
        if (response.getResult() == 1) {
            applyGiftList(response);
        } else {
            AppInitializer.loadGifts(view, listener);
        }
    }

    private void applyGiftList(GiftListResponse response) {
        LogUtil.d(TAG, "em_init sCache put giftVersion with " + giftVersion);
        PrefUtil.put("giftVersion", giftVersion);
        List<GiftItem> giftItems = response.getData();
        LogUtil.d(TAG, "em_init giftItems size is:" + giftItems.size());
        // 与缓存里的礼物比较, 筛选出需要更新和删除的礼物
        GiftDataCache.syncGiftsFromServer(giftItems, new GiftDataCache.GiftUpdateListener() {
            @Override
            public void onGiftsUpdated(List<GiftItem> modList, List<GiftItem> delList) {

                if (modList != null && modList.size() > 0) {
                    loadGiftIcons(modList, listener);
                }
                if (delList != null && delList.size() > 0) {
                    GiftResourceLoader.deleteIconCache(delList);
                }
            }
        });
    }

    private static void loadGiftIcons(List<GiftItem> giftItems, final DownloadProgressListener listener) {
        final List<Integer> specialList = new ArrayList<>();
        PreviewDownloader downloader = new PreviewDownloader(giftItems);
        // The downloader receives GiftDownloadManager callbacks only while downloadAll runs,
        // because the listener is cleared as soon as downloadAll returns.
        GiftDownloadManager.getInstance().setListener(downloader);
        downloader.downloadAll();
        GiftDownloadManager.getInstance().clearListener();
        for (GiftItem item : giftItems) {
            // Items with gift type "1002" whose download did not succeed are collected by gift
            // number for a second pass.
            if ("1002".equals(item.getGiftType()) && !item.isDownloadSucceed()) {
                specialList.add(Integer.valueOf(item.getGiftNo()));
                LogUtil.d(TAG, "em_gift add " + item + " to specialList");
            }
            GiftResourceLoader.prefetchImage(item.getIconUrl());
        }
        // The collected numbers go to loadGiftIdsFrom, and the ids it returns are downloaded as
        // animations, with progress reported to the listener.
        GiftResourceLoader.loadGiftIdsFrom(specialList, new GiftResourceLoader.DownloadIdsCallback() {
            @Override
            public void onResult(List<Integer> ids) {
                GiftResourceLoader.downloadAnimationsWithCallback(ids, listener);
            }
        });
    }
}
