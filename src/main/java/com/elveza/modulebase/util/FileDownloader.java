/*
 * Downloads one URL to a save path through the shared Downloader and reports the outcome to an
 * optional listener. startDownload runs its checks in order and stops at the first that fails,
 * reporting codes 1 to 5: an empty URL, a URL that HttpUrl cannot parse, external storage not
 * mounted, under 50 MB free, and a directory that neither exists nor can be created. Once every
 * check passes, it starts downloadWithRetry, which counts attempts down and reports code 6 when
 * they run out. Check failures are reported synchronously inside startDownload, so the listener
 * must be set before it is called.
 */
package com.elveza.modulebase.util;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.live.ui.ToastUtil;

import download.DownloadCallback;
import download.Downloader;

import java.io.File;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static final String logTag = FileDownloader.class.getSimpleName();

    private String url;
    private String savePath;
    private DownloadListener listener;

    public FileDownloader(String mUrl, String mSavePath) {
        this.url = mUrl;
        this.savePath = mSavePath;
    }

    public void startDownload() {
        if (url == null || url.length() == 0) {
            notifyError(1);
            return;
        }

        // url格式验证
        if (HttpUrl.parse(url) == null) {
            ToastUtil.show("服务器出错啦");
            notifyError(2);
            return;
        }

        // sd卡验证
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtil.show("未找到SD卡");
            notifyError(3);
            return;
        }

        if (StorageUtils.getAvailableSizeMb() < 50) {
            ToastUtil.show("SD卡空间不足");
            notifyError(4);
            return;
        }

        // 文件路径验证
        File imgDir = new File(savePath);
        if (!imgDir.exists() && !imgDir.mkdirs()) {
            ToastUtil.show("SD卡无读写权限");
            notifyError(5);
            return;
        }

        // 开始下载
        imgDir.delete();              // 删除已经存在的目标文件
        // Allows three attempts in all: the count goes 3, 2, 1, and a failure at 1 calls
        // downloadWithRetry(0), which reports error 6.
        downloadWithRetry(3);
    }

    private void downloadWithRetry(final int maxTryCount) {
        if (maxTryCount <= 0) {
            notifyError(6);
            return;
        }

        LogUtil.d(logTag, "file download from:" + url + " to:" + savePath + " retryCount:" + maxTryCount);
        Downloader.getInstance().download(url, savePath, new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.d(logTag, "success file download  resource from:" + url + " to:" + savePath);
                notifySuccess();
            }

            // Progress updates are ignored; the listener only hears of success or a final error.
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d(logTag, "fail file download  resource from:" + url + " to:" + savePath);
                // Each failure starts a new request with one fewer attempt left. The whole chain
                // shares the same url, savePath and listener.
                downloadWithRetry(maxTryCount - 1);
            }
        });
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(savePath);
        }
    }

    private void notifyError(int error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onSuccess(String path);

        void onError(int error);
    }

}
