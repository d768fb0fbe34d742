/*
 * Loads numbered PNG frames as Drawables, either from the app's assets or from a directory on
 * storage, and splits an animation's total duration evenly across its frames. Both loaders build
 * the file name the same way: the name prefix, an underscore, the frame index, then the suffix
 * that the PNG format value supplies.
 */
package com.elveza.modulelive.live.widget.frameanimation;

import android.graphics.drawable.Drawable;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

final class FrameParseUtil {
    private final static String TAG = FrameParseUtil.class.getSimpleName();
    private final static String PATTERN_UNDERLINE = "_";

    private FrameParseUtil() {
        // Throws so that even reflective instantiation fails, leaving only the static helpers
        // usable.
        throw new AssertionError();
    }

    /**
     * Returns null when the asset is missing, which is logged, or when reading fails, which is
     * silent. The stream is closed on every path.
     */
    static Drawable createFromAssets(String packetPath, String nameStart, int index) {
        Drawable drawable = null;
        InputStream istr = null;
        try {
            istr = AppContext.getAppContext().getAssets().open(packetPath + File.separator + getFileName(nameStart, FrameAnimationManager.ImageFormat.PNG, index));
            drawable = Drawable.createFromStream(istr, null);
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            //读取失败时返回 null
        } finally {
            IOUtils.closeQuietly(istr);
        }
        return drawable;
    }


    /**
     * Unlike the asset loader, this passes a missing file to the caller as FileNotFoundException.
     * The file's name is given to the drawable as its source name.
     */
    public static Drawable create(String framePath, String fileName, int index) throws FileNotFoundException {
        File file = new File(framePath, getFileName(fileName, FrameAnimationManager.ImageFormat.PNG, index));
        FileInputStream istr = null;
        try {
            istr = new FileInputStream(file);
            return Drawable.createFromStream(istr, file.getName());
        } finally {
            IOUtils.closeQuietly(istr);
        }
    }

    /**
     * Divides the total over the inclusive frame range and truncates. For example, start 0, end 9
     * and a total of 1000 give 1000 / 10 = 100 ms per frame. When end equals start - 1 the divisor
     * is 0, the float result is infinite or NaN, and the cast yields Integer.MAX_VALUE or 0.
     */
    static int getPerImgDuration(int start, int end, float totalDuration) {
        return (int) (totalDuration / (end - start + 1));
    }

    /**
     * For example, prefix gift and index 3 give gift_3 followed by the format's suffix.
     */
    private static String getFileName(String nameStart, FrameAnimationManager.ImageFormat format, int index) {
        return nameStart + PATTERN_UNDERLINE + index + format.getValue();
    }
}
