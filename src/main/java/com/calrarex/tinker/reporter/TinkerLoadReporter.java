/*
 * Extends Tinker's default load reporter so that three failure callbacks also leave a log line.
 * Each override first calls super to keep the default handling, then reports through PatchReport:
 * load exceptions as a patch exception, the other two with their error code.
 */
package com.calrarex.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

import java.io.File;

/**
 * Reports failures of loading an applied patch.
 */
public class TinkerLoadReporter extends DefaultLoadReporter {

    public TinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        // The default handling runs before the log line, so a failure inside super skips the
        // report.
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
        PatchReport.reportLoadFail(errorCode);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        PatchReport.reportPatchException(e);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        PatchReport.reportPackageCheckFail(errorCode);
    }
}
