package com.elveza.android.util.security.checksum;

import com.elveza.android.util.security.md5.Md5Util;

import java.io.File;

public class SafeStringHelper {

    /** 文件校验值（MD5）；读不了时为 null */
    public static String getFileChecksum(File file) {
        return Md5Util.getFileMd5(file);
    }
}
