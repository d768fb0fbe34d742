package com.elveza.android.util.hash;

import java.io.File;

public class HashUtil {

    public static class Md5Util {
        public static String getFileMd5(File file) {
            return com.elveza.android.util.security.md5.Md5Util.getFileMd5(file);
        }
    }
}
