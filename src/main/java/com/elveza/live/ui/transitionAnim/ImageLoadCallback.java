/*
 * Receives the outcome of an asynchronous bitmap load.
 */
package com.elveza.live.ui.transitionAnim;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

    void onSuccess(Bitmap bitmap);
    void onFail();
}
