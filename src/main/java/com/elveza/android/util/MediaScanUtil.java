/*
 * Both methods start an asynchronous media scan of a single path and pass no completion callback.
 */
package com.elveza.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 让系统媒体库收录新文件（相册里能看到）
 */
public class MediaScanUtil {

    public static void scanFile(Context context, String path, String mimeType) {
        // The application context is passed instead of the caller's context, so the scan does not
        // hold on to an activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, new String[]{mimeType}, null);
    }

    public static void scanFile(File file) {
        // The MIME type is null here, so the scanner works out the type from the file extension.
        MediaScannerConnection.scanFile(AppContext.getAppContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
