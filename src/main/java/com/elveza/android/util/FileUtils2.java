/*
 * File helpers: checking the external storage state, deleting by path, copying a file, and taking
 * a file name from a URL.
 */
package com.elveza.android.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getFileSize(File file) {
        return FileUtil.getFileSize(file);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false for a missing file as well as for a failed delete.
        return file.exists() && file.delete();
    }

    /** 复制文件，目标目录不存在时先建好；成功返回 true */
    public static boolean copyFile(File src, File dest) {
        // Fails early for a null or missing source or a null destination. An existing destination
        // file is overwritten.
        if (src == null || !src.exists() || dest == null) {
            return false;
        }
        if (dest.getParentFile() != null) {
            // A failure to create the directories is not checked here; opening the output stream
            // then fails, and the method returns false.
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Any I/O error gives false, and a partly written destination file may remain.
            return false;
        } finally {
            // Both streams sit in one try block, so if closing the input throws, the output is not
            // closed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** 链接最后一段（去掉参数和锚点）作文件名 */
    public static String urlToFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // A URL ending in a slash gives an empty name. A URL with no slash is returned whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
