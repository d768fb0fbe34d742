/*
 * Holds image paths under a storage root from StorageUtils, and saves a decoded, optionally
 * EXIF-rotated copy of an image. It follows the same steps as CameraUtils.saveCapturedImageTo,
 * with its own root and log tag.
 */
package com.elveza.linkface.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.elveza.android.util.haitunutil.StorageUtils;

import java.io.File;

/**
 * 图片存储工具类
 *
 */
public class RecognitionImageUtils {

    private static final String storageDir = StorageUtils.getStorageRootPath() + File.separator + "eastmoney";
    public static final String imagePrefix = storageDir + File.separator + "image_";
    public static final String bcImagePrefix = storageDir + File.separator + "bc_image_";
    /**
     * Built by appending "other.jpg" to imagePrefix.
     */
    public static final String VALUE_IMAGE_PATH_OTHER = imagePrefix + "other.jpg";

    /**
     * 将图片缩放（可选旋转）后保存到指定路径
     */
    public static String saveRecognitionImage(boolean isRotate, String originImagePath, String dstPath){
        try {
            // Null source or destination falls back to imagePrefix, so with both null the file at
            // imagePrefix is rewritten in place.
            String imagePath = (originImagePath == null) ? RecognitionImageUtils.imagePrefix : originImagePath;
            String tempImgPath = (dstPath == null) ? RecognitionImageUtils.imagePrefix :dstPath;
            Bitmap bitmap = null;

            if (isRotate) {
                // The image is decoded at 768x1024 and, when isRotate is set, turned by its EXIF
                // angle before saving.
                bitmap = BitmapUtils.rotateBitmap(BitmapUtils.getExifRotation(imagePath), BitmapUtils.decodeFile(imagePath, 768, 1024));
            } else {
                bitmap = BitmapUtils.decodeFile(imagePath, 768, 1024);
            }

            if (bitmap != null){
                BitmapUtils.saveBitmap(bitmap, tempImgPath);
                Log.d("Recognition sdk","save from camera:" + tempImgPath + ">width = 768,height =1024");
                return tempImgPath;
            }
        } catch (Exception e) {
            Log.e("Recognition sdk", "handleImageFile exception >>" + e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("Recognition sdk", "handleImageFile OutOfMemoryError>>" + e.toString());
        }
        // Null when decoding yields no bitmap or an exception or out-of-memory error was caught,
        // so callers must check for it.
        return null;
    }

}
