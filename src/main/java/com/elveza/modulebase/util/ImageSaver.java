/*
 * Saves an image into the album folder on external storage. The image is fetched through Fresco's
 * pipeline; once it decodes, the pipeline's cached file for that URI is copied to the destination,
 * registered with MediaScanner, and the result is reported. The file-name overload builds the path
 * and a main-thread Handler, then calls the four-argument overload. Every outcome goes through
 * notifySuccess or notifyFailure, which call the callback and queue a toast on the main thread.
 */
package com.elveza.modulebase.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtils2;
import com.elveza.android.util.MediaScanner;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.modulebase.R;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Description:图片保存
 */
public final class ImageSaver {

    public static final String logTag = ImageSaver.class.getSimpleName();
    /**
     * Computed once at class load; with an external root of /sdcard it is /sdcard/emlive/album/.
     */
    public static final String albumDirectory = Environment.getExternalStorageDirectory() + "/emlive/album/";

    public interface SaveCallback {
        void onResult(boolean success);
    }

    public static void saveImage(final String sourceUri,
                                 String destinationFileName,
                                 final SaveCallback callback) {
        // Bound to the main looper so the result toasts show on the UI thread whatever thread the
        // caller or pipeline uses.
        final Handler uiHandler = new Handler(Looper.getMainLooper());

        if (TextUtils.isEmpty(destinationFileName)) {
            LogUtil.d(logTag, "destinationFileName is null");
            notifyFailure(callback, uiHandler);
            return;
        }

        // For name "img01" the path is albumDirectory + "img01.jpg".
        final String destinationPath = albumDirectory + destinationFileName + ".jpg";
        saveImage(sourceUri, destinationPath, callback, uiHandler);
    }


    public static void saveImage(final String sourceUri,
                                 final String destinationPath,
                                 final SaveCallback callback,
                                 final Handler uiHandler) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(sourceUri)).build();

        final DataSource dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, AppContext.getAppContext());
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(final Bitmap bitmap) {
                // The decoded bitmap is not written. The bytes copied are those of the file Fresco
                // cached for sourceUri, so the saved file keeps that file's encoding even though
                // it is named .jpg and scanned as image/jpeg.
                File file = FrescoImageHelper.getCachedFile(Uri.parse(sourceUri));
                if (file == null || !file.exists()) {
                    LogUtil.d(logTag, "cache file is null");
                    notifyFailure(callback, uiHandler);
                    return;
                }

                // This path check runs only after the fetch has completed, so an empty path still
                // costs a download.
                if (TextUtils.isEmpty(destinationPath)) {
                    LogUtil.d(logTag, "destinationPath is null");
                    notifyFailure(callback, uiHandler);
                    return;
                }

                File destFile = new File(destinationPath);
                // An existing destination is deleted so the copy starts fresh; otherwise missing
                // parent folders are created first.
                if (destFile.exists()) {
                    destFile.delete();
                } else {
                    File parent = destFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                }

                boolean copySuccess = FileUtils2.copyFile(file, destFile);
                if (copySuccess) {
                    MediaScanner.scan(AppContext.getAppContext(), destFile.getAbsolutePath(), "image/jpeg");
                    notifySuccess(callback, uiHandler);
                } else {
                    LogUtil.d(logTag, "copy file error");
                    notifyFailure(callback, uiHandler);
                }

                // Closed after the copy has finished, since the cached file is read while the data
                // source is still open.
                if (dataSource != null) {
                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A fetch failure reports failure through the same path as a failed copy.
                notifyFailure(callback, uiHandler);
            }
        };

        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so the
        // copy may run off the main thread; that is why toasts go through uiHandler.
        dataSource.subscribe(dataSubscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    private static void notifySuccess(final SaveCallback callback, final Handler uiHandler) {
        if (callback != null) {
            // The callback runs on the current thread, before the toast is queued.
            callback.onResult(true);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.save_success);
            }
        });
    }

    private static void notifyFailure(final SaveCallback callback, final Handler uiHandler) {
        if (callback != null) {
            callback.onResult(false);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.save_fail);
            }
        });
    }
}
