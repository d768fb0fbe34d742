/*
 * Turns one incoming list of hot patches into at most one download. The singleton registers with
 * the default EventBus when it is built, handles the first TinkerConnectBase event, and
 * unregisters straight away. It picks a patch with TinkerHotPatchMatcher and checks it with
 * isPatchValid, then passes it to TinkerHotPatchDownloader. When nothing matches, it asks Tinker
 * to clean the current patch. An invalid match is dropped without cleaning.
 */
package com.calrarex.tinker;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtils2;
import com.calrarex.tinker.event.TinkerConnectBase;
import com.calrarex.tinker.hotpatch.TinkerHotPatchMatcher;
import com.calrarex.tinker.model.TinkerHotPatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TinkerPatchManager {
    private static TinkerPatchManager instance;

    private TinkerPatchManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so that only one instance is built, and so only one EventBus registration is
     * made.
     */
    public static synchronized TinkerPatchManager getInstance() {
        if (instance == null) {
            instance = new TinkerPatchManager();
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTinkerPatchEvent(TinkerConnectBase event) {
        // Unregistering first means any later TinkerConnectBase event is ignored, even if this one
        // yields no patch.
        EventBus.getDefault().unregister(this);
        // Unchecked cast: event.data must hold a List of TinkerHotPatch, and a null list fails at
        // the size call in selectPatch.
        TinkerHotPatch patch = this.selectPatch((List<TinkerHotPatch>)event.data);
        if(patch != null) {
            downloadPatch(patch);
        }
    }

    private void downloadPatch(TinkerHotPatch item) {
        TinkerLog.d("Tinker.TinkerPatchManager", "start to download hotPatch, url:" + item.getDownloadUrl() + ", md5:" + item.getMd5());
        TinkerHotPatchDownloader downloader = new TinkerHotPatchDownloader(item);
        downloader.download();
    }

    private TinkerHotPatch selectPatch(List<TinkerHotPatch> hotPatchList) {
        TinkerLog.d("Tinker.TinkerPatchManager", "hotPatchList size is:" + hotPatchList.size());
        TinkerHotPatch item = TinkerHotPatchMatcher.findMatchingPatch(hotPatchList);
        if (item == null) {
            TinkerLog.d("Tinker.TinkerPatchManager", "can not find suitable hotPatch for current app and device");
            // No match means the current build should carry no patch, so the installed one is
            // removed.
            cleanPatch2();
        } else {
            if(!isPatchValid(item)) {
                TinkerLog.d("Tinker.TinkerPatchManager", "invalid hotPatch");
                return null;
            }
        }
        return item;
    }

    private boolean isPatchValid(TinkerHotPatch item) {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(item.getMd5()) || TextUtils.isEmpty(item.getDownloadUrl())) {
            TinkerLog.d("Tinker.TinkerPatchManager", "invalid hotPatch, md5 or downloadUrl is null");
            return false;
        }
        if(!FileUtils2.isExternalStorageMounted()) {
            TinkerLog.d("Tinker.TinkerPatchManager", "download hotPatch failed, sdcard not mounted");
            return false;
        }
        Tinker tinker = Tinker.with(AppContext.getAppContext());
        // When no patch is loaded there is nothing to compare against, so the patch counts as new.
        if(tinker.isTinkerLoaded()) {
            TinkerLoadResult result = tinker.getTinkerLoadResultIfPresent();
            if(result != null) {
                String currentVersion = result.currentVersion;
                // The loaded patch version is compared with the lowercased expected MD5; for
                // example, an MD5 of "AB12" matches a currentVersion of "ab12" and is skipped as
                // already applied.
                if(TextUtils.equals(currentVersion, item.getMd5().toLowerCase())) {
                    TinkerLog.d("Tinker.TinkerPatchManager", "hotPatch has applied already currentVersion:" + currentVersion);
                    return false;
                }
            }

        }
        return true;
    }

    public void cleanPatch2() {
        Tinker tinker = Tinker.with(AppContext.getAppContext());
        tinker.cleanPatch();
    }
}
