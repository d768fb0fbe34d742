/*
 * Builds file paths under external storage and checks free space there. Paths come from three
 * roots: the public storage root, the app's own external files directory and the public DCIM
 * directory. getRecordDir and getDcimDir create their directory if it is missing, so calling them
 * has a side effect on disk.
 */
package com.elveza.android.util.haitunutil;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.elveza.android.util.AppContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableSizeMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blocks;
        // API 18 and up use the long getters. On older versions, int block size times long block
        // count is computed in long, so the product does not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blocks = stat.getAvailableBlocksLong();
            // Bytes to MiB, truncated. For example, 4096-byte blocks times 262144 blocks gives
            // 1024.
            return (stat.getBlockSizeLong() * blocks) / (1024L * 1024L);
        }
        blocks = stat.getAvailableBlocks();
        return (stat.getBlockSize() * blocks) / (1024L * 1024L);
    }

    public static boolean hasEnoughStorage() {
        // The mount check runs first and short-circuits, so StatFs is queried only on mounted
        // storage. The limit is strictly more than 50 MB.
        return isExternalStorageMounted() && getAvailableSizeMb() > 50;
    }


    public static String getStorageRootPath() {
        // The trailing separator lets getStoragePath append a bare name.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getStoragePath(String name) {
        return getStorageRootPath() + name;
    }

    public static String getEmliveDir() {
        return getStorageRootPath() + "emlive";
    }

    public static String getScreenDir() {
        return getEmliveDir() + "/screen";
    }

    public static String getRecordDir() {
        // The directory is created on first use; the result of mkdirs is not checked. The returned
        // path ends with "/".
        String recordDir = getExternalFilesDirPath() + "record/";
        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return recordDir;
    }

    public static String getExternalFilesDirPath() {
        File filesDir = AppContext.getAppContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the method then
        // returns null.
        return filesDir != null ? filesDir.getAbsolutePath() + File.separator : null;
    }

    public static String getDcimDir() {
        // A subfolder of the public DCIM directory, created here if absent. The returned path ends
        // with "/".
        String mediaDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/浪客/";
        File mediaDir = new File(mediaDirPath);
        if (!mediaDir.exists()) {
            mediaDir.mkdirs();
        }

        return mediaDirPath;
    }

    public static String createRecordFilePath() {
        // Names have one-second resolution, so two calls within the same second produce the same
        // path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = timeStamp + ".jpg";
        return StorageUtils.getRecordDir() + imageFileName;
    }
}
