/*
 * Callbacks from capture work: a taken photo, a cover image, progress in milliseconds, and the
 * finished video's path.
 */
package com.elveza.modulebase.view;

import android.graphics.Bitmap;

public interface VideoRecordView {

    void showPhoto(Bitmap bitmap);

    void showCover(Bitmap bitmap);

    void updateRecordProgress(int progress);

    void onVideoRecorded(String oldSanliuliPath);
}
