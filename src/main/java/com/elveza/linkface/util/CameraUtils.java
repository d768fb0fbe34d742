/*
 * Launches a camera that writes to a file, and normalizes captured images. launchCamera picks the
 * in-app camera activity (request 4098) when available memory is below a stored threshold or the
 * system reports low memory, and otherwise the system capture intent (4099). saveCapturedImageTo
 * then decodes the file at 768x1024, optionally applies its EXIF rotation and saves the result.
 * The paths are built from external storage when the class loads.
 */
package com.elveza.linkface.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.elveza.linkface.ui.EastmoneyCameraActivity;

import java.io.File;

public class CameraUtils {
    /**
     * Computed once at class load; if external storage is not mounted then, the root part is empty
     * and the path starts at the file-system root.
     */
    private static final String storageDir = getExternalStorageDir() + File.separator + "eastmoney";
    /**
     * Callers use this as one complete file path, not a prefix, so each capture overwrites the
     * previous one.
     */
    public static final String imagePrefix = storageDir + File.separator + "image_";

    // 图片文件夹名
    public static String livenessFolder = "liveness";
    // 图片文件夹路径
    public static String livenessDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + livenessFolder + File.separator;

    public static void launchCamera(Activity activity,String imgPath) {
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                long rem = MemoryUtils.getAvailableMemory(activity.getApplicationContext());
                Log.d("LFUtils", "memory=" + rem);
                //get the lowmemory value
                SharedPreferences system = activity.getApplicationContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                // The threshold is in bytes, read from private preferences with a default of
                // 150,000,000; for example, 120,000,000 available falls below it and selects the
                // in-app camera.
                long lowMemoryThreshold = system.getLong("lowMemory", 150000000L);

                if(rem < lowMemoryThreshold || MemoryUtils.isLowMemory(activity.getApplicationContext())) {
                    Intent camera = new Intent(activity.getApplicationContext(), EastmoneyCameraActivity.class);
                    camera.putExtra("filepath", imgPath);
                    activity.startActivityForResult(camera, 4098);
                } else {
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri originUri = Uri.fromFile(new File(imgPath));
                    // The system camera writes its photo directly to imgPath.
                    camera_intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, originUri);
                    activity.startActivityForResult(camera_intent,4099);
                }
            }else{
                Toast.makeText(activity, "\u8bf7\u68c0\u67e5\u5b58\u50a8\u8bbe\u5907", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Exceptions are only printed, so the activity receives no result.
            e.printStackTrace();
        }
    }

    private static String getExternalStorageDir(){
        File savePath = null;
        boolean  sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            savePath =android.os.Environment.getExternalStorageDirectory();
        }
        // Returns an empty string when storage is not mounted.
        return (savePath != null) ? savePath.toString():"";
    }

    public static String saveCapturedImage(boolean isRotate, String originImagePath){
        // A null destination makes the processed image overwrite imagePrefix.
        return CameraUtils.saveCapturedImageTo(isRotate, originImagePath, null);
    }

    public static String saveCapturedImageTo(boolean isRotate, String originImagePath, String dstPath){
        try {
            // Null source or destination paths fall back to imagePrefix.
            String imagePath = (originImagePath == null) ? CameraUtils.imagePrefix : originImagePath;
            String tempImgPath = (dstPath == null) ? CameraUtils.imagePrefix :dstPath;
            Bitmap bitmap = null;

            if (isRotate) {
                // The decoded bitmap is rotated by the angle read from the source file's EXIF
                // data.
                bitmap = BitmapUtils.rotateBitmap(BitmapUtils.getExifRotation(imagePath), BitmapUtils.decodeFile(imagePath, 768, 1024));
            } else {
                bitmap = BitmapUtils.decodeFile(imagePath, 768, 1024);
            }

            if (bitmap != null){
                BitmapUtils.saveBitmap(bitmap, tempImgPath);
                Log.d("LFUtils","save from camera:"+tempImgPath+">width = 768,height =1024");
                return tempImgPath;
            }
        } catch(Exception e) {
            Log.e("LFUtils", "handleImageFile exception >>"+e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("LFUtils", "handleImageFile OutOfMemoryError>>"+e.toString());
        }
        // Null when no bitmap was decoded or an exception or out-of-memory error was caught.
        return null;
    }
}
