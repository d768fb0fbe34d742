/*
 * Downloads a remote attachment into a subfolder of the app cache and opens it in a viewer once it
 * is on disk. start() picks one of four paths: open an existing file, refuse a url already in
 * progress, ask before downloading on mobile data, or run the background DownloadTask. The static
 * runningDownloads set, keyed by url, is shared by all instances, so one url is fetched by only
 * one downloader at a time. DownloadTask writes bytes to filePath and reports progress to a
 * notification, and onPostExecute then opens the file or deletes the partial one before
 * dismissNotification releases the url. Every path that claims a url through enqueue has to end in
 * removeFromQueue, or later start() calls for that url will report it as already queued.
 */
package com.elveza.modulebase.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AttachmentDownloader {

    /**
     * Synchronized and static, so every downloader sees the same in-flight urls. Entries are urls,
     * not file names, so two different urls that write the same fileName are not treated as
     * duplicates.
     */
    private static final Set<String> runningDownloads = Collections.synchronizedSet(new HashSet<String>());
    private String url;
    private String fileName;
    private String mimeType;
    /**
     * Built once in the constructor; it is both the download target and the file that openFile
     * hands to a viewer.
     */
    private String filePath;

    private Activity activity;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private int notificationId;

    public AttachmentDownloader(Activity activity, String url, String fileName) {
        // Defaults the MIME type to PDF; the type is used only on the ACTION_VIEW intent for
        // external viewers.
        this(activity, url, fileName, "application/pdf");
    }

    public AttachmentDownloader(Activity activity, String url, String fileName, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.url = url;
        // getCacheDirectory may create the attachments folder, so constructing a downloader can
        // touch the file system.
        filePath = getCacheDirectory(activity) + File.separator + fileName;

        LogUtil.d("AttachmentDownload", "file path:" + filePath + " download url:" + url);
    }

    public void start() {
        File file = new File(filePath);
        // An existing file whose url is not being downloaded is treated as complete and opened
        // without network.
        if (file.exists() && !runningDownloads.contains(url)) {
            openFile();
        } else {
            // enqueue returns true when the url is already claimed (a toast has been shown and
            // nothing more happens); otherwise it has just added the url, and each branch below
            // must release it in the end.
            if (!enqueue()) {
                if (NetworkUtil.hasActiveNetwork()) {
                    if (NetworkUtil.isWifiConnected()) {
                        startDownload();
                    } else {
                        // On mobile data the url stays claimed while the dialog is open; the
                        // dialog's buttons and its cancel listener decide whether it is released.
                        confirmMobileDownload();
                    }
                } else {
                    showToast("暂无可用网络");
                    // No task will run for this call, so the claim made by enqueue is released
                    // here.
                    removeFromQueue();
                }
            }
        }
    }

    /**
     * The contains-then-add check runs in one block synchronized on the set, so two callers cannot
     * both see the url as absent and both start downloads. The synchronized wrapper alone would
     * not make the pair of calls atomic. A result of true means the url is already downloading.
     */
    private boolean enqueue() {
        boolean downloading = false;
        synchronized (runningDownloads) {
            if (runningDownloads.contains(url)) {
                showToast("文件已在下载队列中");
                downloading = true;
            } else {
                runningDownloads.add(url);
            }
        }
        return downloading;
    }

    /**
     * Only checks that activity is non-null; the message itself goes through ToastUtil.
     */
    private void showToast(String msg) {
        if (activity != null) {
            ToastUtil.show(msg);
        }
    }

    /**
     * The notification is built before the task starts, so progress updates from the task find a
     * builder to update.
     */
    private void startDownload() {
        showProgressNotification(activity);
        ToastUtil.show("文件下载中,请在通知栏中查看进度");
        new DownloadTask().execute();
    }

    private void removeFromQueue() {
        runningDownloads.remove(url);
    }

    private void confirmMobileDownload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您现在不在Wifi环境下，确定下载？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFromQueue();
                dialog.dismiss();
            }
        });

        // A cancel, such as pressing back, fires neither button, so the claim has to be released
        // here as well.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                removeFromQueue();
            }
        });

        builder.create().show();
    }

    private void showProgressNotification(Context context) {
        // The instance's hashCode is the notification id, so each downloader updates and cancels
        // its own notification.
        notificationId = hashCode();
        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Ongoing and not auto-cancelling, so the user cannot swipe it away during the
            // download; the bar starts at 0 of a maximum of 100.
            notificationBuilder = new NotificationCompat.Builder(context).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_live_small))
                    .setSmallIcon(R.drawable.notification_live_small).setTicker("正在下载 请稍候").setContentTitle("附件下载中").setOngoing(true)
                    .setContentText("正在进行下载...").setProgress(100, 0, false).setAutoCancel(false);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Runs after both success and failure. It also releases the url, so the notification and the
     * queue claim end together.
     */
    private void dismissNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }

        removeFromQueue();
    }

    /**
     * Does nothing when no notification was built because the context was null. progress is a
     * percent that matches the maximum of 100.
     */
    private void updateProgress(int progress) {
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(100, progress, false).setContentText("已完成" + progress + "%");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Removes a truncated file after a failed download; otherwise start() would find it exists and
     * open it as if it were complete.
     */
    private void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void openFile() {
        LogUtil.d("AttachmentDownload", "openFile fileName:" + fileName);

        // 网页和文本文件在内置浏览页中打开
        if (fileName.endsWith("html") || fileName.endsWith(".htm") || fileName.endsWith(".txt")) {
            ARouter.getInstance()
                    .build("/h5/activity")
                    .withString("url", "file://" + filePath)
                    .withBoolean("supportzoom", true)
                    .navigation();
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
            // The chooser lets the user pick a viewer. Any exception raised while starting it ends
            // in a toast.
            activity.startActivity(Intent.createChooser(intent, "请选择应用"));
        } catch (Exception ex) {
            showToast("无法打开该类型文件");
        }
    }

    /**
     * Uses the external cache when storage is mounted and that directory is available, and the
     * internal cache otherwise, then appends a fixed subfolder and creates it if needed. If the
     * subfolder neither exists nor can be created, the bare cache path is returned.
     */
    public String getCacheDirectory(Context context) {
        String cacheDirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (context.getExternalCacheDir() != null) {
                cacheDirPath = context.getExternalCacheDir().getPath();
            } else {
                cacheDirPath = context.getCacheDir().getPath();
            }
        } else {
            cacheDirPath = context.getCacheDir().getPath();
        }

        File dirFile = new File(cacheDirPath + File.separator + "eastmoney_attachments");
        if (dirFile.exists() || dirFile.mkdirs()) {
            cacheDirPath = dirFile.getPath();
        }
        return cacheDirPath;
    }

    /**
     * doInBackground does the network and file work off the main thread; onProgressUpdate and
     * onPostExecute run on the main thread.
     */
    class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Starts at 0, so the first chunk always publishes, since the current time minus 0 is far
         * above 500 ms.
         */
        long lastPublishTime = 0;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            HttpURLConnection conn = null;
            FileOutputStream outOs = null;
            BufferedInputStream bin = null;

            try {
                URL url = new URL(AttachmentDownloader.this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Asks for an uncompressed body so that Content-Length matches the bytes written
                // to disk, which the percent calculation depends on.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Any other status leaves result false and writes no file.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    long contentLength = conn.getContentLength();
                    File outFile = new File(filePath);
                    bin = new BufferedInputStream(conn.getInputStream());
                    outOs = new FileOutputStream(outFile);

                    byte[] data = new byte[1024 * 2];
                    long readFinish = 0L;
                    int len;

                    while ((len = bin.read(data)) != -1) {
                        outOs.write(data, 0, len);
                        outOs.flush();
                        readFinish = readFinish + len;

                        // 每 500ms 最多更新一次进度
                        if (System.currentTimeMillis() - lastPublishTime > 500L) {
                            // The multiply is done in long before the divide, so a small fraction
                            // is not cut to 0 and a large file does not overflow an int. Example:
                            // 30,720 of 102,400 bytes gives 30720*100/102400 = 30.
                            publishProgress((int) (readFinish * 100L / contentLength));
                            lastPublishTime = System.currentTimeMillis();
                        }
                    }

                    // Sent regardless of the 500 ms throttle, so the bar ends full.
                    publishProgress(100);
                    result = true;
                }

            } catch (Exception ex) {
                // Timeouts after 15 s, I/O errors and a bad url all end up here; onPostExecute
                // then deletes whatever was written.
                result = false;
            } finally {
                try {
                    if (bin != null) {
                        bin.close();
                    }
                    if (outOs != null) {
                        outOs.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            updateProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success opens the file; failure shows a toast and deletes the partial file. Both
            // cases then dismiss the notification and release the url.
            if (result) {
                openFile();
            } else {
                showToast("文件下载出现异常");
                deleteFile();
            }
            dismissNotification();
        }
    }
}
