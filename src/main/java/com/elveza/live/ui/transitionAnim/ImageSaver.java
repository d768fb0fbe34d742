/*
 * Saves a remote image into an album folder on external storage. It fetches the image through the
 * Fresco pipeline, then copies the encoded file from the disk cache to the album path and asks the
 * media scanner to index it. Each outcome calls the optional callback with true or false and posts
 * a success or failure toast to the main thread.
 */
package com.elveza.live.ui.transitionAnim;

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
import com.elveza.live.ui.R;
import com.elveza.live.ui.ToastUtil;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageSaver {
    public static final String TAG = ImageSaver.class.getSimpleName();
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String ALBUM_DIR = Environment.getExternalStorageDirectory() + "/emlive/album/";
    public interface SaveCallback {
        void onResult(boolean success);
    }
    public static void saveImage(final String url, final String destinationFileName, final SaveCallback callback) {
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        // An empty file name fails at once, without any request to the pipeline.
        if (TextUtils.isEmpty(destinationFileName)) {
            LogUtil.d(TAG, "destinationFileName is null");
            notifyFailure(callback, uiHandler);
        } else {
            // For example, the name cover gives ALBUM_DIR + cover.jpg, whatever format the image
            // actually has.
            String destinationPath = ALBUM_DIR + destinationFileName + ".jpg";
            downloadAndSave(url, destinationPath, callback, uiHandler);
        }
    }

    public static void downloadAndSave(final String url, final String destinationPath, final SaveCallback callback, final Handler uiHandler) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // The decoded fetch makes the pipeline download the image and cache it on disk. The bitmap
        // it yields is not what gets saved.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, AppContext.getAppContext());
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // Copies the disk-cached encoded file rather than re-encoding the bitmap, so the
                // saved bytes are the downloaded ones.
                File cachedFile = FrescoImageHelper.getCachedFile(Uri.parse(url));
                if (cachedFile!= null && cachedFile.exists()) {
                    if (TextUtils.isEmpty(destinationPath)) {
                        LogUtil.d(TAG, "destinationPath is null");
                        notifyFailure(callback, uiHandler);
                    } else {
                        File destinationFile = new File(destinationPath);
                        // An existing file at the path is replaced. Otherwise, any missing parent
                        // folders are created before the copy.
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        } else {
                            File parentFile = destinationFile.getParentFile();
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                        }
                        boolean isCopySuccess = FileUtils2.copyFile(cachedFile, destinationFile);
                        if (isCopySuccess) {
                            // Scanning makes the new file visible to gallery apps as image/jpeg.
                            MediaScanner.scan(AppContext.getAppContext(), destinationFile.getAbsolutePath(), "image/jpeg");
                            notifySuccess(callback, uiHandler);
                        } else {
                            LogUtil.d(TAG, "copy file error");
                            notifyFailure(callback, uiHandler);
                        }
                        if (dataSource != null) {
                            dataSource.close();
                        }
                    }
                } else {
                    LogUtil.d(TAG, "cache file is null");
                    notifyFailure(callback, uiHandler);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                notifyFailure(callback, uiHandler);
            }
        };
        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result. This
        // is why toasts go through uiHandler, while callbacks run on that delivering thread.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }

    private static void notifySuccess(final SaveCallback callback, Handler uiHandler) {
        if (callback != null) {
            callback.onResult(true);
        }
        // The callback runs first on the current thread. Only the toast is posted to the main
        // looper.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.save_success);
            }
        });
    }

    private static void notifyFailure(final SaveCallback callback, Handler uiHandler) {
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
