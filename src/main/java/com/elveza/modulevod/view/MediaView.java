/*
 * Callbacks for showing a media item with its path, width and success flag, a bitmap, a count, or
 * an error message.
 */
package com.elveza.modulevod.view;

import android.graphics.Bitmap;

/**
 * desc: MediaView
 */
public interface MediaView {

    void showMediaItem(String videoSdcardPath,int width,boolean success);

    void showMediaBitmap(Bitmap bitmap);

    void showMediaCount(int count);

    void showMediaError(String errMsg);
}
