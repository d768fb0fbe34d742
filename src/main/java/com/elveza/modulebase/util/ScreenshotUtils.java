/*
 * Renders views into bitmaps and writes bitmaps to image files. saveViewAsync measures and draws a
 * view on the calling thread, then saves it as JPEG on a new thread and posts the resulting path
 * to the main thread through ScreenshotCallback. saveViewPng does the same work synchronously as
 * PNG, using the view's drawing cache. saveBitmapPng writes a caller-supplied bitmap to a given
 * path. Each save returns or delivers an empty string instead of a path when writing fails, and
 * generated file names come from the current time under StorageUtils.getScreenDir().
 */
package com.elveza.modulebase.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elveza.android.util.MainThreadPoster;
import com.elveza.android.util.haitunutil.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类，用于截屏
 */
public final class ScreenshotUtils {
    /**
     * Measuring with UNSPECIFIED specs lets the view take its own preferred size regardless of any
     * parent. The layout call then gives it those bounds, so getWidth and getHeight are valid for
     * the bitmap. Measuring, layout and drawing all touch the view, so they run on the caller's
     * thread; only compression and file writing move to the worker thread. A view that measures to
     * zero width or height makes Bitmap.createBitmap throw.
     */
    public static void saveViewAsync(final ScreenshotCallback callback, View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(w, h);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        // 生成一个width*height 大小RGB颜色的bitmap图片
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(c);
        // 创建新线程来存储bitmap
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = saveBitmapJpeg(bitmap);
                // The callback runs on the main thread and receives the saved path, or an empty
                // string if saving failed.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.fileHandle(path);
                    }
                });
            }
        }).start();
    }

    /**
     * Names the file after the current local time to the second, using the pattern above. The
     * screen directory and the file are created if missing, and the bitmap is compressed at JPEG
     * quality 80 (100 * 0.8). Any exception is printed and turns the result into an empty string.
     * The stream is closed whenever it was opened.
     */
    private static String saveBitmapJpeg(Bitmap bitmap) {
        String prefix = "yyyyMMdd-HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(prefix, Locale.getDefault());
        String tempPath = sdf.format(new Date());
        tempPath = StorageUtils.getScreenDir() + File.separator + tempPath + ".jpg";
        FileOutputStream fos = null;
        try {
            File file = new File(tempPath);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 * 0.8f), fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            tempPath = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempPath;
    }

    /**
     * Writes the bitmap losslessly as PNG to the given path; PNG ignores the quality value. If the
     * path has no parent directory, getParentFile returns null. The resulting NullPointerException
     * is caught like any other failure, and the method returns an empty string.
     */
    public static String saveBitmapPng(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Synchronous PNG version of saveViewAsync that reads the view's drawing cache instead of
     * drawing into a new bitmap, and writes to a time-named file in the screen directory. If the
     * drawing cache is null, compress throws inside the try block and an empty string is returned.
     */
    public static String saveViewPng(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        String prefix = "yyyyMMdd-HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(prefix, Locale.getDefault());
        String tempPath = sdf.format(new Date());
        tempPath = StorageUtils.getScreenDir() + File.separator + tempPath + ".png";
        FileOutputStream fos = null;
        try {
            File file = new File(tempPath);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            tempPath = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempPath;
    }

    /**
     * Receives the saved file path, or an empty string when saving failed.
     */
    public interface ScreenshotCallback {
        void fileHandle(String path);
    }
}
