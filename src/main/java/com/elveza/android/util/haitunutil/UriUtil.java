/*
 * Resolves a file path for a Uri by delegating to FilePathUtil.getPath.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.net.Uri;

public class UriUtil {

    public static String getPath(Context context, Uri uri) {
        return FilePathUtil.getPath(context, uri);
    }
}
