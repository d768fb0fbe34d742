/*
 * Tracks one patch run at a time in a process-wide singleton. onServiceStart records the MD5 of
 * the patch file handed to the Tinker patch service, and onPatchFinished copies that MD5 into the
 * static PatchState as the pending version, then clears it. The methods are synchronized, so a
 * start and a finish from different threads never interleave on the field.
 */
package com.calrarex.tinker.hotpatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calrarex.tinker.model.PatchState;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

/**
 * Follows the patch service: remembers the version of the patch being applied and, once the patch
 * is applied, marks it pending until the next start.
 */
public class PatchServiceTracker {

    private static PatchServiceTracker sInstance;

    private String mPatchingVersion;

    private PatchServiceTracker() {
    }

    public static synchronized PatchServiceTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PatchServiceTracker();
        }
        return sInstance;
    }

    public synchronized void onServiceStart(Intent intent) {
        String path = intent == null ? null : TinkerPatchService.getPatchPathExtra(intent);
        // No intent or an empty path extra leaves the version null, so the matching
        // onPatchFinished marks nothing pending.
        mPatchingVersion = TextUtils.isEmpty(path) ? null : SharePatchFileUtil.getMD5(new File(path));
        TinkerLog.i("Tinker.PatchServiceTracker", "patch service start, version:" + mPatchingVersion);
    }

    public synchronized void onPatchFinished() {
        if (mPatchingVersion != null) {
            PatchState.pending = true;
            PatchState.pendingVersion = mPatchingVersion;
        }
        // Cleared in every case, so a second finish without a new start changes nothing.
        mPatchingVersion = null;
    }
}
