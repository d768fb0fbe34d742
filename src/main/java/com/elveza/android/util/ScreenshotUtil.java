/*
 * Captures the screen through MediaProjection in two flows: a single screenshot and a screen
 * recording combined with separately captured audio. Each flow starts with a method that launches
 * the system consent screen through startActivityForResult, and the host activity must later pass
 * its onActivityResult arguments to the matching handle method, which checks the request code.
 * Screenshots mirror the display into an ImageReader, poll it with retries, turn the frame into a
 * Bitmap for the callback, and then write a PNG on a worker thread. Recording sends video from a
 * MediaRecorder to a temp MP4 and native PCM capture to a sibling file; stopping either deletes
 * both files or muxes them into the final MP4. The instance from getInstance keeps the context,
 * system managers and recording state between these calls.
 */
package com.elveza.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A util to use MediaProjection to capture screen.
 * <p>
 * Requires API 21 or higher.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenshotUtil {
    private static final String TAG = "ScreenshotUtil";
    /**
     * The two request codes tell the consent results apart, so a host can forward every
     * onActivityResult to both handle methods and each one ignores the other's code.
     */
    private static final int REQUEST_CODE_CAPTURE_SCREENSHOT = 996;
    private static final int REQUEST_CODE_RECORD_SCREEN = 997;
    /**
     * Timestamp path without extension, set by handleScreenRecordResult; the temp MP4, the PCM
     * file and the final MP4 are all built from it, and the stop methods use whatever value the
     * last recording left here.
     */
    private String outputBasePath;
    private String outputMp4Path;


    /**
     * onBitmap runs on the thread whose Looper the polling Handler uses; onSaved and onFailed come
     * later from the PNG writer thread, and onSaved receives the PNG path.
     */
    public interface ScreenshotCallback {
        //save screen shot
        void onBitmap(Bitmap bitmap);

        //result true path
        void onSaved(String outputMp4Path);

        //result false
        void onFailed();

        //callback for mediaproject being null and callback when error happen
        void onError(@NonNull Exception exception);
    }

    /**
     * onStart fires only after both the recorder and native PCM capture have started; onFinished
     * and the mux onError are delivered through BackgroundExecutor.
     */
    public interface ScreenRecordCallback {
        //callback for start screen recording
        void onStart();

        //callback for mediaproject being null and callback when error happen
        void onError(@NonNull Exception exception);

        //callback for stop screen recording
        void onStop();

        //result true path
        void onFinished(String outputMp4Path);
    }

    /**
     * These system services and the context are filled in lazily by the start methods and reused
     * afterwards, so a handle method called before any start method has no managers to use.
     */
    private WindowManager windowManager;
    private MediaProjectionManager projectionManager;
    /**
     * Holds only the recording projection; the screenshot flow keeps its projection in a local
     * variable and stops it itself.
     */
    private MediaProjection mediaProjection;
    private Context context;
    private MediaRecorder mediaRecorder;

    private VirtualDisplay virtualDisplay;

    /**
     * Set when the screenshot consent screen is launched and read by handleScreenshotResult to
     * pick the first polling delay.
     */
    private long startTime = 0;

    private VideoAudioMuxer muxer;

    public ScreenshotUtil() {
    }

    /**
     * The holder class is initialised on the first call, so the shared instance is created lazily
     * and exactly once under the JVM's class-initialisation locking.
     */
    public static ScreenshotUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns true only when the consent intent was launched; the capture itself happens once the
     * activity's result is passed to handleScreenshotResult.
     */
    public boolean startScreenshotCapture(Activity activity) {
        if (!isSupported()) {
            return false;
        }
        // The application context is stored instead of the activity, so this long-lived instance
        // does not keep the activity itself.
        if (context == null) {
            context = activity.getApplicationContext();
        }
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager)
                    context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        if (windowManager == null) {
            windowManager = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    REQUEST_CODE_CAPTURE_SCREENSHOT);
            startTime = SystemClock.uptimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "Not support screen capture!");
            return false;
        }
        return true;
    }

    public void handleScreenshotResult(int requestCode, int resultCode, Intent data, final ScreenshotCallback callback) {
        if (requestCode != REQUEST_CODE_CAPTURE_SCREENSHOT) {
            return;
        }
        if (!isSupported()) {
            callback.onError(new Exception("Wrong android sdk version: " + Build.VERSION.SDK_INT));
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(TAG, "onActivityResult: resultCode=" + resultCode);
            callback.onError(new Exception("onActivityResult: resultCode=" + resultCode));
            return;
        }
        if (data == null) {
            LogUtil.d(TAG, "onActivityResult: intent is null");
            callback.onError(new Exception("onActivityResult: intent is null"));
            return;
        }
        // A result that comes back within 500 ms of the launch gets a 10 ms first poll, and a
        // later one gets 300 ms; for example, a result after 2 s leads to up to four polls 300 ms
        // apart, so about 1.2 s passes before onError.
        int delayMillis;
        if (SystemClock.uptimeMillis() - startTime < 500) {
            delayMillis = 10;
        } else {
            delayMillis = 300;
        }

        LogUtil.d(String.valueOf(delayMillis));

        final MediaProjection projection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        final int width = screenSize.x;
        final int height = screenSize.y;
        // With maxImages of 1 and acquireLatestImage, the poll always takes the newest frame and
        // never holds more than one image.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The virtual display mirrors the default display at its full size and density into the
        // reader's surface, and frames start arriving as soon as it is created.
        final VirtualDisplay display = projection.createVirtualDisplay("ScreenCapture",
                width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                reader.getSurface(), null, null);
        acquireImageDelayed(reader, delayMillis, 3, new ImageCallback() {
            @Override
            public void onImage(Image image) {
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // The row stride can be larger than width times pixel size; for example, width
                // 1080, pixelStride 4 and rowStride 4352 give 32 padding bytes, so the bitmap is
                // 1088 wide and copyPixelsFromBuffer reads the buffer row for row, after which the
                // crop below restores width 1080.
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bitmap = null;
                bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                // The pixels now live in the bitmap, so the image is closed and the reader,
                // display and projection are torn down right away, because only one frame is
                // needed.
                image.close();
                cleanup();

                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

                callback.onBitmap(croppedBitmap);

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Saving starts only after onBitmap returns and runs on its own thread, so onSaved
                // or onFailed comes after onBitmap.
                saveBitmapAsPng(croppedBitmap, callback);
            }

            @Override
            public void onError() {
                LogUtil.d(TAG, "onError: getLolliImagePeriodically failed!");
                cleanup();
                callback.onError(new Exception("onError: getLolliImagePeriodically failed!"));
            }

            // Called on both success and failure, so the projection is stopped whichever way
            // polling ends.
            private void cleanup() {
                reader.close();
                display.release();
                projection.stop();
            }
        });
    }

    /**
     * Same setup as the screenshot start, with its own request code and a null check on the
     * activity; startTime is not touched here.
     */
    public boolean startScreenRecord(Activity activity) {
        if (!isSupported()) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (context == null) {
            context = activity.getApplicationContext();
        }
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager)
                    context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        if (windowManager == null) {
            windowManager = (WindowManager)
                    context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    REQUEST_CODE_RECORD_SCREEN);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "Not support screen capture!");
            return false;
        }
        return true;
    }

    /**
     * The recorder calls follow the order MediaRecorder requires: source before output format,
     * size and encoder after the format, and prepare before getSurface, which is why the virtual
     * display is only created after prepare succeeds.
     */
    public void handleScreenRecordResult(int requestCode, int resultCode, Intent data, ScreenRecordCallback callback) {
        if (requestCode != REQUEST_CODE_RECORD_SCREEN) {
            return;
        }
        if (!isSupported()) {
            callback.onError(new Exception("Wrong android sdk version: " + Build.VERSION.SDK_INT));
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            LogUtil.d(TAG, "onActivityResult: resultCode=" + resultCode);
            callback.onError(new Exception("onActivityResult: resultCode=" + resultCode));
            return;
        }

        if (data == null) {
            LogUtil.d(TAG, "onActivityResult: intent is null");
            callback.onError(new Exception("onActivityResult: intent is null"));
            return;
        }

        // Kept in a field so that releaseRecorder can stop it when recording ends or setup fails.
        mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenDensity = metrics.densityDpi;

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        // The name has one-second resolution, so two recordings started in the same second get the
        // same set of paths.
        outputBasePath = StorageUtils.getRecordDir() + File.separator + dateFormat.format(new Date());
        outputMp4Path = outputBasePath + ".mp4";
        File tempFile = new File(outputBasePath + ".temp.mp4");
        File parentDir = tempFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        mediaRecorder.setOutputFile(outputBasePath + ".temp.mp4");
        // The video size is fixed at 540x960 whatever the screen size, and the virtual display
        // below is created at this size, not at the screen's.
        int width = 540;
        int height = 960;
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 1200 * 1024 gives a bit rate of 1,228,800 bits per second.
        mediaRecorder.setVideoEncodingBitRate(1200 * 1024);
        mediaRecorder.setVideoFrameRate(20);

        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
            releaseRecorder();
            return;
        }
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                width, height, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
        try {
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
            releaseRecorder();
            return;
        }
        // A negative return from the native call counts as failure, and the recorder, display and
        // projection, which are already running, are torn down before onError.
        int cc = nativeStartGetPCM(outputBasePath + ".pcm");
        if (cc < 0) {
            callback.onError(new RuntimeException("start native get pcm failed."));
            releaseRecorder();
        } else {
            callback.onStart();
        }
    }

    /**
     * stop screen record without generate output mp4 file.
     */
    public void stopScreenRecord(ScreenRecordCallback callback) {
        // onStop is sent only on this path and before teardown; stopScreenRecordAndMux never calls
        // it.
        if (callback != null) {
            callback.onStop();
        }
        stopRecordingInternal(null, false);
    }

    /**
     * Stop screen recording and generate output mp4 file.
     *
     * @param callback call back for stopping recorder and mux audio and video
     */
    public void stopScreenRecordAndMux(ScreenRecordCallback callback) {
        stopRecordingInternal(callback, true);
    }

    /**
     * PCM capture is stopped and the recorder released before muxing, so that both input files are
     * finished when the muxer reads them.
     */
    private void stopRecordingInternal(final ScreenRecordCallback callback, boolean needMux) {
        if (!isSupported()) {
            if (callback != null) {
                callback.onError(new Exception("Wrong android sdk version: " + Build.VERSION.SDK_INT));
            }
            return;
        }
        nativeStopGetPCM();
        releaseRecorder();
        if (needMux) {
            muxer = new VideoAudioMuxer(outputBasePath + ".temp.mp4", outputBasePath + ".pcm", outputMp4Path, 44100, 1, 16, new VideoAudioMuxer.MuxListener() {
                @Override
                public void onError(final Exception e) {
                    if (callback != null) {
                        // Deletion of the temp files and the media scan of the result happen
                        // inside these runnables, after the callback itself has returned.
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                                deleteTempFiles();
                            }
                        });
                    }
                }

                @Override
                public void onFinished() {
                    if (callback != null) {
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(outputMp4Path);
                                deleteTempFiles();
                                //need scan outputMp4Path
                                scanMediaFile(new File(outputMp4Path));
                            }
                        });
                    }
                }

                @Override
                public void onProgress(int progress) {
                    Log.d("ScreenshotUtil", "mixer video pcm progress:" + progress);
                }
            });
            muxer.start();
        } else {
            // Without muxing, the temp MP4 and the PCM file are removed at once and no final MP4
            // is written.
            deleteTempFiles();
        }
    }


    /**
     * Works from the current outputBasePath; File.delete returns false for a missing file, so a
     * file that is already gone is not an error.
     */
    private void deleteTempFiles() {
        try {
            new File(outputBasePath + ".temp.mp4").delete();
            new File(outputBasePath + ".pcm").delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new Handler() binds to the Looper of the calling thread, and each retry is posted from
     * inside the runnable on that same Looper; with delayTimes 3 the attempts run at d, 2d, 3d and
     * 4d, and onError follows a fourth empty result.
     */
    private void acquireImageDelayed(final ImageReader reader, final int delayMillis, final int delayTimes, final ImageCallback callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image = null;
                try {
                    // An exception from acquireLatestImage is treated like having no frame, so it
                    // uses up a retry instead of ending the polling.
                    image = reader.acquireLatestImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (image != null) {
                    callback.onImage(image);
                    LogUtil.d(TAG, "get image retry times left " + delayTimes);
                } else if (delayTimes > 0) {
                    acquireImageDelayed(reader, delayMillis, delayTimes - 1, callback);
                } else {
                    callback.onError();
                }
            }
        }, (long) delayMillis);
    }

    /**
     * The file name is a timestamp in the screenshot directory; the quality argument has no effect
     * for PNG, which is lossless, and an exception thrown by onSaved is caught below, so onFailed
     * is also called.
     */
    private void saveBitmapAsPng(final Bitmap bitmap, final ScreenshotCallback callback) {
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
                    String outputPath = StorageUtils.getScreenDir() + File.separator + dateFormat.format(new Date()) + ".png";
                    FileOutputStream out = null;
                    boolean failed = false;
                    try {
                        File outputFile = new File(outputPath);
                        File parentDir = outputFile.getParentFile();
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                        if (!outputFile.exists()) {
                            outputFile.createNewFile();
                        }
                        out = new FileOutputStream(outputFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        scanMediaFile(outputFile);
                        callback.onSaved(outputPath);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "saveScreenshot: write to file exception!");
                        e.printStackTrace();
                        failed = true;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // the failure callback comes after the stream has been closed
                    if (failed) {
                        callback.onFailed();
                    }
                } else {
                    LogUtil.d(TAG, "Bitmap is null!");
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Broadcasts a media-scanner request so that the new file is indexed; it uses the context
     * stored by a start method.
     */
    private void scanMediaFile(File file) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    private static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.d(TAG, "Screen capture only support 5.0+!");
            return false;
        }
        return true;
    }

    /**
     * MediaRecorder.stop throws when it has no valid recorded data, for example when stopped right
     * after start; that only sets the result to false, and reset and release still run; because
     * every field is set to null, repeated calls do nothing.
     */
    private boolean releaseRecorder() {
        boolean res = true;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception exception) {
                exception.printStackTrace();
                res = false;
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        return res;
    }

    /**
     * onImage receives an open Image, and the receiver is responsible for closing it.
     */
    private interface ImageCallback {
        void onImage(Image image);

        void onError();
    }

    private static class InstanceHolder {
        static ScreenshotUtil instance = new ScreenshotUtil();
    }

    /**
     * Starts native PCM capture into the given file; the caller treats a negative return as
     * failure.
     */
    private native int nativeStartGetPCM(String outPCMPath);

    private native void nativeStopGetPCM();

}
