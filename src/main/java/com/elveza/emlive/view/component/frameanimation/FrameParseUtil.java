/*
 * Helpers that turn a frame number into a decoded Drawable, read either from assets or from a
 * directory on storage, and that split a range's duration across its frames. Frame files are named
 * prefix, underscore, frame number and extension.
 */
package com.elveza.emlive.view.component.frameanimation;

import android.graphics.drawable.Drawable;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

final class FrameParseUtil {
    private static final String TAG = FrameParseUtil.class.getSimpleName();
    private static final String PATTERN_UNDERLINE = "_";

    private FrameParseUtil() {
        throw new AssertionError();
    }

    /**
     * Returns null instead of throwing when the asset is missing or unreadable, so callers treat
     * null as a failed frame.
     */
    static Drawable createFromAssets(String root, String prefix, int frameIndex) {
        Drawable drawable = null;
        InputStream inputStream = null;
        try {
            // The asset path joins folder and file name with the platform separator, so folder 12
            // with prefix gift gives 12/gift_3.png for frame 3.
            inputStream = AppContextHolder.getContext().getAssets().open(root + File.separator + getFileName(prefix, FrameAnimationManager.ImageFormat.PNG, frameIndex));
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            // ignored, a null drawable is returned
        } finally {
            // The stream is closed whether or not decoding succeeded, and closeQuietly accepts the
            // null left behind when open failed.
            IOUtils.closeQuietly(inputStream);
        }
        return drawable;
    }

    /**
     * A missing file surfaces as FileNotFoundException so callers can react to it, while a file
     * that fails to decode yields a null Drawable.
     */
    public static Drawable create(String root, String prefix, int frameIndex) throws FileNotFoundException {
        Drawable drawable;

        File file = new File(root, getFileName(prefix, FrameAnimationManager.ImageFormat.PNG, frameIndex));
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            drawable = Drawable.createFromStream(inputStream, file.getName());
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return drawable;
    }

    static int getPerImgDuration(int start, int end, float totalDuration) {
        // Integer truncation drops the remainder: 1000 ms over frames 0 to 2 gives 333 ms each.
        return (int) (totalDuration / (end - start + 1));
    }

    private static String getFileName(String prefix, FrameAnimationManager.ImageFormat imageFormat, int frameIndex) {
        return prefix +
                PATTERN_UNDERLINE +
                frameIndex +
                imageFormat.getValue();
    }
}
