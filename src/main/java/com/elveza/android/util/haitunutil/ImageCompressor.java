/*
 * Compresses a list of image paths off the main thread. The setters configure mode, file tag and
 * listener before compress is called. onStart runs on the calling thread, while onSuccess or
 * onError is posted to the main looper through a Handler. Each path is decoded with sampling,
 * shrunk if its longer side is still above MAX_SIDE, and saved into a "compress" folder under the
 * cache directory. One image that fails to decode or save aborts the batch: the error is reported
 * and no partial list is delivered.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台压缩图片：长边不超过 1280，按压缩模式选 JPEG 质量，写进缓存目录；结果在主线程回调
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    public interface OnCompressListener {
        void onStart();

        void onSuccess(ArrayList<File> files, String tag);

        void onError(Throwable e, String tag);
    }

    public interface CompressListener extends OnCompressListener {
    }

    private final Context context;
    private int compressMode = 1;
    private String fileTag = "";
    private OnCompressListener listener;

    /**
     * Only the application context is kept, so the background thread holds no Activity.
     */
    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    /** 1 质量 90，2 质量 80，3 质量 70 */
    public ImageCompressor setCompressMode(int mode) {
        this.compressMode = mode;
        return this;
    }

    public ImageCompressor setFileTag(String tag) {
        this.fileTag = tag == null ? "" : tag;
        return this;
    }

    public ImageCompressor setListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unknown modes fall back to the highest quality; for example, mode 0 or 5 gives 90.
     */
    static int qualityOf(int mode) {
        switch (mode) {
            case 3:
                return 70;
            case 2:
                return 80;
            default:
                return 90;
        }
    }

    /**
     * The tag argument is only handed back to the listener unchanged; file names use fileTag
     * instead.
     */
    public void compress(final List<String> paths, final String tag) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = new ArrayList<>();
                try {
                    File dir = new File(context.getCacheDir(), "compress");
                    dir.mkdirs();
                    for (int i = 0; i < paths.size(); i++) {
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(paths.get(i), MAX_SIDE, MAX_SIDE);
                        if (bitmap == null) {
                            throw new IllegalArgumentException("cannot decode " + paths.get(i));
                        }
                        // Example: a 2560x1440 bitmap gives scale 1280/2560 = 0.5 and is resized
                        // to 1280x720; a bitmap within 1280 on both sides keeps scale 1 and is not
                        // rescaled.
                        float scale = Math.min(1f, MAX_SIDE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                        if (scale < 1f) {
                            bitmap = BitmapUtil.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
                        }
                        // The loop index keeps names distinct within one batch, since several
                        // files can be written in the same millisecond.
                        File out = new File(dir, fileTag + "_" + System.currentTimeMillis() + "_" + i + ".jpg");
                        if (!BitmapUtil.saveBitmap(bitmap, out.getAbsolutePath(), Bitmap.CompressFormat.JPEG, qualityOf(compressMode))) {
                            throw new IllegalStateException("cannot write " + out);
                        }
                        files.add(out);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener field is read when the posted task runs, so a listener
                            // set after compress was called receives the result.
                            if (listener != null) {
                                listener.onSuccess(files, tag);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e, tag);
                            }
                        }
                    });
                }
            }
        }, "image-compress").start();
    }
}
