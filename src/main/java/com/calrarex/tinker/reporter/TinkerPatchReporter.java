/*
 * Extends Tinker's DefaultPatchReporter. Each overridden callback runs the default handling first
 * and then forwards a summary to PatchReport. Service start and patch result also notify
 * PatchServiceTracker, so that tracker sees the start and the end of each patch run in that order.
 * TinkerManager installs this reporter.
 */
package com.calrarex.tinker.reporter;

import android.content.Context;
import android.content.Intent;

import com.calrarex.tinker.hotpatch.PatchServiceTracker;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public class TinkerPatchReporter extends DefaultPatchReporter {

    public TinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        // The superclass call runs first in every override so that Tinker's default reporting is
        // kept before the extra report.
        super.onPatchServiceStart(intent);
        PatchReport.reportPatchServiceStart();
        // context is the field inherited from DefaultPatchReporter and is set by the constructor's
        // super call.
        PatchServiceTracker.getInstance(context).onServiceStart(intent);
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        PatchReport.reportDexOptFail(t);
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        PatchReport.reportPatchException(e);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String patchVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, patchVersion);
        PatchReport.reportPatchInfoCorrupted();
    }

    @Override
    public void  onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        PatchReport.reportPackageCheckFail(errorCode);
    }

    @Override
    public void  onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        // PatchReport takes cost before success, the reverse of this callback's order.
        PatchReport.reportPatchResult(cost, success);
        // Pairs with onServiceStart above, so that the tracker closes the run it opened.
        PatchServiceTracker.getInstance(context).onPatchFinished();
    }

    @Override
    public void  onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        PatchReport.reportTypeExtractFail(fileType);
    }

    @Override
    public void  onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        PatchReport.reportVersionCheckFail();
    }
}
