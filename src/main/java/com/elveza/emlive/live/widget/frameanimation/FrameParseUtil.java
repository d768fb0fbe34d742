/*
 * Decodes single numbered PNG frames into Drawables, from app assets or from a directory on
 * storage, and computes how long each frame is shown. Frame files are named prefix + "_" + index +
 * ".png", so prefix "gift" and index 3 give "gift_3.png".
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 帧解析工具类
 */
final class FrameParseUtil {

    private static final String TAG = FrameParseUtil.class.getSimpleName();

    private static final String PATTERN_UNDERLINE = "_";

    private FrameParseUtil() {
        throw new AssertionError();
    }

    /**
     * Any IOException, including a missing asset, ends in a null return, so callers see failure
     * only as null. The stream is closed in finally on every path.
     */
    static Drawable createFromAssets(String configDir, String imageName, int imgIndex) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            is = AppContextHolder.getContext().getAssets().open(configDir + File.separator + getFileName(imageName, FrameAnimationManager.ImageFormat.PNG, imgIndex));
            drawable = Drawable.createFromStream(is, null);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
        } catch (IOException e1) {
            //ignore
        } finally {
            IOUtils.closeQuietly(is);
        }
        return drawable;
    }

    /**
     * FileNotFoundException reaches the caller, while an image that Drawable.createFromStream
     * cannot decode comes back as null. The file name is passed as the drawable's source name.
     */
    public static Drawable create(String configDir, String imageName, int imgIndex) throws FileNotFoundException {
        Drawable drawable;
        File file = new File(configDir, getFileName(imageName, FrameAnimationManager.ImageFormat.PNG, imgIndex));
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            drawable = Drawable.createFromStream(is, file.getName());
        } finally {
            IOUtils.closeQuietly(is);
        }
        return drawable;
    }

    static int getPerImgDuration(int start, int end, float duration) {
        // Gives whole milliseconds per frame, truncated. For example, frames 1..10 over 2000 give
        // 200, and frames 1..3 over 1000 give 333.
        return (int) (duration / (end - start + 1));
    }

    private static String getFileName(String prefix, FrameAnimationManager.ImageFormat format, int index) {
        return prefix + PATTERN_UNDERLINE + index + format.getValue();
    }
}
