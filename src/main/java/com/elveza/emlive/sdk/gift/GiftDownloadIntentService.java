/*
 * On the IntentService worker thread, reads the special gift ids from the database, narrows them
 * through prepareAnimations, and hands the result to downloadAnimations. GiftWifiReceiver starts
 * it when the network allows downloading.
 */
package com.elveza.emlive.sdk.gift;

import android.app.IntentService;
import android.content.Intent;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.db.GiftDao;

import java.util.List;

public class GiftDownloadIntentService extends IntentService {

    public GiftDownloadIntentService() {
        super(GiftDownloadIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            LogUtil.d("em_gift start to download under wifi");
            List<Integer> idsToDownload = GiftResourceLoader.prepareAnimations(GiftDao.getSpecialGiftIds());
            GiftResourceLoader.downloadAnimations(idsToDownload);
        }
    }
}
