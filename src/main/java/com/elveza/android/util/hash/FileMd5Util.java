package com.elveza.android.util.hash;

import java.io.File;

public class FileMd5Util {

    public static String getMd5(File file) {
        return com.elveza.android.util.security.md5.Md5Util.getFileMd5(file);
    }
}
