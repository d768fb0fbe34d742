/*
 * A null or missing file reports a size of 0.
 */
package com.elveza.android.util;

import java.io.File;

public class FileUtil {

    /** 文件大小（字节），不存在时为 0 */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }
}
