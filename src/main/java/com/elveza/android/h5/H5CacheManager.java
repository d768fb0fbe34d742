package com.elveza.android.h5;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

/**
 * Clears what the web container keeps for its pages: their cookies and the pictures that pages took or picked
 * (the h5_ files that ImageHelper writes to the cache folder).
 */
public class H5CacheManager {

    public static void clear(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("h5_")) {
                    file.delete();
                }
            }
        }
    }
}
