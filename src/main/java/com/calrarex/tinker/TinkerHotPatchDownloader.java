/*
 * Downloads one hot patch to the path given by PatchFileLocator, then on a new thread hashes the
 * file, compares the hash with the patch's expected MD5, and hands the file to TinkerInstaller
 * only when they match. The TinkerHotPatch passed to the constructor supplies both the download
 * URL and the expected MD5. A missing file or a failed download is only logged. A null or
 * mismatched hash deletes the downloaded file, and nothing is installed.
 */
package com.calrarex.tinker;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtils2;
import com.elveza.threadpool.EMThreadFactory;
import com.calrarex.tinker.hotpatch.PatchFileLocator;
import com.calrarex.tinker.model.TinkerHotPatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

import download.DownloadCallback;
import download.Downloader;
import okhttp3.Request;
import okhttp3.Response;

public class TinkerHotPatchDownloader {
    /**
     * Patch record read for the URL at download time and for the expected MD5 at check time.
     */
    private TinkerHotPatch hotPatch;

    public TinkerHotPatchDownloader(TinkerHotPatch hotPatch) {
        this.hotPatch = hotPatch;
    }

    public void download() {
        // The same path is read again in onSuccess, so both calls must resolve to one file.
        Downloader.getInstance().download(hotPatch.getDownloadUrl(),
                PatchFileLocator.getPatchFilePath(),
                new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(Response response) {
                        final File patchFile = new File(PatchFileLocator.getPatchFilePath());
                        // A success response alone is not trusted; without the file on disk there
                        // is nothing to hash or install.
                        if (!patchFile.exists()) {
                            TinkerLog.d("Tinker.TinkerHotPatchDownloader", "downloaded hotPatch file not exist");
                            return;
                        }
                        // Hashing and installing run on their own thread rather than inside the
                        // download callback.
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                verifyAndInstall(patchFile);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        TinkerLog.d("Tinker.TinkerHotPatchDownloader", "download hotPatch failed:" + e.getMessage());
                    }
                });
    }

    private void verifyAndInstall(File patchFile) {
        TinkerLog.d("Tinker.TinkerHotPatchDownloader", "tinker patchFile download success");
        // On failure checkMd5 has already deleted the file, so only a log line is left to write
        // here.
        if (!this.checkMd5(patchFile)) {
            TinkerLog.d("Tinker.TinkerHotPatchDownloader", "MD5 check fail");
        } else {
            TinkerLog.d("Tinker.TinkerHotPatchDownloader", "start install tinker patchFile:" + patchFile.getAbsolutePath());
            TinkerInstaller.onReceiveUpgradePatch(AppContext.getAppContext(), patchFile.getAbsolutePath());
        }
    }

    /**
     * 校验md5
     */
    private boolean checkMd5(File file) {
        // Starts as a pass; each failing branch below flips it and deletes the file.
        boolean result = true;
        String md5 = com.elveza.android.util.security.md5.Md5Util.getFileMd5(file);
        String originalMd5 = this.hotPatch.getMd5();
        // A null hash on either side counts as a failure, so a patch with no expected MD5 is never
        // installed.
        if (md5 == null || originalMd5 == null) {
            TinkerLog.d("Tinker.TinkerHotPatchDownloader", "hotPatch file md5 is null");
            FileUtils2.deleteFile(file.getAbsolutePath());
            result = false;
        } else if(!originalMd5.toLowerCase().equals(md5.toLowerCase())) {
            TinkerLog.d("Tinker.TinkerHotPatchDownloader", "download hotPatch file md5:" + md5 + ", not match:" + this.hotPatch.getMd5());
            FileUtils2.deleteFile(file.getAbsolutePath());
            result = false;
        }
        return result;
    }
}
