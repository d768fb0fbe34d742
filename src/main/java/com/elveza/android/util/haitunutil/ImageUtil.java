/*
 * Passes decoding of a sampled bitmap from a file path straight to BitmapUtil.decodeSampledBitmap.
 */
package com.elveza.android.util.haitunutil;

import android.graphics.Bitmap;

public class ImageUtil {

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return BitmapUtil.decodeSampledBitmap(path, reqWidth, reqHeight);
    }
}
