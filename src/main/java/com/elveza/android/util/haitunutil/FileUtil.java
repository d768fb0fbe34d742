/*
 * Reads text from local files and assets, deletes files or directory trees, and sorts path strings
 * by prefix. Both readers use readAll, which decodes UTF-8 only after collecting every byte. Both
 * return null on any failure instead of throwing.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Weex 包的读取：本地文件、assets 里的文件，以及路径的判断
 */
public class FileUtil {

    private static final String ASSET_PREFIX = "assets/";
    private static final String ASSET_URI_PREFIX = "file:///android_asset/";

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory; child failures are
     * not reported, and only the result of deleting file itself is returned.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, and the check skips that case.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean isAssetPath(String path) {
        return path != null && (path.startsWith(ASSET_PREFIX) || path.startsWith(ASSET_URI_PREFIX));
    }

    public static boolean isUrlPath(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isUrl(String path) {
        return isUrlPath(path);
    }

    /** 文件的文本内容（UTF-8）；读不了时为 null */
    public static String readFile(String path, Context context) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readAll(in);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** assets 里的文本文件，路径可带 assets/ 或 file:///android_asset/ 前缀 */
    public static String readAssetFile(String path, Context context) {
        String name = path;
        if (name.startsWith(ASSET_URI_PREFIX)) {
            name = name.substring(ASSET_URI_PREFIX.length());
        } else if (name.startsWith(ASSET_PREFIX)) {
            name = name.substring(ASSET_PREFIX.length());
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return readAll(in);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Bytes are collected first and decoded once at the end, so a multi-byte character split
        // across two 8192-byte reads still decodes correctly.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
