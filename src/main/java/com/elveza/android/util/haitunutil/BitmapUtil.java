/*
 * Wraps Android bitmap calls. Every save variant reaches the one saveBitmap overload that takes a
 * format and quality. Decoding reads the bounds first to choose a power-of-two sample size.
 * Capturing a view draws it onto a fresh ARGB_8888 bitmap.
 */
package com.elveza.android.util.haitunutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图的保存、按尺寸解码、缩放，以及把 View 画成位图
 */
public class BitmapUtil {

    /** 按格式和质量写到文件，目录不存在时先建好；成功返回 true */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        // A null bitmap or path returns false before any directory is created.
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent directories are created first because FileOutputStream does not create them; the
        // result of mkdirs is not checked, and a failure shows up as the stream's exception.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // ok reflects only compress; an IO error lands in the catch and returns false, and
            // finally closes the stream on every path.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Defaults to JPEG at quality 100, so any alpha in the bitmap is dropped.
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    public static boolean saveToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }

    /** 解码时按 2 的幂缩小，使宽高都不小于要求的尺寸 */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the flag
        // must be reset before the second pass, or no bitmap comes back.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Doubles the factor while halving both sides still keeps them at or above the request.
     * Example: for 4000x3000 to 1000x1000 the halves are 2000 and 1500; at factor 1 both fit, so
     * it becomes 2; at factor 2 the height is 750, below 1000, so 2 is returned and the decode is
     * 2000x1500.
     */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image already within the requested size keeps factor 1; it is never scaled up.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 把 View 当前的样子画到一张位图上；View 还没有尺寸时为 null */
    public static Bitmap getViewBitmap(View view) {
        // A view not yet laid out has zero size, and createBitmap throws for a zero dimension.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        return getViewBitmap(view);
    }
}
