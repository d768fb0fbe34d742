package com.elveza.android.util.secure;

import com.elveza.android.util.security.md5.Md5Util;

import java.io.File;

public class SafeStringHelper {

    public static class FileSign {
        /** 文件签名（内容的 MD5）；读不了时为 null */
        public static String compute(File file) {
            return Md5Util.getFileMd5(file);
        }
    }
}
