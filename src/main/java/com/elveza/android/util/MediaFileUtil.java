/*
 * Passes the request to MediaScanUtil.scanFile unchanged.
 */
package com.elveza.android.util;

import android.content.Context;

public class MediaFileUtil {

    public static void scanFile(Context context, String path, String mimeType) {
        MediaScanUtil.scanFile(context, path, mimeType);
    }
}
