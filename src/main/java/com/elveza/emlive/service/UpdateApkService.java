/*
 * Downloads an APK update in a background service, shows progress in a notification, checks the
 * file's MD5 and opens the system installer. onStartCommand passes the url and md5 extras to
 * downloadApk. That method validates the URL and storage, clears the target path and starts
 * downloadWithRetry. downloadWithRetry makes up to three attempts and, on success, hands the file
 * to verifyAndInstall. Failures are reported both on the notification view and as VersionEvent
 * posts on EventBus.
 */
package com.elveza.emlive.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import download.ApkDownloader;
import download.DownloadCallback;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtil;
import com.elveza.android.util.hash.FileMd5Util;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.version.VersionEvent;
import com.elveza.emlive.view.notification.ApkUpdateView;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateApkService extends Service {

    private static final String tag = UpdateApkService.class.getSimpleName();

    /**
     * Binder with no methods, so binding gives clients only a handle to this service.
     */
    private Binder binder = new UpdateBinder();

    /**
     * Created on the first download and then reused, so later progress and failures update the
     * same notification view.
     */
    private ApkUpdateView updateView;

    public UpdateApkService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, so a null intent and an empty url are
        // both ignored.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            downloadApk(intent.getStringExtra("url"), intent.getStringExtra("md5"));
        }

        return START_STICKY;
    }

    protected void downloadApk(String updateUrl, String md5) {
        LogUtil.d(tag, "downloadFile url:" + updateUrl + " md5:" + md5);

        if (updateUrl == null || updateUrl.length() == 0) {
            return;
        }
        // HttpUrl.parse returns null for text that is not a valid http or https URL.
        if (HttpUrl.parse(updateUrl) == null) {
            ToastUtil.show("服务器出错啦");
            return;
        }
        if (!StorageUtil.isAvailable()) {
            ToastUtil.show("未找到SD卡");
            return;
        }
        // Refuses the download when getAvailableSize reports less than 50, in whatever unit that
        // method uses.
        if (StorageUtil.getAvailableSize() < 50) {
            LogUtil.d(tag, "em_gift not enough space to download gift resource size:" + StorageUtil.getAvailableSize());
            ToastUtil.show("SD卡空间不足");
            return;
        }

        // The path is fixed, so each download replaces the previous update file.
        String localFileName = "emlive/update/update.apk";

        final String localPath = StorageUtil.getExternalFilePath(localFileName);
        final File cacheFile = new File(localPath);

        // mkdirs on the full path also creates the parent folders. If the APK did not exist, the
        // leaf becomes an empty directory that is removed just below, which leaves the parent
        // folders ready for the download.
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            ToastUtil.show("SD卡无读写权限");
            return;
        }

        // Removes an older APK, or the directory just created, so the downloader can write to a
        // free path.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        if (updateView == null) {
            updateView = new ApkUpdateView(getPackageName());
        }
        updateView.setDownloadInfo(updateUrl, md5);
        ToastUtil.show("新版本下载中,请在通知栏中查看进度");

        // Makes three attempts in total. Failures call back with 2, then 1, then 0, and 0 ends in
        // the failure branch.
        downloadWithRetry(updateUrl, md5, 3, localPath, cacheFile);
    }

    private void downloadWithRetry(final String updateUrl, final String md5, final int downloadTimes, final String localPath, final File cacheFile) {

        // Reached after the last attempt fails. Both the notification and the EventBus listeners
        // are told of the failure.
        if (downloadTimes <= 0) {
            // 2: download failed
            EventBus.getDefault().post(new VersionEvent(2));
            notifyDownloadFailed();
            return;
        }

        ApkDownloader.getInstance().download(updateUrl, localPath, new DownloadCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(tag, "downloadFile resource from:" + updateUrl + " to:" + localPath + " failed");
                // 重试
                downloadWithRetry(updateUrl, md5, downloadTimes - 1, localPath, cacheFile);
            }

            @Override
            public void onSuccess(Response response) {
                LogUtil.d(tag, "downloadFile resource from:" + updateUrl + " to:" + localPath + " succeed md5:" + md5);

                // A successful download goes straight to the MD5 check, which decides whether the
                // installer opens.
                verifyAndInstall(cacheFile, md5);
            }

            @Override
            public void onProgress(int percent) {
                if (updateView != null) {
                    updateView.setProgress(percent);
                }
            }
        });
    }

    private void verifyAndInstall(File file, String md5) {
        if (file != null && file.exists()) {
            String localMD5 = FileMd5Util.getMd5(file);
            // An empty expected MD5 counts as a mismatch. The comparison is exact, so a hash that
            // differs only in letter case also fails.
            if (!TextUtils.isEmpty(md5) && md5.equals(localMD5)) {
                installApk(file);
                showUpdateDone();
            } else {
                notifyUpdateFailed();
                // 3: md5 mismatch
                EventBus.getDefault().post(new VersionEvent(3));
            }
        } else {
            // A file missing after a reported success is treated the same as a failed download.
            notifyDownloadFailed();
            EventBus.getDefault().post(new VersionEvent(2));
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        // Starting an activity from outside an Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type routes the file to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppContextHolder.getInstance().startActivity(intent);
    }

    private void notifyDownloadFailed() {
        if (updateView != null) {
            // Uses state code 1 with the download-failed text; the MD5 mismatch path uses code 2.
            updateView.showState(1, getString(R.string.download_failed));
        }
    }

    private void notifyUpdateFailed() {
        if (updateView != null) {
            updateView.showState(2, getString(R.string.apk_update_failed));
        }
    }

    private void showUpdateDone() {
        if (updateView != null) {
            updateView.showDone();
        }
    }

    /**
     * Has no methods and exists only so onBind has something to return.
     */
    public class UpdateBinder extends Binder {
        public UpdateBinder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
