/*
 * Clears app data on a background thread and reports start and result to a ServiceProvider from
 * the UI-thread callbacks. In userOnly mode it clears only the image, network and HTTP client
 * caches, then pauses for one second. Otherwise it first uploads the log zip, then logs out and
 * wipes account, session, messaging, stock, gift, push setting, H5, patch and preference data. An
 * exception in the chosen clear path skips the remaining steps of that path and reports false.
 */
package com.elveza.moduleme.task;

import android.os.AsyncTask;

import com.elveza.android.h5.H5CacheManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.connect.http.adapter.NetworkCacheManager;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.db.GiftDao;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.stock.local.StockCache;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.calrarex.push.sdk.db.SettingStore;
import com.elveza.modulebase.core.callback.ServiceProvider;
import com.elveza.modulebase.core.helper.ModuleCacheHelper;
import com.elveza.modulebase.logic.manager.SessionStateManager;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.upload.LogUploadTask;
import com.vellebex.android.socialsdk.SocialSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calrarex.tinker.TinkerPatchManager;

public class ClearCacheDataTask extends AsyncTask<String, Integer, Boolean> {

    private ServiceProvider listener;
    private boolean userOnly;

    public ClearCacheDataTask(ServiceProvider listener) {
        this(listener, false);
    }

    public ClearCacheDataTask(ServiceProvider listener, boolean userOnly) {
        this.listener = listener;
        this.userOnly = userOnly;
    }

    public void setListener(ServiceProvider listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return clearCache(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    /**
     * success becomes false only when the chosen clear method throws. The log upload sits outside
     * that try, and its boolean result is only logged.
     */
    protected Boolean clearCache(String... params) {
        boolean success = true;
        LogUtil.d("ClearCacheDataTask", "clear start");
        if (userOnly) {
            try {
                clearLocalCaches();
            } catch (Exception e) {
                success = false;
                LogUtil.d("ClearCacheDataTask", "clear user data error");
            }
        } else {
            uploadLogs();
            try {
                clearAllData();
            } catch (Exception e) {
                success = false;
                LogUtil.d("ClearCacheDataTask", "clear error");
            }
        }
        return success;
    }

    protected void notifyResult(Boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void clearLocalCaches() {
        Fresco.getImagePipeline().clearCaches();
        NetworkCacheManager.getInstance().clear();
        try {
            // A failure while evicting the HTTP client cache is printed and swallowed, so it does
            // not turn the result false.
            HttpClientManager.getClient().cache().evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The fixed one-second sleep runs on the background thread and delays onResult by at
            // least that long.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void clearAllData() {
        // Read before any clearing, so the server logout below uses the tokens from this snapshot.
        Account account = AccountManager.getAccount2();

        SocialSdk.release();
        CacheManager.getInstance(AppContext.getAppContext()).clear();

        // The statistics flush and the server logout run only for an account that reports itself
        // logged in.
        if (account != null && account.isLogin()) {
            StatisticsManager.getInstance().flush(2);
            ApiLocator.getAccountApi().logout(account.getCtoken(), account.getUtoken());
        }

        SessionStateManager.clear();
        ImSessionCache.clear();

        UserManager.deleteAvatar();
        AccountManager.logout2();
        UserManager.clearUser();
        DMDatabase.cleanUp();
        StockCache.clearStocks();
        GiftDao.deleteAll();
        SettingStore.clearAll();
        NetworkCacheManager.getInstance().clear();
        H5CacheManager.clear(AppContext.getAppContext());
        GiftDataCache.resetCache();

        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
        ModuleCacheHelper.clear();
        // 清理补丁文件
        TinkerPatchManager.getInstance().cleanPatch2();

        // Runs last, so every earlier step still sees the stored preferences.
        PrefUtil.clear();
    }

    private void uploadLogs() {
        LogUtil.d("ClearCacheDataTask", "upload logFiles start");
        int DEFAULT_TYPE = 2;
        // This is a blocking call on the background thread. The clearing starts only after it
        // returns.
        boolean uploadResult = LogUploadTask.feedbackAndUpload("安全模式日志", DEFAULT_TYPE,
                ApiHosts.snsHost + "/lvbpages/Api/ApiSuggest/SuggestUpload",
                LogUtil.LOG_FILE_ZIP_PATH, String.valueOf(System.currentTimeMillis()));
        LogUtil.d("ClearCacheDataTask", "upload logFiles end response:" + uploadResult);

    }
}
