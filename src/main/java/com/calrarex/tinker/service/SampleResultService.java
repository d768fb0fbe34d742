/*
 * Handles the outcome of a Tinker patch attempt. It logs the result and kills the patch service
 * process. On success it also deletes the raw patch file and logs the currently loaded patch
 * version next to the version reported in the result. No process restart is triggered here.
 */
package com.calrarex.tinker.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        // A null result is only logged as an error, so the patch process is not killed in that
        // case.
        if (null == result) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.SampleResultService",
                "SampleResultService receive result:"
                        + (result.isSuccess
                        ? "success"
                        : "failure")
                        + " body: %s",
                result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // is success, delete the raw patch file
        if (result.isSuccess) {
            // The raw patch file is deleted only on success; after a failure it stays on disk.
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            // 不使用tinker重启进程
            checkPatchVersion(result);
        }
    }

    /**
     * newlyPatchVersion stays null unless Tinker is loaded and a load result is present. The
     * method only logs both versions and changes no state.
     */
    public void checkPatchVersion(PatchResult result) {
        String newlyPatchVersion = null;
        Tinker tinker = Tinker.with(getApplicationContext());
        if (tinker.isTinkerLoaded()) {
            TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
            if (loadResult != null) {
                newlyPatchVersion = loadResult.currentVersion;
            }
        }
        TinkerLog.i("Tinker.SampleResultService", "checkPatchVersion newlyPatchVersion:" + newlyPatchVersion
                + " newPatchVeriosn:" + result.patchVersion);
    }

}
