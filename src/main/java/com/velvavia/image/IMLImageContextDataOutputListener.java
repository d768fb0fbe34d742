package com.velvavia.image;

import android.graphics.Bitmap;

/**
 * Receives the frames an MLImageContext puts out, in the form asked for when capture started.
 */
public interface IMLImageContextDataOutputListener {

    void onBitmapOutput(Bitmap bitmap);

    void onTextureOutput(int textureId, int width, int height, long timeUs);

    void onVideoDataOutput(byte[] data, int width, int height, int format, long timeUs);
}
