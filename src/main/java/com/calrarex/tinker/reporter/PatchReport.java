/*
 * Static helpers that write one log line per patch event through TinkerLog under the tag
 * Tinker.PatchReport: service start and results at info level, failures at error level with the
 * throwable's text or the numeric code. The class is package-private with a private constructor,
 * so only classes in this package call it.
 */
package com.calrarex.tinker.reporter;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Logs the outcome of each patch step.
 */
final class PatchReport {

    private static final String TAG = "Tinker.PatchReport";

    private PatchReport() {
    }

    static void reportPatchServiceStart() {
        TinkerLog.i(TAG, "patch service start");
    }

    static void reportDexOptFail(Throwable t) {
        // Concatenation logs only the throwable's toString, not its stack trace.
        TinkerLog.e(TAG, "dex opt fail: " + t);
    }

    static void reportPatchException(Throwable e) {
        TinkerLog.e(TAG, "patch exception: " + e);
    }

    static void reportPatchInfoCorrupted() {
        TinkerLog.e(TAG, "patch info corrupted");
    }

    static void reportPackageCheckFail(int errorCode) {
        TinkerLog.e(TAG, "package check fail, code:" + errorCode);
    }

    static void reportPatchResult(long cost, boolean success) {
        // For example, cost 1200 and success true log "patch result success:true cost:1200ms".
        TinkerLog.i(TAG, "patch result success:" + success + " cost:" + cost + "ms");
    }

    static void reportTypeExtractFail(int fileType) {
        TinkerLog.e(TAG, "extract fail, file type:" + fileType);
    }

    static void reportVersionCheckFail() {
        TinkerLog.e(TAG, "version check fail");
    }

    static void reportLoadFail(int errorCode) {
        TinkerLog.e(TAG, "load fail, code:" + errorCode);
    }
}
