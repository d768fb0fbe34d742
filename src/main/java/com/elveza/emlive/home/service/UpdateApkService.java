/*
 * Downloads an update APK to a fixed path on external storage, checks it, and hands it to the
 * system installer. onStartCommand passes the url and md5 extras to startDownload, which validates
 * the URL and storage; downloadFile then fetches the file through DownloadManager with up to three
 * attempts. On success, checkDownloadedFile compares the MD5 and the package signatures with the
 * installed app before installApk runs, and each failure path shows an error in the
 * UpdateNotification and posts a VersionEvent on EventBus. The downloading flag, shared by these
 * methods and the download callbacks, stops a second start from launching a parallel download.
 */
package com.elveza.emlive.home.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import download.DownloadCallback;
import download.DownloadManager;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.hash.HashUtil.Md5Util;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.home.update.UpdateNotification;
import com.elveza.emlive.sdk.version.VersionEvent;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于下载Apk并安装
 */
public class UpdateApkService extends Service {
    private static final String TAG = UpdateApkService.class.getSimpleName();

    /**
     * Returned by onBind; LocalBinder declares no members, so a bound client gets no extra API
     * through it.
     */
    private Binder binder = new LocalBinder();

    /**
     * Created on the first startDownload that gets past the checks and reused after that; the
     * notify helpers do nothing while it is still null.
     */
    private UpdateNotification downloader;

    /**
     * Set to true by the first downloadFile call and kept true while failed attempts retry; it is
     * cleared only on success or when the attempts run out.
     */
    private boolean downloading = false;

    public UpdateApkService() {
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
        // With START_STICKY the system may restart the service with a null intent, so a null
        // intent or an empty url skips the download.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            startDownload(intent.getStringExtra("url"),intent.getStringExtra("md5"));
        }
        return START_STICKY;
    }

    protected void startDownload(final String url, final String md5) {
        LogUtil.d(TAG, "downloadFile url:" + url + " md5:" + md5);
        if (url == null || url.length() == 0) {
            return;
        }

        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            ToastUtil.show("服务器出错啦");
            return;
        }
        if (!StorageUtil.isSdCardAvailable()) {
            ToastUtil.show("未找到SD卡");
            return;
        }
        // The size unit comes from StorageUtil; any reported value below 50 stops here, before the
        // file is touched.
        if (StorageUtil.getAvailableSize() < 50) {
            LogUtil.d(TAG, "em_gift not enough space to download gift resource size:" + StorageUtil.getAvailableSize());
            ToastUtil.show("SD卡空间不足");
            return;
        }
        final String savePath = StorageUtil.getPath("emlive/update/update.apk");
        final File file = new File(savePath);
        // This is skipped when a download is already in progress: its file stays as it is.
        if (!downloading) {
            if (!file.exists() && !file.mkdirs()) {
                ToastUtil.show("SD卡无读写权限");
                return;
            }
            file.delete();
        }
        if (downloader == null) {
            downloader = new UpdateNotification(getPackageName());
        }
        // This runs on every call, even while a download is running, so the notification gets the
        // new url and md5 while the running download keeps the ones it started with.
        downloader.setDownloadInfo(url, md5);

        if (!downloading) {
            ToastUtil.show("新版本下载中,请在通知栏中查看进度");
            // Gives three attempts in total: each onFailure calls back in with times reduced by
            // one (3, 2, 1), and the call with 0 gives up.
            downloadFile(url, md5, 3, savePath, file);
        } else {
            ToastUtil.show("新版本已经在下载中,请在通知栏中查看进度");
        }
    }


    private void downloadFile(final String url, final String md5, final int times, final String savePath, final File file) {
        downloading = true;
        // Reached only after every attempt has failed; the flag is reset so that a later
        // startDownload can begin again.
        if (times <= 0) {
            EventBus.getDefault().post(new VersionEvent(2));
            notifyDownloadFailed();
            downloading = false;
            return;
        }
        DownloadManager.getInstance().download(url, savePath, new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.d(TAG, "downloadFile resource from:" + url + " to:" + savePath + " succeed md5:" + md5);
                // Cleared before the checks, so a download whose checks fail still lets a new
                // download start.
                downloading = false;
                checkDownloadedFile(file, md5);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(TAG, "downloadFile resource from:" + url + " to:" + savePath + " failed");
                downloadFile(url, md5, times - 1, savePath, file);
            }

            @Override
            public void onProgress(int progress) {
                if (downloader != null) {
                    downloader.updateProgress(progress);
                }
            }
        });
    }

    private void checkDownloadedFile(File file, String md5) {
        if (file == null || !file.exists()) {
            notifyDownloadFailed();
            EventBus.getDefault().post(new VersionEvent(2));
            return;
        }
        String downloadFileMd5 = Md5Util.getFileMd5(file);
        // A null or empty expected md5 skips this comparison, so only the signature test applies
        // to such files.
        if (!TextUtils.isEmpty(md5) && !md5.equals(downloadFileMd5)) {
            notifyUpdateFailed();
            EventBus.getDefault().post(new VersionEvent(3));
            return;
        }
        if (!isSignedAsInstalledApp(file)) {
            LogUtil.d(TAG, "downloaded apk signature does not match installed app");
            notifyUpdateFailed();
            EventBus.getDefault().post(new VersionEvent(3));
            return;
        }
        installApk(file);
        notifyDownloadFinished();
    }

    private boolean isSignedAsInstalledApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the package name and signatures straight from the archive; the archive must
            // declare this same package.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The arrays are compared as sets, so order and repeats do not matter; the archive and
            // the installed app must each yield at least one signature.
            Set<Signature> archiveSignatures = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSignatures = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        // NEW_TASK lets the installer activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        AppContextHolder.getContext().startActivity(intent);
    }

    private void notifyDownloadFailed() {
        if (downloader != null) {
            downloader.showError(1, getString(R.string.download_failed));
        }
    }

    private void notifyUpdateFailed() {
        if (downloader != null) {
            downloader.showError(2, getString(R.string.apk_update_failed));
        }
    }

    private void notifyDownloadFinished() {
        if (downloader != null) {
            downloader.onDownloadComplete();
        }
    }

    public class LocalBinder extends Binder {
    }
}
