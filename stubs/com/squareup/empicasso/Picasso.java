// Stand-in for the image loading library (a fork that isn't served): loads images from http(s), file and content
// addresses into image views, keeps a copy of each downloaded one on disk, and answers where that copy is.
package com.squareup.empicasso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {

    private static Picasso sInstance;

    final Context mContext;
    final File mCacheDir;
    final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Picasso(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCacheDir = new File(mContext.getCacheDir(), "empicasso");
    }

    public static synchronized Picasso with(Context context) {
        if (sInstance == null) {
            sInstance = new Picasso(context);
        }
        return sInstance;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }

    /** The path of the image's copy on disk, or null when it was never downloaded. */
    public String getCachePath(String url) {
        File file = cacheFile(url);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Drops the image's copy, so the next load fetches it again. */
    public void invalidate(String url) {
        File file = cacheFile(url);
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    File cacheFile(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(mCacheDir, name.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
