// Stand-in for the image loading library (a fork that isn't served): one load, with its placeholder, error image,
// decode config and target size.
package com.squareup.empicasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each into() runs on the shared three-thread pool. It gets a local file: http(s) addresses go
 * through a hashed disk copy, and content addresses are copied to a new temp file. It decodes that
 * file with power-of-two sampling and posts the bitmap only if the view's tag still holds this
 * url. Unlike Picasso, there is no memory cache, so every load decodes again, and a request that
 * has been replaced still runs to the end instead of being cancelled.
 */
public class RequestCreator {

    private final Picasso mPicasso;
    private final String mUrl;
    private int mPlaceholderResId;
    private int mErrorResId;
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private int mTargetWidth;
    private int mTargetHeight;

    RequestCreator(Picasso picasso, String url) {
        mPicasso = picasso;
        mUrl = url;
    }

    public RequestCreator placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    public RequestCreator error(int resId) {
        mErrorResId = resId;
        return this;
    }

    public RequestCreator config(Bitmap.Config config) {
        mConfig = config;
        return this;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(ImageView target, final Callback callback) {
        if (mPlaceholderResId != 0) {
            target.setImageResource(mPlaceholderResId);
        }
        final WeakReference<ImageView> targetRef = new WeakReference<>(target);
        target.setTag(R_TAG, mUrl);
        mPicasso.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                mPicasso.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = targetRef.get();
                        if (view == null || !String.valueOf(mUrl).equals(String.valueOf(view.getTag(R_TAG)))) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (mErrorResId != 0) {
                                view.setImageResource(mErrorResId);
                            }
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    /** The view tag key: an id of the app's own (a view refuses framework ids as tag keys). */
    private static final int R_TAG = com.elveza.android.util.R.id.empicasso_request;

    private Bitmap decode() {
        try {
            File file = fetch();
            if (file == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = mConfig;
            if (mTargetWidth > 0 && mTargetHeight > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                int sample = 1;
                while (bounds.outWidth / (sample * 2) >= mTargetWidth && bounds.outHeight / (sample * 2) >= mTargetHeight) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap != null && mTargetWidth > 0 && mTargetHeight > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, mTargetWidth, mTargetHeight, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** The local file of the image: the file itself, or the disk copy of a download. */
    private File fetch() throws Exception {
        if (mUrl == null || mUrl.isEmpty()) {
            return null;
        }
        File cached = mPicasso.cacheFile(mUrl);
        if (cached == null) {
            Uri uri = Uri.parse(mUrl);
            if ("content".equals(uri.getScheme())) {
                File copy = File.createTempFile("content", null, mPicasso.mContext.getCacheDir());
                try (InputStream in = mPicasso.mContext.getContentResolver().openInputStream(uri)) {
                    copyTo(in, copy);
                }
                return copy;
            }
            File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : mUrl);
            return file.isFile() ? file : null;
        }
        if (cached.isFile()) {
            return cached;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            cached.getParentFile().mkdirs();
            File part = new File(cached.getPath() + ".part");
            try (InputStream in = connection.getInputStream()) {
                copyTo(in, part);
            }
            return part.renameTo(cached) ? cached : null;
        } finally {
            connection.disconnect();
        }
    }

    private static void copyTo(InputStream in, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
