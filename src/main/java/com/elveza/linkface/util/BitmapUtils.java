/*
 * Helpers for card images: decode a file or content Uri scaled down by a power-of-two sample size,
 * read the EXIF turn, rotate, and write the result as JPEG to a file or a byte array. A usual path
 * decodes with decodeFile or decodeUri, turns the bitmap by getExifRotation's angle through
 * rotateBitmap, and then saves it. Stream failures are logged and turned into 0, null or false
 * instead of being thrown.
 */
package com.elveza.linkface.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 识别图片的解码、旋转、保存
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * 按角度旋转图片，角度为 0 或图片为空时原样返回
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same object, and only a new bitmap lets the input be
        // recycled. Callers must therefore keep the returned bitmap and drop the one they passed.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 读取照片 EXIF 中记录的旋转角度
     */
    public static int getExifRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing tag reads as normal. Flipped or transposed orientations also fall to 0, so
            // only plain turns of 90, 180 and 270 are reported.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "getExifRotation >>" + e.toString());
            return 0;
        }
    }

    /**
     * 按不超过 reqWidth x reqHeight 的采样率解码图片文件
     */
    public static Bitmap decodeFile(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels, so the sample size can be chosen
        // before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 按不超过 reqWidth x reqHeight 的采样率解码相册图片
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass consumes the stream, so it is closed and the Uri opened again for
            // the pixel decode; the finally block closes that second stream.
            closeQuietly(in);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "decodeUri >>" + e.toString());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 以 JPEG 保存图片到 path，成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders cannot be made, the FileOutputStream throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes at quality 100; compress reports false when the bitmap cannot be written, and
            // that result is returned as is.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap >>" + e.toString());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while both halved sides still reach the request. For 4000x3000 asked at
        // 1000x1000 this gives 2 (2000x1500), since 4 would leave the height at 750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
