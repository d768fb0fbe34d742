/*
 * WebP helpers built on Fresco. One decodes each frame of an animated WebP into its own ARGB_8888
 * bitmap. The other finds the file that Fresco's main disk cache holds for a URI.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.elveza.android.util.haitunutil.LogUtil;
import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WebpUtil {

    private WebpUtil() {
        throw new AssertionError();
    }

    /**
     * Memory grows with frame count, because each bitmap costs width × height × 4 bytes. For
     * example, 30 frames of 500×500 need about 30 MB at once.
     */
    @WorkerThread
    public static List<Bitmap> createBitmapList(WebPImage webPImage) {
        int count = webPImage.getFrameCount();
        LogUtil.d("em_gift get " + count + " frames from webp file");
        List<Bitmap> list = new ArrayList<>(count);
        // Covers indices 0 through count - 1. A zero-frame image yields an empty list.
        for (int i = 0; i <= count - 1; i++) {
            WebPFrame frame = webPImage.getFrame(i);
            int width = frame.getWidth();
            int height = frame.getHeight();
            // Each bitmap is sized from that frame's own width and height, and the frame is
            // rendered into it.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            frame.renderFrame(width, height, bitmap);
            list.add(bitmap);
        }
        return list;
    }

    /**
     * Returns null for a null URI or when the cache has no entry for it. Otherwise it returns the
     * file that backs the cached entry.
     */
    static File getCachedImageOnDisk(Uri loadUri) throws IOException {
        File localFile = null;
        if (loadUri != null) {
            // Builds the same encoded-image key Fresco derives for a request of this URI, so the
            // lookup matches what an earlier load of that URI stored.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadUri), CallerThreadExecutor.getInstance());
            if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                // The cast assumes the main file cache stores file-backed resources.
                com.facebook.binaryresource.FileBinaryResource resource = (com.facebook.binaryresource.FileBinaryResource) com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = resource.getFile();
            }
        }
        return localFile;
    }
}
