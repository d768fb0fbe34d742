/*
 * Hasher.getMd5 passes the file straight to Md5Util.getFileMd5 and returns its result unchanged.
 */
package com.elveza.android.util.file;

import com.elveza.android.util.security.md5.Md5Util;

import java.io.File;

public class FileUtil {

    public static class Hasher {
        public static String getMd5(File file) {
            return Md5Util.getFileMd5(file);
        }
    }
}
