/*
 * Fetches the startup configuration and acts on it. requestConfig calls the config API, and
 * results come back as ConfigModule and GiftConnector events to the EventBus subscription made in
 * either constructor. A successful config is written to PrefUtil and CacheManager, and the saved
 * stock, gift and like image versions are compared with the server's to decide what to download. A
 * changed gift version triggers a gift list request, whose answer goes to GiftDataManager. Failed
 * config or gift requests are retried up to three times while a network is present, then fall back
 * to local gift data. setView should be called before events arrive, and several end paths
 * unregister the instance.
 */
package com.elveza.modulehome.loader;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.config.ConfigModule;
import com.elveza.emlive.sdk.config.model.GetConfigResponse;
import com.elveza.emlive.sdk.config.model.GetConfigResponseData;
import com.elveza.emlive.sdk.config.model.PrivateMessageAd;
import com.elveza.emlive.sdk.gift.DownloadProgressListener;
import com.elveza.emlive.sdk.gift.GiftConnector;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.pitu.download.ChartletCache;
import com.elveza.emlive.sdk.pitu.download.GreenScreenCache;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.likeimage.LikeImageManager;
import com.elveza.modulebase.service.config.ModuleSwitch;
import com.elveza.modulehome.init.AppInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeConfigPresenter implements DownloadProgressListener {
    private static final String TAG = HomeConfigPresenter.class.getSimpleName();

    private AppInitializer.InitCallback view;

    /**
     * Counts gift list retries for this instance and is never reset, so at most three retries
     * follow the first failure.
     */
    private int retryCount = 0;

    /**
     * The same kind of counter for config requests, used by retryConfig.
     */
    private int configRetryCount = 0;

    /**
     * Receives gift animation download progress. The no-argument constructor uses this instance,
     * whose progress callbacks do nothing.
     */
    private DownloadProgressListener listener;

    private GiftDataManager giftDataManager;

    private LikeImageManager imageLoader;

    private StockDataLoader stockManager;

    /**
     * Registers with EventBus at construction, and the instance stays subscribed until
     * unregister() is called.
     */
    public HomeConfigPresenter() {
        EventBus.getDefault().register(this);
        listener = this;
        giftDataManager = new GiftDataManager(listener);
        imageLoader = new LikeImageManager();
        stockManager = new StockDataLoader();
    }

    public HomeConfigPresenter(DownloadProgressListener listener) {
        EventBus.getDefault().register(this);
        this.listener = listener;
        giftDataManager = new GiftDataManager(this.listener);
        imageLoader = new LikeImageManager();
        stockManager = new StockDataLoader();
    }

    /**
     * Called on the end paths below; after it, config and gift events no longer reach this
     * instance.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The callback is also handed to GiftDataManager, so its fallback loading reports to the same
     * view.
     */
    public void setView(AppInitializer.InitCallback callback) {
        view = callback;
        if (null != giftDataManager) {
            giftDataManager.setView(callback);
        }
    }

    /**
     * Only starts the request; the outcome arrives later in onConfigEvent.
     */
    public void requestConfig() {
        ApiLocator.getConfigApi().getConfig();
    }

    /**
     * POSTING delivers on the thread that posted the event, so these handlers run on whatever
     * thread the API posts from.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGiftEvent(final GiftConnector event) {
        LogUtil.d(TAG, "em_init GiftEvent");
        // Only type 0 gift events are handled; other types are ignored.
        switch (event.type) {
            case 0:
                if (event.success) {
                    LogUtil.d(TAG, "em_init get gift succeed");
                    // unregister follows the hand-off, so any later gift events are ignored.
                    giftDataManager.onGiftResponse(event);
                    unregister();
                } else {
                    LogUtil.d(TAG, "em_init get gift failed:" + event.msg);
                    retryGift();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 0 config events are handled.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConfigEvent(ConfigModule event) {
        switch (event.type) {
            case 0:
                handleConfigEvent(event);
                break;
            default:
                break;
        }
    }

    private void handleConfigEvent(ConfigModule event) {
        if (event.success) {
            handleConfigSuccess(event);
        } else if (event.code == -1) {
            ToastUtil.showMessage(event.msg);
        } else {
            LogUtil.d(TAG, "em_init get config failed:" + event.msg);
            retryConfig();
        }
    }

    private void retryConfig() {
        // Example: with a network, failures at configRetryCount 0, 1 and 2 each re-request, which
        // makes up to four requests in all. The next failure loads gift ids from local data
        // instead.
        if (NetworkUtil.hasActiveNetwork(AppContext.getAppContext())) {
            if (configRetryCount < 3) {
                LogUtil.d(TAG, "获取配置文件失败,重试:" + configRetryCount);
                configRetryCount++;
                ApiLocator.getConfigApi().getConfig();
            } else {
                LogUtil.d(TAG, "em_init get config failed after retry 3 times");
                GiftResourceLoader.loadGiftIds(new GiftResourceLoader.DownloadIdsCallback() {
                    @Override
                    public void onResult(List<Integer> ids) {
                        // Animations are downloaded only for a non-empty id list, but either way
                        // the like image and stock loaders are told of the error and the instance
                        // unregisters.
                        if (ids != null && ids.size() > 0) {
                            GiftResourceLoader.downloadAnimationsWithCallback(ids, HomeConfigPresenter.this);
                        }
                        imageLoader.onNetworkError();
                        stockManager.onConfigError();
                        unregister();
                    }
                });
            }
        } else {
            // Without a network there is no retry and no gift fallback; only the loaders are told.
            LogUtil.d(TAG, "em_init get config failed no network connection");
            imageLoader.onNetworkError();
            stockManager.onConfigError();
            unregister();
        }
    }

    private void handleConfigSuccess(ConfigModule event) {
        // The cast assumes the event data is a GetConfigResponse, and a result of 1 means the
        // config can be applied.
        GetConfigResponse response = (GetConfigResponse) event.data;
        if (response.getResult() == 1) {
            applyConfig(response);
        } else {
            LogUtil.d(TAG, "em_init get config failed:" + response.getMessage());
            //服务返回非1，获取礼物Id去更新Gifts
            AppInitializer.loadGifts(view, listener);
        }
    }

    private void retryGift() {
        // Follows the same scheme as retryConfig: three re-requests of the gift list, then local
        // gifts through AppInitializer.loadGifts.
        if (NetworkUtil.hasActiveNetwork(AppContext.getAppContext())) {
            if (retryCount < 3) {
                LogUtil.d(TAG, "em_gift get gift failed retry:" + retryCount);
                retryCount++;
                ApiLocator.getGiftApi().getGiftList();
            } else {
                LogUtil.d(TAG, "em_init get gift failed after retry 3 times");
                AppInitializer.loadGifts(view, listener);
                unregister();
            }
        } else {
            LogUtil.d(TAG, "em_init get gift failed no network connection");
            // Without a network the view, if set, is told that loading failed, and no local gifts
            // are loaded.
            if (view != null) {
                view.onLoadFailed();
            }
            unregister();
        }
    }

    /**
     * Every successful config overwrites the stored values below. The gift step may request the
     * gift list, which keeps the instance subscribed until the gift answer arrives.
     */
    private void applyConfig(GetConfigResponse response) {
        LogUtil.d(TAG, "em_init getConfig succeed");
        GetConfigResponseData info = response.getData();

        H5UrlProvider.updateUrls(info.getConfigH5UrlObjectList());

        int combo = info.getCombo();
        // A combo of zero or less leaves the existing ModuleSwitch value unchanged.
        if (combo > 0) {
            ModuleSwitch.setCombo(combo);
        }

        cacheStartImage(info);
        applyNotice(info);
        applyAdViewAnim(info);
        // 同步股票数据
        applyStockVersion(info.getCodeTableVersion(), info.getStockUrl());
        // 同步礼物数据
        applyGiftVersion(info.getGiftVersion());
        // 同步点赞数据
        applyLikeImageVersion(info.getLikeImageVersion(), info.getLikeImageUrl());
        ChartletCache.saveChartlets(response.getData().getChannelChartlet());
        GreenScreenCache.saveGreenScreens(response.getData().getChannelGreenScreen());
        // 缓存举报信息到本地
        CacheManager cacheManager = CacheManager.getInstance(AppContext.getAppContext());
        cacheManager.put("report_types", response.getData().getReportType());
        cacheManager.put("report_channel_types", response.getData().getReportChannelType());
        // 缓存私信广告到本地
        List<PrivateMessageAd> pmAdList = response.getData().getPmAd();
        // Only the first ad in the list is cached, and a null or empty list removes any cached ad.
        if (pmAdList != null && pmAdList.size() > 0) {
            cacheManager.put("pm_ad", pmAdList.get(0));
        } else {
            cacheManager.remove("pm_ad");
        }

        PrefUtil.put("key_find_diff_music", info.getFindDiffMusic());
        PrefUtil.put("home_page", info.getHomePage());

        //app硬编开关
        PrefUtil.put("support_publish_hw_acc", info.getPublishHwAcc());
        //是否在app硬编黑名单中
        PrefUtil.put("in_publish_hw_acc_blacklist", matchesDeviceBlacklist(info.getPublishHwAccBlacklist()));
        //app是否支持硬解
        PrefUtil.put("support_play_hw_acc", info.getPlayHwAcc());
        //是否在app硬解黑名单中
        PrefUtil.put("in_play_hw_acc_blacklist", matchesDeviceBlacklist(info.getPlayHwAccBlacklist()));

        // Like the two hardware acceleration blacklist flags above, this stores only whether this
        // device matches the list, not the list itself.
        PrefUtil.put("in_oom_blacklist", matchesDeviceBlacklist(info.getOomDeviceList()));
        PrefUtil.put("link_mic_min_level", info.getLinkMicMinLevel());
        PrefUtil.put("link_mic_cool_down_default", info.getLinkMicCoolDown());
        PrefUtil.put("nearest_ip", info.isNearestIp());

        applyBannerPosition(info);
    }

    private void applyBannerPosition(GetConfigResponseData info) {
        PrefUtil.put("banner_position", info.getBannerPosition());
    }

    private void applyStockVersion(String codeTableVersion, String url) {
        // Example: a saved "12" and a server "13" trigger a download. An empty server version
        // becomes "0", so it downloads unless "0" is already saved, and a missing saved value
        // (null) never equals the server value.
        String savedStockVersion = PrefUtil.getString("stockVersion", null);
        String stockVersion = TextUtils.isEmpty(codeTableVersion) ? "0" : codeTableVersion;
        LogUtil.d(TAG, "em_init savedStockVersion:" + savedStockVersion);
        LogUtil.d(TAG, "em_init stockVersion:" + stockVersion);
        if (!TextUtils.isEmpty(stockVersion) && !stockVersion.equals(savedStockVersion)) {
            // The new version is handed to the loader and is not written to PrefUtil here.
            stockManager.setVersion(stockVersion);
            stockManager.downloadStock(url);
            LogUtil.d(TAG, "em_init getStockList");
        } else {
            LogUtil.d(TAG, "em_init do not need getStockList");
        }
    }

    private void applyLikeImageVersion(String likeImageVersion, String path) {
        String savedLikeImageVersion = PrefUtil.getString("likeImageVersion", null);
        LogUtil.d(TAG, "em_init savedLikeImageVersion:" + savedLikeImageVersion);
        LogUtil.d(TAG, "em_init likeImageVersion:" + likeImageVersion);
        // A null server version, an unchanged saved version or an empty path all take the else
        // branch, which only resets the loader's download state.
        if (likeImageVersion != null && !likeImageVersion.equals(savedLikeImageVersion) && !TextUtils.isEmpty(path)) {
            LogUtil.d(TAG, "em_init download like image");
            imageLoader.setLikeImageVersion(likeImageVersion);
            imageLoader.startDownload(path);
        } else {
            LogUtil.d(TAG, "em_init like image same version");
            imageLoader.resetDownloadState();
        }
    }

    private void applyGiftVersion(String responseGiftVersion) {
        // "-1" is the default when nothing is saved. The server version gets a device suffix
        // before comparison, because GiftDataManager saves the suffixed form.
        String localeGiftVersion = PrefUtil.getString("giftVersion", "-1");
        LogUtil.d(TAG, "em_init localeGiftVersion:" + localeGiftVersion);
        LogUtil.d(TAG, "em_init server return responseVersion:" + responseGiftVersion);

        String serverVersion = GiftDataCache.appendDeviceSuffix(responseGiftVersion);
        LogUtil.d(TAG, "em_init serverVersion:" + serverVersion);

        // On a mismatch the suffixed version waits in GiftDataManager and is saved only after the
        // gift list arrives with result 1. A failed list therefore leaves the old version in
        // place, and the next start compares again.
        if (!localeGiftVersion.equals(serverVersion)) {
            giftDataManager.setGiftVersion(serverVersion);
            // 获取礼物列表
            ApiLocator.getGiftApi().getGiftList();
            LogUtil.d(TAG, "em_init getGiftList");
        } else {
            LogUtil.d(TAG, "em_init do not need getGiftList");
            // When the versions match, gifts load from local data and no gift event is awaited, so
            // the instance unregisters now.
            AppInitializer.loadGifts(view, listener);
            unregister();
        }
    }

    /**
     * With a start image URL, the image is prefetched and all four start values are saved. Without
     * one, the saved start values are removed, but only if a start image URL had been saved.
     */
    private static void cacheStartImage(GetConfigResponseData info) {
        // 缓存启动图片
        if (!TextUtils.isEmpty(info.getStartImageUrl())) {
            prefetchImage(info.getStartImageUrl());
            PrefUtil.put("cached_start_image_url", info.getStartImageUrl());
            PrefUtil.put("cached_start_page_url", info.getStartPageUrl());
            PrefUtil.put("cached_start_title", info.getStartTitle());
            PrefUtil.put("cached_start_end_time", info.getStartAdEndTime());
        } else {
            String cachedStartImageUrl = PrefUtil.getString("cached_start_image_url", "");
            if (!TextUtils.isEmpty(cachedStartImageUrl)) {
                PrefUtil.remove("cached_start_image_url");
                PrefUtil.remove("cached_start_page_url");
                PrefUtil.remove("cached_start_title");
                PrefUtil.remove("cached_start_end_time");
            }
        }
    }

    /**
     * Fetches into Fresco's disk cache only, with null passed as the caller context.
     */
    private static void prefetchImage(@NonNull final String url) {
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        Fresco.getImagePipeline()
                .prefetchToDiskCache(imageRequest, null);
    }

    /**
     * 应用公告
     */
    private void applyNotice(GetConfigResponseData info) {
        int version = info.getNoticeVersion();
        // Used when no notice version is stored or the stored text is not an integer; the server
        // version is then compared against this value.
        int cacheVersion = -2147483647;
        String noticeVersion = PrefUtil.getString("notice_version", "");
        if (!TextUtils.isEmpty(noticeVersion)) {
            try {
                cacheVersion = Integer.parseInt(noticeVersion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        LogUtil.i("@Devon noticeVersion :" + version + " cacheVersion : " + cacheVersion);
        // A changed version with a non-empty image downloads the image and stores every notice
        // field together with the new version.
        if (version != cacheVersion && !TextUtils.isEmpty(info.getNoticeImg())) {
            //如果版本有更新则下载图片,再保存其他信息
            CameraUtil.downloadImage(info.getNoticeImg());
            PrefUtil.put("notice_img_url", info.getNoticeImg());
            PrefUtil.put("notice_url", info.getNoticeUrl());
            PrefUtil.put("notice_weex_url", info.getNoticeWeexUrl());
            PrefUtil.put("notice_version", String.valueOf(version));
            PrefUtil.put("notice_res", info.getNoticeRes());
        } else {
            //版本没变或者没图片就移除相应的信息
            PrefUtil.remove("notice_url");
            // notice_version itself is kept, so a later config with the same version again finds
            // no change.
            PrefUtil.remove("notice_weex_url");
            PrefUtil.remove("notice_img_url");
            PrefUtil.remove("notice_res");
            // Any URL the server still sends is evicted from Fresco's caches, so an unchanged
            // notice also drops its cached image.
            if (info.getNoticeImg() != null) {
                Fresco.getImagePipeline().evictFromCache(Uri.parse(info.getNoticeImg()));
            }
        }
    }

    private void applyAdViewAnim(GetConfigResponseData data) {
        int opTip = data.getAdViewAnimOp();
        LogUtil.i(TAG, "op_tip = " + opTip + " ");
        PrefUtil.put("ad_view_anim_op", opTip);
    }

    // 设备型号和厂商包含黑名单某一项的全部关键字时视为命中
    private boolean matchesDeviceBlacklist(String[] blacklist) {
        String deviceInfo = deviceInfo();
        boolean matches = false;
        if (blacklist != null && blacklist.length > 0) {
            for (String item : blacklist) {
                boolean match = true;
                // Example: the item "Xiaomi MI 6" becomes "xiaomi", "mi" and "6"; device info "mi
                // 6 xiaomi" contains all three as substrings, so it matches. A null or empty list
                // gives false.
                String[] arr = item.toLowerCase().split(" ");
                for (String s : arr) {
                    if (!deviceInfo.contains(s)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    matches = true;
                    break;
                }
            }
        }
        return matches;
    }

    /**
     * Model, a space, then manufacturer, all in lower case, so blacklist keywords can match either
     * part.
     */
    private String deviceInfo() {
        return new StringBuilder(DeviceUtil.getModel())
                .append(" ")
                .append(DeviceUtil.getManufacturer())
                .toString()
                .toLowerCase();
    }

    /**
     * Empty, so when this instance is the listener, gift download progress and ready ids are
     * ignored.
     */
    @Override
    public void onProgress(int total, int finished, String currentGiftName, int progress) {

    }

    @Override
    public void onIdsReady(int count, List<Integer> animIds) {

    }
}
