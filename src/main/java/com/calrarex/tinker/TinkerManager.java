/*
 * Holds the ApplicationLike in a static field and installs Tinker with this package's load
 * reporter, patch reporter, patch listener, result service and UpgradePatch. The installed flag
 * makes install a no-op after its first successful call. getPatchInfo reads that flag and reports
 * PatchState.pendingVersion only once installation has happened.
 */
package com.calrarex.tinker;

import com.calrarex.tinker.model.PatchState;
import com.calrarex.tinker.reporter.TinkerLoadReporter;
import com.calrarex.tinker.reporter.TinkerPatchListener;
import com.calrarex.tinker.reporter.TinkerPatchReporter;
import com.calrarex.tinker.service.SampleResultService;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.entry.ApplicationLike;

public class TinkerManager {
    private static boolean installed = false;

    private static ApplicationLike applicationLike;

    public static void setApplicationLike(ApplicationLike applicationLike){
        TinkerManager.applicationLike = applicationLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setUpgradeRetryEnabled(boolean enabled) {
        // Uses the field set by setApplicationLike, not the argument given to install, so
        // setApplicationLike must run first or this throws a NullPointerException.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }

    public static void install(ApplicationLike applicationLike) {
        if(installed){
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(applicationLike
                , new TinkerLoadReporter(applicationLike.getApplication())
                , new TinkerPatchReporter(applicationLike.getApplication())
                , new TinkerPatchListener(applicationLike.getApplication())
                , SampleResultService.class
                , new UpgradePatch());
        // Set only after TinkerInstaller.install returns, so if that call throws, a later install
        // call tries again.
        installed = true;
    }

    public static String getPatchInfo() {
        TinkerLog.w("Tinker.TinkerManager", "get tinker patch info install:" + installed);
        if(installed) {
             return PatchState.pendingVersion;
        }else {
            // Returns the four-character string "null", not a null reference, so callers can
            // concatenate it without a check.
            return "null";
        }
    }
}
