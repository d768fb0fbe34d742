/*
 * Shares one Digester that gets a file's MD5 from security.md5.Md5Util and turns a null result
 * into an empty string, so callers need no null check.
 */
package com.elveza.android.util;

import java.io.File;

public class Md5Util {

    public static final Digester md5 = new Digester();

    public static class Digester {
        /** 文件内容的 MD5（十六进制）；读不了时为空串 */
        public String digest(File file) {
            String md5 = com.elveza.android.util.security.md5.Md5Util.getFileMd5(file);
            return md5 == null ? "" : md5;
        }
    }
}
