/*
 * Helpers that prepare images and icons for social sharing: icon tables keyed by name or numeric
 * id, downloading or loading image bytes, decoding with optional downsampling, recompressing as
 * JPEG toward a kilobyte limit, and writing one temporary share image to external storage. Most
 * helpers catch exceptions and return null, the input, or a path instead of throwing, so callers
 * check results. A typical path is loadImageBytes, which gets bytes from downloadBytes or a file
 * and passes them to compressImageOptions; that decodes through decodeSampled and
 * calculateInSampleSize, then encodes with toJpegBytes or compressToSizeKb.
 */
package com.vellebex.android.socialsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.live.third.R;
import com.vellebex.android.socialsdk.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Double-brace map setup creates anonymous HashMap subclasses, which raise the serial warning, and
 * the integer keys rely on autoboxing.
 */
@SuppressWarnings({"serial", "boxing"})
public class ShareImageUtils {

    // Each value is {numeric id, drawable, label string}; the id equals this entry's key in
    // shareIconsById and, for 0 to 3, the type the SocialSdk.shareTo methods set.
    public static final Map<String, int[]> shareIconsByName = new HashMap<String, int[]>() {
        {
            put("weixin", new int[]{
                    0, R.drawable.btn_circle_share_wechat_dark_normal,
                    R.string.social_share_wechat});
            put("pengyouquan", new int[]{
                    1,
                    R.drawable.btn_circle_share_wechatcircle_dark_normal,
                    R.string.social_share_wechat_timeline});
            put("weibo",
                    new int[]{2, R.drawable.btn_circle_share_sina_dark_normal,
                            R.string.social_share_weibo});
            put("qq", new int[]{3, R.drawable.btn_circle_share_qq_dark_normal,
                    R.string.social_share_qq});
            put("delete",
                    new int[]{6, R.drawable.icon_frame_share_delete, R.string.social_delete});
            put("shield",
                    new int[]{7, R.drawable.icon_frame_share_block, R.string.social_shield});
            put("report",
                    new int[]{8, R.drawable.icon_frame_share_report, R.string.social_report});
        }
    };

    // Same array layout, keyed by the id; uses the non-dark drawables and adds ids 9, 10 and 11,
    // which have no name entry.
    public static final Map<Integer, int[]> shareIconsById = new HashMap<Integer, int[]>() {
        {
            put(9, new int[]{9, R.drawable.btn_circle_share_group_normal, R.string.social_share_friend});
            put(0, new int[]{0, R.drawable.btn_circle_share_wechat_normal, R.string.social_share_wechat});
            put(1, new int[]{1, R.drawable.btn_circle_share_wechatcircle_normal, R.string.social_share_wechat_timeline});
            put(2, new int[]{2, R.drawable.btn_circle_share_sina_normal, R.string.social_share_weibo});
            put(3, new int[]{3, R.drawable.btn_circle_share_qq_normal, R.string.social_share_qq});
            put(8, new int[]{8, R.drawable.btn_circle_share_report_normal, R.string.social_report});
            put(7, new int[]{7, R.drawable.btn_circle_share_shield_normal, R.string.social_no_look});
            put(10, new int[]{10, R.drawable.btn_circle_share_follow_pressed, R.string.social_share_cancel});
            put(6, new int[]{6, R.drawable.btn_circle_share_delete_normal, R.string.social_delete});
            put(11, new int[]{11, R.drawable.btn_circle_share_follow_pressed, R.string.social_attention});
        }
    };

    /**
     * 获得保存分享图片的路径
     *
     * @return 外部储存为空时返回空串
     */
    private static String getTempSharePath() {
        // The file name is fixed, so each saved image replaces the previous one.
        return (Environment.getExternalStorageDirectory() != null) ? Environment.getExternalStorageDirectory()
                .toString() + File.separator + "emlive/social/tempShare.png" : "";

    }

    // Returns the path whether or not anything was written: null or empty data and caught write
    // errors still give the path, and the result is empty only when there is no external storage
    // directory.
    public static String saveTempImage(byte[] data) {
        FileOutputStream fos = null;
        String tempPath = getTempSharePath();
        if (!TextUtils.isEmpty(tempPath) && data != null && data.length != 0) {
            try {
                File file = new File(getTempSharePath());
                // An existing file is deleted first; parent directories are created only when the
                // file did not exist yet.
                if (file.exists()) {
                    file.delete();
                } else {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                }

                fos = new FileOutputStream(file);
                fos.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return tempPath;
    }

    // Returns null for an empty URL, a failed download, or bytes that BitmapFactory cannot decode;
    // an empty array comes back unchanged because the decode check needs a length above zero.
    public static byte[] downloadValidImage(String url) {
        byte[] iconData = null;
        if (!TextUtils.isEmpty(url)) {
            iconData = downloadBytes(url);
            if (iconData != null
                    && iconData.length != 0
                    && BitmapFactory.decodeByteArray(iconData, 0,
                    iconData.length) == null)
                iconData = null;
        }
        return iconData;
    }

    // Yields null when the URL is malformed, the connection fails or the response is not 200,
    // because the stream then stays null and readStream returns null.
    public static byte[] downloadBytes(String url) {
        InputStream is = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn;
            // Both branches are stored as HttpURLConnection; the cast only holds because https
            // URLs open an HttpsURLConnection.
            if (url.startsWith("https")) {
                conn = (HttpsURLConnection) myFileUrl.openConnection();
            } else {
                conn = (HttpURLConnection) myFileUrl.openConnection();
            }
            // Only connecting is limited to 10 seconds; no read timeout is set here.
            conn.setConnectTimeout(10000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return readStream(is);
    }

    // Copies the stream one byte at a time into memory; a null stream throws on read, the catch
    // absorbs it, and null is returned.
    public static byte[] readStream(InputStream inStream) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int ch;
            while ((ch = inStream.read()) != -1) {
                outStream.write(ch);
            }
            buffer = outStream.toByteArray();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    // Appends the current time in milliseconds to orig; a null orig yields the number alone.
    public static String makeUniqueName(String orig) {
        return orig == null ? String.valueOf(System.currentTimeMillis())
                : orig + System.currentTimeMillis();
    }

    /**
     * 对图片进行压缩。如果图片没有超过目标大小只会进行一些尺寸的缩放操作
     *
     * @param data   原始图片二进制流
     * @param target 最终的大小KB
     * @return 有效图片返回压缩后的ByteArray，无法解码时返回原始数据
     */
    public static byte[] compressImage(byte[] data, float target) {
        return compressImageOptions(data, target, false);
    }

    // excludeScaled false downsamples toward 128x128 first, true decodes at full size, and data
    // that does not decode is returned as is. Example with target 100: a bitmap of 80 KB at
    // quality 100 returns those bytes and recycles the bitmap, while one of 300 KB goes to
    // compressToSizeKb.
    public static byte[] compressImageOptions(byte[] data, float target, boolean excludeScaled) {
        Bitmap sampledBmp = decodeSampled(data, excludeScaled);
        byte[] result = data;
        if (sampledBmp != null) {
            if (sizeInKb(sampledBmp) <= target) {
                result = toJpegBytes(sampledBmp, true);
            } else {
                //超过目标大小进行压缩
                result = compressToSizeKb(sampledBmp, target);
            }
        }
        return result;
    }

    /**
     * 解码图片。excludeScaled为false时按128x128推算一个2的幂的采样比例，为true时按原始尺寸解码
     */
    public static Bitmap decodeSampled(byte[] src, boolean excludeScaled) {
        BitmapFactory.Options compressOptions;
        Bitmap sampledBmp = null;
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(src);
            if (excludeScaled) {
                //按1:1原始尺寸进行压缩
                compressOptions = new BitmapFactory.Options();
                compressOptions.inSampleSize = 1;
                compressOptions.inJustDecodeBounds = false;
                is = new ByteArrayInputStream(src);
            } else {
                compressOptions = new BitmapFactory.Options();
                // This pass only fills outWidth and outHeight without allocating pixels; it
                // consumes the stream, so a fresh one is made for the real decode.
                compressOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null,
                        compressOptions);
                compressOptions.inSampleSize = calculateInSampleSize(
                        compressOptions, 128, 128);
                compressOptions.inJustDecodeBounds = false;
                is = new ByteArrayInputStream(src);
            }

            // Returns null when the data cannot be decoded or an exception is caught, for example
            // from a null src.
            sampledBmp = BitmapFactory.decodeStream(is, null, compressOptions);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sampledBmp;
    }

    // Doubles the sample size while both half dimensions divided by it stay at least the requested
    // size. Example: 1000x800 with 128x128 gives halves 500 and 400; sizes 1 and 2 pass, at 4 they
    // become 125 and 100, below 128, so 4 is returned and the image decodes at 250x200. Images
    // within 128 on both sides keep 1.
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int sampleSize = 1;

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) >= reqHeight
                    && (halfWidth / sampleSize) >= reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize >= 1 ? sampleSize : 1;
    }

    // Starts at JPEG quality 100 and steps down by 5 until the bytes fit within size KB. Quality
    // never reaches 0: when the next step would be 0 the loop stops and the quality 5 output is
    // returned even if still too large. Example: 300 KB at 100 with size 100 tries 95, 90 and
    // lower until a result is at most 100 KB.
    private static byte[] compressToSizeKb(Bitmap bmp, float size) {
        byte[] result;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] rawData = null;
        int quality = 100;

        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        rawData = baos.toByteArray();
        while (rawData.length / 1024.f > size) {
            quality -= 5;
            baos.reset();// 重置baos即清空baos
            if (quality > 0) {
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            } else
                break;
            rawData = baos.toByteArray();
        }
        result = rawData;
        return result;
    }

    // Integer division rounds down: 102,900 bytes gives 100, which passes a target of 100 in
    // compressImageOptions.
    private static long sizeInKb(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] rawData = null;
        long kb = 0;

        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        rawData = baos.toByteArray();
        kb = rawData.length / 1024;
        return kb;
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    // Returns false both when the package is missing and when it is installed but disabled.
    private static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            return pi != null && pi.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Encodes at quality 100; with isRecycle true the bitmap is recycled after encoding, so the
    // caller must not use it afterwards.
    public static byte[] toJpegBytes(Bitmap data, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] r = null;
        data.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (isRecycle)
            data.recycle();
        r = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
        }
        return r;
    }

    public static byte[] defaultIconBytes(Context ctx) {
        return toJpegBytes(BitmapFactory.decodeResource(
                        ctx.getResources(),
                        R.drawable.es_icon_default),
                true);
    }

    // Returns null for a non-positive id or any failure while decoding or encoding, which the
    // empty catch swallows.
    public static byte[] resourceToBytes(Context ctx, int resId) {
        byte[] bmpData = null;
        if (resId > 0) {
            try {
                bmpData = toJpegBytes(
                        BitmapFactory
                                .decodeResource(ctx.getResources(), resId),
                        true);
            } catch (Exception e) {
            }
        }
        return bmpData;
    }

    // Like resourceToBytes, but stretches the image to exactly 128x128 with filtering, ignoring
    // aspect ratio; the scaled copy is the one recycled.
    public static byte[] scaledResourceToBytes(Context ctx, int resId) {
        byte[] bmpData = null;
        if (resId > 0) {
            try {
                bmpData = toJpegBytes(
                        Bitmap
                                .createScaledBitmap(BitmapFactory
                                                .decodeResource(
                                                        ctx.getResources(),
                                                        resId), 128,
                                        128, true), true);
            } catch (Exception e) {
            }
        }
        return bmpData;
    }

    // URLs starting with http in any letter case are downloaded; anything else is read as a file
    // path, decoded and re-encoded as JPEG 100. The bytes are then compressed at full size toward
    // maxSizeKb. A missing file or failed decode ends in the catch, and null is returned.
    public static byte[] loadImageBytes(String imageUrl, int maxSizeKb) {
        byte[] bmpData = null;
        if (StringUtils.isNotEmpty(imageUrl)) {
            try {
                if (imageUrl.toLowerCase().startsWith("http")) {
                    bmpData = downloadBytes(imageUrl);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    BitmapFactory.decodeFile(imageUrl).compress(
                            Bitmap.CompressFormat.JPEG, 100, baos);
                    bmpData = baos.toByteArray();
                }
                bmpData = compressImageOptions(bmpData, maxSizeKb, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmpData;
    }

    // Returns null for a null bitmap or on failure; the bitmap is not recycled here.
    public static byte[] compressBitmap(Bitmap bitmap, int maxSizeKb) {
        byte[] bmpData = null;
        if (bitmap != null) {
            try {
                bmpData = compressToSizeKb(bitmap, maxSizeKb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmpData;
    }
}
