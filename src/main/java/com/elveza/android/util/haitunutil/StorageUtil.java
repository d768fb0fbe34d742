/*
 * Thin wrappers over StorageUtils for older pages; isAvailable and isSdCardAvailable are the same
 * mount check.
 */
package com.elveza.android.util.haitunutil;

/**
 * 旧版页面用的存储判断与路径，取自 StorageUtils
 */
public class StorageUtil {

    public static boolean isAvailable() {
        return StorageUtils.isExternalStorageMounted();
    }

    public static boolean isSdCardAvailable() {
        return StorageUtils.isExternalStorageMounted();
    }

    /** 可用空间（MB） */
    public static long getAvailableSize() {
        return StorageUtils.getAvailableSizeMb();
    }

    public static String getPath(String name) {
        return StorageUtils.getStoragePath(name);
    }

    /** 应用外部文件目录下的路径；目录不可用时为 null */
    public static String getExternalFilePath(String name) {
        String dir = StorageUtils.getExternalFilesDirPath();
        // dir and name are joined with no separator, so one of them must supply the slash. A null
        // dir gives null instead of a path that starts with "null".
        return dir == null ? null : dir + name;
    }

    public static String getScreenRecordDir() {
        return StorageUtils.getRecordDir();
    }

    public static String getScreenshotDir() {
        return StorageUtils.getScreenDir();
    }
}
