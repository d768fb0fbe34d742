/*
 * Downloads an update APK from the "url" and "md5" start-intent extras and shows progress in a
 * notification. onStartCommand hands the extras to downloadApk. downloadApk checks the URL,
 * storage and free space, prepares the target path, then starts downloadWithRetry with three
 * attempts. The shared downloading flag stops a second start from running a parallel download; a
 * second start only refreshes the notification. A verified file is passed to the package
 * installer. Failures are posted on EventBus as VersionConfig: code 2 when the download fails,
 * code 3 when the MD5 does not match.
 */
package com.elveza.modulehome.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.file.FileUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlive.sdk.version.VersionConfig;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulehome.R;
import com.elveza.modulehome.notification.UpdateNotification;

import download.DownloadCallback;
import download.Downloader;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UpdateApkService extends Service {
    private static final String TAG = UpdateApkService.class.getSimpleName();
    /**
     * Created lazily on the first valid request and reused afterwards; the callbacks null-check it
     * because it may not exist yet.
     */
    private UpdateNotification apkDownloader;
    /**
     * The binder has no methods of its own, so binding gives only a handle and no control over the
     * download.
     */
    private Binder binder = new UpdateBinder();
    /**
     * Stays true from the first attempt until a success or the last retry fails; downloadApk reads
     * it to choose between starting a download and only showing the notification.
     */
    private boolean downloading = false;

    public class UpdateBinder extends Binder {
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
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("url"))) {
            LogUtil.d(TAG, "update error url null");
        } else {
            downloadApk(intent.getStringExtra("url"), intent.getStringExtra("md5"));
        }
        // With START_STICKY the system may restart the service with a null intent, which the check
        // above logs and ignores.
        return Service.START_STICKY;
    }

    protected void downloadApk(String url, String md5) {
        LogUtil.d(TAG, "downloadFile url:" + url + " md5:" + md5);
        if (url == null || url.length() == 0) {
            return;
        }
        // HttpUrl.parse returns null for a malformed or non-http(s) URL, so such a URL never
        // reaches the downloader.
        if (HttpUrl.parse(url) == null) {
            ToastUtil.showToast("服务器出错啦");
        } else if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtil.showToast("未找到SD卡");
        } else if (StorageUtils.getAvailableSizeMb() < 50) {
            LogUtil.d(TAG, "em_gift not enough space to download gift resource size:" + StorageUtils.getAvailableSizeMb());
            ToastUtil.showToast("SD卡空间不足");
        } else {
            final String savePath = StorageUtils.getStoragePath("emlive/update/updateLangke.apk");
            File saveFile = new File(savePath);
            if (!downloading) {
                // If nothing exists yet, mkdirs creates the whole path, including the last
                // segment, and a failure here means the path can't be written. If an earlier APK
                // exists, mkdirs is skipped and the old file is deleted below.
                if (!saveFile.exists() && !saveFile.mkdirs()) {
                    ToastUtil.showToast("SD卡无读写权限");
                    return;
                }
                // clear the target path itself; its parent folders stay for the download
                saveFile.delete();
            }
            if (apkDownloader == null) {
                apkDownloader = new UpdateNotification(getPackageName());
            }
            // The notification is shown on every request, even while a download is already
            // running.
            apkDownloader.show(url, md5);
            if (!downloading) {
                ToastUtil.showToast("新版本下载中,请在通知栏中查看进度");
                // A count of 3 allows three attempts: failures recurse with 2, 1 and then 0, and
                // at 0 the service gives up.
                downloadWithRetry(url, md5, 3, savePath, saveFile);
            } else {
                ToastUtil.showToast("新版本已经在下载中,请在通知栏中查看进度");
            }
        }
    }

    private void downloadWithRetry(final String url, final String md5, final int retryCount, final String savePath, final File saveFile) {
        // The flag is set before the zero check so it covers the whole retry chain; the exhausted
        // branch clears it again.
        downloading = true;
        // Trace: 3 fails, then 2 fails, then 1 fails, then 0 posts VersionConfig(2), marks the
        // notification failed and clears the flag.
        if (retryCount <= 0) {
            EventBus.getDefault().post(new VersionConfig(2));
            notifyDownloadFailed();
            downloading = false;
            return;
        }
        Downloader.getInstance().download(url, savePath, new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.d(TAG, "downloadFile resource from:" + url + " to:" + savePath + " succeed md5:" + md5);
                // The flag is cleared before verification, so a new request can start even if the
                // checksum later fails.
                downloading = false;
                onDownloadFinished(saveFile, md5);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG, "downloadFile resource from:" + url + " to:" + savePath + " failed");
                // The retry starts immediately, with no delay, to the same path.
                downloadWithRetry(url, md5, retryCount - 1, savePath, saveFile);
            }

            @Override
            public void onProgress(int progress) {
                if (apkDownloader != null) {
                    apkDownloader.updateProgress(progress);
                }
            }
        });
    }

    private void onDownloadFinished(File apkFile, String md5) {
        if (apkFile == null || !apkFile.exists()) {
            notifyDownloadFailed();
            EventBus.getDefault().post(new VersionConfig(2));
            return;
        }
        String downloadMd5 = FileUtil.Hasher.getMd5(apkFile);
        // An empty server MD5 skips the check and installs the file as it is.
        if (!TextUtils.isEmpty(md5) && !md5.equals(downloadMd5)) { // server md5 is valid
            notifyUpdateFailed();
            EventBus.getDefault().post(new VersionConfig(3));
        } else {
            installApk(apkFile);
            notifyDownloadComplete();
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the installer is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(AppContext.getAppContext(), VersionUtil.getAppId() + ".provider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        AppContext.getAppContext().startActivity(intent);
    }

    private void notifyDownloadFailed() {
        if (apkDownloader != null) {
            // Retry code 1 marks a download failure here, and code 2 in notifyUpdateFailed marks a
            // checksum failure.
            apkDownloader.showRetry(1, getString(R.string.download_failed));
        }
    }

    private void notifyUpdateFailed() {
        if (apkDownloader != null) {
            apkDownloader.showRetry(2, getString(R.string.apk_update_failed));
        }
    }

    private void notifyDownloadComplete() {
        if (apkDownloader != null) {
            // The notification is dismissed once the installer has been launched.
            apkDownloader.dismiss();
        }
    }
}
